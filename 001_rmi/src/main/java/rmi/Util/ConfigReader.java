/*
 * Loads a configuration file into a string map and reads typed values from it. setPath picks the
 * parse strategy from the file extension, initConfig reads and parses through that strategy, and
 * the getters look up the resulting map. sharedConfig keeps one instance, so only the path of its
 * first call counts.
 */
package rmi.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ConfigReader {
	public static String ConfigTag = "CONFIG";
	public HashMap config ;
    /**
     * Static, so each setPath call changes the path seen by every instance and by later
     * sharedConfig calls.
     */
    private static String path = "./Config.xml" ;
    private static ConfigReader me = null ;
    private IConfigStrategy strategy = null ;
    public ConfigReader(){
		this.config = new HashMap<String,String>();
        setPath( "./Config.xml" );
	}
    public ConfigReader( String filename ){
        this.config = new HashMap<String,String>();
        setPath( filename );
    }
    public static synchronized  ConfigReader sharedConfig(){
        return sharedConfig( path);
    }

    public static  ConfigReader sharedConfig( String path ){
        if( me == null ) {
            me = new ConfigReader( path);
            me.initConfig();
        }
        return me  ;
    }
	public void initConfig(){
		
		String xml ;
		if( strategy == null ){
			System.out.println("設定檔需為 .ini 或 .xml:" + path);
			return;
		}
		try { 
			xml = this.strategy.ReadFile( this.path );
            // ConfigTag is read after ReadFile because ConfigXML.ReadFile replaces it with the
            // file's first tag name.
            config = strategy.parserContext( ConfigTag , xml );
		} catch ( FileNotFoundException e) {
			System.out.println("請檢查XML檔案是不是存在");
		} catch ( IOException e) {
			System.out.println("請檢查XML檔案是不是有格式問題,僅適用於格式：<key>value</key>");
			e.printStackTrace();
		}
	}
 
	public void ShowAllData() {
	        Set set = this.config.keySet();
	        Iterator it = set.iterator();
	        while (it.hasNext()) {
	            String key = (String) it.next();
	            String val =(String) this.config.get(key);
	            System.out.println("key:"+key+" , val:"+val);
	        }
	   }
	
    public void setPath( String path ){
        if( !path.equals("")){
            this.path = path;
            // ".ini" or ".xml" anywhere after the first character selects the strategy. A name
            // containing both ends with ConfigXML, and a name with neither leaves strategy null.
            if( path.toLowerCase().indexOf(".ini") > 0 ){
                strategy = new ConfigProperties();
            }
            if( path.toLowerCase().indexOf(".xml") > 0 ){
                strategy = new ConfigXML();
            }
        }
    }
	public boolean checkMustParam( String param ){
		return this.config.containsKey( param ) ;
	}
    public String getString(String key){
        if(!config.containsKey( key ) ){
            System.out.println("["+key+"] config 沒有這個值" )  ;
        	return "" ;	}
        return (String)config.get( key );
    }

    public int getInt( String key ){
    	// A missing key gives "" from getString, which fails to parse, so both missing and
    	// non-numeric values return 0.
    	int ret = 0 ;
        try{
        	ret = Integer.parseInt( getString( key ) );
        }catch( NumberFormatException e){
        	System.out.println("["+key+"] 取出的內容，不是數字");
        	e.printStackTrace();        	
        }
        return ret;
    }
    
}
