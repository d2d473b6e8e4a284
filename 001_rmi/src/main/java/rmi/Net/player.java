/*
 * A per-user record: connection index, credentials, language, IP and status flags. offline
 * delegates to the close hook, and getReply always returns false.
 */
package rmi.Net;

public class player{

	 public int index;
	 public String username,password,uid,mid;
	 public String lang;
	 public String IP;
	 public String langx="e";
	 public boolean isOnline=true;
	 public boolean encode=false;
	 
	 /**
	  * Sets the username along with the encode flag.
	  */
	 public void setEncoding(String SName, boolean encode){
		 this.username=SName;
		 this.encode=encode;
	 }
	 public boolean getReply(String code) {
		 return false;
	}
	 public void close(){
		 //override
	 }
	public void offline(){
		close();
		
	}

	public static void main(String[] args) {

	}
}
