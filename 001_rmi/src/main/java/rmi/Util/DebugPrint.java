/*
 * Prints messages to standard output only after setDebug(true), since debugging starts off.
 */
package rmi.Util;

/**
 * 除錯訊息輸出,setDebug(true) 時才印出
 */
public class DebugPrint {
	private boolean debug = false;

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void println(String msg) {
		if (debug)
			System.out.println(msg);
	}
}
