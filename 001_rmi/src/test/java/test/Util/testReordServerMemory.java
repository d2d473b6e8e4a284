package test.Util;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.Util.RecordServerMemory;

@SuppressWarnings("unused")
public class testReordServerMemory {
	
	String ClassName = getClass().getSimpleName();
	RecordServerMemory record = null;
	// Run After all tests in this class have run
	@AfterClass
	public void AfterClass() {
		System.out.println(ClassName + " AfterClass");
	}

	// Run Before any of the tests in this class have run
	@BeforeClass
	public void BeforClass() {
		System.out.println(ClassName + " BeforClass");
		record = new RecordServerMemory();
		record.sleep = 10000;
	}
	
	@Test
	public void testNewObject(){
		record.start();
		RunUtil.runLongTime(50);
		record.close();
	}
}
