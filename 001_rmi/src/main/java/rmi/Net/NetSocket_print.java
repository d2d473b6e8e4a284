/*
 * Client for a single exchange: the constructor connects, and send writes one line, waits for one
 * reply line and closes. Each send method closes the socket and sets conn to null, so an object
 * serves one exchange. Connection errors in the constructor are swallowed and leave conn null.
 */
package rmi.Net;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;

import rmi.Util.DebugPrint;

public class NetSocket_print
{
	 public Socket conn;
	 boolean RunThread=true;
	 String host="";
	 int port=0;
	 
	 private PrintStream ps;
	 private BufferedReader br;
	 public int index;
	 public int sendcompilete=0;
	 public void setDataclass(Global global) {
		 this.global=global;
	}

	 private Global global;

	 public DebugPrint print=null;
	 public NetSocket_print(String Host,int port) {
		 print=new DebugPrint();
		 print.setDebug(false);
         try {
    		 host=Host;
    		 this.port=port;
        	 conn=new Socket(Host,port);
		 }catch (Exception ex) {
		 }
	 }

	 //傳送給Server
	 public String send(String msg) {
		 String ret="";
		 println("send data:"+msg);
			try {
				// The 5-second timeout covers the write; it is set to 0 before readLine, so the
				// read waits without limit.
				conn.setSoTimeout(5000);
				ps = new PrintStream(conn.getOutputStream());
				ps.println(msg);
				ps=null;
				
				br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				conn.setSoTimeout(0);
				// null when the server closes without sending a line; "" when an exception occurs.
				ret=br.readLine();
				br=null;
				conn.close();
				conn=null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		return ret;
	  }
	 
	//傳送給Server
	 public String send_encode(String msg) {
		 String ret="";
		 // Requires setDataclass first, because encoding goes through global.
		 msg=global.string_encode(msg);
		 println("send data:"+msg);
			try {
				conn.setSoTimeout(5000);
				ps = new PrintStream(conn.getOutputStream());
				ps.println(msg);
				ps=null;
				
				br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				conn.setSoTimeout(0);
				ret=br.readLine();
				br=null;
				conn.close();
				conn=null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		return ret;
	  }
	 //傳送給Server
	 public void send_no(String msg) {
        // Writes one line and closes without waiting for a reply.
        try {
	 		ps = new PrintStream(conn.getOutputStream());
	 		ps.println(msg);
	 		ps=null;
	 		
	 		conn.close();
	 		conn=null;
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	  }

	 
	 public void println(String str){
		 print.println(str);
	 }



}
