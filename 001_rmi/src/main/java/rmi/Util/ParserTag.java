/*
 * Pulls tag/value pairs out of the text between <startTag> and </startTag> into the Hashtable held
 * in table, then serves them as strings, ints or JSON. parserConfig reads flat children, while
 * parserContext also keeps a child that holds further tags as its full XML, tags included. Results
 * build up in table across calls, a repeated key keeping its latest value.
 */
package rmi.Util;

import java.io.Serializable;
import java.util.Hashtable;

import org.json.JSONObject;

public class ParserTag extends XMLParser implements Serializable
{
	private static final long serialVersionUID = -5613817183943171504L;
	private Hashtable table = null;
	
	public ParserTag()
	{
		table = new Hashtable();
	}
	
	public Hashtable parserConfig(String startTag , String xml) 
	{
		Hashtable ret = table;
		// Each pass takes the name between < and >, the value up to the next "</", then skips past
		// that key's closing tag, so children are expected to be flat.
		xml = Parser(startTag, xml);
		int s=0,e=0;
		while(e<xml.length())
		{
			s=xml.indexOf("<", e);
			if(s==-1)
				break;// 後面沒有標籤了
			e = xml.indexOf(">",(s+1));
			String key = xml.substring(s+1, e).trim();
			s=xml.indexOf(">", e);
			e = xml.indexOf("</", s);
			String value = xml.substring(s+1, e).trim();
			e+=("</"+key+">").length();
			ret.put(key, value);
			
			System.out.println("key:["+key+"]- value:["+value+"]");
		}
		table = ret;
		return ret;
	}
	
	public Hashtable parserContext(String startTag,String xml)
	{
		Hashtable ret = table;
		xml = Parser(startTag, xml);
		int s=0,e=0;
		while(e<xml.length())
		{
			s=xml.indexOf("<", e);
			if(s==-1)
				break;// 後面沒有標籤了
			e = xml.indexOf(">",(s+1));
			String key = xml.substring(s+1, e).trim();
			//	標籤內容(begin)
			s=xml.indexOf(">", e);
			//	標籤內容(end)
			e = xml.indexOf("</", s);
			if(e>=xml.length() || e==-1)
				break;// 沒用的標籤
			//	標籤子xml(begin)
			String value = xml.substring(s+1, e).trim();
			e+=("</"+key+">").length();///內層標籤要跳過去
			String tmpTag = "</"+key+">";
			// If this key's own closing tag lies past the end just computed, the "</" found
			// belonged to an inner tag, so the whole block is kept; e.g. <a><b>1</b></a> stores
			// key a with value <a><b>1</b></a>.
			if(xml.indexOf(tmpTag, s+1) + tmpTag.length() > e)
			{
				e = xml.indexOf("</" + key, s);
				value = "<"+key+">"+ xml.substring(s+1, e).trim() + tmpTag;
				e+= tmpTag.length();
			}
//			標籤子xml(end)
			ret.put(key, value);
		}
		table = ret;
		return ret;
	}
	public String Parser(String Tag, String XML){
		String Startag = "<"+Tag+">";
		String Endtag = "</"+Tag+">";
		String result="";
		// The bare tag name is checked first; content runs from the first opening tag to the first
		// closing tag, and "" is returned when the name is absent.
		if(XML.indexOf(Tag)>=0)
		{
			result = XML.substring(XML.indexOf(Startag)+Startag.length(),XML.indexOf(Endtag));
		}
		return result;
	}
	
	public String getString(String key){
		if(!table.containsKey(key))
		{
			System.out.println("["+key+"] "+getClass().getName()+" 沒有這個值");
			return "";
		}
		return (String)table.get(key);
	}
	public int getInt(String key){
		int ret=0;
		try{
			ret = Integer.parseInt(getString(key));
		}catch(NumberFormatException e){
			System.out.println(getClass().getName()+"["+key+"] 取出的內容，不是數字");
			e.printStackTrace();
		}
		return ret;
	}
	
	public void putValue(String keys,String vals){
		table.put(keys, vals);
	}
	
	public String XMLtoJSON(String startTag,String xml)
	{
		// Once table holds entries, the arguments are ignored and the earlier parse is reused.
		if(table.isEmpty())//尚未解析過
		{
			table = parserConfig(startTag, xml);
		}
		return XMLtoJSON(table);
	}
	
	/**
	 * 把Hashtable 資料 轉JSON格式
	 * @param hash
	 * @return
	 */
	public String XMLtoJSON(Hashtable hash)
	{
		if(hash==null)
			return "";
		// Hashtable keys become JSON field names; both parsers and putValue store string values.
		JSONObject json = new JSONObject(hash);
		return json.toString();
		
	}
	
	public void close(){
		table.clear();
		table = null;
	}

}
