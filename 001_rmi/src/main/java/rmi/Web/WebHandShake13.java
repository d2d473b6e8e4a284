/*
 * Implements version-13 WebSocket framing: it builds the server's 101 handshake reply, reads one
 * frame at a time from an InputStream, and builds outgoing text and binary frames. readData parses
 * the two-byte header, the extended length and the masking key, then appends each frame to mList
 * until a final frame lets getMessage join the payloads and, when compressed, inflate them. The
 * compression object in extension is shared by both directions: getSecWebSocketExtensionsParam
 * sets it, or readData creates it when the first compressed frame arrives, and MakeBinaryFrame and
 * MakeTextFrame then compress with it. isServer decides whether outgoing frames carry a random
 * mask.
 */
package rmi.Web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import rmi.Chiper.Base64;

public class WebHandShake13 extends WebObject {

	/**
	 * Set to false in WebHandShakeClient, which makes MakeBinaryFrame and MakeTextFrame generate a
	 * mask for every outgoing frame; while true, frames go out unmasked.
	 */
	public boolean isServer = true;
	public final String NewLine = "\r\n";
	/**
	 * Fixed GUID appended to the client's key before SHA-1 hashing, both here in
	 * getWebSocketAcceptKey and in the client's check of the server reply.
	 */
	public static final String MagicKey = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
	public String charset = "UTF-8";
	private ByteArrayOperation bao = null;// byte陣列轉換物件
	/**
	 * Null means outgoing frames are sent uncompressed; once set, every outgoing text and binary
	 * frame is compressed and flagged with RSV1.
	 */
	WebSocketExtension extension = null;

	/**
	 * Masking-key 指定的mask值 由前端產生
	 */
	byte[] Maskingkey;
	long MaxCount = 0;
	long LimitCount = 1000;
	long count = 0;
	/**
	 * Filled by parserRequestHeader with header names mapped to values, plus the request path
	 * under "Resource".
	 */
	private HashMap table;// 表頭

	/**
	 * Set per frame by readData from the RSV bits and read later by getMessage, so it holds the
	 * state of the last frame read when a message is joined.
	 */
	boolean isCompressed = false;// 是否為壓縮模式
	/**
	 * Replaced by doHandShake; readData looks up its Sec-WebSocket-Extensions entry when it has to
	 * create the compression extension.
	 */
	public Properties props = new Properties();// 前端傳過來的HandShake Key資料
	/**
	 * The three RSV bits packed into a value from 0 to 7; 4 means only RSV1 is set.
	 */
	byte reserved = 0;// rsv1 rsv2 rsv3

	/**
	 * streamData讀取位元長度
	 */
	public int buffer_size = 4096;

	/** 資料傳送封包大小 */
	public int chunksize = 127;
	/**
	 * 文字框,若長文字需分割傳送,需暫存訊框資料,待最後一個訊框送到後,方將資料進行解碼 由多個訊框合併成原本的訊號
	 */

	private Vector<WebSocketFrame> mList = new Vector<WebSocketFrame>();

	/**
	 * ver is inherited from WebObject and marks this handler as protocol version 13.
	 */
	public WebHandShake13() {
		table = new HashMap();
		bao = new ByteArrayOperation();
		ver = 13;
	}

	/**
	 * 設定資料傳送封包大小,預設為127個byte長度,每超過時將分割儲存,直至最後一個封包.
	 * 
	 * @param chunksize
	 */
	public void setChunkSize(int chunksize) {
		this.chunksize = chunksize;
	}

	/**
	 * stream 讀取長度,預設為4096,當資料量大時,可以調大此數值.
	 * 
	 * @param buffer_size
	 */
	public void setBufferSize(int buffer_size) {
		// Sets both the chunk size readPayload uses and the read size of readData(InputStream,
		// boolean).
		this.buffer_size = buffer_size;
	}

	/**
	 * setCharset 設定編碼
	 * 
	 * @param charset
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * 解析Header to HashMap
	 * 
	 * @param header
	 * @return
	 */
	public boolean parserRequestHeader(String header) {
		// The first CRLF-separated line is the request line, so its second space-separated token
		// is the path: "GET /chat HTTP/1.1" stores "/chat" under "Resource".
		String[] h = header.split(NewLine);
		int len = h.length;
		String request = h[0];
		// Precondition: the request line holds at least one space, otherwise tmp[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] tmp = request.split(" ");
		table.put("Resource", tmp[1]);
		for (int i = 1; i < len; i++) {
			if (h[i] != null && (!h[i].equals(""))) {
				// Values may contain colons, so every part after the first is rejoined with ':';
				// "Host: h:8080" splits into three parts and stores "h:8080" under "Host". A line
				// without a colon stores an empty value.
				String[] hd = h[i].split(":");
				String hdstr = "";
				for (int k = 1; k < hd.length; k++) {
					hdstr += hd[k];
					if (k != (hd.length - 1)) {
						hdstr += ":";
					}
				}
				table.put(hd[0].trim(), hdstr.trim());
			}
		}
		return true;
	}

	/**
	 * get Mask Bit
	 * 
	 * @return byte[]
	 */
	public byte[] getMask() {
		// Four big-endian bytes of a random non-negative int; since the value stays below
		// Integer.MAX_VALUE, the top bit of the first byte is always 0.
		return ByteBuffer.allocate(4).putInt((int) (Math.random() * Integer.MAX_VALUE)).array();
	}

	/**
	 * 處理HandShake 要回應的訊息內容
	 * 
	 * @param props 前端傳來的 key/vaule
	 * @return 回應Client的訊號
	 */
	public String doHandShake(Properties props) {

		// Kept so that readData can later read the client's Sec-WebSocket-Extensions value.
		this.props = props;
		System.out.println(props.toString());
		String key = (String) props.get("Sec-WebSocket-Key");
		String ws_appect = getWebSocketAcceptKey(key);
		StringBuilder header = new StringBuilder();
		header.append("HTTP/1.1 101 Switching Protocols");
		header.append(NewLine);
		header.append("Upgrade: websocket");
		header.append(NewLine);
		header.append("Connection: Upgrade");
		header.append(NewLine);
		header.append("Sec-WebSocket-Accept: " + ws_appect);
		header.append(NewLine);
		header.append("WebSocket-Origin: " + props.get("Origin"));
		header.append(NewLine);
		// String concatenation prints "null" for any of Origin, Host or Resource that props lacks.
		header.append("WebSocket-Location: ws://" + props.get("Host") + props.get("Resource"));
		header.append(NewLine);
		header.append(NewLine);
		System.out.println(header.toString());
		return header.toString();
	}

	/**
	 * getWebSocketAcceptKey
	 * 
	 * @param key 前端傳來的Sec-WebSocket-Key
	 * @return 加密後的key回傳前端
	 */
	public String getWebSocketAcceptKey(String key) {
		String returnBase = null;
		try {
			// The key and the GUID are joined, encoded as ISO-8859-1, hashed with SHA-1 into 20
			// bytes and then passed to Base64.encode.
			byte[] r = (key + MagicKey).getBytes("iso-8859-1");
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(r, 0, r.length);
			byte[] sha1hash = md.digest();
			returnBase = Base64.encode(sha1hash);
		} catch (Exception e) {
			// Any failure leaves returnBase null, so the reply line then reads
			// "Sec-WebSocket-Accept: null".
			println("cmds.getWebSocketAcceptKey 產生錯誤 ");
		}
		return returnBase;
	}

	/**
	 * 是否處理壓縮模式
	 * 
	 * @param sec_websocket_extensions
	 * @return 壓縮模式參數
	 */
	public String getSecWebSocketExtensionsParam(String sec_websocket_extensions) {
		int s = 0;
		// When client_max_window_bits has no '=' after it, "=15" is appended to the end of the
		// whole string, so "permessage-deflate; client_max_window_bits" becomes
		// "permessage-deflate; client_max_window_bits=15".
		if ((s = sec_websocket_extensions.indexOf("client_max_window_bits")) != -1) {
			if ((s = sec_websocket_extensions.indexOf("=", s)) == -1) {
				sec_websocket_extensions = sec_websocket_extensions + "=15";
			}
		}
		println(" doHandShake #### sec_websocket_extensions : " + sec_websocket_extensions + "#### ");
		/** 解析 */
		extension = WebSocketExtension.parse(sec_websocket_extensions);
		return sec_websocket_extensions;
	}

	/**
	 * readData 從InputStream 讀取資料,直到串流結束
	 * 
	 * @param is
	 * @param t
	 * @return
	 * @throws java.io.IOException
	 */
	public Object readData(InputStream is, boolean t) throws java.io.IOException {
		// Reads until end of stream, logging each chunk; the returned array is the reused buffer,
		// holding the last chunk in its first bytes.
		byte[] buffer = new byte[buffer_size];
		int len = 0;
		while ((len = is.read(buffer)) != -1) {
			byte[] tsbyte = new byte[len];
			System.arraycopy(buffer, 0, tsbyte, 0, len);
			printlnByte(tsbyte, "readData ");
		}
		return buffer;
	}

	/**
	 * 從InputStream 讀取資料
	 * 
	 * @param is StreamData
	 * @return Object
	 * @throws java.io.IOException
	 */
	public Object readData(InputStream is) throws java.io.IOException {
		// readBytes blocks until both header bytes arrive or throws at end of stream, so a closed
		// connection surfaces here as an IOException.
		byte[] k = new byte[2];
		readBytes(is, k);
		byte frame1 = k[0];
		byte frame2 = k[1];
		printlnByte(k, "取出Frame的表頭,前二個byte");
		// FIN is the top bit of the first byte; it decides whether this frame completes the
		// message.
		boolean finalframe = ((frame1 & 0x80) >> 7) == 1;

		/** rsv1 rsv2 rsv3 啟用 zip壓縮 */
		boolean rsv1 = ((frame1 & 0x40) >> 6) != 0;
		boolean rsv2 = ((frame1 & 0x20) >> 5) != 0;
		boolean rsv3 = ((frame1 & 0x10) >> 4) != 0;
		// 0x70 keeps RSV1..RSV3; only the value 4 (RSV1 alone) turns on decompression, so a first
		// byte of 0x41 gives 4 and is treated as compressed, while 0x61 gives 6 and is treated as
		// plain.
		reserved = (byte) ((frame1 & 0x70) >> 4);// 0100
		if (reserved == 4) // Payload 壓縮
		{
			println(" #### Payload 有做壓縮的動作 #### ");
			isCompressed = true;
			/** 需再次確認壓縮模式 */
			if (extension == null) {
				if (props.get("Sec-WebSocket-Extensions") != null) {
					getSecWebSocketExtensionsParam((String) props.get("Sec-WebSocket-Extensions"));
				} else {
					extension = WebSocketExtension.parse("permessage-deflate;");
				}
				extension.validate();
			}
		} else {
			isCompressed = false;
			println(" #### Payload  無壓縮 #### ");
		}

		// Opcode
		byte opcode = (byte) (frame1 & 0x0F);

		// Mask
		boolean isMask = ((byte) ((frame2 & 0x80) >> 7)) == 1;

		// Payload Length
		byte tmp = (byte) (frame2 & 0x7F);// 去掉 1000 0000
		// The 7-bit field is the length itself for 0..125; 126 (0x7E) means a 2-byte length
		// follows and 127 (0x7F) means an 8-byte one.
		long PayloadLength = tmp;
		byte[] tmp_len = null;
		if (tmp == 0x7E) {
			tmp_len = new byte[2];
			readBytes(is, tmp_len);
			printlnByte(tmp_len, "readData getShort");
			// The two bytes are read big-endian: 0x01 0x2C gives 300.
			PayloadLength = getInteger(tmp_len);
		}
		if (tmp == 0x7F) {
			tmp_len = new byte[8];
			readBytes(is, tmp_len);
			// The top nibble of the first length byte is cleared; getInteger then keeps only bytes
			// 2..7, so 00 00 00 00 00 01 00 00 decodes to 65536.
			tmp_len[0] &= 0x0F;
			printlnByte(tmp_len, "readData getLong");
			PayloadLength = getInteger(tmp_len);
		}
		println("Payload 的長度為 " + PayloadLength);

		// Masking-key
		if (isMask) {
			// The key is read fresh for each masked frame and overwrites the previous one.
			Maskingkey = new byte[4];
			readBytes(is, Maskingkey);
			printlnByte(Maskingkey, "readData Maskingkey");
		} else {
			println("none Maskingkey");
		}

		// 讀取資料
		if (PayloadLength != -1 && PayloadLength < Integer.MAX_VALUE) // byte[]可以裝到
		{
			// The branch condition keeps the length below Integer.MAX_VALUE, so the cast to int
			// does not overflow.
			byte[] buffer = readPayload(is, (int) PayloadLength);
			WebSocketFrame frame = new WebSocketFrame();
			if (isMask) {
				// Masked frames have their payload passed through frame.mask with the key just
				// read before the frame is stored.
				buffer = frame.mask(Maskingkey, buffer);
			}
			frame.setTotalPayLoadLength(PayloadLength);
			frame.setFin(finalframe).setRsv1(rsv1).setRsv2(rsv2).setRsv3(rsv3).setOpcode(opcode).setMask(isMask)
					.setPayload(buffer);
			// Every frame, control frames included, is appended, so fragments pile up in mList
			// until a final frame arrives.
			mList.add(frame);

			// A non-final continuation frame only buffers and returns "". A non-final first
			// fragment (opcode 1 or 2 with FIN clear) matches none of the branches below and also
			// ends at the final return "".
			if (frame.getOpcode() == 0x0 && !finalframe) {

				/**
				 * continuation frame 處理,最後一個 continuation frame 往下與前面的 frame 合併
				 */
				println(" continuation frame");
				return "";

			} else if (finalframe && mList.get(0).getOpcode() == 0x1) {
				// The message type comes from the first stored frame, because continuation frames
				// carry opcode 0: frames [opcode 1 non-final, opcode 0 final] decode as text.
				println(" text frame");
				/**
				 * String 處理
				 */
				byte[] data = getMessage(mList);
				// Cleared so the next message starts from an empty list.
				mList.clear();
				// Decoded with the charset field, while MakeTextFrame always encodes outgoing text
				// as UTF-8.
				String ret = new String(data, charset);
				println("ret>>>>" + ret + "<<<<");
				return ret;

			} else if (finalframe && mList.get(0).getOpcode() == 0x2) {
				println(" binary frame");
				/**
				 * byte[] 處理
				 */
				println("ProcessBinaryData ==>Opcode Ox2");
				byte[] data = getMessage(mList);
				mList.clear();
				// Callers tell results apart by type: a String for text, a byte[] for binary data
				// and also for the pong built in the ping branch.
				return data;

			} else if (finalframe && mList.get(mList.size() - 1).getOpcode() == 0x8) {
				// Close is checked on the last stored frame rather than the first; it ends reading
				// by throwing an IOException that carries the close payload decoded as text.
				println(" connection close");
				/**
				 * websocket close 關閉
				 */
				String ret = "";
				if (PayloadLength != 0) {
					byte[] data = getMessage(mList);
					mList.clear();
					ret = new String(data, charset);
					println("關閉原因:" + ret);
				}
				throw new IOException("關閉原因:" + ret);
			} else if (finalframe && mList.get(0).getOpcode() == 0x9) {
				// The ping frame is removed and its payload echoed after the two pong header
				// bytes; a 4-byte ping yields 6 bytes: 0x8A, 4, then the four payload bytes.
				println("ping");
				byte[] ping = mList.remove(0).getPayload();
				// pong 帶回 ping 的 payload
				byte[] pongframe = java.util.Arrays.copyOf(makePongFrame(), 2 + ping.length);
				pongframe[1] = (byte) ping.length;
				System.arraycopy(ping, 0, pongframe, 2, ping.length);
				return pongframe;
			} else if (finalframe && mList.get(0).getOpcode() == 0xA) {
				// The pong is removed from mList and nothing is returned to send back.
				println("pong");
				mList.remove(0);
				return ""; // pong 不需回應
			}
			// Any other final combination is swallowed as "".
			return "";

		} else {
			// Reached when the declared length is -1 or at least Integer.MAX_VALUE; no payload
			// bytes are read.
			return null;
		}
	}

	/**
	 * 產生pong訊框
	 * 
	 * @return
	 */
	public byte[] makePongFrame() {
		// -118 is 0x8A: FIN plus opcode 0xA (pong), followed by a zero length byte.
		return new byte[] { -118, 0 };
	}

	/**
	 * 產生ping訊框
	 * 
	 * @return
	 */
	public byte[] makePingFrame() {
		// -119 is 0x89: FIN plus opcode 9 (ping), followed by a zero length byte.
		return new byte[] { -119, 0 };
	}

	/**
	 * fin=1,opcode=8,rsv1,rsv2,rsv3=0
	 * 
	 * @return
	 */
	public byte[] makeCloseFrame() {
		// -120 is 0x88, matching the FIN and opcode 8 in the comment; the second byte is the
		// length field with the value 2.
		return new byte[] { -120, 2 };
	}

	/**
	 * 將2、4或8個byte的長度欄位轉換成長整數
	 * 
	 * @param arr
	 * @return
	 */
	public long getInteger(byte[] arr) {
		// Left-pads the big-endian field to 8 bytes and reads it as a long: {0x01, 0x2C} gives
		// 300. For 8-byte input, bytes 0 and 1 become zero and byte 2 keeps only its low nibble,
		// so the result stays below 2^44; any other input length gives 0.
		byte[] ret = new byte[8];
		if (arr.length == 8) {
			ret[0] = 0;
			ret[1] = 0;
			ret[2] = (byte) (arr[2] & 0x0F);
			ret[3] = (byte) (arr[3] & 0xFF);// 255
			ret[4] = (byte) (arr[4] & 0xFF);
			ret[5] = (byte) (arr[5] & 0xFF);
			ret[6] = (byte) (arr[6] & 0xFF);
			ret[7] = (byte) (arr[7] & 0xFF);
		}
		if (arr.length == 4) {
			ret[0] = 0;
			ret[1] = 0;
			ret[2] = 0;
			ret[3] = 0;
			ret[4] = (byte) (arr[0] & 0xFF);
			ret[5] = (byte) (arr[1] & 0xFF);
			ret[6] = (byte) (arr[2] & 0xFF);
			ret[7] = (byte) (arr[3] & 0xFF);
		}
		if (arr.length == 2) {
			ret[0] = 0;
			ret[1] = 0;
			ret[2] = 0;
			ret[3] = 0;
			ret[4] = 0;
			ret[5] = 0;
			ret[6] = (byte) (arr[0] & 0xFF);
			ret[7] = (byte) (arr[1] & 0xFF);
		}
		// ByteBuffer reads big-endian by default, which is the byte order of the length fields.
		return ByteBuffer.wrap(ret).getLong();
	}

	/**
	 * byte陣列轉換成short
	 * 
	 * @param bytes
	 * @return
	 */
	public short bytesToShort(byte[] bytes) {
		// More than 2 input bytes throw BufferOverflowException on put; fewer leave the limit
		// below 2 after flip, so getShort throws BufferUnderflowException.
		println("bytesToShort:Short.BYTES=2, bytes.lenght=" + bytes.length);
		ByteBuffer buffer = ByteBuffer.allocate(Short.BYTES);
		buffer.put(bytes);
		buffer.flip();// need flip
		short value = buffer.getShort();
		println("bytesToShort=" + value);
		return value;
	}

	/**
	 * Same as bytesToShort with exactly 4 bytes expected for an int.
	 */
	public int bytesToInt(byte[] bytes) {
		println("bytesToInt:Integer.BYTES=4, bytes.lenght=" + bytes.length);
		ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES);
		buffer.put(bytes);
		buffer.flip();// need flip
		return buffer.getInt();
	}

	/**
	 * Same as bytesToShort with exactly 8 bytes expected for a long.
	 */
	public long bytesToLong(byte[] bytes) {
		println("bytesToLong");
		ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
		buffer.put(bytes);
		buffer.flip();// need flip
		return buffer.getLong();
	}

	/////////////////////////////////////////////////////////////////////////////////// sendData///////////////////////////////////////////////////////////////////////////

	/**
	 * 發送 binary frame
	 * 
	 * @param msg 資料內容
	 * @param os OutputStream
	 * @return 總共送出byte數
	 * @throws IOException
	 */
	public int sendData(byte[] msg, OutputStream os) throws IOException {
		// A null message writes nothing and returns 0.
		if (msg == null)
			return 0;
		println(" sendData msg.length = " + msg.length + ",");
		int ret = 0;
		// The whole message goes out as one final binary frame; an empty array makes putLength
		// throw IllegalArgumentException.
		ByteBuffer bb = MakeBinaryFrame(msg, true);
		byte[] bytes = bb.array();
		// The count includes header and mask bytes, so it exceeds msg.length.
		ret = bytes.length;
		os.write(bytes);
		os.flush();
		return ret;
	}

	/**
	 * 發送 String frame
	 * 
	 * @param msg 資料內容
	 * @param os OutputStream
	 * @return 總共送出byte數
	 * @throws IOException
	 */
	public int sendData(String msg, OutputStream os) throws IOException {
		if (msg == null)
			return 0;
		int total = 0;
		// Encodes as UTF-8 no matter what the charset field holds.
		ByteBuffer bb = MakeTextFrame(msg, true);
		byte[] bytes = bb.array();
		total += bytes.length;
		os.write(bytes);
		os.flush();
		return total;
	}
///////////////////////////////////////////////////////////////////////////////////sendData///////////////////////////////////////////////////////////////////////////

	/**
	 * split byte[] to List
	 * 
	 * @param msg
	 * @param chunksize
	 * @return
	 */
	public Vector<byte[]> splitFrame(byte[] msg, int chunksize) {
		// Produces ceil(length / chunksize) pieces: 300 bytes with chunksize 127 give 127, 127 and
		// 46. A single piece is the original array itself, and an empty input gives an empty
		// Vector.
		Vector<byte[]> ret = new Vector<byte[]>();
		/** total split size */
		int len = (int) Math.ceil((double) msg.length / chunksize);
		int s = 0;
		int e = 0;
		for (int c = 0; c < len; c++) {
			byte[] str = msg;
			if (len > 1) {
				e = ((c + 1) * chunksize);
				// Only the last piece can be shorter than chunksize.
				if (e > msg.length) {
					str = new byte[msg.length - s];
				} else {
					str = new byte[chunksize];
				}
				System.arraycopy(msg, s, str, 0, str.length);
				s = e;
			}
			System.out.println(str);
			ret.add(str);
		}
		return ret;
	}

	/**
	 * split String to List
	 * 
	 * @param msg
	 * @param chunksize
	 * @return
	 */
	public Vector<String> splitFrame(String msg, int chunksize) {
		// Same slicing for text: "abcdefgh" with chunksize 3 gives "abc", "def" and "gh".
		Vector<String> ret = new Vector<String>();
		/** total split size */
		int len = (int) Math.ceil((double) msg.length() / chunksize);
		int s = 0;
		int e = 0;
		for (int c = 0; c < len; c++) {
			String str = msg;
			if (len > 1) {
				e = ((c + 1) * chunksize);
				if (e > msg.length()) {
					str = msg.substring(s, msg.length());
				} else {
					str = msg.substring(s, e);
				}
				s = e;
			}
			System.out.println(str);
			ret.add(str);
		}
		return ret;
	}

	/**
	 * Header order matters: the length bytes come first, then the 4 mask bytes when masked.
	 */
	private void putLengthAndMask(ByteBuffer buf, int length, byte[] mask) {
		putLength(buf, length, mask != null);
		if (mask != null) {
			buf.put(mask);
		}
	}

	private void putLength(ByteBuffer buf, int length, boolean masked) {
		// A zero length is rejected too, so an empty message cannot be framed by MakeBinaryFrame
		// or MakeTextFrame.
		if ((length <= 0)) {
			throw new IllegalArgumentException("Length cannot be negative or length is zero");
		}
		// The mask flag shares the first length byte as its top bit.
		byte b = (masked ? (byte) 0x80 : 0);

		// Example: 70000 (0x11170) is written as 0x7F, then 00 00 00 00 00 01 11 70.
		if ((length > 65535)) {
			buf.put((byte) (b | 0x7F));
			// 8 byte extended payload length
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.put((byte) ((length >> 24) & 0xFF));
			buf.put((byte) ((length >> 16) & 0xFF));
			buf.put((byte) ((length >> 8) & 0xFF));
			buf.put((byte) (length & 0xFF));
		} else if ((length >= 126)) {
			// Example: 300 is written as 0x7E, 0x01, 0x2C.
			buf.put((byte) (b | 0x7E)); // 2 byte extended payload length
			buf.put((byte) (length >> 8));
			buf.put((byte) (length & 0xFF));

		} else {
			// Lengths 1..125 fit in the 7-bit field itself.
			buf.put((byte) (b | length));
		}
	}

	/**
	 * 判斷是否要做壓縮
	 * 
	 * @param payload 原始資料
	 * @param isFinal 是否為最後一個訊框
	 * @return
	 * @throws IOException
	 */
	private ByteBuffer MakeBinaryFrame(final byte[] payload, boolean isFinal) throws IOException {
		printlnByte(payload, "MakeBinaryFrame payload");
		byte[] mask = null;
		if (isServer == false) // only client need mask
			mask = getMask();
		int size;
		/** 加上壓縮機制 */
		if (extension != null) {
			// extension must be a PerMessageCompressionExtension at this point, or the cast throws
			// ClassCastException.
			byte[] ret = ((PerMessageCompressionExtension) extension).compress(payload);
			// The size comes from the compressed length, so the header and the buffer match what
			// is written.
			size = getPayloadSize(ret, mask != null);
			final ByteBuffer buf = ByteBuffer.allocate(size);
			if (isFinal) {
				// 0xC2 sets FIN, RSV1 (compressed) and opcode 2; 0x42 below is the same without
				// FIN.
				buf.put((byte) 0xC2);// 1100 0010
			} else {
				buf.put((byte) 0x42);// 0100 0010
			}
			putLengthAndMask(buf, ret.length, mask);
			putPayload(buf, ret, mask);
			// After flip the position is 0; sendData then sends the full backing array, which
			// getPayloadSize sized exactly.
			buf.flip();
			return buf;
		} else {
			size = getPayloadSize(payload, mask != null);
			final ByteBuffer buf = ByteBuffer.allocate(size);

			if (isFinal) {
				buf.put((byte) (0x80 | 0x02));// 1000 0010
			} else {
				buf.put((byte) (0x00 | 0x02));// 0000 0010
			}
			putLengthAndMask(buf, payload.length, mask);
			putPayload(buf, payload, mask);
			buf.flip();
			return buf;
		}

	}

	/**
	 * 放入資料,有 mask 時(client side)先做 mask
	 */
	private void putPayload(ByteBuffer buf, byte[] payload, byte[] mask) {
		for (int i = 0; i < payload.length; i++) {
			// Each payload byte is XORed with mask byte i % 4, cycling through the 4-byte key.
			buf.put(mask == null ? payload[i] : (byte) (payload[i] ^ mask[i % 4]));
		}
	}

	/**
	 * get Payload Size
	 * 
	 * @param payload 傳遞內容
	 * @param isMask 是否遮罩
	 * @return
	 */
	private int getPayloadSize(final byte[] payload, final boolean isMask) {
		// Must follow the same thresholds as putLength: 300 bytes masked give 300 + 2 + 2 + 4 =
		// 308.
		int len = payload.length;
		int size = len + 2; // Payload length 應該是2byte
		if (len >= 126 && len <= 65535) {
			size = size + 2;
		}
		if (len > 65535) {
			size = size + 8;
		}
		if (isMask) {
			size = size + 4;
		}
		return size;
	}

	/**
	 * 判斷是否要做壓縮
	 * 
	 * @param msg
	 * @param isFinal 是否為最後一個訊框
	 * @return
	 * @throws IOException
	 */
	private ByteBuffer MakeTextFrame(String msg, boolean isFinal) throws IOException {
		// Encoded as UTF-8, which yields a new array that the masking below may change in place.
		byte[] payload = msg.getBytes(StandardCharsets.UTF_8);
		return MakeTextFrame(payload, isFinal);
	}

	/**
	 * 判斷是否要做壓縮
	 * 
	 * @param payload
	 * @param isFinal 是否為最後一個訊框
	 * @return
	 * @throws IOException
	 */
	private ByteBuffer MakeTextFrame(final byte[] payload, boolean isFinal) throws IOException {
		printlnByte(payload, "MakeTextFrame payload");
		int size;
		/** 加上壓縮機制 */
		if (extension != null) {
			byte[] ret = ((PerMessageCompressionExtension) extension).compress(payload);
			byte[] mask = null;
			if (isServer == false) // only client need mask
				mask = getMask();
			size = getPayloadSize(ret, mask != null);
			final ByteBuffer buf = ByteBuffer.allocate(size);
			if (isFinal) {
				// 0xC1 sets FIN, RSV1 and opcode 1 (text); 0x41 is the same without FIN.
				buf.put((byte) 0xC1);// 1100 0001
			} else {
				buf.put((byte) 0x41);// 0100 0001
			}
			putLengthAndMask(buf, ret.length, mask);
			if (mask != null) { // client side
				for (int i = 0; i < ret.length; i++) {
					// The compressed array is masked in place while it is copied into the buffer.
					ret[i] = ((byte) (ret[i] ^ mask[i % 4]));// 前端使用byte來mask translate
					buf.put(ret[i]);
				}
			} else {
				buf.put(ret);
			}
			buf.flip();
			return buf;
		} else {
			byte[] mask = null;
			if (isServer == false) // only client need mask
				mask = getMask();
			size = getPayloadSize(payload, mask != null);
			final ByteBuffer buf = ByteBuffer.allocate(size);
			/** 最後訊系是否為結束訊框 */
			if (isFinal) {
				buf.put((byte) (0x80 | 0x01));// 1000 0001
			} else {
				buf.put((byte) (0x00 | 0x01));// 0000 0001
			}
			putLengthAndMask(buf, payload.length, mask);
			if (mask != null) { // client side
				for (int i = 0; i < payload.length; i++) {
					// Masking here overwrites the caller's payload array in place.
					payload[i] = ((byte) (payload[i] ^ mask[i % 4]));// 前端使用byte來mask translate
					buf.put(payload[i]);
				}
			} else {
				buf.put(payload);
			}
			buf.flip();
			return buf;
		}
	}

	/**
	 * 加速直接讀取的方式,使用buffer方式暫存.
	 * 
	 * @param is
	 * @param buffer
	 * @throws IOException
	 */
	public void readBytes(final InputStream is, final byte[] buffer) throws IOException {
		// Either fills the whole buffer or throws an IOException at end of stream.
		readBytes(is, buffer, buffer.length);
	}

	/**
	 * 依 buffer_size 分段讀取 payload,記憶體隨實際收到的資料增加
	 * 
	 * @param is
	 * @param length payload 長度
	 * @return payload 資料
	 * @throws IOException
	 */
	private byte[] readPayload(final InputStream is, final int length) throws IOException {
		// Chunks are at most buffer_size (never 0 unless length is 0): a length of 10000 with
		// buffer_size 4096 reads 4096, 4096 and then 1808. A length of 0 skips the loop and
		// returns an empty array.
		final byte[] chunk = new byte[Math.min(length, Math.max(buffer_size, 1))];
		final ByteArrayOutputStream baos = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			final int n = Math.min(remaining, chunk.length);
			readBytes(is, chunk, n);
			baos.write(chunk, 0, n);
			remaining -= n;
		}
		return baos.toByteArray();
	}

	/**
	 * read Bytes
	 * 
	 * @param is
	 * @param buffer
	 * @param length
	 * @throws IOException
	 */
	private void readBytes(final InputStream is, final byte[] buffer, final int length) throws IOException {
		for (int total = 0; total < length;) {
			// read may return fewer bytes than asked, so the loop keeps reading at the next
			// offset; -1 means the stream ended early.
			final int count = is.read(buffer, total, length - total);
			if (count < 0) {
				throw new IOException("The end of the stream has been reached unexpectedly");
			} else {
				total += count;
			}
			// wait until the entire payload is read.
		}
	}

	/**
	 * websocket訊框須由連續長度組合,因此需要連續全部都接收.否則會拋出IO Exception 最後需再經由讀取扣除reserve的長度,在進行解碼動作.
	 * 
	 * @param frames Vector WebSocketFrame 存放多個WebSocketFrame物件
	 * @return
	 */
	private byte[] getMessage(Vector<WebSocketFrame> frames) throws IOException {
		// Decompression runs once over the joined message, not frame by frame.
		final byte[] data = concatenatePayloads(frames);//把資料合併
		if (data == null) {
			return null;
		}
		// isCompressed holds the RSV state of the last frame read, which is the final frame of
		// this message.
		if (isCompressed) {
			try {
				return ((PerMessageCompressionExtension) extension).decompress(data);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("解壓縮失敗:");
				// The failing data is logged first, then rethrown as an IOException that readData
				// passes to its caller.
				DebugDecompress(frames.get(0),data);
				throw new IOException("解壓縮失敗", e);
			}
		}
		return data;
	}

	/**
	 * 除錯用範例
	 * @param frame WebSocketFrame
	 * @param data 訊息封包
	 */
	public void DebugDecompress(WebSocketFrame frame,byte [] data) {
		// Any exception while logging is caught and printed, so getMessage still goes on to throw
		// its IOException.
		try {
			String s = Base64.encode(data);
			long length = frame.getTotalPayLoadLength();
			String k = Base64.encode(frame.maskingKey);
			System.out.println("解壓縮失敗:"+data.length+",TotalPayLoadLength"+length+",maskkey:["+k+"]>>"+s+"<<");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 將frame合併成一個byte[]
	 * 
	 * @param frames Vector<WebSocketFrame>
	 * @return byte[]
	 */
	private byte[] concatenatePayloads(final Vector<WebSocketFrame> frames) {
		try {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			for (final WebSocketFrame frame : frames) {
				byte[] payload = frame.getPayload();
				// Null or empty payloads are skipped.
				if (payload != null && payload.length != 0) {
					baos.write(payload);
				}
			}
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Null is returned on an IOException or OutOfMemoryError, and getMessage then returns
		// null.
		return null;
	}

}
