/*
 * A background writer for one socket. sendmsg queues strings up to limit, and run, every sleepms,
 * drains the queue while a socket is set. It splits each entry on "\0" and writes each piece plus
 * "\n" in charset, flushing after every piece. A write failure closes the socket and sets conn to
 * null, so draining pauses until setSocket supplies another. When the loop ends because
 * sendcompilete was set, close clears the queue and closes the socket.
 */
package rmi.Net;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Vector;

/**
 * 傳送時啟動的的多工
 */
public class Netsendthread extends Thread{
	public String msg ="";
	public Vector que=new Vector();
	public boolean runThread=true;
	public PrintStream ps;

	public Socket conn=null;
	public int sendcompilete=0;
	public String charset="utf-8";
	/**
	 * Once the queue holds this many entries, sendmsg drops new messages without notice.
	 */
	public int limit=10000;
	private boolean debug=false;
	public long sleepms=100;

	public void setSleepms(long sleepms){
		this.sleepms=sleepms;
	}

	public void setCharset(String charset){
		this.charset=charset;
	}
	/**
	 * If the output stream cannot be obtained, conn stays null and run sends nothing.
	 */
	public void setSocket(Socket conn){
		this.conn=conn;
		try{
			ps=new PrintStream(conn.getOutputStream());
		}catch(Exception e){
			this.conn=null;
			e.printStackTrace();
		}
	}
	public void run() {
		while(runThread){
			while(que.size()>0 && conn!=null){
				try {
					msg=que.remove(0).toString();

					// split drops trailing empty strings, so "a\0b\0" becomes ["a","b"].
					String[] sendmsg=msg.split("\0");
					println("--["+que.size()+"]["+msg+"]");							
					for(int i=0;i<sendmsg.length;i++){
						send_data_Thread(sendmsg[i]);
					}
				}catch (Exception e) {
					try {
						conn.close();
						conn=null;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					e.printStackTrace();
				} 
				msg="";
			}
			
			try {
				// Checked only after the drain loop, so entries already queued are written first
				// while the socket holds.
				if(sendcompilete!=0){
					sendcompilete=0;
					runThread=false;
				}
				super.sleep(sleepms);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		close();
	}
	public void clearQue(){
		try {
			que.clear();
			sendcompilete=1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void close(){
		clearQue();
		if(conn!=null){
			try {
				conn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		conn=null;
	}
	public void sendmsg(String msg){
		if(que.size()<limit)
			que.add(msg);
	}
	
	public void println(String str){
		if(debug)
			System.out.println(str);
	}
	
	public void send_data_Thread(String msg) throws Exception {
		ps.write((msg+"\n").getBytes(charset));
		ps.flush();		
	}	
	/**
	 * This overload uses PrintStream's default encoding instead of charset.
	 */
	public void send_data_Thread(String msg,String lang) throws Exception {
		ps.print(msg+"\n");
		ps.flush();
	}

}
