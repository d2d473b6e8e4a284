/*
 * Routes each conversion to the IPv6 or IPv4 converter: addresses by whether v6 recognises IPv6
 * format, numbers by type, with BigInteger going to IPv6 and anything else to IPv4.
 */
package rmi.Util;

import java.math.BigInteger;

/**
 * 
 * 轉換IP地址到數字，或數字到IP地址
 *
 */
public class IPConvert implements IConvert
{
	private IPv4Convert v4 = new IPv4Convert();
	private IPv6Convert v6 = new IPv6Convert();
	
	@Override
	public Object getIPNumber(String IPaddress)
	{
		if(v6.isIPV6Format(IPaddress))
			return v6.getIPNumber(IPaddress);
		return v4.getIPNumber(IPaddress);
	}

	@Override
	public String getIPAddress(Object IPNumber)
	{
		if(IPNumber instanceof BigInteger)
			return v6.getIPAddress(IPNumber);
		return v4.getIPAddress(IPNumber);
	}
}
