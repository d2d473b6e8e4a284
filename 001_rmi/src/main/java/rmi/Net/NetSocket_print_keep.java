/*
 * A TCP client that reads lines and reconnects by itself. connectToSocket starts a background
 * thread that keeps trying to open the socket. Once connected, it builds a reader in the set
 * charset and hands the socket to a Netsendthread, which writes queued messages. run(), on this
 * thread, waits for that reader, reads messages ending in EndChar and passes each one with index
 * to server_cmd. When a read fails or comes back empty, it fires "NetBreak", drops the socket and
 * reconnects. Listeners get named events at each stage, and close() stops both threads by clearing
 * their flags and the send queue.
 */
package rmi.Net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class NetSocket_print_keep extends Thread{
	public Socket conn;
	/**
	 * RunThread only guards the inner read loop, while runThread guards the outer loop and the
	 * connect loop; close() clears both.
	 */
	public boolean RunThread=true;
	public boolean runThread=true;
	/**
	 * When not empty, this is sent right after every successful connection, followed by a
	 * "NetRegistered" event.
	 */
	public String regedit="";
	public String host="";
	public int port=0;
	public BufferedReader br;
	/**
	 * Passed unchanged to server_cmd.cmd_procs with every received message.
	 */
	public int index;
	public int sendcompilete=0;
	public boolean connected=false;
	public Netsendthread ns;
	public Commandable server_cmd;
	protected String chartset = "utf-8";
	protected char EndChar = '\n';

	/**
	 * Non-null while a connector thread is alive, so a repeated connectToSocket or reconnect call
	 * returns early instead of starting a second connector.
	 */
	private Thread startThread=null;
	/**
	 * The failure counter wraps to 0 past this value, so the logged count stays bounded.
	 */
	private static final int MaxLimit = 1000000;

	public long sleepms=1000;
	public long nssleepms=100;
	/**
	 * Applied with setSoTimeout; 0 lets reads block indefinitely, and a nonzero value makes a
	 * silent peer raise an exception that run() treats as a break.
	 */
	public int timeout=0;

	/**
	 * trigger calls these in the order they were added, on whichever thread fires the event.
	 */
	List listeners = new ArrayList();
	public void addListener(IListener listener) {
		listeners.add(listener);
	}
	public void trigger(String EventName) {
		for (int i = 0; i < listeners.size(); i++) {
			((IListener) listeners.get(i)).onEvent(EventName, this);
		}
	}
	/**
	 * 設定SemdMessage結尾的查不分字元
	 * @param EndChar 請設定char
	 */
	public void setEndChar(char EndChar) {
		this.EndChar = EndChar;
	}
	/**
	 * 取得目前SemdMessage結尾的查不分字元
	 * @return char
	 */
	public char getEndChar() {
		return EndChar;
	}
	/**
	 * 設定Host及Port
	 * @param host
	 * @param port
	 */
	public void setHostAndPort(String host,int port){
		this.host=host;
		this.port=port;
	}
	/**
	 * 開起通訊連線
	 */
	public void init(){
		connectToSocket();
	}

	public void setCharset(String charset){
		this.chartset=charset;
	}

	public NetSocket_print_keep(){

	}

	/**
	 * ns is created before connecting, so the connector thread only gives it the socket and sleep
	 * time; the sender is started here.
	 */
	public NetSocket_print_keep(String host,int port) {
		this.host=host;
		this.port=port;
		ns=new Netsendthread();
		connectToSocket();
		ns.start();
	}

	public void setSleepms(long sleepms){
		this.sleepms =sleepms;
	}

	public void setNSSleepms(long sleepms){
		this.nssleepms=sleepms;
	}

	public void setTimeout(int timeout){
		this.timeout=timeout;
	}
	/**
	 * Returns at once; the connection is made asynchronously, and connected and "NetConnected"
	 * mark success.
	 */
	public void connectToSocket() {

		if (startThread != null)
			return;

		startThread=new Thread(new Runnable() {
			public void run() {
				int counttimes=0;
				while(runThread && conn==null){
					try {

						if (counttimes > MaxLimit) {
							counttimes=0;
						}


						conn = new Socket(host, port);
						conn.setTcpNoDelay(true);
						// Low-latency settings: Nagle's algorithm is off, 4 MiB send and 8 MiB
						// receive buffers are requested, and short connection time is ranked
						// first.
						conn.setTrafficClass(0x10);
						int BUFF = 1024*1024*4;
						conn.setSendBufferSize(BUFF);
						conn.setReceiveBufferSize(BUFF*2);
						conn.setPerformancePreferences(1, 0, 0);
						conn.setSoTimeout(timeout);
						br=new BufferedReader(new InputStreamReader(conn.getInputStream(),chartset));
						// Reusing an existing sender keeps its queue, so messages queued while
						// disconnected go out on the new socket.
						if(ns==null){
							ns=new Netsendthread();
							ns.setSleepms(nssleepms);
							ns.setSocket(conn);
							ns.start();
						}else{
							ns.setSleepms(nssleepms);
							ns.setSocket(conn);
						}
						connected=true;
						trigger("NetConnected");
						if(!regedit.equals("")){
				    		send(regedit);
				    		trigger("NetRegistered");
						}
						counttimes=0;
						break;
				    } catch (Exception ex) {
				    	counttimes++;
				    	System.out.println("NetSocket_print_keep 連線失敗["+counttimes+"]次");
				    	trigger("NetConnectFail");
				    	try {
				    		// Closes a half-opened socket and resets conn to null; otherwise the
				    		// loop condition would end with no usable stream.
				    		clear();
				    		Thread.sleep(sleepms);
						} catch (Exception e) {
							e.printStackTrace();
						}
				    }
				}
				// Cleared on exit so the next reconnect can start a new connector.
				startThread=null;
			}
		});
		startThread.start();
	}
	/**
	 * 設定指令解析類別
	 * @param command 類別繼承 Commandable 的類別
	 */
	public void setCommander(Commandable command){
		this.server_cmd=command;
	}
	/**
	 * Each message keeps its EndChar and is handed to server_cmd with this.index. It waits until
	 * the connect thread has set br; if the stream ends with nothing read, the catch below runs.
	 */
	public void run() {
		while(runThread){
			try {
				// 等待連線完成
				while(runThread && br==null){
					sleep(10);
				}
				String data=null;
				// Characters are read one by one until EndChar or end of stream; the message keeps
				// its EndChar, e.g. "ping\n" with the default '\n'.
				while (RunThread) {
					StringBuffer sb=new StringBuffer();
					int c;
					while((c=br.read())!=-1){
						char ch=(char)c;
						sb.append(ch);
						if(ch==getEndChar()){
							break;
						}
					}
					data=sb.toString();
					// An immediate -1 from read yields "", which is turned into an IOException so
					// the catch handles it as a lost connection.
					if(data==null || data.equals("")){
						throw new IOException();
					}

					if(server_cmd!=null)
						server_cmd.cmd_procs(data,index);
				}
			}catch (Exception e) {
				trigger("NetBreak");
				try {
					clear();
				}catch (Exception ex){
					ex.printStackTrace();
				}
				// After close() has cleared runThread, no reconnect is attempted and the outer
				// loop ends.
				if(runThread)
					reconnect();
			}
		}

		clear();
	}
	/**
	 * sleep is Thread.sleep, so the calling thread (usually this reader) waits sleepms before
	 * asking for a new connection.
	 */
	public void reconnect() {

		try {
			sleep(sleepms);
			connectToSocket();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Setting br to null makes run() wait at its first inner loop until the connector builds a new
	 * reader.
	 */
	public void clear(){
		try{
			if(br!=null){
				br.close();
			}
			br=null;
			if(conn!=null)
				conn.close();
			conn = null;
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}
	/**
	 * Setting sendcompilete and clearing runThread on the sender makes its loop exit and close its
	 * own socket.
	 */
	public void close(){
		trigger("NetClose");
		connected=false;
		if(ns!=null){
			ns.clearQue();
			ns.sendcompilete=1;
			ns.runThread=false;
		}
		this.RunThread=false;
		this.runThread=false;
		clear();
	}
	/**
	 * Marks the sender to stop after its next drain pass, so this message is the last one queued.
	 */
	public void send_close(String msg,String lang){
		ns.sendcompilete=1;
		ns.sendmsg(msg+"\0");
	}
	/**
	 * The trailing "\0" is the piece separator that Netsendthread splits on before writing each
	 * piece with a newline.
	 */
	public void send(String msg){
		try {
			ns.sendmsg(msg+"\0");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
