/*
 * Implements the ProcThread hooks: BeforeRun creates a seeded Random field, proc draws a value and
 * throws on a negative one, err_log prints the message and stack trace, and clear drops the field.
 */
package test.Util;

import java.util.Random;

import rmi.Util.ProcThread;

public class ExProcThread extends ProcThread{
	Random rand = null;
	
	@Override
	public void clear() {
		println("Random物件被清理了");
		if( rand != null){
			rand = null;
		}
	}

	@Override
	public void proc() throws Exception {
		// A local Random is used here, not the field; because nextInt spans the full int range,
		// about half the draws are negative and throw.
		Random rand = new Random(System.currentTimeMillis());
		int num = rand.nextInt();
		
		if(num < 0)
			throw new NumberFormatException("Num is 負數");
		
		println("我得到了 num:" + num);
	}

	@Override
	public void BeforeRun() {
		println("建立Random物件:");
		rand = new Random(System.currentTimeMillis());
	}

	@Override
	public void err_log(String msg, Exception e) {
		println("產生錯誤訊息:" + msg);
		e.printStackTrace();
	}

	
}
