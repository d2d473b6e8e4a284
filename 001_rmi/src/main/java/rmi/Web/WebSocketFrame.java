/*
 * Holds one WebSocket frame's header bits, opcode, payload and masking key. The setters return
 * this, so a frame can be built in one chained expression.
 */
package rmi.Web;

/**
 * WebSocket 訊框 (RFC 6455)
 */
public class WebSocketFrame {
	boolean fin;
	boolean rsv1;
	boolean rsv2;
	boolean rsv3;
	byte opcode;
	boolean isMask;
	byte[] payload;
	/** 解遮罩用的 Masking-key */
	byte[] maskingKey;
	/**
	 * Length of the whole payload, set apart from payload itself; it is a long because frame
	 * lengths can exceed int range.
	 */
	long totalPayLoadLength;

	public WebSocketFrame setFin(boolean fin) {
		this.fin = fin;
		return this;
	}

	public WebSocketFrame setRsv1(boolean rsv1) {
		this.rsv1 = rsv1;
		return this;
	}

	public WebSocketFrame setRsv2(boolean rsv2) {
		this.rsv2 = rsv2;
		return this;
	}

	public WebSocketFrame setRsv3(boolean rsv3) {
		this.rsv3 = rsv3;
		return this;
	}

	public WebSocketFrame setOpcode(byte opcode) {
		this.opcode = opcode;
		return this;
	}

	public WebSocketFrame setMask(boolean isMask) {
		this.isMask = isMask;
		return this;
	}

	public WebSocketFrame setPayload(byte[] payload) {
		this.payload = payload;
		return this;
	}

	public byte getOpcode() {
		return opcode;
	}

	public byte[] getPayload() {
		return payload;
	}

	/**
	 * 以 Masking-key 做 XOR 解遮罩
	 * @param maskingKey 4 byte
	 * @param payload 資料
	 * @return 解遮罩後的資料
	 */
	public byte[] mask(byte[] maskingKey, byte[] payload) {
		// Remembers the key and returns a new array, leaving payload untouched; the same XOR both
		// masks and unmasks.
		this.maskingKey = maskingKey;
		byte[] ret = new byte[payload.length];
		for (int i = 0; i < payload.length; i++)
			ret[i] = (byte) (payload[i] ^ maskingKey[i % 4]);
		return ret;
	}

	public void setTotalPayLoadLength(long totalPayLoadLength) {
		this.totalPayLoadLength = totalPayLoadLength;
	}

	public long getTotalPayLoadLength() {
		return totalPayLoadLength;
	}
}
