package rmi.File;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import rmi.Util.DebugPrint;

/**
 * Reads through a channel the caller supplies; close closes that channel too.
 */
public class ReadMemoryMapFile {
	private long total = 0L;

	private long pos = 0L;

	private MappedByteBuffer Readbuf = null;

	private FileChannel ReadChannel = null;

	private int BufferSize = 1048576 * 4 ; //預設 MemoryMapBuffer Size 為 4 MB

	public DebugPrint print = null;

	FileChannel.MapMode type = FileChannel.MapMode.READ_ONLY;

	/**
	 * 建構子
	 */
	public ReadMemoryMapFile(){
		print = new DebugPrint();
		print.setDebug(false);
		total = 0L;
		pos = 0L;
	}


	public void setBufferSize(int size) {
		BufferSize = size;
	}
	public int getBufferSize() {
		return BufferSize;
	}

	public void init(FileChannel ReadChannel) {
		this.ReadChannel = ReadChannel;
		try {
			// total is still 0 here, so the first window always starts at the beginning of the
			// file.
			Readbuf = map(total);//map的長度，不應該大於channe 的長度。
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * total and pos are only set in the constructor, so this returns 0.
	 */
	public  long getTotal(){
		return total + pos ;
	}
	public byte[] Read() throws Exception {
		int len = ReadFileLength();
		return this.Read(new byte[len]);
	}


	public int ReadFileLength (){
		int ret = 0;
		try {
			ret = (int)ReadChannel.size();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}


	public byte[] Read(byte[] bytes,int offset) throws Exception {
		try {
			int len = ReadFileLength();
			if (offset < 0 || offset > len)
				throw new ArrayIndexOutOfBoundsException("offset is illegal FileLength="+len+" ,offset is "+offset);


			int startpos = Math.floorDiv(offset, BufferSize)*BufferSize; //檔案的起始物理位置

			// The window that holds offset is mapped and positioned at offset.
			Readbuf = map(startpos); //取新的
			Readbuf.position(offset - startpos); //取得範圍內

			// At most bytes.length bytes are read, and no further than the end of the file.
			len -= offset;
			if (bytes.length < len) len = bytes.length;

			int readtotal = 0;
			while (len - Readbuf.remaining() > 0 ) {
				int remaining = Readbuf.remaining();
				Readbuf.get(bytes, readtotal, remaining);
				readtotal += remaining;
				len = len - remaining; //目前還剩下
				startpos += BufferSize;
				Readbuf = map(startpos);
			}
			Readbuf.get(bytes, readtotal, len);

			readtotal += len;
		} catch (Exception e) {
			println("Exception:" + e);
			e.printStackTrace();
			// Any failure returns an empty array instead of throwing.
			bytes = new byte[0];
		}
		return bytes;
	}



	/**
	 * 取得檔案內容
	 */
	public byte[] Read(byte[] bytes) throws Exception {
		return Read(bytes, 0);
	}

	/**
	 * map 從 startpos 開始的一段,不超過檔尾
	 */
	private MappedByteBuffer map(long startpos) throws IOException {
		return ReadChannel.map(type, startpos, Math.min(BufferSize, ReadChannel.size() - startpos));
	}



	/**
	 * 釋放 buffer 與 file Handle 釋放
	 */
	public void close() {

		// init must have run first; channel.isOpen is called on ReadChannel without a null check.
		ChannelAndBufferClose(ReadChannel,Readbuf);
		ReadChannel = null;
		Readbuf = null;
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void println(String str) {
		print.println(str);
	}
}
