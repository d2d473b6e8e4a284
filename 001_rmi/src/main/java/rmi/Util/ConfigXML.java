/*
 * XML configuration strategy built on indexOf scans. ReadFile joins the file's lines without
 * separators, echoes them, and stores the first tag name in ConfigReader.ConfigTag. parserContext
 * then takes the text inside that tag and flattens nested elements into dotted keys, in one map
 * shared across calls. parserConfig is a flat, one-level variant that returns a fresh map.
 */
package rmi.Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class ConfigXML implements IConfigStrategy {
	
	private HashMap config = null ;
	public ConfigXML(){
		config = new HashMap<String,String>();
	}

    @Override
    public String ReadFile(String filepath) throws IOException {
        String ret ="" ;
        StringBuffer temp = new StringBuffer();
        BufferedReader br = new BufferedReader(new FileReader(filepath ));
        while( br.ready() ){
            temp.append( br.readLine() );  }
        br.close();
        br = null;
        ret = temp.toString() ;
        temp.setLength(0);
        temp = null ;
        ConfigReader.ConfigTag = this.getFirstTag(ret);
        System.out.println("<ConfigReader>"+ret+"</ConfigReader>") ;
        return ret;
    }
    private String getFirstTag(String xml ){
        // E.g. "<CONFIG><a>1</a></CONFIG>" gives "CONFIG".
        int s = xml.indexOf("<") ;
        int e = xml.indexOf(">") ;
        return xml.substring(s+1,e).trim() ;
    }

    @Override
    public HashMap parserContext( String startTag        ,String xml) {
        return parserContext( startTag ,xml ,"");
    }
    public HashMap parserContext(String startTag  , String xml , String parent ) {
        // ret is the shared field, so recursive calls write into the same map.
        HashMap ret = config ;
        xml = this.Parser( startTag , xml ) ;
        int s = 0 ;
        int e = 0  ;
        // Example: for the inner text "<db><host>h</host></db>", key db gets the value
        // "<host>h</host>". That value holds a child, so the recursion stores db.host = h before
        // db itself is stored with the raw inner text.
        while( e < xml.length() ){
            s = xml.indexOf("<",e) ;
            e = xml.indexOf(">",s+1) ;
            String key = xml.substring(s+1,e).trim() ;
            s = xml.indexOf(">",e) ;
            e = xml.indexOf( "</"+key+">",s) ;
            System.out.println("s:"+s +" , e:" +e ) ;
            if( e >= xml.length() )break ;
            if( e == -1 ) break ;
            String value = xml.substring(s+1,e).trim() ;
            e += ("</"+key+">").length() ;
            if( value.indexOf(">") > -1 &&
                value.indexOf("</") > -1 ){
                // The prefix grows by one level per call, so a/b/c nesting yields the key a.b.c.
                String tmp = key+"." ;
                if( !parent.equals("")){
                    tmp = parent+tmp ;
                }
                parserContext( key ,  "<"+key+">"+value+"</"+key+">" ,tmp );
            }
            if( !parent.equals("")){
                ret.put(parent+key,value ) ;
            }else {
                ret.put(key, value);
            }
        }
        config = ret ;
        return ret;

    }
    public HashMap parserConfig(String startTag , String Config ) {
        HashMap ret = new HashMap<String,String>();
        Config = this.Parser( startTag , Config ) ;
        int s = 0 ;
        int e = 0  ;
        while( e < Config.length() ){
            s = Config.indexOf("<",e) ;
            if( s == -1 ) break ; // 後面沒有標籤了
            e = Config.indexOf(">",s+1) ;
            String key = Config.substring(s+1,e).trim() ;
            s = Config.indexOf(">",e) ;
            // The value ends at the next closing tag of any name, so nested content is not split
            // here.
            e = Config.indexOf("</",s) ;
            String value = Config.substring(s+1,e).trim() ;
            e += ("</"+key+">").length() ;
            ret.put(key,value ) ;
            System.out.println("key:["+key+"]- value:["+value+"]") ;
        }
        return ret;
    }
	public String Parser( String Tag , String  XML ){
		String Startag = "<"+Tag+">";
		String Endtag = "</"+Tag+">";
		String result = "";
        // Returns "" when Tag does not occur, and parserContext then stores nothing.
        if(XML.indexOf(Tag) >= 0) {
            result = XML.substring(XML.indexOf(Startag) + Startag.length(), XML.indexOf(Endtag));
        }
		return result;
	}

	
	

}
