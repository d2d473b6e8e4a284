/*
 * Abstract base that opens a plain, WebSocket or TLS listening socket and starts limit worker
 * threads that all accept from it. Each worker gets the timeout, the shared Global, the sender
 * sleep and a command prototype from the subclass's getCommand. setDataClass must come before an
 * init method, because each worker copies global when it is created. If the port cannot be opened,
 * the process exits.
 */
package rmi.Net;

import java.io.FileInputStream;
import java.net.ServerSocket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

import rmi.Util.ConfigReader;

public abstract class NetServer {

	public Global global = null;
	
	/**
	* Port Listener
	 */
	int ServerPort = 9999;
	/**
	 * Used both as the listen backlog and as the number of worker threads.
	 */
	int ServerLimit=10;
	
	public ConfigReader config=null;
	
	
	/**
	 * Subclasses can override this; each worker receives it through setSendAndRevcTimeOut.
	 */
	public int getServerTimeout(){
		return 10*1000;
	}
	public int getSendth_Sleep(){
		// Sleep setting for each worker's sendthread; subclasses can override it.
		return 1;
	}
	
	//============================================================================================
	public void initNormalServer(int port, int limit) {
		
		//進行Keep Server
		setServerPort(port);
		setServerLimit(limit);
		try {
			// limit doubles as the backlog of pending connections.
			ServerSocket server=new ServerSocket(port,limit);
			CreateServerPort(server,limit);
			System.out.println("KEEP PORT...."+server.getLocalPort());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("無法建立埠號(KEEP)");
			// The process ends with status 0 when the port can't be opened.
			System.exit(0);
		}
	}
	
	public void initWebSocketServer(int port, int limit) {
		
		//進行Keep Server
		setServerPort(port);
		setServerLimit(limit);
		try {
			
			ServerSocket server=new ServerSocket(port,limit);
			CreateWebSocketServerPort(server,limit);
			System.out.println("KEEP PORT...."+server.getLocalPort());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("無法建立埠號(KEEP)");
			System.exit(0);
		}
	}
	public void initSSLServer(int port, int limit) {
		//進行Keep Server
		setServerPort(port);
		setServerLimit(limit);
		try {
			// Uses the keystore path and password given to setFilenameAndPassword, so that call
			// must come first.
			SSLServerSocket server=getSSLServerSocket(filename, password, port);
			CreateSSLServerPort(server,limit);
			System.out.println("KEEP PORT...."+server.getLocalPort());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("無法建立埠號(KEEP)");
			System.exit(0);
		}
	}
	//============================================================================================		
	
	
	public NetServer(){
		// Loads the shared configuration once per server object.
		config=ConfigReader.sharedConfig();
	}
	String filename="./Server.jks";
	String password="KEYSTORE_PASSWORD";
	public void setFilenameAndPassword(String filename,String password){
		this.filename=filename;
		this.password=password;
	}
	public void setServerLimit(int limit){
		ServerLimit=limit;
	}
	public void setServerPort(int port){
		this.ServerPort=port;
	}
	public void setDataClass(Global global){
		this.global=global;
	}
	
	/**
	 * 開啟所有執行緒
	 */
	public void CreateServerPort(ServerSocket serverSocket,int limit){
			for (int i = 0; i < limit; i++) {
				Blance_NetThread_kString N=new Blance_NetThread_kString(serverSocket);
				N.setSendAndRevcTimeOut(getServerTimeout());
				N.setDataClass(global);
				N.setSendth_Sleep(getSendth_Sleep());
				// Each worker gets its own getCommand result, which it later copies per
				// connection.
				N.setCommand(getCommand());
				N.index=i;
				N.start();
				
				// Keys depend only on the index, so a second server started with the same indices
				// replaces these entries.
				Global.NetIO.put("Net"+i, N);
			}
	}
	
	public void CreateWebSocketServerPort(ServerSocket serverSocket,int limit){
		for (int i = 0; i < limit; i++) {
			// Same setup as CreateServerPort, but with the web subclass of the worker.
			Blance_NetThread_kString N=new Blance_NetThread_Web_kString(serverSocket);
			N.setSendAndRevcTimeOut(getServerTimeout());
			N.setDataClass(global);
			N.setSendth_Sleep(getSendth_Sleep());
			N.setCommand(getCommand());
			N.index=i;
			N.start();
			
			Global.NetIO.put("Net"+i, N);
		}
	}
	
	public void CreateSSLServerPort(SSLServerSocket serverSocket,int limit){
		for (int i = 0; i < limit; i++) {
			Blance_NetThread_kString N=new Blance_NetThread_kString(serverSocket);
			N.setSendAndRevcTimeOut(getServerTimeout());
			N.setDataClass(global);
			N.setSendth_Sleep(getSendth_Sleep());
			N.setCommand(getCommand());
			N.index=i;
			N.start();
			
			Global.NetIO.put("Net"+i, N);
		}
	}
	
	
	
	/**
	 * 建立SSL Server
	 **/
	public SSLServerSocket getSSLServerSocket(String filename,String password,int port){
		
		// Returns null when any step fails; the exception is only printed.
		SSLServerSocket server=null;
		try {
			  // construct the SSLContext;
			  SSLContext context = SSLContext.getInstance("TLSv1.2");
			  // key material comes from the keystore file and its password
			  KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			  try (FileInputStream in = new FileInputStream(filename)) {
				  // The same password opens the keystore and, in kmf.init, its keys.
				  keyStore.load(in, password.toCharArray());
			  }
			  KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			  kmf.init(keyStore, password.toCharArray());
			  // null trust managers and random source make JSSE use its defaults.
			  context.init(kmf.getKeyManagers(), null, null);
			  SSLServerSocketFactory sslserversocketfactory = context.getServerSocketFactory();
		      server = (SSLServerSocket)sslserversocketfactory.createServerSocket(port);
		      // Sets the enabled protocols and cipher suites to those already enabled, so the
		      // defaults stay in place.
		      String protocols[] = server.getEnabledProtocols();
		      String cipherSuites[] = server.getEnabledCipherSuites();

		      server.setEnabledProtocols(protocols);
		      server.setEnabledCipherSuites(cipherSuites);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return server;
	}
	
	
	/**
	*一次全設定
	 */
	public void setTrustStore(){
		// These are JVM-wide system properties, so they affect SSL contexts created afterwards
		// anywhere in the process.
		System.setProperty("javax.net.ssl.keyStore",filename);
		System.setProperty("javax.net.ssl.keyStorePassword",password);
        System.setProperty("javax.net.ssl.trustStore", filename);
        System.setProperty("javax.net.ssl.trustStorePassword", password);
	}
	
	abstract public void initServer();
	abstract public Commandable getCommand();
}
