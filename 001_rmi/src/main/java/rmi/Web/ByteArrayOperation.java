package rmi.Web;

/**
 * byte陣列操作
 *
 */
public class ByteArrayOperation {

	/**
	 * 整數型態轉換成byte陣列,位元陣列表示
	 * @param y
	 * @return byte[] 陣列,每個byte 表示一個位元(bit)
	 */
	public byte[] getBits(int y) {
		// int 4byte,32bit
		int SIZE = 32;
		byte[] ary = new byte[SIZE];
		for (int i = 0; i < SIZE; i++) {
			// 每個位元取得狀態如下
			// 1 the bit is on
			// 0 the bit is off
			int bit = (y >> (SIZE - i - 1)) & 1;
			ary[i] = (byte) bit;
		}
		return ary;
	}

	/**
	 * byte型態轉換成byte陣列,位元陣列表示
	 * @param y
	 * @return byte[] 陣列,每個byte 表示一個位元(bit)
	 */
	public byte[] getBits(byte y) {
		// byte 1byte,8bit
		int SIZE = 8;
		byte[] ary = new byte[SIZE];
		for (int i = 0; i < SIZE; i++) {
			// 每個位元取得狀態如下
			// 1 the bit is on
			// 0 the bit is off
			int bit = (y >> (SIZE - i - 1)) & 1;
			ary[i] = (byte) bit;
		}
		return ary;
	}

	/**
	 * 將byte陣列擷取的資料還原成整數型態
	 * @param b byte資料
	 * @param s 開始位置
	 * @param e 結束位置
	 * @return 回傳整數型態
	 */
	public int getInts(byte[] b, int s, int e) {
		int ret = 0;
		for (int i = s; i <= e; i++) {
			ret += b[i] * Math.pow(2, (e - i));
		}
		return ret;
	}

	/**
	 * 將byte陣列擷取的資料還原成長整數型態
	 * @param b byte資料
	 * @param s 開始位置
	 * @param e 結束位置
	 * @return 回傳長整數型態
	 */
	public long getLongs(byte[] b, int s, int e) {
		long ret = 0;
		for (int i = s; i <= e; i++) {
			ret += b[i] * Math.pow(2, (e - i));
		}
		return ret;
	}
	/**
	 * 合併兩個byte陣列
	 * @param a 資料
	 * @param b 資料
	 * @return 回傳byte陣列
	 */
	public byte[] marge(byte[] a, byte[] b) {
		byte[] ret = new byte[a.length + b.length];
		for (int i = 0; i < a.length; i++) {
			ret[i] = a[i];
		}
		for (int i = 0; i < b.length; i++) {
			ret[a.length + i] = b[i];
		}
		return ret;
	}
	/**
	 * 由byte陣列資料中,擷取部分
	 * @param a byte資料
	 * @param s 開始位置
	 * @param e 結束位置
	 * @return 回傳byte陣列
	 */
	public byte[] split(byte[] a, int s, int e) {
		byte[] ret = new byte[e - s + 1];
		int x = 0;
		for (int i = s; i <= e; i++) {
			ret[x] = a[i];
			x++;
		}
		return ret;
	}
}
