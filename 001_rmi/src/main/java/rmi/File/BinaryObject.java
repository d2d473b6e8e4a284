package rmi.File;

import java.nio.ByteBuffer;

/**
 * Binary 物件的抽象父類
 */
public abstract class BinaryObject {

	/**
	 * short 格式資料轉換成 byte[] 並回傳結果。
	 *
	 * @param data short類型資料
	 *
	 * @return byte [] byte[] 的格式回傳
	 */
	public byte [] getBinary(short data) {
		// ByteBuffer writes big-endian, so the high byte comes first; short 0x0102 gives {0x01,
		// 0x02}.
		return ByteBuffer.allocate(2).putShort(data).array();
	}

	/**
	 * char 格式資料轉換成 byte[] 並回傳結果。
	 *
	 * @param data char類型資料
	 *
	 * @return byte [] byte[] 的格式回傳
	 */
	public byte [] getBinary(char data) {
		return ByteBuffer.allocate(2).putChar(data).array();
	}

	/**
	 * int 格式資料轉換成 byte[] 並回傳結果。
	 *
	 * @param data int類型資料
	 *
	 * @return byte [] byte[] 的格式回傳
	 */
	public byte [] getBinary(int data) {
		// Always 4 bytes, most significant first; int 1 gives {0, 0, 0, 1}.
		return ByteBuffer.allocate(4).putInt(data).array();
	}

	/**
	 * long 格式資料轉換成 byte[] 並回傳結果。
	 *
	 * @param data long類型資料
	 *
	 * @return byte [] byte[] 的格式回傳
	 */
	public byte [] getBinary(long data) {
		return ByteBuffer.allocate(8).putLong(data).array();
	}

	/**
	 * float 格式資料轉換成 byte[] 並回傳結果。
	 *
	 * @param data float類型資料
	 *
	 * @return byte [] byte[] 的格式回傳
	 */
	public byte [] getBinary(float data) {
		return ByteBuffer.allocate(4).putFloat(data).array();
	}

	/**
	 * double 格式資料轉換成 byte[] 並回傳結果。
	 *
	 * @param data double類型資料
	 *
	 * @return byte [] byte[] 的格式回傳
	 */
	public byte [] getBinary(double data) {
		// Stores the IEEE 754 bit pattern in 8 bytes, big-endian like the integer forms.
		return ByteBuffer.allocate(8).putDouble(data).array();
	}

	/**
	 * String 格式資料轉換成 byte[] 並回傳結果。
	 *
	 * @param data String類型資料
	 *
	 * @return byte [] byte[] 的格式回傳
	 */
	public byte [] getBinary(String data) {
		// Uses the platform default charset, so the byte count can differ from the character count
		// and between machines.
		return  data.getBytes();
	}

	/**
	 * 將物件轉換成 byte [] 並回傳結果。
	 *
	 * @return byte [] byte[] 的格式回傳
	 */
	public abstract byte [] getObjectBinary();

	/**
	 * 將物件 byte [] 轉換成物件格式。
	 *
	 * @param binary 物件的 byte[] 資料
	 */
	public abstract void setObjectBinary(byte [] binary);

	/**
	 * 回傳 byte[] 的長度。
	 *
	 * @return int byte[] 的長度
	 */
	public abstract int getLength();
}
