/*
 * Each instance is a worker thread that repeatedly accepts one client from a shared ServerSocket,
 * reads bytes up to a zero byte or newline, and rebuilds the UTF-8 characters. Each complete
 * message goes to a fresh Commandable instance, except a policy-file request, which is answered
 * with text loaded from flashpolicy.xml. Accepting locks the server socket and starts a new
 * sendthread for that connection; send_data and broadcast queue replies on it, while send writes
 * straight to the stream. close ends the read loop, reports the index offline to Global, and
 * releases the socket, sender and command.
 */
package rmi.Net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import rmi.File.fileout;
import rmi.Util.ByteUtil;
import rmi.Util.DebugPrint;
import rmi.Web.WebHandShake13;

public class Blance_NetThread_kString extends Thread {

	public boolean inUse=false; //此執行緒有人在使用嗎?
	public int index;
	public boolean runThread=true;
	public DebugPrint print=null;

	/**
	 * Reset to 0 on every accept and set to 1 by send_close.
	 */
	public int sendcompilete=0;

	/**
	 * Prototype command: run replaces it with a new instance of the same class for each
	 * connection.
	 */
	public Commandable cmds;

	public Socket conn;
	protected ServerSocket ServerConn;
	/**
	 * runThread keeps the outer accept loop alive, while RunThread keeps the read loop of the
	 * current connection alive; RunThread is set true after accept and false by close.
	 */
	protected boolean RunThread=true;
	protected String charset="utf-8";
	protected int setSendTimeout=0;
	protected int setRevcTimeout=0;
	protected int setTimeout=0;
	/**
	 * Passed to each new sendthread when a connection is accepted.
	 */
	protected int sendth_sleep_ms=100;

	protected OutputStream ps;
	protected InputStream br;
	protected sendthread send_th;
	protected Global global;

	public Blance_NetThread_kString() {
		init();
	}

	public Blance_NetThread_kString(ServerSocket srver){
		setServerSocket(srver);
		init();
	}

	public void init(){
		print=new DebugPrint();
		print.setDebug(false);
		// rets is static, so the policy file is only read while the shared text is still empty,
		// normally by the first worker.
		if(rets.equals("")){
			fileout fileOut=new fileout();
			rets=fileOut.read("flashpolicy.xml", "utf-8");
			fileOut.close();
			fileOut=null;
		}
	}

	public void setSendAndRevcTimeOut(int sec){
		// Seconds become milliseconds, e.g. 10 gives 10000, which run applies as the socket read
		// timeout.
		this.setSendTimeout=sec*1000;
		this.setRevcTimeout=sec*1000;
	}
	public void setTimeOut(int sec){
		this.setTimeout=sec*1000;
	}
	public void setServerSocket(ServerSocket srver){
		ServerConn=srver;
	}
	public void setCharset(String charset){
		this.charset = charset;

	}
	public void setCommand(Object command){
		// Casts to Commandable and passes it the current global, so setDataClass must be called
		// first, as NetServer does.
		cmds=(Commandable)command;
		cmds.setDataClass(global);
	}
	public void setDataClass(Global global){
		this.global=global;
	}
	public void setSendth_Sleep(int sendth_sleep_ms) {
		this.sendth_sleep_ms=sendth_sleep_ms;
	}
	public int getSendth_Size() {
		// Returns 0 before the first connection is accepted.
		if(send_th == null ) return 0;
		return send_th.getQueSize();
	}

	public Socket AcceptSocket(ServerSocket ServerConn) throws IOException{
		Socket conn = null;
		// All workers share one ServerSocket, so only one of them blocks in accept at a time; the
		// sendthread is only created once accept succeeds.
		synchronized(ServerConn){
			conn = ServerConn.accept();
			send_th = new sendthread(this);
			send_th.setDataclass(global);
			send_th.setSleepTime(sendth_sleep_ms);
			send_th.start();
		}
		return conn;
	}

	@Override
	public void run() {
		// Without a prototype command, createCmd could not build a handler, so the thread ends at
		// once.
		if(cmds==null){
			System.out.println("Commander is null");
			return;
		}
		String data="";
		while(runThread) {
			inUse=false;
			boolean isError = false;
			try {
				// The accept phase: any failure here closes the connection, and the continue in
				// finally returns to accept without entering the read phase.
				conn = AcceptSocket(ServerConn);
				conn.setSoTimeout(setRevcTimeout);

				sendcompilete=0;
				String IP=getIP(conn);
				System.out.println(getName().concat(" 連線成功...."+conn.getLocalPort()).concat(",index="+index).concat(",ip="+IP));

				ps = conn.getOutputStream();
				br =conn.getInputStream();
				RunThread=true;
			} catch (Exception e) {
				isError=true;
				e.printStackTrace();
				System.out.println("Server ServerSocket error0:"+e);
			} finally {
				if(isError){
					try {
						close();
						continue;
					} catch (Exception e) {
						e.printStackTrace();
						print.println("ServerSocket error1:"+e.toString());
						continue;
					}
				}
			}
			try {

				String IP=getIP(conn);

			    // A new command object per connection keeps one client's handler state away from
			    // the next.
			    setCommand(createCmd());
			    inUse = true;
			    StringBuffer info = new StringBuffer();
			    while(RunThread){
			    	int c=0;
			    	// Reads one byte at a time; a zero byte or '\n' ends a message, and any other
			    	// byte is a UTF-8 lead byte that getUTF8 completes. A '\r' is kept in the
			    	// message.
			    	while ( (c= br.read())!= -1 ) {
			    		if(c==0||(char)c=='\n') {
			    			break;
			    		}else {

					    	byte buf[]=getUTF8(br,(byte)c);
			    			String s = new String(buf,StandardCharsets.UTF_8);
			    			print.println("s:"+s);

			    			info.append(s);
						}
			      	}
			    	data = "";
			    	if(info.length()!=0)
			    		data = info.toString();


			    	// Starts an empty buffer for the next message.
			    	info.setLength(0);
			    	info=null;
			    	info = new StringBuffer();

			    	// End of stream turns into null and means disconnect. When nothing was read,
			    	// data still holds the literal assigned above, so the reference comparison
			    	// skips empty messages such as two delimiters in a row.
			    	if(c==-1) data=null;
		    		if(data=="") continue;

		    		conn.setSoTimeout(setRevcTimeout);

			        long start=System.currentTimeMillis();
			        if(data==null){
			        	 // close already reports offline with false; this second call reports it
			        	 // with true.
			        	 close();
				         conn=null;
				         global.offline(index,true);
			        }else if(data.toString().replaceAll("\0", "").equals("<policy-file-request/>")){

			        	conn.setSoTimeout(setRevcTimeout);
			        	ps.write((rets+"\n\0").getBytes(StandardCharsets.UTF_8));
			        	ps.flush();
			        	close();

			        }else{
				         print.println("Blance_NetThread_kString 1 cmd_procs:"+System.currentTimeMillis());
				         cmd_proc(data,index,IP);
			        }
			        long end=System.currentTimeMillis();

			        print.println("total cmd_proc use  "+(end-start)+"ms");
			    }
				
			    // Reached once RunThread turns false, whether from close in a command or from the
			    // branches above.
			    close();

			} catch (Exception e) {
				// Read timeouts and malformed UTF-8 from getUTF8 land here; the connection is
				// closed and the outer loop goes back to accept.
				isError=true;

				print.println("ServerSocket error2:"+e.toString());
			} finally {
				if(isError){
					try {
						close();
					} catch (Exception e) {
						e.printStackTrace();
						print.println("ServerSocket error3:"+e.toString());
					}
				}
			}
		}
	}

	public void readData(){
	}

	/**
	 * The high bits of the lead byte give the sequence length. For 0xE4, the 6, 5 and 4-byte tests
	 * fail and (0xE4&0xE0)>>4 = 0x0e, so 3 bytes are read. A byte that matches no pattern, such as
	 * a lone 0x80, is returned alone.
	 */
	public byte[] getUTF8(InputStream br,byte c) throws IOException {
		  int len=1;
		  if (( c & 0x80) >> 7 == 0) {
			  print.println("ascii:"+ByteUtil.byte2HEX(c));
			  len=1;
			  byte buf[]=new byte[len];
			  buf[0]=c;
			  return buf;
		  }else if ((c & 0xFC) >> 1 == 0x7e) {
			  print.println("utf-8 6byte:"+ByteUtil.byte2HEX(c));
			  len=6;
		  }else if ((c & 0xF8) >> 2 == 0x3e){
			  print.println("utf-8 5byte:"+ByteUtil.byte2HEX(c));
			  len=5;
		  }else if ((c & 0xF0) >> 3 == 0x1e){
			  print.println("utf-8 4byte:"+ByteUtil.byte2HEX(c));
			  len=4;
		  }else if ((c & 0xE0) >> 4 == 0x0e){
			  print.println("utf-8 3byte:"+ByteUtil.byte2HEX(c));
			  len=3;
		  }else if ((c & 0xC0) >> 5 == 0x06){
			  print.println("utf-8 2byte:"+ByteUtil.byte2HEX(c));
			  len=2;
		  }
		  print.println("utf-8.length="+len);
		  byte buf[]=new byte[len];
		  buf[0]=c;
		  for (int i = 1; i < len; i++) {
			  // Each continuation byte must be 10xxxxxx, e.g. 0xB8 = 184 gives 184>>>6 = 2. Any
			  // other byte, or end of stream in the middle of a character, throws an IOException.
			  int n = br.read();
			  if(n==-1)throw new IOException("讀取getUTF8字元時斷線!" );
			  buf[i]= (byte)(n & 0xFF);
			  print.println("c:"+ByteUtil.byte2HEX(buf[i]) +" n:"+n);
			  if ((byte)(n >>> 6 ) != (byte)0x02 ){
				  print.println("錯誤的UTF-8 字元");
				  throw new IOException("錯誤的UTF-8 字元:" + ByteUtil.byte2HEX(buf[i])  );
			  }
		  }
		 print.println(ByteUtil.bytesToHex(buf));
		 return buf;
	}


	public String getIP(Socket conn){
		return conn.getInetAddress().toString().replaceAll("/", "");
	}

	public String getRemoteIP(){
		String user_ip=conn.getRemoteSocketAddress().toString();
		user_ip=user_ip.substring(1,user_ip.lastIndexOf(":")).replaceAll("[\\[\\]]",""); // IPv6 位址本身也有 ':'
		return user_ip;
	}

	public Object createCmd() throws InstantiationException, IllegalAccessException{
		// Builds a new instance through the class's no-argument constructor and clears cmds; the
		// caller must hand the result to setCommand.
		Class cls = cmds.getClass();
		print.println("createCmd classname:"+cls.getName());
		cmds=null;
		return cls.newInstance();
	}

	public void cmd_proc(String data ,int index,String IP) {
		cmds.cmd_procs(data, index, IP);
	}

	public void close(){
		// Ends the read loop and tells Global the index is offline with false, before the socket
		// is released.
		RunThread=false;
		if(global!=null){
			global.offline(index,false);
		}
		closeSocket();
	}

	/**
	 * Synchronized so that concurrent closes don't interleave. The finally block closes the sender
	 * and the command even when closing the socket throws.
	 */
	synchronized public void closeSocket() {
		try {
	        if(ps!=null){ps=null;}
	        if(br!=null){br=null;}
			if(conn!=null)conn.close();
			conn=null;
			System.out.println("[index:"+index+" connect lost]");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}finally{
			if (send_th!=null) {
				send_th.close();
			}
			if (cmds!=null) {
				cmds.close();
			}
		}
	}

	public void sned_data(byte[] msg) {
		// Requires an accepted connection, since send_th is only created in AcceptSocket.
		send_th.sendmsg(msg);
	}

	/**
	 * Appended to messages by send_data, broadcast and send(String), matching the zero-byte
	 * delimiter the reader splits on.
	 */
	public char endchar='\0';
	public boolean DefaultEncode=true;
	protected static String rets="";

	/**
	* 送出一筆資料
	*/
	public void send_data(String msg,String lang) throws Exception{
		send_data(msg,lang,DefaultEncode);
	}
	public void send_data(String msg,String lang,boolean encode) throws Exception{
		// Optionally encodes through global, then queues the text with endchar.
		if(encode)msg=global.string_encode(msg);


		send_th.sendmsg(msg+endchar);

	}

	public void send_close(String msg,String lang) throws Exception{
		send_data(msg,lang,DefaultEncode);
		this.sendcompilete=1;
	}
	public void send_close(String msg,String lang,boolean encode) throws Exception{
		send_data(msg,lang,encode);
		this.sendcompilete=1;
	}

	public void send_data_Thread(String msg,String lang) throws Exception{
		send_data_Thread(msg,lang,DefaultEncode);
	}
	public void send_data_Thread(String msg,String lang,boolean encode) throws Exception{
		// Unlike send_data, no endchar is appended, and the message is dropped when no sender
		// exists yet.
		if(encode)msg=global.string_encode(msg);
		if(send_th!=null){
			send_th.sendmsg(msg);
		}
	}
	public void send_data_Thread(byte[] msg) throws Exception{
		if(send_th!=null){
			send_th.sendmsg(msg);
		}
	}

	/**
	* 全面廣播
	**/
	public void boardcast(String msg,String lang) throws Exception{
		// This spelling always encodes; broadcast without the flag never does.
		msg=global.string_encode(msg);
		if(send_th !=null){
			send_th.sendmsg(msg+endchar);
		}else{
			throw new Exception("send_th is null");
		}
	}
	public void broadcast(String msg,String lang) throws Exception{
		if(send_th !=null){
			send_th.sendmsg(msg+endchar);
		}else{
			throw new Exception("send_th is null");
		}
	}
	public void broadcast(String msg,String lang,boolean encode) throws Exception{
		if(encode)msg=global.string_encode(msg);
		if(send_th !=null){
			send_th.sendmsg(msg+endchar);
		}else{
			throw new Exception("send_th is null");
		}
	}
	public WebHandShake13  whs13=null;
	public void send(byte[] msg) throws Exception{
		// Bypasses the send queue. When whs13 is set, WebHandShake13 sends the data to the
		// socket's output stream; otherwise the raw bytes go out.
		if (whs13!=null) {
			whs13.sendData(msg,conn.getOutputStream());
			return;
		}
		if(ps!=null){
			ps.write(msg);
		}
		if(ps!=null){
			ps.flush();
		}
	}

		protected void send(String msg) throws Exception{		
			
			if (whs13!=null) {
				whs13.sendData(msg,conn.getOutputStream());
				return;
			}

			if(ps!=null){
				// Adds endchar and encodes as UTF-8 before writing.
				ps.write((msg+endchar).getBytes(StandardCharsets.UTF_8));
			}
			if(ps!=null){
				ps.flush();
			}
	}

	/**
	* 建立Header
	**/
	public String get_head(String msg,String lang){
		// Content-Length counts bytes in charset lang, e.g. "你好" in utf-8 gives 6; an unknown
		// charset name makes Charset.forName throw.
		String html_head="";
		html_head="HTTP/1.1 200 OK\r\n";
		html_head+="Server: Microsoft-IIS/5.0\r\n";
		html_head+="Date: \r\n";
		html_head+="Content-Length:"+msg.getBytes(java.nio.charset.Charset.forName(lang)).length+"\r\n";
		html_head+="Connection: Keep-Alive\r\n";
		html_head+="Content-Type: text/html;charset="+lang+"\r\n";
		html_head+="Cache-control: private\r\n\r\n";
		html_head+=msg;
		return html_head;
	}

}
