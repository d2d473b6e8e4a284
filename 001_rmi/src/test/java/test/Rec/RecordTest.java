/*
 * Runs RecordServerData, RecordServerMemory and ProcThread for short real-time spans, then checks
 * the files or the call log they leave behind. RecordServerData writes under a folder named by
 * today's date from getDateTime(0), while RecordServerMemory writes directly into its path. Count
 * checks allow some slack because sleeps drive the threads' timing.
 */
package test.Rec;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import org.testng.Assert;
import org.testng.annotations.Test;

import rmi.Rec.Record;
import rmi.Rec.RecordMemory;
import rmi.Rec.RecordServerData;
import rmi.Util.DateTimeFormat;
import rmi.Util.ProcThread;
import rmi.Util.RecordServerMemory;

/** The periodic records and ProcThread. */
public class RecordTest {
	/**
	 * Name of the folder RecordServerData uses for the current day.
	 */
	static final String today = new DateTimeFormat().getDateTime(0);

	static String text(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
	}

	@Test(timeOut = 10000)
	public void recordServerDataWritesEachRecordOncePerPeriod() throws Exception {
		String dir = Files.createTempDirectory("r1") + "/";
		RecordServerData server = new RecordServerData();
		server.setFilePath(dir);
		// The loop checks its records every 50 ms, so the 400 ms record period decides how often
		// lines are written.
		server.sleep = 50;
		server.add(new Record() {
			{ RestoreMs = RemindMs = 400; filename = "tick"; }
			public String Record(String now) { return "tick"; }
		});
		RecordMemory memory = new RecordMemory();
		memory.RestoreMs = memory.RemindMs = 400;
		server.add(memory);
		server.start();
		// Over 1400 ms with a 400 ms period about three tick lines are expected; the check accepts
		// two to four to allow for timing drift.
		Thread.sleep(1400);
		// err_log writes to server_error.log in the same dated folder, without the _0_FT suffix
		// that the periodic records get.
		server.err_log("出錯", new Exception("boom"));
		server.close();
		int ticks = text(dir + today + "/tick_0_FT.log").split("\n").length;
		Assert.assertTrue(ticks >= 2 && ticks <= 4, "" + ticks);
		Assert.assertTrue(text(dir + today + "/server_memory.log_0_FT.log").contains("Used Memory:"));
		Assert.assertTrue(text(dir + today + "/server_error.log").contains("出錯"));
	}

	@Test(timeOut = 10000)
	public void recordServerMemoryWritesToItsFile() throws Exception {
		String dir = Files.createTempDirectory("r2") + "/";
		RecordServerMemory memory = new RecordServerMemory();
		memory.setFilePath(dir);
		memory.setFilename("mem.log");
		memory.sleep = 50;
		memory.start();
		Thread.sleep(300);
		memory.close();
		Assert.assertTrue(text(dir + "mem.log").contains("Used Memory:"));
	}

	@Test(timeOut = 10000)
	public void procThreadRunsBeforeProcErrorsAndClear() throws Exception {
		List<String> calls = new Vector<String>();
		ProcThread thread = new ProcThread() {
			int n = 0;
			public void clear() { calls.add("clear"); }
			public void BeforeRun() { calls.add("before"); }
			public void proc() throws Exception {
				calls.add("proc");
				// The second proc call throws. The expected log shows err_log receiving the
				// exception and proc running again, so one failure does not end the thread.
				if (++n == 2) throw new Exception("x");
			}
			public void err_log(String msg, Exception e) { calls.add("err " + e.getMessage()); }
		};
		thread.sleep = 10;
		thread.start();
		while (calls.size() < 5) Thread.sleep(10);
		thread.close();
		// join waits for the thread to end, so clear, which runs last, is already in the list.
		thread.join();
		Assert.assertEquals(calls.subList(0, 5).toString(), "[before, proc, proc, err x, proc]");
		Assert.assertEquals(calls.get(calls.size() - 1), "clear");
	}
}
