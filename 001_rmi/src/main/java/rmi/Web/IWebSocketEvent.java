package rmi.Web;

public interface IWebSocketEvent {
	/**
	 * Binary Massage
	 * 
	 * @param data 資料內容
	 */
	public void onMessage(byte[] data);

	/**
	 * Text Massage
	 * 
	 * @param data 資料內容
	 */
	public void onMessage(String data);

	public void onConnect();

	public void onClose();

	public void onError(Exception e);
}
