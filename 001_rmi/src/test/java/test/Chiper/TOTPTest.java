/*
 * Checks TOTP's eight-digit output for fixed keys and counters, and checks that checkCode accepts
 * a fresh code and refuses one from far ahead.
 */
package test.Chiper;

import org.testng.Assert;
import org.testng.annotations.Test;

import rmi.Chiper.TOTP;

public class TOTPTest {

	@Test
	public void rfc6238Vectors() {
		TOTP totp = new TOTP();
		String key = "3132333435363738393031323334353637383930";
		Assert.assertEquals(totp.generateTOTP(key, "0000000000000001", "8"), "94287082");
		Assert.assertEquals(totp.generateTOTP(key, "00000000023523EC", "8"), "07081804");
		Assert.assertEquals(totp.generateTOTP(key, "000000000273EF07", "8"), "89005924");
		Assert.assertEquals(totp.generateTOTP(key, "0000000027BC86AA", "8"), "65353130");
	}

	@Test
	public void checkCodeAcceptsFreshAndRefusesWrong() {
		String seed = "JBSWY3DPEHPK3PXP";
		// If a step boundary passes between the two calls, the one-step window still accepts the
		// code.
		Assert.assertTrue(TOTP.checkCode(seed, TOTP.generateTOTP(seed, 0L)));
		Assert.assertEquals(TOTP.generateTOTP(seed, 0L).length(), 6);
		// 600 s ahead is 20 steps away, far outside checkCode's window of one step either side.
		Assert.assertFalse(TOTP.checkCode(seed, TOTP.generateTOTP(seed, 600L)));
	}
}
