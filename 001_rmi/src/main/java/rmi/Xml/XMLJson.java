package rmi.Xml;

import org.json.JSONObject;
import org.json.XML;

/**
 * JSON 與 XML 轉換
 */
public class XMLJson {

	/**
	 * JSON 轉 XML 文字
	 * @param json JSONObject
	 * @return XML 文字
	 */
	public static String j2x(JSONObject json) {
		return XML.toString(json);
	}
}
