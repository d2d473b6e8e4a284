/*
 * ConfigReader variant whose values may be stored encrypted. getString(key, pass) Base64-decodes
 * the stored value, AES-decrypts it with the password's bytes as the key, and returns UTF-8 text.
 * It keeps its own singleton, separate from ConfigReader's.
 */
package rmi.Util;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ConfigReaderAes extends ConfigReader {
    public String path ;
    public String Pass = "" ;
    public static ConfigReaderAes me = null ;

    public ConfigReaderAes(String filename){
        super( filename );
    }

    public static ConfigReaderAes sharedConfig(String path ) {
        if (me == null) {
            me = new ConfigReaderAes(path);
            me.initConfig();
        }
        return me;
    }
    public void setPassword(String val){
        Pass = val ;
    }
    public static String decrypt(String content, String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // password.getBytes() uses the platform charset, and AES needs 16, 24 or 32 key bytes,
            // otherwise init throws. Any failure prints the trace and returns null.
            SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(), "AES");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] result = cipher.doFinal(Base64.getDecoder().decode(content)); // (原被加密的文字)
            return new String(result, "UTF-8");
        }catch( Exception ex){
            ex.printStackTrace();
        }
        return null ;
    }

    /**
     * Uses the Pass argument, not the field set by setPassword.
     */
    public String getString(String key,String Pass) {
        if (!config.containsKey(key)) {
            System.out.println("[" + key + "] config 沒有這個值");
            return "";
        }
        return decrypt( (String) config.get(key) , Pass );
    }
}
