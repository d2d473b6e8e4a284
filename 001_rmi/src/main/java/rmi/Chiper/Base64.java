/*
 * Thin wrappers over java.util.Base64: encode returns ASCII text, and decode throws
 * IllegalArgumentException on malformed input.
 */
package rmi.Chiper;

import java.io.UnsupportedEncodingException;

/**
 * Base64 編碼/解碼 (交由 java.util.Base64 處理)
 */
public class Base64 {

	public static String encode(byte[] data) throws UnsupportedEncodingException {
		return new String(java.util.Base64.getEncoder().encode(data), "ASCII");
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text);
	}
}
