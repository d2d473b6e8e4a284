/*
 * Buffers byte arrays in a bounded queue, and a background thread appends them to a memory-mapped
 * file, rolling to a new numbered file past 100 MB. init must run before start and put: it reads
 * and bumps a counter stored in prefix/keyword.index, creates the queue and opens
 * prefix/keyword_N.txt. Producers call put. The run loop drains the queue every 100 ms, and close
 * ends the loop so that run can flush and release everything.
 */
package rmi.File;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * MemoryFragmentThread是一個整合MemoryMapFile的load類別，透過queue的阻塞類別，達到與要執行寫入
 * 之記憶體分離，由MemroyMapFile來實作寫入，檔案超過上限時切換到新的檔案
 */

public class MemoryFragmentThread extends Thread {

	public int index = 0; //每一次開啟新檔案加一

	/**
	 * 100 × 1048576 = 104857600 bytes.
	 */
	public final long filemaxlen = 1048576L * 100; //檔案上限 100 MB

	public final int MAX_LEN = 10000; //queue size

	public boolean done = false;

	private MemoryMapFile mmf = null;

	private LinkedBlockingQueue Que = null;

	private fileout out = null;

	private String prefix = "./";

	private String keyword = "memory";


	public void setKeyWord(String keyword) {
		this.keyword = keyword;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * 初始化，並設定檔案名稱
	 * @param keyword=mapfilename
	 */
	public void init(String keyword) {
		setKeyWord(keyword);
		done = false;
		out = new fileout();

		// If the counter file holds "3", index becomes 4, "4" is written back and keyword_4.txt is
		// opened. This gives each start a new file.
		if (out.exists(prefix + "/" + keyword + ".index")) {
			index = Integer.parseInt(out.read(prefix + "/" + keyword + ".index", "UTF-8").trim());
		} else {
			out.outString(prefix + "/" + keyword + ".index", "0", "UTF-8", false);
			index = 0;
		}

		index += 1;
		out.outString(prefix + "/" + keyword + ".index", index + "", "UTF-8", false);
		Que = new LinkedBlockingQueue(MAX_LEN); //設定queue size
		mmf = openMemoryFile("WRITE");
	}

	public MemoryMapFile openMemoryFile(String type) {
		MemoryMapFile tmp = new MemoryMapFile();// 建立檔案永久記憶體
		tmp.setMapFile(prefix + "/" + keyword + "_" + index + ".txt");
		tmp.init(type, true);
		return tmp;
	}
	public void put(byte[] bytes){
		// offer returns false without blocking when 10000 items are waiting, and the bytes are
		// then dropped.
		Que.offer(bytes);
	}
	/**
	 * 執行旁叉程式
	 */
	public void run() {

		while (!done) {
			// The size is checked before writing, so a file can exceed the limit by one drained
			// batch. The new file is opened before the old one is closed.
			if (mmf.getTotal()> filemaxlen) { //檔案太大，重新開檔
				index += 1;
				out.outString(prefix+"/"+keyword+".index", index + "", "UTF-8", false);
				MemoryMapFile tmp = mmf;
				mmf = openMemoryFile("WRITE");
				tmp.close();
				tmp = null;
			}
			ArrayList tmps = new ArrayList();
			// drainTo takes everything queued in one call, and the bytes are written in queue
			// order.
			Que.drainTo(tmps);
			for(int i=0;i<tmps.size();i++){
				mmf.Write((byte[]) tmps.get(i));
			}
			try {
				Thread.sleep(100); //延遲等待queue 阻塞，累積足夠資料在執行
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Cleanup runs in this thread only after close sets done; what is still queued is written
		// first, and a put after that meets a null Que.
		for (Object bytes : Que) mmf.Write((byte[]) bytes);
		out.close();
		out = null;
		Que.clear();
		Que = null;
		mmf.close();
		mmf =null;
		prefix =null;
		keyword =null;
	}

	/**
	 * 關閉旁叉程式
	 */
	public void close() {
		done = true;
	}

	public static void main(String[] args) {
		MemoryFragmentThread chktrhead = new MemoryFragmentThread();
		chktrhead.setPrefix("./log");
		chktrhead.init("acslog");
		chktrhead.start();
		while(true){
			try {
				byte [] bytes = ("ooooo" + "Ps").getBytes("UTF-8");

				chktrhead.put(bytes);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}

}
