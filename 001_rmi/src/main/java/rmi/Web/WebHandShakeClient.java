/*
 * Client side of the version-13 handshake: it turns masking on for outgoing frames, builds the
 * HTTP upgrade request with a random Sec-WebSocket-Key, and can check a server's accept value
 * against a key. handShake stores the key it sends in SecKey, so a later VerifySecWebSocketKey
 * call can be given that same key.
 */
package rmi.Web;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import rmi.Chiper.Base64;

public class WebHandShakeClient extends WebHandShake13 {

	public boolean isHandShake = false;

	/** 最近一次 handShake 送出的 Sec-WebSocket-Key */
	String SecKey = "";

	/**
	 * Code 32, the space character; with 127 it bounds the random key bytes.
	 */
	public static final int BASE = ' '; // 可顯示ASCII字元的起點
	
	/**
	 * WebHandShakeClient
	 */
	public WebHandShakeClient() {
		// Makes MakeBinaryFrame and MakeTextFrame add a random 4-byte mask to every frame.
		isServer = false;
	}
	/**
	 * 得到16byte的亂數當成安全密鑰
	 * ASCII編碼表 0~31 為為非顯示字元 32~126 為可顯示字元 
	 * 因此我們取32~127之間的亂數，Math.random()取得的為0~0.99之間,因此需要floor處理
	 * @return 安全密鑰
	 */
	public String getSecWebSocketKey() {
		int len = 16;
		byte[] keys = new byte[len];
		for (int i = 0; i < len; i++) {
			// floor(random × 95) gives 0..94, so each of the 16 bytes falls in 32..126.
			keys[i] = (byte) (BASE + Math.floor(Math.random() * (127 - BASE)));
		}
		String ret = "";
		try {
			ret = Base64.encode(keys);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// An empty string is returned when encoding fails.
		return ret;
	}
	
	/**
	 * 確認Server回應是否正確
	 * Sec-WebSocket-Accept 字段，在頭中提供證明伺服器同意連結。此部分是由Sec-WebSocket-Key中密鑰Base64  編碼 。 
	 * @param SecKey 由用戶端發送請求的密鑰Sec-WebSocket-Key
	 * @param acceptKey 由服務端回應的Sec-WebSocket-Accept值
	 * @return true or false
	 */
	boolean VerifySecWebSocketKey(String SecKey, String acceptKey) {

		String returnBase = null;
		try {
			// Repeats the server's computation (key plus GUID, SHA-1, Base64) and compares the
			// result with the returned value.
			byte[] r = (SecKey + MagicKey).getBytes("iso-8859-1");
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(r, 0, r.length);
			byte[] sha1hash = md.digest();
			returnBase = Base64.encode(sha1hash);

		} catch (Exception e) {
			println("VerifySecWebSocketKey 產生錯誤 ");
		}
		return returnBase.equals(acceptKey);
	}
	/**
	 * 取得client 要回應的文字,Origin 由Protocol與Host組成
	 * @param client
	 * @return HandShake 的文字
	 */
	public String  handShake(WebSocketClient client) {
		return  handShake(client, client.Protocol+"://"+client.Host);
	}
	/**
	 * 取得client 要回應的文字
	 * @param client
	 * @return HandShake 的文字
	 */
	public String  handShake(WebSocketClient client,String Origin) {
		// A blank URI is sent as "/".
		if(client.URI.trim().equals(""))client.URI = "/";
		StringBuilder sb = new StringBuilder();
		sb.append("GET "+client.URI+" HTTP/1.1"+NewLine);
		// Ports 80 and 443 are left out of Host; any other port is written as host:port.
		if(client.port == 80 || client.port == 443)
        {
			sb.append("Host: " + client.Host + NewLine);
        }
        else
        {
            sb.append("Host: " + client.Host + ":"+client.port + NewLine);
        }
		sb.append("Connection: Upgrade"+NewLine);
		sb.append("Upgrade: websocket"+NewLine);
		sb.append("Origin: "+Origin+NewLine);
		sb.append("Sec-WebSocket-Version: 13"+NewLine);
		sb.append("User-Agent: Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.121 Safari/537.36"+NewLine);
		// Each call makes a new key and overwrites SecKey with it.
		sb.append("Sec-WebSocket-Key: "+(SecKey = getSecWebSocketKey())+NewLine);
		// Asks for permessage-deflate; readData appends "=15" to a valueless
		// client_max_window_bits once a compressed frame arrives.
		sb.append("Sec-WebSocket-Extensions: permessage-deflate; client_max_window_bits"+NewLine);
		sb.append(NewLine);
		String str = sb.toString();
		sb.setLength(0);
		sb = null;
		return str;
	}
	

}
