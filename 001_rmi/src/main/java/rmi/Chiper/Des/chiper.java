/*
 * Turns a 4-character key into 8 bytes and converts strings to and from hex text. Every method
 * encodes or decodes with the shared charset field, which is ASCII unless setCharset changes it.
 */
package rmi.Chiper.Des;

import java.io.UnsupportedEncodingException;

public class chiper {
	String charset = "ASCII";
	public chiper(){}
	public void setCharset( String ch ){
	
		this.charset = ch;
	}
	
    	// Expands a 4-byte key to 8 bytes by appending printable checksums of its bytes
    	public String sp_encode( String keys ) throws UnsupportedEncodingException {
    		byte[] ret = new byte[8];
    		byte[] source = keys.getBytes( charset );
    		// Input that is not exactly 4 bytes in the charset gets "0000" instead of an 8-byte
    		// key.
    		if( source.length != 4 ) return "0000";
 		int x = 0;
 		for( int i = 0 ; i < source.length ; i ++ ) { 
 			ret[i] = source[i];  
 			x += ret[i];
 		}
 			
 			System.out.println("source>>"+x);
    		// Each added byte is a sum mod 128 plus 32. For "ABCD" (65,66,67,68) this gives 36,
    		// 38, 37 and 42, so the result is "ABCD$&%*".
    		ret[4] = MyASCII( ( source[0]+source[2]) % 128 + 32 );
    		ret[5] = MyASCII( ( source[1]+source[3]) % 128 + 32 );
    		ret[6] = MyASCII( ( source[0]+source[3]) % 128 + 32 );
    		ret[7] = MyASCII( ( source[0]+source[1]+source[2]+source[3]) % 128 + 32 );
    		return new String( ret ,charset);
    	}
    	public byte MyASCII( int b ){
    		// A negative sum from non-ASCII bytes becomes 32, and values from 128 to 159 become
    		// 126.
    		if( b < 32 ) return 32; 
    		if( b > 127 ) return 127-1; 
    		return (byte)b;
    	}
    	public String HextoString( String str ) throws UnsupportedEncodingException {
    		String ret = "";
 		for( int i = 0 ; i < str.length() ; i ++ ){
 			// There is no zero-padding: a char below 16 gives one digit, so "A\n" becomes "41A".
 			ret += Integer.toHexString( str.charAt(i) ).toUpperCase();
 		}
    		return ret;
    	}
    
    	public String StringtoHex( String str ) throws UnsupportedEncodingException {
 		str = str.toUpperCase();
 		byte[] data = new byte[ str.length()/2 ];
 		int x = 0;
 		for( int i = 0 ; i < str.length() ; i += 2 ){
 			int c  = "0123456789ABCDEF".indexOf( str.charAt(i) );
 			// Reads digits in pairs, so an odd-length string throws
 			// StringIndexOutOfBoundsException at its last char; "4142" becomes the bytes 0x41,
 			// 0x42.
 			int c1 = "0123456789ABCDEF".indexOf( str.charAt(i+1) );
 			data[x++] = (byte) ( c*16 + c1 );
 		}
 		return new String( data , charset);
  	}
}
