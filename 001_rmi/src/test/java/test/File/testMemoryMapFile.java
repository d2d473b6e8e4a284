/*
 * Benchmarks a MemoryMapFile that is opened once in setup and closed in teardown. It is opened for
 * WRITE, with append on and a 256 buffer size. The write pass stores 64 key/value pairs of 8-byte
 * longs: key i+100 goes at offset i*16 and value i+200 at i*16+8. That pass is repeated 1000 times
 * from position 0. The read pass walks the same layout, and both passes print total and
 * per-operation milliseconds.
 */
package test.File;

import java.nio.ByteBuffer;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.File.MemoryMapFile;

public class testMemoryMapFile {
	String ClassName = this.getClass().getSimpleName();

	@AfterClass
	public void AfterClass() {
		System.out.println(ClassName + " AfterClass");
		memory.close();
	}

	@BeforeClass
	public void BeforClass() {
		System.out.println(ClassName + " BeforClass");
		boolean isAppend = true;
		memory = new MemoryMapFile();
		String filename = "/Volumes/StoreJet/workspace/JavaServerLibrary/mem.txt";
		memory.setMapFile(filename);
		memory.setBufferSize(256);
		memory.init("WRITE", isAppend);
	}

	MemoryMapFile memory = null;

	@Test(priority = 0)
	public void testWriteObject() {
		System.out.println("testWriteObject:====================寫入兩個long key(gid)):value(point)) 1024 byte 可以放入");
		long s = System.currentTimeMillis();
		int count = 1000;
		// 64 operations per pass times 1000 passes gives 64000, the divisor for the average; each
		// pass covers 64*16 = 1024 bytes.
		int times = 64 * count;
		while (count-- > 0) {
			int pos = 0;
			memory.setPostion(pos);
			for (int i = 0; i < 64; i++) {
				byte[] t0 = longToBytes(i + 100);
				memory.Write(t0, i * 16);
				byte[] t1 = longToBytes(i + 200);
				memory.Write(t1, i * 16 + 8);
			}
		}
		long total = System.currentTimeMillis() - s;
		System.out.println("testWriteObject:" + total + " ms, 平均使用秒數:" + ((double) total / times) + " ms");
	}

	public void testReadObject() {
		System.out.println("testReadObject:====================讀出兩個long key(gid)):value(point))");
		long s = System.currentTimeMillis();
		int count1 = 1000;
		int times = 64 * count1;
		while (count1-- > 0) {
			int pos = 0;
			memory.setPostion(pos);
			for (int i = 0; i < 64; i++) {
				byte[] bytes = new byte[8];
				try {
					byte[] t0 = memory.Read(bytes, i * 16);
					bytesToLong(t0);
					byte[] t1 = memory.Read(bytes, i * 16 + 8);
					bytesToLong(t1);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		long total = System.currentTimeMillis() - s;
		System.out.println("testReadObject:" + total + " ms, 平均使用秒數:" + ((double) total / times) + " ms");
	}

	/**
	 * ByteBuffer is big-endian by default, so 100 becomes seven zero bytes followed by 0x64.
	 */
	public byte[] longToBytes(long x) {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.putLong(x);
		return buffer.array();
	}

	public long bytesToLong(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.put(bytes);
		// put leaves the position at 8, and flip resets it to 0 so getLong reads the written bytes
		// instead of underflowing; input longer than 8 bytes overflows the put.
		buffer.flip(); // need flip
		return buffer.getLong();
	}

}
