/*
 * Converts IP address strings to numbers with IPConvert.getIPNumber and back with getIPAddress,
 * printing each step so input and output can be compared. IPv6 inputs come back as BigInteger and
 * IPv4 inputs as Long, and each test casts the returned Object to the type it expects. Both tests
 * time the loop and print the total and the average over times runs.
 */
package test.Util;

import java.math.BigInteger;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.Util.IPConvert;

public class testIPConvert {
	IPConvert convert = null;

	// Run After all tests in this class have run
	@AfterClass
	public void AfterClass() {
		System.out.println("TestSheBoxWriteEncode AfterClass");
	}

	// Run Before any of the tests in this class have run
	@BeforeClass
	public void BeforClass() {
		System.out.println("TestSheBoxWriteEncode BeforClass");
		convert = new IPConvert();
	}

	@Test
	public void TestIPV6(){
		// Covers a full eight-group form, a form without leading zeros, a "::" compressed form,
		// and an IPv4-mapped address in both dotted and hex form.
		String[] example ={
				"2001:0db8:0000:0042:0000:8a2e:0370:7334",
				"2001:db8:8014:3980:7d77:b96e:44c8:6fca",
				"2001:db8:2de::e13",
			    "::ffff:135.75.43.52",
				"::FFFF:874B:2B34"
		};
		
		System.out.println("TestIPv6Convert TestReadData");
		long start = System.currentTimeMillis();
		int times = 1;
		for(int x = 0 ; x < times ; x++){
			for(int i = 0 ; i < example.length ; i ++){
				System.out.println("############################################");
				// Inputs are lowercased first, so the uppercase mapped address is converted in
				// lowercase.
				String IPaddress = example[i].toLowerCase();
				System.out.println("IPaddress:" + IPaddress);
				// getIPNumber returns Object; a result of another type would make this cast throw
				// ClassCastException.
				BigInteger IPnumber = (BigInteger)convert.getIPNumber(IPaddress);
				System.out.println("IPnumber:" + IPnumber);
				String IPaddr = convert.getIPAddress(IPnumber);
				System.out.println("IPaddr:" + IPaddr);
			}
		}
		long end = System.currentTimeMillis();
		long total = end-start;
		// The average is total divided by times; with times = 1 it equals total, so 7 ms prints an
		// average of 7.0.
		double avg = total/(double)times;
		System.out.println(" 執行 "+ times + "次 , 使用 " + total + " ms , 平均使用 " +  avg + " ms");
	}

	@Test
	public void TestReadData(){
		String[] example ={
				"127.000.000.001","192.168.01.1","203.0.113.207"
		};
		
		System.out.println("TestIPv4Convert TestReadData");
		long start = System.currentTimeMillis();
		int times = 1;
		for(int x = 0 ; x < times ; x++){
			for(int i = 0 ; i < example.length ; i ++){
				System.out.println("############################################");
				String IPaddress = example[i];
				System.out.println("IPaddress:" + IPaddress);
				Long IPnumber = (Long) convert.getIPNumber(IPaddress);
				System.out.println("IPnumber:" + IPnumber);
				// The address rebuilt from the number may differ in form from the input, which
				// shows how padding is handled.
				String IPaddr = convert.getIPAddress(IPnumber);
				System.out.println("IPaddr:" + IPaddr);
			}
		}
		long end = System.currentTimeMillis();
		long total = end-start;
		double avg = total/(double)times;
		System.out.println(" 執行 "+ times + "次 , 使用 " + total + " ms , 平均使用 " +  avg + " ms");
	}
}
