package rmi.File;

import rmi.Util.DateTimeFormat;

/**
 *
 * <p>DelRecord</p>
 *
 * <p>DelRecord 提供server log記錄刪除的功能</p>
 *
 */
public class DelRecord extends Thread {

	private int chkSec = 3600;

	private int saveDays = 8;

	public String serverName = "";

	volatile boolean done = false;

	DateTimeFormat dtf = null;

	/**
	 * Constructor
	 *
	 * @param sName 伺服器名稱
	 */
	public DelRecord(String sName) {
		this.serverName = sName;
		dtf = new DateTimeFormat();
		done = false;
	}

	private IDelRecordFile trigger = null;

	public void setDelRecordFile(IDelRecordFile RecordFile) {
		trigger = RecordFile;

	}

	public void close() {
		// The loop only sees this after its current sleep ends, so stopping can take up to chkSec
		// seconds.
		done = true;
		serverName = null;
		dtf =null;
	}

	/**
	 * setCheckTime 設定檢查刪除log 排程時間
	 *
	 * @param sec 排程時間長度(秒)
	 */
	public void setCheckTime(int sec) {
		this.chkSec = sec;
	}

	/**
	 * setSaveDays 設定log 保留天數
	 *
	 * @param days 保留天數
	 */
	public void setSaveDays(int days) {
		this.saveDays = days;
	}

	/**
	 *  執行 log 檢查處理動作
	 */
	public void run() {
		fileout fout = new fileout();

		while (!done) {
			// saveDays is negated before the call; the one resulting string is handed to both the
			// built-in check and the hook.
			String delDate = dtf.getDateTime(saveDays * -1, "-");

			checkFile(fout, delDate);

			// The hook runs after the built-in check on every pass; with no hook only checkFile
			// runs.
			if (trigger != null)
				trigger.checkFile(fout, delDate);

			try {
				// chkSec is in seconds. Values above 2147483 overflow the int millisecond product.
				Thread.sleep(chkSec * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		fout.close();
	}

	/**
	 * 依傳遞參數的日期 執行檔案刪除
	 *
	 * @param fout fout物件
	 * @param delDate 刪除日期
	 */
	public void checkFile(fileout fout, String delDate) {
		System.out.println("需要使用者自行實作");
	}

	public static void main(String[] args) {
		new DelRecord("sportServer").start();
	}
}
