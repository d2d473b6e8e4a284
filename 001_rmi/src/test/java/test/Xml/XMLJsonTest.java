/*
 * Checks that XMLJson.j2x turns a nested JSON object into nested XML elements; child order is not
 * asserted, only that each child appears inside the root.
 */
package test.Xml;

import org.json.JSONObject;
import org.testng.Assert;
import org.testng.annotations.Test;

import rmi.Xml.XMLJson;

public class XMLJsonTest {

	@Test
	public void jsonObjectToXml() {
		JSONObject j = new JSONObject("{\"account\":{\"username\":\"總監名稱\",\"enable\":\"Y\"}}");
		String xml = XMLJson.j2x(j);
		Assert.assertTrue(xml.startsWith("<account>") && xml.endsWith("</account>"), xml);
		Assert.assertTrue(xml.contains("<username>總監名稱</username>"), xml);
		Assert.assertTrue(xml.contains("<enable>Y</enable>"), xml);
	}
}
