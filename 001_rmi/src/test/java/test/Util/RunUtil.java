/*
 * Blocks the caller about count seconds; interrupts are printed and the loop continues.
 */
package test.Util;

public class RunUtil {
	public static void runLongTime(int count){
		while(count-- > 0){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
