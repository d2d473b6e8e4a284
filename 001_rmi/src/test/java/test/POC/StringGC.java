/*
 * Runs console experiments on how the garbage collector treats strong, soft and weak references.
 * BeforClass fills list with 100 DataObject instances and starts StartGC, a background thread that
 * forces a collection each second and prints how much WeakHash shrank. testString adds weak-keyed
 * entries whose keys are dropped at once, so later StartGC reports show those entries
 * disappearing. DataObject.finalize prints its number when collected. BeforClass must run before
 * any test, because WeakHash stays null until it does.
 */
package test.POC;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.WeakHashMap;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import test.Util.RunUtil;

@SuppressWarnings("unused")
public class StringGC {
	
	String ClassName = getClass().getSimpleName();
	private ReferenceQueue queue = new ReferenceQueue();
	/**
	 * Created in BeforClass and shared by testString, its inner thread and the StartGC thread,
	 * which reads its size.
	 */
	WeakHashMap<Object, Object> WeakHash = null;
	
	LinkedList<DataObject> list = new LinkedList<DataObject>();
	ReferenceQueue<DataObject> RefQue = null;

	// Run After all tests in this class have run

	@AfterClass
	public void AfterClass() {
		System.out.println(ClassName + " AfterClass");
		
		System.out.println("list:" + list.size());
		list = null;
		
		// Clearing list removes this class's strong references to the DataObjects, so the
		// collection can finalize them; the 3-second wait gives finalize output time to print.
		System.gc();
		RunUtil.runLongTime(3);
	}

	// Run Before any of the tests in this class have run
	@BeforeClass
	public void BeforClass() {
		System.out.println(ClassName + " BeforClass");
		RefQue = new ReferenceQueue();
		WeakHash = new WeakHashMap();
		
		int count = 100;
		for(int i = 0 ; i < count; i++){
			list.add(new DataObject(i));
		}
		StartGC();
	}
	
	public class DataObject {
		int num = 0;
		public DataObject(int num){
			this.num = num;
		}
		
		@Override
		protected void finalize() throws Throwable {
			System.out.println(this.getClass().getSimpleName() + " 被資源回收 "+ num);
		}
	}


	// ========================================== Strong reference
	//強參考
	@Test
	public void testStrongReference(){
		// The list still holds this object strongly, so the soft reference cannot be cleared and
		// get() returns it.
		DataObject val = list.get(12);
		SoftReference<DataObject> softref = new SoftReference<DataObject>(val);
		val = softref.get();
		System.out.println("StrongReference:" + val.toString());
	}

	//軟參考
	public void testSoftReference(){
		// val keeps a strong reference until it is reassigned from get(), so get() returns the
		// object here.
		DataObject val = new DataObject(11);
		SoftReference<DataObject> softref = new SoftReference<DataObject>(val);
		val = softref.get();
		System.out.println("SoftReference:" + val.toString());
	}

	@Test
	public void testSoftReference1(){
		System.out.println("testSoftReference1");
		// 1024*1024*10 = 10,485,760 bytes, held only through the soft reference.
		SoftReference<byte[]> softReference = new SoftReference<byte[]>(new byte[1024*1024*10]);//10M
		System.out.println(softReference.get());
		System.gc();                            //不一定進行回收
		System.out.println(softReference.get());
		//再分配10M內存，記憶體不足時軟引用會被回收
		byte[] bytes = new byte[1024*1024*10];
		// Prints null if the second 10 MB allocation led the collector to clear the soft
		// reference.
		System.out.println(softReference.get());
	}

	@Test
	public void testString(){
		System.out.println(ClassName + " testString");
		
		Object key1 = new Object();
		DataObject value1 = new DataObject(10);
		WeakHash.put(key1, value1);
		
		// With its only strong reference gone, key1's entry can be removed from WeakHash after a
		// collection.
		key1 = null;

		// count starts at 10 and is post-decremented, so the body runs 10 times with count 9 down
		// to 0, reading list elements 9 to 0.
		Thread t = new Thread(new Runnable(){
			int count = 10;
			@Override
			public void run() {
				while(count-- > 0){
					Object key = new Object();
					DataObject value = list.get(count);
					WeakHash.put(key, value);
					Assert.assertTrue(WeakHash.containsValue(value));
					
					key = null;

					try {Thread.sleep(10);} catch (Exception e) {}
				}
			}
		});
		t.start();
		
		// Keeps the test running 15 seconds so the worker and StartGC threads can print.
		RunUtil.runLongTime(15);
	}

	/**
	 * Drops the last character; an empty string gives substring(0, -1), which throws
	 * StringIndexOutOfBoundsException.
	 */
	public String substringOOM(String str){
		return str.substring(0, str.length() - 1);
	}

	// new String copies the characters so the result does not keep the source string alive
	public String substring(String str){
		// Needs at least 5 characters and returns those at index 1 to 4, so "abcdef" gives "bcde".
		return new String(str.substring(1, 5));
	}

	public void StartGC(){
		System.out.println(ClassName + " StartGC");
		Thread t = new Thread(new Runnable(){
			int count = 100;
			@Override
			public void run() {
				// 100 iterations of about one second each, so reports continue for roughly 100
				// seconds.
				while(count-- > 0){
					int before = WeakHash.size();
					System.out.println("GC before:" + before);
					System.gc();
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
					int after = WeakHash.size();
					System.out.println("GC after:" + after);
					// The difference can be negative when testString adds entries during the
					// sleep, for example before 3 and after 5 prints -2.
					System.out.println("清理物件數:" + (before - after));
				}

			}
		});
		t.start();
	}
	public void test(){
		new Thread(()->{
            while (true){
                // Polls queue every 10 ms without end and prints each reference it finds.
                Reference poll = queue.poll();
                if (poll != null){
                    System.out.println("虚引用被回收了：" + poll);
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
        }).start();
	}
	
}
