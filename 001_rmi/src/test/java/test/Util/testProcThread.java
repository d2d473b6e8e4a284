package test.Util;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@SuppressWarnings("unused")
public class testProcThread {
	
	String ClassName = getClass().getSimpleName();
	ExProcThread thread = null;
	// Run After all tests in this class have run
	@AfterClass
	public void AfterClass() {
		System.out.println(ClassName + " AfterClass");
	}

	// Run Before any of the tests in this class have run
	@BeforeClass
	public void BeforClass() {
		System.out.println(ClassName + " BeforClass");
		thread = new ExProcThread();
	}
	
	@Test
	public void testNewObject(){
		thread.start();
		RunUtil.runLongTime(3);
		// A Thread cannot be started twice, so each round below closes the old one and starts a
		// fresh instance.
		thread.interrupt();
		RunUtil.runLongTime(3);
		int count = 3;
		
		while(count-->0){
			RunUtil.runLongTime(3);
			// Locks the instance being closed before the field is replaced.
			synchronized(thread){
				thread.close();
				thread = null;
			}
			thread = new ExProcThread();
			thread.start();
		}
		thread.close();
	}
}
