package rmi.Web;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sec-WebSocket-Extensions 的擴充設定 (RFC 6455 9.1)
 */
public class WebSocketExtension {
	/** 擴充名稱 */
	protected String name = "";
	/** 擴充參數,沒有值的參數其值為 null */
	protected Map<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * 解析 Sec-WebSocket-Extensions 的值,有 permessage-deflate 時回傳 PerMessageCompressionExtension,
	 * 否則回傳第一個擴充
	 * @param value 例如 "permessage-deflate; client_max_window_bits=15"
	 * @return WebSocketExtension
	 */
	public static WebSocketExtension parse(String value) {
		WebSocketExtension first = null;
		for (String offer : value.split(",")) {
			String[] parts = offer.split(";");
			String name = parts[0].trim();
			WebSocketExtension ext = PerMessageCompressionExtension.NAME.equalsIgnoreCase(name)
					? new PerMessageCompressionExtension() : new WebSocketExtension();
			ext.name = name;
			for (int i = 1; i < parts.length; i++) {
				String[] kv = parts[i].split("=", 2);
				if (!kv[0].trim().isEmpty())
					ext.params.put(kv[0].trim(), kv.length > 1 ? kv[1].trim().replace("\"", "") : null);
			}
			if (ext instanceof PerMessageCompressionExtension)
				return ext;
			if (first == null)
				first = ext;
		}
		return first;
	}

	/**
	 * 檢查是否為支援的擴充
	 * @throws IllegalArgumentException 不支援時
	 */
	public void validate() {
		throw new IllegalArgumentException("不支援的擴充:" + name);
	}
}
