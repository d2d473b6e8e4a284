/*
 * Queues and sends data for one Blance_NetThread_kString. sendmsg adds byte arrays or strings
 * while the thread runs. Each pass of run, every sleep_ms, sends the number of entries counted at
 * its start: byte arrays whole, strings split on the connection's endchar with blank pieces
 * dropped. An exception, or the connection's sendcompilete set once the queue is empty, stops the
 * thread, empties the queue and closes the connection. On exit clear drops the references to net,
 * user, queue and global.
 */
package rmi.Net;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class sendthread extends Thread{
	public Blance_NetThread_kString net;
	public String msg="";
	public boolean runThread=true;
	public player user;
	public LinkedList<Object> que = null;
	private Global global = null;
	public int sleep_ms=100;
	/**
	 * Replaced by net.endchar in the constructor and used as the split character for string
	 * entries.
	 */
	public char endchar=0x00;
	
	/**
	 * Each constructor call assigns a new lock to this static field; the read and write views
	 * below belong to this instance.
	 */
	private static ReentrantReadWriteLock lock = null;
	private ReentrantReadWriteLock.ReadLock read=null;
	private ReentrantReadWriteLock.WriteLock write=null;


	public void setDataclass(Global global){
		this.global= global;
	}

	public void setSleepTime(int sleep_ms){
		this.sleep_ms=sleep_ms;
	}


	public sendthread(Blance_NetThread_kString net){
		this.net=net;
		this.endchar=net.endchar;
		que = new LinkedList<Object>();

	    lock = new ReentrantReadWriteLock();
	    read = lock.readLock();
	    write = lock.writeLock();
	}
	
	public void clearQue() {
		close();
	}
	
	public void close() {
		try{
			runThread=false;
			if (que != null)
				que.clear();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void run() {
		boolean hasException=false;
		while(runThread){

				// Entries added during this pass wait for the next one, because len is counted
				// once here.
				int len=que.size();
				while(len>0){
					try{
							while(len-->0){
								read.lock();
								Object obj=que.remove(0);
								read.unlock();
								
								// byte[] entries are sent as-is, strings are split on endchar
								if(obj.getClass().getName().equals("[B")) {
									byte[] msg = (byte[])obj;
									net.send(msg);
								} else {
									String msg = (String)obj;
									// The endchar sits in a regex character class; with endchar
									// 0x00, "a\0\0b" gives ["a","","b"], and the blank piece is
									// skipped.
									String[] sendmsg=msg.split("["+endchar+"]");						
									for(int i=0;i<sendmsg.length;i++){
										if (!sendmsg[i].trim().equals(""))
											net.send(sendmsg[i]);
									}								
								}
							}
					}catch (Exception e) {
						hasException=true;
						e.printStackTrace();
					} finally {
						// A failure, or a set sendcompilete once the queue is sent, clears the
						// queue, stops this thread through close(), and closes the connection.
						if((net.sendcompilete!=0 && que.isEmpty()) || hasException){
							len=0;
							clearQue();
							net.sendcompilete=0;
							net.close();
						}
					}
					this.msg="";
			}
									
			try {
				super.sleep(sleep_ms);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		System.out.println(net.index + "-----[" + que.size() + "]");

		clear();
	}
    public void clear(){
		if(que!=null)
		que.clear();
		msg = "";
		user=null;
		net=null;
		que=null;
		global=null;
    }
    @Override
    protected void finalize() {
      System.out.println("sendthread \u88ab\u56de\u6536 ");
      que = null;
   }
    
    /**
     * Returns 0 once clear has set the queue to null.
     */
    public int getQueSize() {
    	int size=0;
    	read.lock();
    	size=(que!=null)?que.size():0;
		read.unlock();
		return size;
    }


	/**
	 * After close clears runThread, both sendmsg forms drop messages without notice.
	 */
	public void sendmsg(byte[] msg){
		if(runThread){
			write.lock();
			que.add(msg);
			write.unlock();
		}
	}

	public void sendmsg(String msg){
		if(runThread){
			write.lock();
			que.add(msg);
			write.unlock();
		}
	}
}
