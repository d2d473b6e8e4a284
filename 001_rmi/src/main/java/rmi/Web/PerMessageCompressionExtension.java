/*
 * Compresses and decompresses permessage-deflate messages with one raw Deflater and one Inflater
 * kept for the object's life. Each message therefore builds on the history of earlier ones, and
 * messages must be decompressed in the order they were compressed. compress sync-flushes and
 * strips the trailing 00 00 FF FF, and decompress appends those bytes again before inflating.
 * validate accepts this extension instead of throwing like the base class.
 */
package rmi.Web;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * permessage-deflate 壓縮擴充 (RFC 7692): raw deflate,去掉/補回結尾的 00 00 FF FF,
 * 前後訊息共用壓縮內容 (context takeover)
 */
public class PerMessageCompressionExtension extends WebSocketExtension {
	public static final String NAME = "permessage-deflate";
	private static final byte[] TAIL = { 0, 0, (byte) 0xFF, (byte) 0xFF };

	private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
	private final Inflater inflater = new Inflater(true);

	/** 支援的擴充 */
	@Override
	public void validate() {
	}

	/**
	 * 壓縮一則訊息
	 */
	public byte[] compress(byte[] data) {
		deflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		do {
			n = deflater.deflate(buf, 0, buf.length, Deflater.SYNC_FLUSH);
			out.write(buf, 0, n);
		} while (n == buf.length);
		byte[] ret = out.toByteArray();
		int len = ret.length;
		if (len >= 4 && ret[len - 4] == 0 && ret[len - 3] == 0 && ret[len - 2] == (byte) 0xFF && ret[len - 1] == (byte) 0xFF)
			len -= 4;
		return Arrays.copyOf(ret, len);
	}

	/**
	 * 解壓縮一則訊息
	 */
	public byte[] decompress(byte[] data) throws DataFormatException {
		byte[] input = new byte[data.length + TAIL.length];
		System.arraycopy(data, 0, input, 0, data.length);
		System.arraycopy(TAIL, 0, input, data.length, TAIL.length);
		inflater.setInput(input);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		// Stops once inflate returns 0, when the appended input is used up.
		while ((n = inflater.inflate(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
