/*
 * Properties-format configuration strategy. ReadFile returns the file text line by line with
 * newline endings and echoes it to stdout. parserContext loads that text as key=value properties
 * into a map that is kept across calls. ConfigTag is not used here.
 */
package rmi.Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ConfigProperties implements IConfigStrategy{

    private HashMap config = null ;
    public ConfigProperties(){
        config = new HashMap<>();
    }

    @Override
    public String ReadFile(String filepath) throws IOException {
        String ret ="" ;
        StringBuffer temp = new StringBuffer();
        BufferedReader br = new BufferedReader(new FileReader(filepath ));
        // The loop stops once ready() reports no more buffered input. Each readLine result gets a
        // newline back so Properties sees separate lines.
        while( br.ready() ){
            temp.append( br.readLine() );
            temp.append("\n");  }
        br.close();
        br = null;
        ret = temp.toString() ;
        temp.setLength(0);
        temp = null ;
        System.out.println("<ConfigReader>"+ret+"</ConfigReader>") ;
        return ret;
    }


    @Override
    public HashMap parserContext(String ConfigTag,String xml) {
        StringReader is = new StringReader(xml); // 由文字本身讀取,中文不會變成亂碼
        Properties prop = new Properties();
        try {
            prop.load(is);
            for (Map.Entry<Object, Object> entry : prop.entrySet())
            {
                // Keys and values are stored as strings; a later load overwrites any duplicate
                // key.
                config.put( String.valueOf(entry.getKey()) , String.valueOf(entry.getValue()) );
            }
            is.close();
            is = null ;
            prop = null ;
        } catch (IOException e) {
            e.printStackTrace();
            is = null ;
            prop = null ;
        }finally {
            is = null ;
            prop = null ;
        }
        return config;

    }



}
