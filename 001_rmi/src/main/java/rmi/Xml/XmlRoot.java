/*
 * Parses XML text into a named root holding a flat list of top-level XmlNode children, and writes
 * it back with a fixed UTF-8 declaration. The two-argument constructor cuts out the text between
 * the root's opening and closing tags. It then peels off the first tag again and again:
 * self-closing tags become empty nodes, and paired tags hand their body to XmlNode, which parses
 * it recursively. XmlNode.endTagIndex pairs each opening tag with its own closing tag across
 * nested elements of the same name. add appends built nodes after any parsed ones, getNode filters
 * children by name, and toString writes them all in list order.
 */
package rmi.Xml;

import java.util.Hashtable;
import java.util.Vector;

/**
 * XML Root Class , Use This Class To Build XML Data<br>
 * Store XMLNode Data.
 */
public class XmlRoot {
    /**
     * Always written by toString. Any declaration in the parsed input is dropped, because parsing
     * starts after the root's opening tag.
     */
    private String title = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    public final String name;

    private Vector nodeList = new Vector();

    /**
     * Build XML Root Class With Root Name;
     * 
     * @param name
     *            Root Name.
     */
    public XmlRoot(final String name) {
        this.name = name;
    }

    /**
     * Build XML Root Class With Root Name and RAW XML String Data.
     * 
     * @param name Root Name.
     * @param data XML Data String.
     */
    public XmlRoot(final String name, final String data) {
        this.name = name;
        reBuildData(data);
    }

    private void reBuildData(final String data) {
        // There is no '>' here, so the root tag may carry attributes. The body starts after the
        // first '>' following it and ends at the first closing root tag. The root's attributes are
        // not kept.
        String startKey = "<" + name + "";
        String endKey = "</" + name + "";
        String dataStr = data.substring(data.indexOf(">", data
                .indexOf(startKey)) + 1, data.indexOf(endKey));

        // Text sitting between top-level elements, or after the last one, is dropped. Only tagged
        // content becomes nodes.
        while (dataStr.indexOf("<") >= 0) {

            int tagEnd = dataStr.indexOf(">", dataStr.indexOf("<"));

            // The first tag is self-closing when its own '>' follows a '/'. In main, `<game
            // id="260518" gtype="BK" ></game>` is not, so it takes the other branch and gets an
            // empty body.
            if (dataStr.charAt(tagEnd - 1) == '/') {
                // The name-and-attribute text runs up to the first "/>". For example, game
                // id="672735" gtype="FT" becomes node game with attributes id and gtype.
                String tmpKey = dataStr.substring(dataStr.indexOf("<") + 1,
                        dataStr.indexOf("/>"));
                Object[] keyData = resolveKeyNew(tmpKey);
                String key = keyData[0].toString();

                XmlNode node = new XmlNode(key, "", (Hashtable) keyData[1]);

                this.nodeList.add(node);

                dataStr = dataStr.substring(dataStr.indexOf("/>") + 2);
            } else {
                // This keeps the tag text exactly as written, trailing space included, so the
                // rebuilt startKey finds this same tag.
                String tmpKey = dataStr.substring(dataStr.indexOf("<") + 1,
                        dataStr.indexOf(">"));
                Object[] keyData = resolveKeyNew(tmpKey);
                String key = keyData[0].toString();

                startKey = "<" + tmpKey + ">";
                endKey = "</" + key + ">";

                // Example trace for "<node>20</node>": startKey has length 6, so from is 6. The
                // closing tag is found at 8, so subData is "20". Parsing then resumes at 8 + 7 =
                // 15.
                int from = dataStr.indexOf(startKey) + startKey.length();
                int end = XmlNode.endTagIndex(dataStr, key, from);
                String subData = dataStr.substring(from, end);
                XmlNode node = new XmlNode(key, subData, (Hashtable) keyData[1]);

                this.nodeList.add(node);

                dataStr = dataStr.substring(end + endKey.length());

            }
        }

    }

    /**
     * The name is the text before the first space. Each '=' then yields one attribute: its name is
     * the text before the '=' with spaces removed, and its value lies between the next two double
     * quotes. A repeated name keeps its last value. Example: in match SBC="1824542" Tx_ODDS="",
     * SBC gets value 1824542 and start moves to 10 + 7 + 2 = 19, just past the closing quote.
     * Tx_ODDS then gets an empty value.
     */
    private Object[] resolveKeyNew(String key) {
        int start = key.indexOf(" ");
        Object[] out = new Object[2];
        Hashtable attributes = new Hashtable();
        boolean searchSw = true;
        if (start < 0) {
            out[0] = key;
        } else {
            out[0] = key.substring(0, start);
            String addr = "";
            String addrValue = "";
            while (searchSw) {
                int addrStart = key.indexOf("=", start);
                if (addrStart > 0) {
                    addr = key.substring(start, addrStart).replaceAll(" ", "");
                    int valueStart = key.indexOf("\"", addrStart);
                    addrValue = key.substring(valueStart + 1,
                            key.indexOf("\"", (valueStart + 1)));
                    attributes.put(addr, addrValue);

                    // Skipping the value plus both quotes means '=' signs inside a quoted value
                    // are not read as new attributes.
                    start = valueStart + addrValue.length() + 2;
                } else
                    searchSw = false;
            }

        }
        out[1] = attributes;

        return out;
    }

    /**
     * 
     * @param node Root Class Append a XMLNode Class.
     * @return self.
     */
    public XmlRoot add(XmlNode node) {

        this.nodeList.add(node);
        return this;
    }

    /**
     * Get a XML Node by NodeName.
     * 
     * @param nodeName Node Name.
     * @return XML Node Arrary.
     */
    public XmlNode[] getNode(String nodeName) {
        // Matches come back in list order. The result is an empty array when nothing matches,
        // never null.
        Vector tmp = new Vector();
        for (int i = 0; i < this.nodeList.size(); i++) {
            if (((XmlNode) this.nodeList.get(i)).name.equals(nodeName))
                tmp.add(this.nodeList.get(i));
        }
        XmlNode[] out = new XmlNode[tmp.size()];
        for (int i = 0; i < tmp.size(); i++) {
            out[i] = (XmlNode) tmp.get(i);
        }
        return out;
    }

    /**
     * Return All Node String Data.
     * @return All Node String.
     */
    public String toString() {
        final StringBuffer out = new StringBuffer();
        out.append(this.title);

        out.append("<").append(this.name).append(">");
        int size=this.nodeList.size();
        for (int i = 0; i < size; i++) {
            out.append(this.nodeList.get(i).toString());
        }
        out.append("</").append(this.name).append(">");

        return out.toString();
    }

    /**
     * Run Test.
     */
    public static void main(String[] args) {

        long bet_start = System.currentTimeMillis();

        XmlRoot root = new XmlRoot("serverresponse");
        XmlNode node1 = new XmlNode("node").add("1");
        XmlNode node2 = new XmlNode("node");
        node2.add(new XmlNode("data1").add("1"));
        node2.add(new XmlNode("data2").add("2"));
        node2.add(new XmlNode("data3").add("3"));
        node2.add(new XmlNode("data4").add("4"));
        XmlNode node31 = new XmlNode("node");
        node31.add(new XmlNode("data1").add("1"));
        node31.add(new XmlNode("data2").add("2"));
        node31.add(new XmlNode("data3").add("3"));
        node31.add(new XmlNode("data4").add("4"));

        root.add(node1).add(node2).add(node31);

        System.out.println(root.toString());

        // Parsed nodes come first in root2, and node41 is appended after them.
        String Data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><serverresponse>"
                + "<node>20</node>"
                + "<node>"
                + "<data1>5</data1>"
                + "<data2>6</data2>" + "<data3>7</data3>" + "<data4>8</data4>"
                + "</node>" + "</serverresponse>";

        XmlRoot root2 = new XmlRoot("serverresponse", Data);
        XmlNode node41 = new XmlNode("node");
        node41.add(new XmlNode("data1").add("10"));
        node41.add(new XmlNode("data2").add("20"));
        node41.add(new XmlNode("data3").add("30"));
        root2.add(node41);
        System.out.println(root2.toString());

        // Prints "20". The next lookup walks into the second parsed node and prints "5" from its
        // data1 child.
        XmlNode out1 = root2.getNode("node")[0];
        System.out.println(out1.getValue());
        XmlNode out2 = root2.getNode("node")[1].getNode("data1")[0];
        System.out.println(out2.getValue());

        Data = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
        Data += "<mapping>";
        // The space after '=' and the backslash and spaces inside the quotes are kept: only spaces
        // in the attribute name are stripped.
        Data += "<match SBC-1= \"1824630 \\'     2324\"    TxODDS= \"723234\" />";
        Data += "<match SBC=\"1824542\" Tx_ODDS=\"\" />";
        Data += "</mapping>";

        XmlRoot root31 = new XmlRoot("mapping", Data);
        // The new attribute is written by toString along with the parsed ones, in Hashtable order.
        root31.getNode("match")[0].setAttribute("dadasd", "123456654321");

        System.out.println(root31.getNode("match")[0].getAttribute("SBC-1"));
        System.out.println(root31.toString());

        Data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><serverrequest><request>games</request><uid>XXXXX</uid><game id=\"672735\" gtype=\"FT\" /><game id=\"260518\" gtype=\"BK\" /><game id=\"260518\" gtype=\"BK\" ></game></serverrequest>";
        XmlRoot root4 = new XmlRoot("serverrequest", Data);
        // XmlNode.toString always writes a closing tag, so the self-closing game tags come back as
        // open and close pairs.
        System.out.println(root4.toString());
        long bet_end = System.currentTimeMillis();
        
        // Elapsed milliseconds for the whole run.
        System.out.println(bet_end-bet_start);
    }
}
