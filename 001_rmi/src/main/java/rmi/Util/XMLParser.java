package rmi.Util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * For reading the file of XML
 */
public class XMLParser implements java.io.Serializable
{
	public String charset = "UTF-8";

	/**
	 * Set the file of XML coding. (ISO8859-1, UTF-8, EUCKR, BIG5)
	 * @param charset codeing
	 */
	public void setCharset(String charset)
	{
		this.charset = charset;
	}

	/**
	 * Connect the network's address it? Get data from the website. (Only address connections)
	 * @param url URL address
	 * @return XML contents
	 */
	public String getNetXML(String url)
	{
		StringBuffer sb = new StringBuffer();
		java.net.URL HTTPFile ;
		try
		{
			HTTPFile = new java.net.URL(url);
			java.io.BufferedReader is = new java.io.BufferedReader(
					new java.io.InputStreamReader(HTTPFile.openStream(), charset));
			String str = "";
			while ((str = is.readLine()) != null)
			{
				str = str.trim();
				if (!str.equals(""))
					sb.append(str);
			}
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (java.io.IOException e)
		{
			e.printStackTrace();
		}
		return sb.toString();
	}
	   public String takeOffTag(String xml)
	    {
	    	String ret = "";
	    	int start = 0;
	    	if((start = xml.indexOf(">")) > -1 )
	    	{
	    		int end = xml.indexOf("<",start);
	    		ret = xml.substring(start+1, end);
	    		ret = ret.trim();
	    	}
	    	return ret;
	    }
		   public String takeOffTagII(String xml)
		    {
		    	String ret = "";
		    	String tagName = xml.substring(1,xml.indexOf(" "));
		    	xml = xml.trim();
		    	ret = xml.substring(xml.indexOf(">")+1, xml.indexOf("</"+tagName));
		    	return ret;
		    }

	/**
	 * Read a local file from the given path.
	 * @param url file path
	 * @return XML contents
	 */
	public String getXML(String url)
	{
		String result = "";
		try
		{
			StringBuffer sb = new StringBuffer();
			java.io.File HTTPFile = new java.io.File(url);
			java.io.BufferedReader is = new java.io.BufferedReader(
					new java.io.InputStreamReader(new java.io.FileInputStream(HTTPFile), charset));
			String str = "";
			while ((str = is.readLine()) != null)
			{
				str = str.trim();
				if (!str.equals(""))
					sb.append(str);
			}
			return sb.toString();
		}
		catch (java.net.MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (java.io.IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Get specific label's contents
	 * @param xml XML contents
	 * @param TagName Specific label name
	 * @return Vector vector
	 */
	public Vector getXMLContext(String xml, String TagName)
	{
		int start = 0;
		Vector ret = new Vector();
		int s = 0;
		int e = 0;
		while ((s = xml.indexOf("<" + TagName, start)) != -1)
		{
			boolean hasNext = false;
			int n = s + ("<" + TagName).length();
			start = n;
			if (n >= xml.length() || " >/".indexOf(xml.charAt(n)) < 0)
				continue;// 名稱只是開頭相同的標籤
			int tagEnd = xml.indexOf(">", n);
			if (tagEnd > 0 && xml.charAt(tagEnd - 1) == '/')
			{
				hasNext = true;// 自閉合標籤到它自己的 "/>" 為止
				e = tagEnd + 1;
				start = e;
			}
			if (!hasNext && (e = xml.indexOf("</" + TagName + ">", start)) != -1)
			{
				start += ("<"+TagName).length();
				hasNext = true;
				e += ("</" + TagName + ">").length();
				start = e;
			}
			if (hasNext)
			{
				String tmpStr = xml.substring(s, e);
				ret.add(tmpStr);
				hasNext = false;
			}
		}
		return ret;
	}
	
	/**
	 * Get specific label's contents
	 * @param xml XML contents
	 * @param TagName Specific label name.
	 * @param t if true, the start tag must be written as "&lt;TagName&gt;" (without attributes)
	 * @return Vector vector
	 */
	public Vector getXMLContext(String xml, String TagName,boolean t)
	{
		int start = 0;
		Vector ret = new Vector();
		int s = 0;
		int e = 0;
		if (!t)
			return getXMLContext(xml, TagName);
               String tmp_str = TagName;
                if(t)
                {
                    tmp_str = tmp_str + ">"; 	
                }
		while ((s = xml.indexOf("<" + tmp_str, start)) != -1)
		{
			boolean hasNext = false;
			start = s + 1;// 沒有結尾的標籤也往後找,不停在原地
			if ((e = xml.indexOf("</" + TagName + ">", s)) != -1)
			{
				start += ("<"+TagName).length();
				hasNext = true;
				e += ("</" + TagName + ">").length();
				start = e;
			}
			if (!hasNext && (e = xml.indexOf("/>", start)) != -1)
			{
				start += ("<"+TagName).length();
				hasNext = true;
				e += "/>".length();
				start = e;
			}
			if (hasNext)
			{
				String tmpStr = xml.substring(s, e);
				ret.add(tmpStr);
				hasNext = false;
			}
		}
		return ret;
	}

	/**
	 * Get the attributes of the first tag in the given XML. XML file must have the tag container..
	 * @param xml XML contents
	 * @return all of params
	 */
	public Hashtable getXMLParam(String xml)
	{
	       Hashtable ret = new Hashtable();
	       int s = 0;
	       int e = 0;
	       s = xml.indexOf("<");
	       e = xml.indexOf(">");
		   xml = xml.substring(s, e+1);
	       String parstr = xml.trim();

	       String parary[] = parstr.split(" ");
	       for(int j=0; j<parary.length; j++)
	       {
	    	   if(!parary[j].trim().equals(""))
	    	   {
	    		   String word = parary[j];
		    	   if(word.indexOf("=")!=-1)
		    	   {
		    		   String wordary[] = word.split("=");
		    		   wordary[0] = wordary[0].trim();
		    		   try
		    		   {   
		    			   int ws;
		    			   if(j==0)
		    			   {
		    				   ws = xml.indexOf(wordary[0]);
		    			   }
		    			   else
		    			   {
		    				   ws = xml.indexOf(" " +wordary[0]);
		    			   }
		    			   ws = xml.indexOf("\"",ws);
		    			   int we = xml.indexOf("\"",ws+1);
		    			   wordary[1] = xml.substring(ws, we);
		    		   }
		    		   catch(Exception ex)
		    		   {
		    			   ex.printStackTrace();
		    			   System.out.println("XML error: KEY = "+wordary[0]+", Value = "+wordary[1]);
		    		   } 
		    		   wordary[1] = wordary[1].trim();
		    		   wordary[1] = wordary[1].replaceAll("\"","");
		    		   wordary[1] = wordary[1].replaceAll("/>", "");
		    		   wordary[1] = wordary[1].replaceAll(">", "");
		    		   ret.put(wordary[0].trim(), wordary[1]);
		    	   }
	    	   }
        	 
           }
	       return ret;
	}
	
	
	public String Parser(String Tag, String XML) {
        String Startag = "<" + Tag + ">", Endtag = "</" + Tag + ">";
        String result = "";
        if (XML.indexOf(Tag) >= 0)
        {
            result = XML.substring(XML.indexOf(Startag)
                    + Startag.length(), XML.indexOf(Endtag));
        }
        return result;
    }
}
