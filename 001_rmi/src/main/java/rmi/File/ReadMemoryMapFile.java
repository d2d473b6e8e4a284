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
			Readbuf = ReadChannel.map(type, total, BufferSize);//map的長度，不應該大於channe 的長度。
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
		byte[] tmp = new byte[len];
		tmp = this.Read(tmp);
		return tmp;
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


			int startpos = 0;
			if(offset > 0){
				startpos = Math.floorDiv(offset, BufferSize)*BufferSize; //檔案的起始物理位置
			}

			if(Readbuf == null){
				System.out.println("map");
				Readbuf = ReadChannel.map(this.type, startpos, this.BufferSize); //取新的
			}else{
				// With a strict >, an offset exactly on a window start remaps instead of seeking.
				if(offset > startpos &&  offset < startpos + BufferSize){
					System.out.println("seek");
					Readbuf.position((int) (offset - startpos)); //取得範圍內
				}else{
					System.out.println("map");
					Readbuf = ReadChannel.map(this.type, startpos, this.BufferSize); //取新的
				}
			}

			int readtotal = 0;
			byte[] tmp = null;

			while (len - Readbuf.remaining() > 0 ) {
				int remaining = Readbuf.remaining();
				tmp = new byte[remaining];
				Readbuf.get(tmp);
				System.out.println("tmp.length="+tmp.length +",bytes.length= "+bytes.length+",BufferSize = "+BufferSize);
				System.arraycopy(tmp,0,bytes,readtotal,remaining);
				readtotal += remaining;
				len =len - BufferSize; //目前還剩下
				Readbuf = ReadChannel.map(FileChannel.MapMode.READ_ONLY, readtotal, remaining);
			}
			tmp = new byte[len];
			Readbuf.get(tmp);

			System.arraycopy(tmp,0,bytes,readtotal,len);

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
		int readtotal = 0;
		int len = bytes.length;
		try {
			System.out.println("map");
			// Always starts mapping at file offset 0, whatever window was current, and fills
			// bytes.length bytes.
			Readbuf = ReadChannel.map(type, readtotal, BufferSize);
			byte[] tmp = null;
			while (len - Readbuf.remaining() > 0 ) {
				int remaining = Readbuf.remaining();
				tmp = new byte[remaining];
				Readbuf.get(tmp);
				System.arraycopy(tmp,0,bytes,readtotal,remaining);
				readtotal += remaining;
				len = len - remaining;
				System.out.println("map");
				// The next window starts at readtotal and is as long as the previous remainder. A
				// 6 MB request with 4 MB windows copies 4 MB, then takes 2 MB from a window at 4
				// MB.
				Readbuf = ReadChannel.map(type, readtotal, remaining);
			}

			tmp = new byte[len];
			Readbuf.get(tmp);
			System.arraycopy(tmp,0,bytes,readtotal,len);
			readtotal += len;
		} catch (Exception e) {
			println("Exception:" + e);
			e.printStackTrace();
			bytes = new byte[0];
		}
		return bytes;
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
