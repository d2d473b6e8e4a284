/*
 * Producer thread that, every 10 ms, appends 100,000 numbered strings to a shared list under the
 * write lock of a ReentrantReadWriteLock, then prints the elapsed milliseconds and the list size.
 */
package test.POC;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class addThread extends Thread{

	
	ReentrantReadWriteLock Lock = null;
	ReentrantReadWriteLock.WriteLock write = null;
	
	LinkedList<String> que;

	public addThread(LinkedList<String> que, ReentrantReadWriteLock Lock){
		this.que = que;
		this.Lock = Lock;
		write = Lock.writeLock();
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
			// The lock is released after each element, so the other thread sharing the lock can
			// interleave between adds.
			write.lock();
			que.add(String.valueOf(i));
			write.unlock();
		}
		long end = System.currentTimeMillis();
		System.out.println("add=" + (end - start) + ",que.size()=" + que.size());
	}

}
