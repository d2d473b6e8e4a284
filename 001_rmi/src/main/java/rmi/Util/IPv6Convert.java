/*
 * Converts IPv6 text to a 128-bit BigInteger and back. isIPV6Format and getIPNumber both go
 * through toGroups, which splits the text on "::" and fills the gap with zero groups. parseGroups
 * reads each colon-separated hex group and, through IPv4Convert, expands a trailing dotted IPv4
 * part into two groups. getIPAddress prints eight lowercase hex groups without zero compression.
 */
package rmi.Util;

import java.math.BigInteger;

/**
 * V6 換算
 * 轉換IPv6地址到數字(BigInteger)，或數字到IPv6地址
 * 支援完整格式、:: 省略格式與 ::ffff:135.75.43.52 內嵌 IPv4 格式
 */
public final class IPv6Convert implements IConvert
{
	public boolean isIPV6Format(String IPaddress)
	{
		return toGroups(IPaddress) != null;
	}

	@Override
	public Object getIPNumber(String IPaddress)
	{
		int[] groups = toGroups(IPaddress);
		if(groups == null)
			return BigInteger.ZERO;
		BigInteger Num = BigInteger.ZERO;
		for(int g : groups)
			Num = Num.shiftLeft(16).add(BigInteger.valueOf(g));
		return Num;
	}

	@Override
	public String getIPAddress(Object IPNum)
	{
		BigInteger IPNumber = (BigInteger) IPNum;
		String Addr = "";
		for(int i = 7; i >= 0; i--)
		{
			// Example: 2001:db8::1 comes back as 2001:db8:0:0:0:0:0:1.
			Addr += Integer.toHexString(IPNumber.shiftRight(i * 16).intValue() & 0xFFFF);
			if(i != 0)
				Addr += ":";
		}
		return Addr;
	}

	/**
	 * 切成 8 組 16 位元數字,格式不符時回傳 null
	 */
	private int[] toGroups(String IPaddress)
	{
		if(IPaddress == null || IPaddress.indexOf(':') == -1)
			return null;
		String[] halves = IPaddress.split("::", -1);
		if(halves.length > 2)
			return null;
		int[] head = parseGroups(halves[0]);
		int[] tail = halves.length == 2 ? parseGroups(halves[1]) : new int[0];
		if(head == null || tail == null)
			return null;
		int missing = 8 - head.length - tail.length;
		// With "::" at least one group must be left out; without it, exactly eight groups are
		// needed.
		if((halves.length == 2 && missing < 1) || (halves.length == 1 && missing != 0))
			return null;
		int[] groups = new int[8];
		System.arraycopy(head, 0, groups, 0, head.length);
		System.arraycopy(tail, 0, groups, 8 - tail.length, tail.length);
		return groups;
	}

	private int[] parseGroups(String part)
	{
		if(part.isEmpty())
			return new int[0];
		String[] str = part.split(":", -1);
		int last = str.length - 1;
		boolean v4 = str[last].indexOf('.') != -1;
		int[] groups = new int[v4 ? str.length + 1 : str.length];
		for(int i = 0; i < str.length; i++)
		{
			if(i == last && v4)
			{
				Object v4Num = new IPv4Convert().getIPNumber(str[i]);
				if(!(v4Num instanceof Long))
					return null;
				long n = (Long) v4Num;
				// The IPv4 number's high 16 bits fill this group and its low 16 bits the extra
				// slot that was reserved when the array was sized.
				groups[i] = (int) (n >> 16);
				groups[i + 1] = (int) (n & 0xFFFF);
			}
			else if(str[i].matches("[0-9a-fA-F]{1,4}"))
				groups[i] = Integer.parseInt(str[i], 16);
			else
				return null;
		}
		return groups;
	}
}
