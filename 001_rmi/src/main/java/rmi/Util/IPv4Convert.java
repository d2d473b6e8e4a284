/*
 * Converts dotted IPv4 text to a base-256 number and back, using v4 as the weight of each octet,
 * most significant first.
 */
package rmi.Util;

/**
 * V4 換算
 * 只能用在 IPv4
 * 轉換IP地址到數字，或數字到IP地址
 *
 */
public final class IPv4Convert implements IConvert
{
	public static final long[] v4 = {256l*256*256, 256l*256 , 256l  , 1};
	
	@Override
	public Object getIPNumber(String IPaddress)
	{
		// Rejected text returns a boxed Integer 0, not a Long.
		if(!IPaddress.matches("^([0-9]{1,3}(\\.\\b|$)){4}$"))
			return 0;
		// 切開IP
		String[] str = IPaddress.split("[.]");
		long Num = 0;
		for(int i=0;i<str.length;i++)
		{
			// IP換算數字
			long tmp = Long.parseLong(str[i]);
			if(tmp<0||tmp>255)
				return 0;
			// Example: octets 1, 2, 3 and 4 give 16,777,216 + 131,072 + 768 + 4 = 16,909,060.
			Num+=tmp*v4[i];
		}
		return Long.valueOf(Num);
	}

	@Override
	public String getIPAddress(Object IPNum)
	{
		// 數字轉反算IP
		long IPNumber = 0;
		if(IPNum instanceof Long)
			IPNumber = (Long)IPNum;
		String Addr = "";
		for(int i=0;i<v4.length;i++)
		{
			long tmp = v4[i];
			if(i==0)
				Addr+=""+Math.floorDiv(IPNumber, tmp);
			else
				Addr+="."+Math.floorDiv(IPNumber, tmp);
			IPNumber%=tmp;
		}
		return Addr;
	}
	
}
