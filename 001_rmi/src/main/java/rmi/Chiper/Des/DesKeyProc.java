/*
 * Encrypts and decrypts with DES in CBC mode and PKCS5 padding. The String methods turn the
 * message into UTF-8 bytes, the key into ASCII bytes and the ciphertext into Base64 text, then
 * delegate to the byte[] methods. The byte[] methods rebuild the key and cipher on every call, so
 * no call order is needed.
 */
package rmi.Chiper.Des;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import rmi.Chiper.Base64;

public class DesKeyProc
{	
  private String ChiperAlgorithm = "DES/CBC/PKCS5Padding";
  private String KeyAlgorithm = "DES";
  /**
   * Overwritten by each encrypt or decrypt call.
   */
  SecretKey secretKey = null;
  
  public DesKeyProc(){}
  
  public String encrypt( String message, String key ) throws Exception
  {
    return new String( Base64.encode( encrypt( message.getBytes("UTF-8"), key.getBytes("ASCII") ) ) );
  }
  
  private SecretKey getSecretKey( byte[] key) throws Exception
  {
      // DESKeySpec throws InvalidKeyException for fewer than 8 bytes and uses only the first 8
      // otherwise.
      DESKeySpec desKeySpec = new DESKeySpec(key);      
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KeyAlgorithm);
      SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
      desKeySpec = null;
      return secretKey;

  }

  // The secret key is built from the key given on each call; the key bytes also serve as the IV
  public byte[] encrypt( byte[] message, byte[] key ) throws Exception {
      secretKey = getSecretKey(key);
      Cipher cipher = Cipher.getInstance(ChiperAlgorithm);
      // DES in CBC mode needs an 8-byte IV, so a longer key fails here at init; only an 8-byte key
      // passes both checks.
      IvParameterSpec iv = new IvParameterSpec(key);
      cipher.init( Cipher.ENCRYPT_MODE, secretKey, iv);
      // Output is rounded up to the next multiple of 8: a 5-byte message gives 8 bytes, and an
      // 8-byte message gives 16.
      byte[] ret = cipher.doFinal( message );
      iv = null;
      return ret;
  }
    
  public String decrypt( String message, String key) throws Exception {
      byte[] bytesrc = Base64.decode( message ); // encrypt 回傳的是 Base64 文字
      return new String( decrypt( bytesrc,key.getBytes( "ASCII" ) ) , "UTF-8");
  }
  public byte[] decrypt( byte[] message, byte[] key) throws Exception {
  	secretKey = getSecretKey(key);
    Cipher cipher = Cipher.getInstance(ChiperAlgorithm);
    IvParameterSpec iv = new IvParameterSpec(key);
    cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
    return cipher.doFinal(message);
  }
  // Pads the password with '0' (or truncates it) to exactly len characters
  public char[] notenought( char[] pass, int len ){
	// Example: "abc" with len 5 gives "abc00", and with len 2 gives "ab".
	char[] ret = new char[len];
	for( int i = 0 ; i < len ; i++ ){
		if( i >= pass.length )
			ret[i]='0';
		else 
			ret[i] = pass[i];
	}
	return ret;
  }
  public static void main(String args[]) throws Exception{
    DesKeyProc proc = new DesKeyProc();
    // Eight ASCII characters, so it gives exactly the 8 key bytes the key spec and the IV both
    // need.
    String pass = "a1234567";
    String text = "";
    byte[] plaintext = Base64.decode( text );
    byte[] ciphertext = proc.decrypt( plaintext, pass.getBytes("ASCII") );
    System.out.println("ciphertext>>"+ciphertext+"<<");
  }  
}
