/*
 * Exercises the file helpers: plain and gzip text output, the NIO logger with its shared handle
 * table and index file, memory-mapped reads and writes, fragment files, dated logs per name,
 * removal of old dated logs, directory listing and object serialization. Most tests work in a
 * fresh folder from Files.createTempDirectory, while some helpers write under fixed relative paths
 * such as ./logs and ./log/srv. The dated folder name is computed once from
 * DateTimeFormat.getDateTime(0).
 */
package test.File;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.testng.Assert;
import org.testng.annotations.Test;

import rmi.File.DelRecord;
import rmi.File.DelRecord_Vec;
import rmi.File.FileSystem;
import rmi.File.MemoryFragmentThread;
import rmi.File.MemoryMapFile;
import rmi.File.ReadMemoryMapFile;
import rmi.File.WriteFLRceord;
import rmi.File.fileout;
import rmi.File.niofileout;
import rmi.Util.DateTimeFormat;
import rmi.Util.ObjectTransfer;
import rmi.Util.ObjectTransferFile;

/** The log and file helpers, each in a folder of its own under the system's temporary folder. */
public class FileTest {
	static final String today = new DateTimeFormat().getDateTime(0);

	static String dir(String name) throws Exception {
		// The trailing slash lets tests append file names directly.
		return Files.createTempDirectory(name).toString() + "/";
	}

	static String text(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void fileoutWritesReadsZipsLogsAndDeletes() throws Exception {
		String dir = dir("f1");
		fileout f = new fileout();
		f.outString(dir + "a.txt", "一\n", "UTF-8", true);
		f.outString(dir + "a.txt", "二\n", "UTF-8", true);
		Assert.assertEquals(f.read(dir + "a.txt", "UTF-8"), "一\n二\n");
		// The last argument is append, so false truncates and only 三 and the following 四 remain.
		f.outString(dir + "a.txt", "三\n", "UTF-8", false);
		fileout.out(dir + "a.txt", "四\n", "UTF-8", true);
		Assert.assertEquals(text(dir + "a.txt"), "三\n四\n");
		fileout.gzipout(dir + "g.gz", "壓縮\n", "UTF-8", false);
		Assert.assertEquals(f.gzipread(dir + "g.gz", "UTF-8"), "壓縮\n");
		// err_log writes into a subfolder named by today's date under the given folder.
		f.err_log(dir, "e.log", "出錯", new Exception("boom"));
		Assert.assertTrue(text(dir + today + "/e.log").contains("出錯"));
		f.deldir(dir + today + "/");
		f.filedel(dir + "a.txt");
		Assert.assertFalse(new File(dir + today).exists() || new File(dir + "a.txt").exists());
	}

	@Test
	public void niofileoutAppendsReadsLastLineAndKeepsIndex() throws Exception {
		String dir = dir("f2");
		niofileout nio = new niofileout();
		// Two files are interleaved through one niofileout with a 64-byte buffer, much less than
		// the 30 lines each file gets.
		nio.setBufferSize(64);
		for (int i = 0; i < 30; i++) {
			nio.outString(dir + "a.log", "第" + i + "行\n", "UTF-8", true);
			nio.outString(dir + "b.log", "b" + i + "\n", "UTF-8", true);
		}
		// read is expected to return only the last line, not the whole file.
		Assert.assertEquals(nio.read(dir + "a.log"), "第29行\n");
		// A second instance sets the log path to ./logs, where the loop below reads acslog.index.
		new niofileout().setLogPath("./logs");
		nio.close();
		// A new instance after close must append rather than overwrite, as the start and end
		// checks on a.log show.
		niofileout second = new niofileout();
		second.outString(dir + "a.log", "next\n", "UTF-8", true);
		second.close();
		String a = new String(second.ReadFile(dir + "a.log"), StandardCharsets.UTF_8);
		Assert.assertTrue(a.startsWith("第0行\n第1行\n") && a.endsWith("第29行\nnext\n"), a);
		Assert.assertEquals(text(dir + "b.log").split("\n").length, 30);
		Object index = null; // written by a thread of its own
		// The index file is written by another thread, so this polls for up to 3 s until it lists
		// a.log, whose number must be 0.
		for (int i = 0; i < 30 && (index == null || ((Hashtable<?, ?>) index).get(dir + "a.log") == null); i++) {
			Thread.sleep(100);
			index = new ObjectTransferFile().ObjectReadIn("./logs/acslog.index");
		}
		Assert.assertEquals(((Hashtable<?, ?>) index).get(dir + "a.log"), 0L);
		// indexHandler and filehandler are static maps shared by every niofileout.
		niofileout.indexHandler.put(dir + "r.log", 1L); // 換過號的檔案 r.log1
		second.outString(dir + "r.log", "r\n", "UTF-8", true);
		Thread.sleep(200);
		// With at most one handle and a 100 ms idle limit, opening s.log must drop r.log, idle for
		// 200 ms, from filehandler.
		second.setMaxFiles(1);
		second.setHandlerFileUseTime(100);
		second.outString(dir + "s.log", "s\n", "UTF-8", true);
		Assert.assertFalse(niofileout.filehandler.containsKey(dir + "r.log"));
	}

	@Test(timeOut = 30000)
	public void niofileoutThreadsStartingOnOneNewFileKeepEveryLine() throws Exception {
		String dir = dir("f2t");
		ExecutorService pool = Executors.newFixedThreadPool(8);
		for (int round = 0; round < 3; round++) { // the threads race only at a file's start
			String file = dir + round + ".log";
			CyclicBarrier start = new CyclicBarrier(8);
			// Eight writers, each with its own niofileout, are released together by the barrier
			// and each append 200 lines to the same new file.
			List<Callable<Object>> jobs = Collections.nCopies(8, () -> {
				niofileout nio = new niofileout();
				start.await();
				for (int i = 0; i < 200; i++) nio.outString(file, "line" + i + "\n", "UTF-8", true);
				return null;
			});
			for (Future<Object> done : pool.invokeAll(jobs)) done.get();
			// Closes the shared handle before the file is read back.
			new niofileout().closeFile(file);
			String all = text(file);
			// No line may be torn or mixed with another, and 8 × 200 = 1600 lines must arrive.
			Assert.assertEquals(all.replaceAll("line\\d+\n", ""), "");
			Assert.assertEquals(all.split("\n").length, 1600);
		}
		pool.shutdown();
	}

	@Test
	public void mappedFilesReadAcrossWindowsAndAtOffsets() throws Exception {
		String file = dir("f3") + "m.txt";
		MemoryMapFile w = new MemoryMapFile();
		w.setMapFile(file);
		// An 8-byte window, smaller than the data, makes reads and writes cross window boundaries.
		w.setBufferSize(8);
		w.init("WRITE", true);
		w.Write("0123456789".getBytes());
		w.Write("abcdefghQR".getBytes());
		// Offset 18 holds Q, so this overwrites QR, the last two bytes of the second write.
		w.Write("ij".getBytes(), 18);
		Assert.assertEquals(new String(w.Read()), "0123456789abcdefghij");
		// Six bytes from offset 7 span the boundary between the first two writes.
		Assert.assertEquals(new String(w.Read(new byte[6], 7)), "789abc");
		w.close();
		// After close the file holds exactly the 20 written bytes.
		Assert.assertEquals(new File(file).length(), 20);
		MemoryMapFile r = new MemoryMapFile();
		r.setMapFile(file);
		r.init("READ", false);
		Assert.assertEquals(new String(r.Read()), "0123456789abcdefghij");
		r.close();
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			ReadMemoryMapFile rm = new ReadMemoryMapFile();
			rm.setBufferSize(8);
			rm.init(raf.getChannel());
			Assert.assertEquals(new String(rm.Read()), "0123456789abcdefghij");
			// Only 5 bytes remain after offset 15, and trim removes the zero chars left in the
			// rest of the 30-byte buffer.
			Assert.assertEquals(new String(rm.Read(new byte[30], 15)).trim(), "fghij");
		}
	}

	@Test
	public void memoryFragmentThreadWritesNumberedFiles() throws Exception {
		String dir = dir("f4");
		// Both runs use the same folder: the index file carries the run number, so the second run
		// must write frag_2.txt.
		for (int run = 1; run <= 2; run++) {
			MemoryFragmentThread t = new MemoryFragmentThread();
			t.setPrefix(dir);
			t.init("frag");
			t.start();
			t.put(("run" + run + "\n").getBytes());
			// close and then join wait for the thread to finish writing before the files are read.
			t.close();
			t.join();
			Assert.assertEquals(text(dir + "/frag_" + run + ".txt"), "run" + run + "\n");
			Assert.assertEquals(text(dir + "/frag.index"), "" + run);
		}
	}

	@Test
	public void writeFLRceordWritesADatedLogPerName() throws Exception {
		String dir = dir("f5");
		WriteFLRceord w = new WriteFLRceord();
		w.init(dir, "FT", 3);
		w.add("game", "一");
		w.add("game", "二");
		w.close();
		// The file name joins the add name, the init number and the suffix, under today's folder,
		// with one line per add.
		Assert.assertEquals(text(dir + "/" + today + "/game_3_FT.log"), "一\n二\n");
	}

	@Test
	public void delRecordRemovesTheDatedFoldersAndLogs() throws Exception {
		// A dashed date 8 days back, expected to be removed; the keep entries must survive.
		String old = new DateTimeFormat().getDateTime(-8, "-");
		String base = "./log/srv/";
		for (String path : new String[] { "dirs/" + old + "/x.log", "dirs/keep/x.log", "files/" + old + ".log", "files/keep.log" }) {
			new File(base + path).getParentFile().mkdirs();
			new File(base + path).createNewFile();
		}
		DelRecord_Vec del = new DelRecord_Vec("srv");
		// true makes this folder's dated subfolders the check target, and false its dated .log
		// files, matching the paths created above.
		del.addChkDir("dirs", true);
		del.addChkDir("files", false);
		List<String> hook = new Vector<String>();
		// The hook receives each deleted date, and exactly one, old, is expected.
		del.setDelRecordFile((fout, date) -> hook.add(date));
		// An hour between checks, so only one pass can run within the 500 ms wait.
		del.setCheckTime(3600);
		del.start();
		Thread.sleep(500);
		Assert.assertFalse(new File(base + "dirs/" + old).exists() || new File(base + "files/" + old + ".log").exists());
		Assert.assertTrue(new File(base + "dirs/keep/x.log").exists() && new File(base + "files/keep.log").exists());
		Assert.assertEquals(hook.toString(), "[" + old + "]");
		del.close();
	}

	@Test
	public void fileSystemListsFilesAndFolders() throws Exception {
		String dir = dir("f7");
		new File(dir + "sub/deep").mkdirs();
		for (String f : new String[] { "a.txt", "sub/b.log", "sub/deep/c.txt" })
			new File(dir + f).createNewFile();
		FileSystem fs = new FileSystem();
		// The recursive listing must count the three files and no folders; getAllFile("txt") and
		// getAllFloder must then give the two .txt files and the two folders, sub and sub/deep.
		ArrayList<?> all = fs.RecursiveGetFiles(new File(dir));
		Assert.assertEquals(all.size(), 3, all.toString());
		Assert.assertEquals(fs.getAllFile("txt").size(), 2);
		Assert.assertEquals(fs.getAllFloder().size(), 2);
	}

	@Test
	public void objectTransferRoundTrips() throws Exception {
		Hashtable<String, Long> data = new Hashtable<String, Long>();
		data.put("一", 1L);
		ObjectTransfer t = new ObjectTransfer();
		// Serializing to bytes and back, and to a file and back, must each give an equal
		// Hashtable.
		Assert.assertEquals(t.ByteToObject(t.ObjectToByte(data)), data);
		String file = dir("f8") + "o.ser";
		ObjectTransferFile tf = new ObjectTransferFile();
		tf.ObjectWriteOut(file, data);
		Assert.assertEquals(tf.ObjectReadIn(file), data);
	}
}
