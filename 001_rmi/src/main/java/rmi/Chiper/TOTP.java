/*
 * Generates and checks six-digit one-time passwords from HMAC-SHA1. The static generateTOTP turns
 * the current Unix seconds plus an offset into a 30-second counter, decodes the Base32 seed to
 * hex, and passes both to the instance generateTOTP. That method pads the counter to 16 hex
 * digits, hashes it, and truncates the hash to the requested number of digits. checkCode tries the
 * previous, current and next counter.
 */
package rmi.Chiper;

import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import rmi.Util.ByteUtil;

/**
 * TOTP 一次性密碼 (RFC 6238, HmacSHA1, 30秒一個時間區間)
 */
public class TOTP {
	/** 時間區間(秒) */
	public static final long STEP = 30L;
	/** 密碼位數 */
	public static final String DIGITS = "6";

	/**
	 * 以 Base32 種子產生目前時間加上 offsetSeconds 秒的密碼
	 */
	public static String generateTOTP(String base32Seed, long offsetSeconds) {
		// Example: at 95 s with offset 0 the counter is 95/30 = 3, and offset -30 gives 65/30 = 2.
		long counter = (System.currentTimeMillis() / 1000L + offsetSeconds) / STEP;
		TOTP totp = new TOTP();
		return totp.generateTOTP(totp.bytesToHex(Base32.decode(base32Seed)), Long.toHexString(counter), DIGITS);
	}

	/**
	 * 檢查密碼,接受前後各一個時間區間的誤差
	 */
	public static boolean checkCode(String seed, String code) {
		for (long offset = -STEP; offset <= STEP; offset += STEP) {
			if (generateTOTP(seed, offset).equals(code))
				return true;
		}
		return false;
	}

	public String bytesToHex(byte[] bytes) {
		return ByteUtil.bytesToHex(bytes);
	}

	/**
	 * RFC 6238 產生密碼
	 * @param hexKey 16進位金鑰
	 * @param time 16進位時間區間計數 T
	 * @param digits 密碼位數
	 */
	public String generateTOTP(String hexKey, String time, String digits) {
		int codeDigits = Integer.parseInt(digits);
		while (time.length() < 16)
			time = "0" + time;
		byte[] hash = hmacSha1(hexStr2Bytes(hexKey), hexStr2Bytes(time));
		// The low nibble of the last byte picks the start of a 4-byte window, 0 to 15, so offset+3
		// stays inside the 20-byte hash.
		int offset = hash[hash.length - 1] & 0xf;
		int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
				| ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
		// Masking with 0x7f above keeps binary non-negative before the modulo and the
		// zero-padding.
		String result = Integer.toString(binary % (int) Math.pow(10, codeDigits));
		while (result.length() < codeDigits)
			result = "0" + result;
		return result;
	}

	private static byte[] hmacSha1(byte[] key, byte[] text) {
		try {
			Mac hmac = Mac.getInstance("HmacSHA1");
			hmac.init(new SecretKeySpec(key, "RAW"));
			return hmac.doFinal(text);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] hexStr2Bytes(String hex) {
		// The "10" prefix becomes a leading 0x10 byte, which keeps leading zero bytes of the hex
		// from being dropped; that byte is then skipped.
		byte[] bArray = new BigInteger("10" + hex, 16).toByteArray();
		byte[] ret = new byte[bArray.length - 1];
		System.arraycopy(bArray, 1, ret, 0, ret.length);
		return ret;
	}
}
