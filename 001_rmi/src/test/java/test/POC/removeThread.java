/*
 * Consumer thread that, every 10 ms, attempts 100,000 head removals from a shared list under the
 * read lock of a ReentrantReadWriteLock and prints the time taken and the size left.
 */
package test.POC;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class removeThread extends Thread{
	LinkedList<String> que;
	ReentrantReadWriteLock Lock = null;
	ReentrantReadWriteLock.ReadLock read = null;
	public removeThread(LinkedList<String> que, ReentrantReadWriteLock Lock){
		this.que = que;
		this.Lock = Lock;
		read = Lock.readLock();
	}
	
	public void run(){
		while(true){
			try{sleep(10);}catch(Exception e){e.printStackTrace();}
			try{
				doSome();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private void doSome(){
		int n = 100000;
		long start = System.currentTimeMillis();
		for(int i = 0 ; i < n ; i++){
			read.lock();
			// Without the size check, remove(0) on an empty list would throw
			// IndexOutOfBoundsException.
			if(que.size() > 0)
				que.remove(0);
			read.unlock();
		}
		long end = System.currentTimeMillis();
		System.out.println("remove=" + (end - start) +",que.size()=" + que.size());
	}

}
