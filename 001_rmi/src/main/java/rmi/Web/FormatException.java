/*
 * Checked exception for malformed or incomplete data, carrying only a message.
 */
package rmi.Web;

/**
 * 格式錯誤,包含資料不完整
 */
class FormatException extends Exception {
	private static final long serialVersionUID = 1L;

	public FormatException(String message) {
		super(message);
	}

}
