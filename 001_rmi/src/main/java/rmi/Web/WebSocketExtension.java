package rmi.Web;

/**
 * Sec-WebSocket-Extensions 的擴充設定 (RFC 6455 9.1)
 */
public class WebSocketExtension {
	/** 擴充名稱 */
	protected String name = "";

	/**
	 * 解析 Sec-WebSocket-Extensions 的值,有 permessage-deflate 時回傳 PerMessageCompressionExtension,
	 * 否則回傳不支援的擴充
	 * @param value 例如 "permessage-deflate; client_max_window_bits=15"
	 * @return WebSocketExtension
	 */
	public static WebSocketExtension parse(String value) {
		WebSocketExtension ext = value.toLowerCase().contains(PerMessageCompressionExtension.NAME)
				? new PerMessageCompressionExtension() : new WebSocketExtension();
		ext.name = value.trim();
		return ext;
	}

	/**
	 * 檢查是否為支援的擴充
	 * @throws IllegalArgumentException 不支援時
	 */
	public void validate() {
		throw new IllegalArgumentException("不支援的擴充:" + name);
	}
}
