package rmi.Xml;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * XML Node Class , Use This Class To Build XML Data.<br>
 */
public class XmlNode {
    /**
     * XML Node Name.
     */
    public final String name;

    /**
     * Rendered and returned only while the node has no children. Adding a child hides it.
     */
    private String value = "";

    private Vector data = new Vector();

    /**
     * In toString, attributes come out in Hashtable iteration order, not insertion order. A
     * repeated name keeps the last value.
     */
    private Hashtable keyData = new Hashtable();

    /**
     * Build a New Class.
     * 
     * @param nodeName
     *            XML Node Name.
     */
    public XmlNode(final String nodeName) {
        this.name = nodeName;
    }

    /**
     * 
     * @param nodeName
     *            Node Name.
     * @param data
     *            valude data.
     * @param keyData
     *            Node Addr.
     */
    public XmlNode(final String nodeName, final String data,
            final Hashtable keyData) {
        // The attribute table is kept, not copied, so setAttribute also writes into the caller's
        // table.
        this.name = nodeName;
        this.keyData = keyData;
        reBuildData(data);
    }

    /**
     * Splits data into sibling elements and builds each one with the recursive constructor. If no
     * tag is found, the whole text becomes the value, e.g. "20" in "<node>20</node>". Text beside
     * child tags is dropped.
     */
    private void reBuildData(final String data) {
        String dataStr = data;
        int count = 0;

        while (dataStr.indexOf("<") >= 0) {
            int tagEnd = dataStr.indexOf(">", dataStr.indexOf("<"));
            // A tag counts as self-closing when its own '>' follows a '/'. For "<a/><b>1</b>",
            // <a/> becomes an empty node first.
            if (dataStr.charAt(tagEnd - 1) == '/') {
                String tmpKey = dataStr.substring(dataStr.indexOf("<") + 1,
                        dataStr.indexOf("/>"));
                Object[] keyData = resolveKey(tmpKey);
                String key = keyData[0].toString();

                XmlNode node = new XmlNode(key, "", (Hashtable) keyData[1]);
                this.data.add(node);
                dataStr = dataStr.substring(dataStr.indexOf("/>") + 2);
            } else {
                String tmpKey = dataStr.substring(dataStr.indexOf("<") + 1,
                        dataStr.indexOf(">"));
                Object[] keyData = resolveKey(tmpKey);
                String key = keyData[0].toString();

                // Must match the opening tag exactly as written, attributes included. The body
                // ends at the closing tag that pairs with it.
                String startKey = "<" + tmpKey + ">";
                String endKey = "</" + key + ">";

                int from = dataStr.indexOf(startKey) + startKey.length();
                int end = endTagIndex(dataStr, key, from);
                String subData = dataStr.substring(from, end);

                XmlNode node = new XmlNode(key, subData, (Hashtable) keyData[1]);
                this.data.add(node);
                dataStr = dataStr.substring(end + endKey.length());
            }
            count++;
        }
        if(count==0)    	
        this.value = dataStr;

    }

    /**
     * 從 from 起找與開頭標籤成對的結束標籤位置: 每個在它之前開頭(非自閉)的同名內層元素,
     * 都再往後多跳過一個結束標籤。找不到時為 -1。
     */
    static int endTagIndex(final String data, final String key, final int from) {
        String endKey = "</" + key + ">";
        int end = data.indexOf(endKey, from);
        java.util.regex.Matcher open = java.util.regex.Pattern
                .compile("<" + java.util.regex.Pattern.quote(key) + "(\\s[^>]*[^/])?>").matcher(data);
        for (int at = from; end >= 0 && open.find(at) && open.start() < end; at = open.end())
            end = data.indexOf(endKey, end + endKey.length());
        return end;
    }

    /**
     * Returns {name, Hashtable of attributes}. The name ends at the first space. Each attribute
     * name is the text up to '=' with spaces removed, and its value lies between the next two
     * double quotes.
     */
    private Object[] resolveKey(String key) {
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

                    // Moves past the closing quote. For `game id="672735" gtype="FT" `, the value
                    // quote is at 8 and the value has length 6, so scanning resumes at 16.
                    start = valueStart + addrValue.length() + 2;
                } else
                    searchSw = false;
            }

        }
        out[1] = attributes;

        return out;
    }

    /**
     * Add XML Node Value Data.
     * 
     * @param value
     *            Value Data.
     * @return self.
     */
    public XmlNode add(final String value) {
        this.value = value;
        return this;
    }

    /**
     * Add Children XML Node Data.
     * 
     * @param data
     *            Children XML Node
     * @return self.
     */
    public XmlNode add(final XmlNode data) {
        this.data.add(data);
        return this;
    }

    /**
     * Set XML Node Addr.
     * 
     * @param attrName
     *            Addr Name.
     * @param attrValue
     *            Addr Value.
     * @return self.
     */
    public XmlNode setAttribute(final String attrName, final String attrValue) {
        this.keyData.put(attrName, attrValue);
        return this;
    }

    /**
     * Build XML Node String Data.
     * 
     * @return XML String.
     */
    public String toString() {
        final StringBuffer out = new StringBuffer();
        out.append("<").append(name);
        final Set set = keyData.entrySet();
        final Iterator itr = set.iterator();

        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            out.append(" ").append(entry.getKey().toString()).append("=");
            out.append("\"").append(entry.getValue().toString()).append("\"");
        }

        out.append(">");
        if (this.data.size() > 0) {
            for (int i = 0; i < this.data.size(); i++) {
                out.append(this.data.get(i).toString());
            }
        } else {
            out.append(this.value);
        }
        out.append("</").append(name).append(">");

        return out.toString();
    }

    /**
     * Get XML Node Value.
     * 
     * @return Value String.
     */
    public String getValue() {
        // null marks a node with children. A leaf returns its text, or "" if never set.
        if (this.data.size() > 0) {
            return null;
        }
        return this.value;
    }

    /**
     * Get XML Node Arrary Data.
     * 
     * @param nodeName
     *            NodeName
     * @return XML Node Arrary.
     */
    public XmlNode[] getNode(final String nodeName) {
        // Matches direct children only, in the order they were added. Returns an empty array when
        // none match.
        final Vector tmp = new Vector();
        for (int i = 0; i < this.data.size(); i++) {
            if (((XmlNode) this.data.get(i)).name.equals(nodeName)) {
                tmp.add(this.data.get(i));
            }
        }
        XmlNode[] out = new XmlNode[tmp.size()];
        for (int i = 0; i < tmp.size(); i++) {
            out[i] = (XmlNode) tmp.get(i);
        }
        return out;
    }

    /**
     * Get XML Node Addr Data.
     * 
     * @param attrName
     *            AddrName.
     * @return Value String.
     */
    public String getAttribute(final String attrName) {
        // An absent attribute reads as "", the same as one set to empty.
        if (this.keyData.get(attrName) == null) {
            return "";
        }

        return this.keyData.get(attrName).toString();
    }

}
