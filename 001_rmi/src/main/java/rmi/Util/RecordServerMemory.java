/*
 * Every so often, writes a snapshot of JVM heap figures and the system load average to a log file
 * in UTF-8, adding to the end of the file. proc() builds the text with RecordMemory() and writes
 * it through one fileout, which it replaces when DTF's date string changes. If no FilePath is set,
 * the file goes under ./logs/ in a folder named by that date.
 */
package rmi.Util;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

import rmi.File.fileout;

/**
 * 監測記憶體使用率
 */
public class RecordServerMemory extends ProcThread {
	/**
	 * Bytes per mebibyte (1024 * 1024). The integer divisions in RecordMemory round down, so
	 * 3,670,016 bytes prints as 3mb.
	 */
	private static final int mb = 1048576;
	private StringBuffer msg = null;
	private Runtime runtime = null;
	private String FilePath = "";
	private DateTimeFormat DTF = null;
	private fileout fout = null;
	private String filename = "server_memory.log";
	/**
	 * Date string of the current log period. proc() compares it with a fresh getDateTime(0) to
	 * detect a day change and start a new fileout.
	 */
	private String keepDate = null;

	public RecordServerMemory() {
		debug = true;
		msg = new StringBuffer();
		sleep = 1800000;
		runtime = Runtime.getRuntime(); // 取得JVM可用記憶體
		DTF = new DateTimeFormat();
		keepDate = DTF.getDateTime(0);
		DTF.setTimeZone(-4);
		fout = new fileout();
	}

	public void clear() {
		if (msg != null) {
			msg.setLength(0);
		}
		msg = null;
		DTF = null;
		FilePath = null;
		runtime = null;
		if (fout != null) {
			fout.close();
		}
		fout = null;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFilePath(String FilePath) {
		this.FilePath = FilePath;
		fout.cratedirs(FilePath);
	}

	public void proc() throws Exception {
		String date = DTF.getDateTime(0);
		if (!keepDate.equals(date)) {
			System.out.println("日期跨天!!!!");
			fout.close();
			fout = new fileout();
			keepDate = date;
		}
		String tmp = FilePath;
		// An empty FilePath means a folder per date under ./logs/. Its directories are created
		// again on each call.
		if (tmp.equals("")) {
			tmp = "./logs/" + keepDate + "/";
			fout.cratedirs(tmp);
		}
		String str = RecordMemory();
		System.out.println("檔名:" + tmp + filename);
		fout.outString(tmp + filename, str, "UTF-8", true);
	}

	public void BeforeRun() {
	}

	public void err_log(String msg, Exception e) {
		String str = DTF.getDateTime() + "\n" + msg + "\n"
				+ fout.getExceptionDetail(e);
		fout.outString(FilePath + filename, str, "UTF-8", true);
	}

	public String RecordMemory() throws Exception {
		msg.append("\n" + DTF.getDateTime() + "=== START ===\n");
		msg.append("Used Memory:" + (runtime.totalMemory() - runtime.freeMemory()) / mb + "mb");
		msg.append(" Free Memory:" + runtime.freeMemory() / mb + "mb");
		msg.append(" Total Memory:" + runtime.totalMemory() / mb + "mb");
		msg.append(" Max Memory:" + runtime.maxMemory() / mb + "mb\n");
		OperatingSystemMXBean osmb = ManagementFactory
				.getOperatingSystemMXBean();
		msg.append("SystemLoadAverage:" + osmb.getSystemLoadAverage() + "\n");
		msg.append("=== END ===\n");
		String ret = msg.toString();
		// Emptying the shared buffer makes the next call return only its own snapshot.
		msg.setLength(0);
		return ret;
	}
}
