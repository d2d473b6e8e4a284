/*
 * Round-trips timestamps through DateTimeFormat: a millisecond value, given as a decimal string,
 * is turned into date text with getDateTime, parsed back with getMillionSeconds, then formatted
 * again. Each step prints its result and elapsed time, and diff shows the original minus the
 * parsed-back value. A zero diff means the text form loses nothing.
 */
package test.Util;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.Util.DateTimeFormat;

public class testDateTimeFormat {
	
	String ClassName = getClass().getSimpleName();
	DateTimeFormat dtf = null;
		
		
	// Run After all tests in this class have run
	@AfterClass
	public void AfterClass() {
		System.out.println(ClassName + " AfterClass");
		dtf = null;
	}

	// Run Before any of the tests in this class have run
	@BeforeClass
	public void BeforClass() {
		System.out.println(ClassName + " BeforClass");
		dtf = new DateTimeFormat();
	}
	
	public void testNewMethod(){
		System.out.println("==========testNewMethod==========");
		long timestemp = System.currentTimeMillis();
		System.out.println("timestemp:" + timestemp);
		
		long start = System.currentTimeMillis();
		// The long is turned into a decimal string with "" + timestemp before getDateTime is
		// called.
		String currdate = dtf.getDateTime("" + timestemp);
		System.out.println("use timestemp:" + (System.currentTimeMillis() - start)) ;
		System.out.println("currdate:" + currdate);
		
		start = System.currentTimeMillis();
		long timestemp1 = dtf.getMillionSeconds(currdate);
		// diff = original - parsed; for example, 1500 in and 1000 back prints diff:500.
		System.out.println("timestemp1:" + timestemp1 + ", diff:" + (timestemp - timestemp1));
		System.out.println("use timestemp:" + (System.currentTimeMillis() - start)) ;
		
		// Formatting the parsed value again lets the two date strings be compared directly.
		currdate = dtf.getDateTime("" + timestemp1);
		System.out.println("currdate:" + currdate);
	}
	
	@Test
	public void testNew1Method(){
		System.out.println("==========testNew1Method==========");
		// Starts at 0, the epoch value, to check the lower bound of the conversion.
		long timestemp = 0;
		System.out.println("timestemp:" + timestemp);
		
		long start = System.currentTimeMillis();
		String currdate = dtf.getDateTime("" + timestemp);
		System.out.println("use timestemp:" + (System.currentTimeMillis() - start)) ;
		System.out.println("currdate:" + currdate);
		
		start = System.currentTimeMillis();
		long timestemp1 = dtf.getMillionSeconds(currdate);
		System.out.println("timestemp1:" + timestemp1 + ", diff:" + (timestemp - timestemp1));
		System.out.println("use timestemp:" + (System.currentTimeMillis() - start)) ;
		
		currdate = dtf.getDateTime("" + timestemp1);
		System.out.println("currdate:" + currdate);
	}
}
