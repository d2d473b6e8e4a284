package rmi.File;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import rmi.Util.DebugPrint;

/**
 * MemoryMapFile 是用 MemoryMap 技術實作寫入檔案<br>
 * 此類別可對檔案進行寫入與讀取，並有預先 map buffer,<br>
 * 此類別在使用 ByteBuffer 上不具有執行緒安全，<p>
 * <p>
 *	sample:<br>
 *	Dmmf.setMapFile("./t.log");<br>
 *	Dmmf.init("WRITE",true); //WRITE 為讀寫，其他為唯讀 <p>
 * <p>
 *	Dmmf.Write(bytes);<br>
 *	Dmmf.close(); <p>
 *
 * <p>
 *	Dmmf = new MemoryMapFile();<br>
 *	Dmmf.setMapFile("./t.log");<br>
 *	Dmmf.init("READ",false); <p>
 *
 * <p>
 *	bytes=Dmmf.Read();<br>
 *	<p>
 *	Dmmf.close();<br>
 */


public class MemoryMapFile {

	private String filename = null; //檔名

	private long total = 0L; //檔案長度

	private long pos = 0L;  //指標

	private int logIndex = 0; //日誌檔分割編號

	private boolean isWriteable = false;

	private RandomAccessFile randomFile = null;

	private MappedByteBuffer Readbuf = null;

	private MappedByteBuffer Writebuf = null;

	private ReferenceQueue queue = new ReferenceQueue();

	private int writeTotal = 0;

	private FileChannel ReadChannel = null;

	private FileChannel WriteChannel = null;

	/**
	 * 4,194,304 bytes. Reads and writes move through the file in mapped windows of this size.
	 */
	private int BufferSize = 1048576 * 4 ; //預設 MemoryMapBuffer Size 為 4 MB

	public DebugPrint print = null;

	FileChannel.MapMode type = null;

	public long  timestamp = 0L;

	/**
	 * 建構子
	 */
	public MemoryMapFile(){
		print = new DebugPrint();
		print.setDebug(false);
		timestamp = System.currentTimeMillis();
		filename = "./memory.txt";
		type = FileChannel.MapMode.READ_ONLY;
		setMapFile(filename);
	}

	public  long getTotal(){
		return total;
	}
	public void setBufferSize(int size) {
		BufferSize = size;
		println("====== BufferSize =========" + BufferSize);
	}
	public int getBufferSize() {
		return BufferSize;
	}

	public void setMapFile(String filename) {
		this.filename = filename;
	}

	public String getMapFile() {
		return this.filename;
	}
	public void setPostion(int pos){
		this.pos = pos;
		Writebuf.position(pos);
	}
	public int getPostion(){
		return Writebuf.position();
	}
	/**
	 *   重新設定寫入的檔案大小，此大小同時為記憶體 buffer 大小
	 *   此動作為重寫檔案，需要注意不應在開檔執行中進行呼叫
	 *
	 */
	protected void setMapFileLength(long newLength) {
		try {
			// Remaps the first window and sets the file length to newLength, truncating or
			// extending it.
			BufferSize = (int)newLength;
			Writebuf = getWriteBuffer(0, BufferSize);
			randomFile.setLength(BufferSize); //檔長也同步更新
			total = 0L; //寫入位置也從頭開始
			pos = 0L;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 開啟檔案並初始化，如果 type 為WRITE 表示為寫入，其他為讀取 ---- params = WRITE為readwrite 其他為 readonly
	 * @param type
	 */
	public void init(String type, boolean isAppend) {
		String mode = "r";

		// The assignment inside the condition records writability. Any type other than "WRITE"
		// opens "r" with a READ_ONLY mapping.
		if (isWriteable = type.equals("WRITE")) {
			this.type = FileChannel.MapMode.READ_WRITE;
			mode = "rw";
		}

		try {
			// If the open fails, randomFile stays null and getChannel below throws.
			randomFile = new RandomAccessFile(filename, mode);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		WriteChannel = randomFile.getChannel();
		ReadChannel = randomFile.getChannel();

		total = 0L;
		pos = 0L;

		try {
			if (isAppend) {
				// Appending continues at the current file length, so a 10-byte file maps bytes 10
				// to 10+BufferSize. A READ_WRITE map extends the file to cover that region.
				total = NowFileLength();
				Writebuf = getWriteBuffer((int) total, this.BufferSize);
			} else {
				Writebuf = getWriteBuffer(0, this.BufferSize);
			}
			Readbuf = getReadBuffer(0, this.BufferSize);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



	public byte[] Read() throws Exception {
		// A writable file is as long as what was written (total); its mapped window is longer.
		int len = isWriteable ? (int) total : ReadFileLength();
		return this.Read(new byte[len]);
	}


	/**
	 * writeTotal is the length of the last Write call, not of the file; niofileout.read reads the
	 * last write by it.
	 */
	public int ReadFileLength (){
		if (writeTotal == 0)
			return (int) NowFileLength();
		else
			return writeTotal;
	}

	public  long NowFileLength (){
		long ret = 0L;
		try {
			ret = WriteChannel.size();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * 取得檔案內容 offset 為任意位置與長度
	 * @param offset			任意位置
	 * @return		取得檔案內容
	 *
	 *  MemoryMapFile Read(byte[],offset) 讀取演算法
	 * 	limit
	 * 	-----------------------------------------------------------|-----------
	 * 	[												 ---!---]
	 * 												  offset
	 * 	-------------------------------bufferSize-------------------
	 *
	 * 	-------------------------------bufferSize-------------------
	 * 	-------------------------------------offset-----!-----------	---》map another buffer
	 * 	tmp = new byte(int[limit_offset])					-----------]
	 * 	limit=offset
	 *
	 */
	public byte[] Read(byte[] bytes, int offset) throws Exception {
		try {
			int len = (int) NowFileLength();
			if (offset < 0 || offset > len)
				throw new ArrayIndexOutOfBoundsException("offset is illegal FileLength="+len+" ,offset is "+offset);

			// Rounds offset down to a window start; with 4 MB windows, offset 5,000,000 gives
			// 4,194,304.
			int startpos = Math.floorDiv(offset, BufferSize)*BufferSize; //檔案的起始物理位置

			// The window that holds offset is mapped and positioned at offset.
			Readbuf = getReadBuffer(startpos, this.BufferSize); //取新的
			Readbuf.position(offset - startpos); //取得範圍內

			// At most bytes.length bytes are read, and no further than the end of the file.
			len -= offset;
			if (bytes.length < len) len = bytes.length;

			int readtotal = 0;
			// When the request runs past the window, the rest of the window is copied. The next
			// window is then mapped at the following window start of the file.
			while (len - Readbuf.remaining() > 0 ) {
				int remaining = Readbuf.remaining();
				Readbuf.get(bytes, readtotal, remaining);

				readtotal += remaining;
				len =len - remaining;
				startpos += BufferSize;
				Readbuf = getReadBuffer(startpos, this.BufferSize); //取新的
			}
			Readbuf.get(bytes, readtotal, len);

			readtotal += len;
		} catch (Exception e) {
			println("Exception:" + e);
			e.printStackTrace();
			bytes = new byte[0];
		}
		return bytes;
	}

	/**
	 * 取得檔案內容
	 */
	public byte[] Read(byte[] bytes) throws Exception {
		timestamp = System.currentTimeMillis();
		return Read(bytes,0);
	}


	public void Write(byte[] bytes){
		Write(bytes,total);
	}

	public void Write(byte[] bytes,long fpos) {
		if(!isWriteable)return;
		// Writing at 0 remaps the first window and resets total, so new bytes overwrite the file
		// from its start.
		if(fpos == 0){
			try {
				Writebuf = getWriteBuffer(0, this.BufferSize);
				total = 0;
				pos = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// Any other fpos maps the window that holds it and writes from fpos on, as the
			// branch above does from 0.
			pos = Math.floorDiv(fpos, BufferSize)*BufferSize; //檔案的起始物理位置
			if(fpos != total){
				try {
					Writebuf = getWriteBuffer((int) pos, this.BufferSize);
					Writebuf.position((int) (fpos - pos));
					total = fpos;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		writeTotal = bytes.length;
		timestamp = System.currentTimeMillis();
		int len = bytes.length;

		int start = 0;
		try {

			// Fills the window, flushes it and maps the next at total. With 100 bytes left and 300
			// to write, 100 go here and 200 into the new window.
			while (len > Writebuf.remaining()) {
				int remaining = Writebuf.remaining();
				Writebuf.put(bytes,start,remaining);
				Writebuf.force(); //開始寫入
				total += remaining;
				start += remaining; //讓下一層的byte存入
				len -= remaining; //目前還剩下
				Writebuf = getWriteBuffer((int)total,this.BufferSize); //重新設定buffer position
				pos = 0;
			}
			Writebuf.put(bytes,start,len); //把剩餘的寫入
			total += len; //記錄目前的檔案長度
			pos += len; //記錄目前的buff 長度
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final MappedByteBuffer getReadBuffer(int startpos, int length)
			throws IOException {
		// The old buffer is not unmapped here; its mapping lasts until it is garbage collected.
		if (Readbuf != null)
			new PhantomReference(Readbuf, queue);
		return (ReadChannel.map(type, startpos, mapLength(startpos, length)));
	}

	/**
	 * 取得 MapBuffer
	 *
	 * @param startpos 記憶體寫入起始點
	 * @param length 記憶體寫入長度
	 * @return 記憶體設定
	 * @throws IOException
	 */
	private final MappedByteBuffer getWriteBuffer(int startpos, int length)
			throws IOException {
		if (Writebuf != null) {
			// Flushes pending changes in the old window before it is replaced.
			Writebuf.force(); //先設定完成
			new PhantomReference(Writebuf, queue);
		}
		return WriteChannel.map(type, startpos, mapLength(startpos, length));
	}

	/**
	 * 唯讀時 map 不可超過檔尾,寫入時可延長檔案
	 */
	private long mapLength(int startpos, int length) throws IOException {
		if (isWriteable)
			return length;
		return Math.min(length, WriteChannel.size() - startpos);
	}

	/**
	 * 清除並釋放記憶體資源
	 *
	 * @param buffer
	 *            MappedByteBuffer物件
	 */
	private void clearByteBuffer(MappedByteBuffer buffer) throws Exception{
		new PhantomReference(buffer, queue);
	}

	/**
	 * 釋放 buffer 與 file Handle 釋放
	 */
	public void close() {

		try {
			// force(true) flushes both content and metadata before the channels close.
			WriteChannel.force(true);
			// The mapped window made the file longer; cut it to what was written.
			if (isWriteable)
				randomFile.setLength(total);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both channel fields come from randomFile.getChannel(), which returns one channel. The second
		// close finds it already closed and only clears the buffer.
		ChannelAndBufferClose(WriteChannel,Writebuf);
		WriteChannel = null;
		Writebuf = null;
		ChannelAndBufferClose(ReadChannel,Readbuf);
		ReadChannel = null;
		Readbuf = null;
		filename = null;
		if (randomFile != null) {
			try {
				randomFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		randomFile = null;


	}

	/**
	 * ChannelAndBufferClose 執行 Channel 與 Buffer close
	 *
	 * @param channel
	 * @param buffer
	 */
	private void ChannelAndBufferClose(FileChannel channel, MappedByteBuffer buffer) {
		// 關閉通道
		if (channel.isOpen()) {
			try {
				channel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 釋放Buffer
		if (buffer != null) {
			try {
				buffer.clear();
				clearByteBuffer(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void println(String str) {
		print.println(str);
	}
}
