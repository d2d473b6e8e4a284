/*
 * Tests XML building and parsing with XmlRoot and XmlNode, tag extraction with XMLParser,
 * XML-to-map and XML-to-JSON with ParserTag and ConfigXML, and text building with JSONStringer.
 * Several cases pin down edge behavior: same-named nested elements, tag names that share a prefix,
 * self-closing tags and whitespace between children.
 */
package test.Xml;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.Test;

import rmi.Util.JSON.JSONString;
import rmi.Util.JSON.JSONStringer;
import rmi.Util.ConfigXML;
import rmi.Util.ParserTag;
import rmi.Util.XMLParser;
import rmi.Xml.XmlNode;
import rmi.Xml.XmlRoot;

/** XmlRoot and XmlNode, XMLParser and ParserTag, JSONStringer. */
public class XmlTest {

	@Test
	public void xmlRootBuildsAndParses() {
		XmlRoot root = new XmlRoot("response");
		// add returns the node it was called on, so calls chain; the second node holds an
		// attribute and a child element.
		root.add(new XmlNode("node").add("一")).add(new XmlNode("node").setAttribute("id", "7").add(new XmlNode("data").add("2")));
		// Parsing the output of toString must give back the same tree.
		XmlRoot back = new XmlRoot("response", root.toString());
		Assert.assertEquals(back.getNode("node")[0].getValue(), "一");
		Assert.assertEquals(back.getNode("node")[1].getAttribute("id"), "7");
		Assert.assertEquals(back.getNode("node")[1].getNode("data")[0].getValue(), "2");
		// main runs with no arguments and only has to avoid throwing.
		XmlRoot.main(new String[0]);
		// A self-closing <b/> deep in the tree is still returned as a node.
		Assert.assertEquals(new XmlRoot("r", "<r><x>1</x><a><c><b/></c></a></r>").getNode("a")[0].getNode("c")[0].getNode("b").length, 1);
		XmlRoot bets = new XmlRoot("r", "<r><bets><bet id=\"1\"/><bet id=\"2\"/></bets><c>3</c></r>");
		Assert.assertEquals(bets.getNode("bets")[0].getNode("bet")[1].getAttribute("id"), "2");
		Assert.assertEquals(bets.getNode("c")[0].getValue(), "3");
		XmlRoot nested = new XmlRoot("r", "<r><a><a>1</a></a><a>2</a></r>");
		// getNode finds only direct children, so the inner a is reached through the first outer a,
		// giving 1 and then 2.
		Assert.assertEquals(nested.getNode("a")[0].getNode("a")[0].getValue() + nested.getNode("a")[1].getValue(), "12");
	}

	@Test(timeOut = 10000)
	public void xmlParserAndParserTag() throws Exception {
		XMLParser parser = new XMLParser();
		String xml = "<list><game id=\"1\">A</game><game id=\"2\">B</game></list>";
		// Results are whole elements as text, in document order.
		Assert.assertEquals(parser.getXMLContext(xml, "game").toString(), "[<game id=\"1\">A</game>, <game id=\"2\">B</game>]");
		// gameover shares the prefix but is not matched.
		Assert.assertEquals(parser.getXMLContext("<gameover>x</gameover><game>1</game>", "game").toString(), "[<game>1</game>]");
		Assert.assertEquals(parser.getXMLContext("<game id=\"1\"/><game id=\"2\">B</game>", "game").toString(), "[<game id=\"1\"/>, <game id=\"2\">B</game>]");
		// Attributes come back as a name-to-value map.
		Assert.assertEquals(parser.getXMLParam("<game id=\"1\" gtype=\"FT\" />"), Map.of("id", "1", "gtype", "FT"));
		// The tag is removed and the surrounding spaces trimmed.
		Assert.assertEquals(parser.takeOffTag("<a> 值 </a>"), "值");
		Path big5 = Files.createTempFile("big5", ".xml");
		Files.write(big5, "<a>繁體</a>".getBytes(Charset.forName("Big5")));
		// setCharset decides how getXML decodes the file, so the Big5 bytes read back correctly.
		parser.setCharset("Big5");
		Assert.assertEquals(parser.getXML(big5.toString()), "<a>繁體</a>");

		ParserTag tags = new ParserTag();
		Assert.assertEquals(tags.XMLtoJSON("cfg", "<cfg><a>1</a><b>二</b></cfg>"), "{\"a\":\"1\",\"b\":\"二\"}");
		Assert.assertEquals(tags.parserConfig("cfg", "<cfg><c>3</c></cfg>").get("c"), "3");
		// Whitespace-only text between child elements does not become a key.
		Assert.assertEquals(new ParserTag().XMLtoJSON("cfg", "<cfg><a>1</a> </cfg>"), "{\"a\":\"1\"}");
		Assert.assertEquals(new ParserTag().parserConfig("cfg", "<cfg>\n<a>1</a>\n<b>2</b>\n</cfg>"), Map.of("a", "1", "b", "2"));
		Assert.assertEquals(new ConfigXML().parserConfig("cfg", "<cfg>\n<a>1</a>\n</cfg>"), Map.of("a", "1"));
		Assert.assertEquals(new ParserTag().parserContext("cfg", "<cfg>\n<a>1</a>\n</cfg>"), Map.of("a", "1"));
		// A child with its own children comes back as raw XML text.
		Assert.assertEquals(new ParserTag().parserContext("cfg", "<cfg><d><e>5</e></d></cfg>").get("d"), "<d><e>5</e></d>");
	}

	@Test(timeOut = 10000)
	public void xmlContextWithStartTagRule() {
		XMLParser parser = new XMLParser();
		// With false, the start tag may carry attributes or close itself, but the name must match
		// exactly, so itemx is skipped.
		Assert.assertEquals(parser.getXMLContext("<r><item k=\"1\"/><item>two</item></r>", "item", false).toString(), "[<item k=\"1\"/>, <item>two</item>]");
		Assert.assertEquals(parser.getXMLContext("<r><itemx>no</itemx><item>yes</item></r>", "item", false).toString(), "[<item>yes</item>]");
		// With true, only a start tag with no attributes matches, and an element that is never
		// closed yields nothing.
		Assert.assertEquals(parser.getXMLContext("<r><item k=\"1\">a</item><item>b</item></r>", "item", true).toString(), "[<item>b</item>]");
		Assert.assertEquals(parser.getXMLContext("<r><item>open</r>", "item", true).size(), 0);
	}

	@Test
	public void jsonStringerBuildsText() {
		Assert.assertEquals(new JSONStringer().object().key("a").value(1).key("b").value("二").endObject().toString(), "{\"a\":1,\"b\":\"二\"}");
		JSONString price = () -> "{\"amount\":12.5}";
		// A JSONString value is inserted as its own text, not quoted as a string.
		Assert.assertEquals(new JSONStringer().object().key("price").value(price).endObject().toString(), "{\"price\":{\"amount\":12.5}}");
	}
}
