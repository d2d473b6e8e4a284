/*
 * Base for WebSocket objects: a version field plus debug output through its DebugPrint, printed
 * only after print.setDebug(true).
 */
package rmi.Web;

import rmi.Util.ByteUtil;
import rmi.Util.DebugPrint;

/**
 * WebSocket 物件的基底類別,提供版本與除錯輸出
 */
public class WebObject {
	/** WebSocket 版本 */
	public int ver = 0;

	public DebugPrint print = new DebugPrint();

	public void println(String msg) {
		print.println(msg);
	}

	/**
	 * 以16進位印出 byte[]
	 */
	public void printlnByte(byte[] bytes, String msg) {
		println(msg + ":" + ByteUtil.bytesToHex(bytes));
	}
}
