/*
 * TLS client built on NetSocket_print_keep. The constructor creates a Netsendthread, connects,
 * then starts the sender. connectToSocket retries every second until a handshake with host-name
 * checking succeeds. It then hands the socket to the sender and sends regedit again when it is not
 * empty.
 */
package rmi.Net;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class NetSocket_print_SSLkeep extends NetSocket_print_keep{

	 public SSLSocket conn;
	 
	 public NetSocket_print_SSLkeep(String host,int port) {
		 this.host=host;
		 this.port=port;
		 
		 ns=new Netsendthread();
		 connectToSocket();
		 ns.start();
	 }


	public void setTrustStore(String TrustStore,String TrustStorePassword){
        System.setProperty("javax.net.ssl.trustStore", TrustStore);
        System.setProperty("javax.net.ssl.trustStorePassword", TrustStorePassword);
	}
	 public void connectToSocket() {
		 // Returns only on success, so the constructor blocks until the server can be reached.
		 while (true) {
		   try {
			    // 每次連線都以當下的 trustStore 設定建立 SSLContext,setTrustStore 之後的重連也會用到
			    SSLContext context = SSLContext.getInstance("TLS");
			    context.init(null, null, null);
			    SSLSocketFactory sslsocketfactory = context.getSocketFactory();
			    conn = (SSLSocket)sslsocketfactory.createSocket(host, port);
			    SSLParameters params = conn.getSSLParameters();
			    params.setEndpointIdentificationAlgorithm("HTTPS"); // 檢查憑證上的主機名稱
			    conn.setSSLParameters(params);
			    
		        System.out.println("Enabling default cipher suites...");
		        String suites[] = conn.getEnabledCipherSuites();
		        for (int i = 0; i < suites.length; i++) {
		            System.out.println(" cipher suites :" + suites[i]);
		        }
		        
		        // Enables the same suites it just printed, leaving the defaults.
		        conn.setEnabledCipherSuites(suites);
		        
		        System.out.println("Registering a handshake listener...");
		        conn.addHandshakeCompletedListener(new MyHandshakeListener());

		        System.out.println("Starting handshaking...");
		        // Blocks until the TLS handshake completes; a failure goes to the catch block and
		        // is retried.
		        conn.startHandshake();
		        
		        br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		        ns.setSocket(conn);
		        
		        // Sent after each successful connection, so the registration is repeated after
		        // every reconnect.
		        if(!regedit.equals("")){
		        	send(regedit);
		        }
		        return;
		      } catch (Exception ex) {
		    	  System.out.println("連線失敗"+ex);
		    	  try {
		    		  // Pauses one second before the next attempt.
		    		  sleep(1000);
				} catch (Exception e) {}
		      }	
		 }
	 }
	 
	
	 /**
	  * Logs the negotiated cipher suite once the handshake completes.
	  */
	 class MyHandshakeListener implements HandshakeCompletedListener {
		 public void handshakeCompleted(HandshakeCompletedEvent e) {
		      System.out.println("Handshake succesful!");
		      System.out.println("Using cipher suite: " + e.getCipherSuite());
		 }
	 }

}
