package rmi.Net;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

public class NetSocket_print_keep_charset extends NetSocket_print_keep{

	public NetSocket_print_keep_charset (String host, int port, String charset) {
		this.chartset = charset;
		this.host=host;
		this.port=port;
		// ns has to exist before connectToSocket(), because that method calls ns.setSocket.
		ns=new Netsendthread_charset(this.chartset);
		connectToSocket();
		ns.start();
	}
	
	public void connectToSocket() {
    	// Connects on the calling thread with no socket options, retrying every 1000 ms in a loop
    	// until it succeeds.
    	while (true) {
    	try {
    		
    		conn = new Socket(host, port);
    		
    		br=new BufferedReader(new InputStreamReader(conn.getInputStream(),chartset));
			ns.setSocket(conn);
			if(!regedit.equals("")){
	    		send(regedit);
			}
			return;
	    } catch (Exception ex) {
	    	System.out.println("連線失敗"+ex);
	    	try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
	    } 
    	}
	}
}
