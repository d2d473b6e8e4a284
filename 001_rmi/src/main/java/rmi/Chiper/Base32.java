/*
 * Decodes Base32 text into bytes; TOTP uses it to turn a seed into an HMAC key.
 */
package rmi.Chiper;

import java.io.ByteArrayOutputStream;

/**
 * Base32 解碼 (RFC 4648 字母表),可用於 TOTP 的金鑰
 */
public class Base32 {
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

	public static byte[] decode(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int buffer = 0;
		int bits = 0;
		// Lowercase letters, '=' padding and spaces are accepted, and any other character outside
		// the alphabet throws.
		for (char c : text.toUpperCase().replace("=", "").replace(" ", "").toCharArray()) {
			int v = ALPHABET.indexOf(c);
			if (v < 0)
				throw new IllegalArgumentException("非Base32字元:" + c);
			buffer = (buffer << 5) | v;
			bits += 5;
			if (bits >= 8) {
				bits -= 8;
				// Each byte takes the top 8 of the pending bits, and higher bits are masked off;
				// fewer than 8 bits left at the end are dropped.
				out.write((buffer >> bits) & 0xFF);
			}
		}
		return out.toByteArray();
	}
}
