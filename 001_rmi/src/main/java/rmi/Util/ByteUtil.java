/*
 * Renders bytes as uppercase hex, two characters per byte; each nibble is masked first, so byte -1
 * becomes "FF".
 */
package rmi.Util;

/**
 * byte 轉 16進位文字
 */
public class ByteUtil {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String byte2HEX(byte b) {
		return "" + HEX[(b >> 4) & 0x0F] + HEX[b & 0x0F];
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(byte2HEX(b));
		return sb.toString();
	}
}
