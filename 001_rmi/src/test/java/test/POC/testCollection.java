package test.POC;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import test.Util.RunUtil;

@SuppressWarnings("unused")
public class testCollection {
	
	String ClassName = getClass().getSimpleName();
	private ReentrantReadWriteLock Lock = null;
	
	
	// Run After all tests in this class have run
	@AfterClass
	public void AfterClass() {
		String ClassName = getClass().getSimpleName();
		System.out.println(ClassName + " AfterClass");
		RunUtil.runLongTime(3);
	}

	// Run Before any of the tests in this class have run
	@BeforeClass
	public void BeforClass() {
		System.out.println(ClassName + " BeforClass");
		Lock = new ReentrantReadWriteLock();
	}
	
	@Test
	public void testNewObject(){
		// Both threads share this list and the lock from BeforClass.
		LinkedList<String> que = new LinkedList<String>();
		addThread addT = new addThread(que,Lock);
		addT.start();
		
		removeThread removeT = new removeThread(que,Lock);
		removeT.start();

		// Both threads loop forever; this only bounds how long the test watches them.
		RunUtil.runLongTime(30);
	}
}
