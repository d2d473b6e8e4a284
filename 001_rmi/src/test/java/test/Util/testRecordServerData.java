package test.Util;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.Rec.RecordMemory;
import rmi.Rec.RecordServerData;

@SuppressWarnings("unused")
public class testRecordServerData {
	
	String ClassName = getClass().getSimpleName();
	RecordServerData record = null;
	// Run After all tests in this class have run
	@AfterClass
	public void AfterClass() {
		System.out.println(ClassName + " AfterClass");
	}

	// Run Before any of the tests in this class have run
	@BeforeClass
	public void BeforClass() {
		System.out.println(ClassName + " BeforClass");
		record = new RecordServerData();
		record.sleep = 10000;
		
		RecordMemory mem = new RecordMemory();
		// The memory record is added before start so the first round includes it.
		record.add(mem);
	}
	
	@Test
	public void testNewObject(){
		// Runs 50 s, closes, then waits 10 s more to watch it stop.
		record.start();
		RunUtil.runLongTime(50);
		record.close();
		RunUtil.runLongTime(10);
	}
}
