/*
 * Contract for converting an IP address string into a numeric form and back.
 */
package rmi.Util;

public interface IConvert
{

	public Object getIPNumber(String IPaddress);
	public String getIPAddress(Object IPnum);
	
}
