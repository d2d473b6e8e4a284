package rmi.Util;

/**
 * MD5 相關工具
 */
public class MD5 {

	/** 一個 byte 的 16進位文字 */
	public static String byteHEX(byte b) {
		return ByteUtil.byte2HEX(b);
	}
}
