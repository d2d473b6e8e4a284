/*
 * Checks IPConvert in both directions, IPv4 as a long and IPv6 as a BigInteger.
 */
package test.Util;

import java.math.BigInteger;

import org.testng.Assert;
import org.testng.annotations.Test;

import rmi.Util.IPConvert;

public class IPConvertTest {
	IPConvert convert = new IPConvert();

	@Test
	public void v4BothWays() {
		Assert.assertEquals(convert.getIPNumber("203.0.113.207"), 3405803983L);
		Assert.assertEquals(convert.getIPNumber("127.000.000.001"), 2130706433L);
		Assert.assertEquals(convert.getIPAddress(3405803983L), "203.0.113.207");
	}

	@Test
	public void v6BothWays() {
		BigInteger full = new BigInteger("20010db80000004200008a2e03707334", 16);
		Assert.assertEquals(convert.getIPNumber("2001:0db8:0000:0042:0000:8a2e:0370:7334"), full);
		// The output drops leading zeros in each group but does not shorten runs of zero groups to
		// ::.
		Assert.assertEquals(convert.getIPAddress(full), "2001:db8:0:42:0:8a2e:370:7334");
		// The :: expands to four zero groups so the address still has eight groups.
		Assert.assertEquals(convert.getIPNumber("2001:db8:2de::e13"), new BigInteger("20010db802de00000000000000000e13", 16));
		Assert.assertEquals(convert.getIPNumber("::ffff:135.75.43.52"), new BigInteger("ffff874b2b34", 16));
		Assert.assertEquals(convert.getIPNumber("::ffff:874b:2b34"), new BigInteger("ffff874b2b34", 16));
		Assert.assertEquals(convert.getIPAddress(new BigInteger("ffff874b2b34", 16)), "0:0:0:0:0:ffff:874b:2b34");
	}
}
