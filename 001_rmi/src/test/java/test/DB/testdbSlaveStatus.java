/*
 * Connects one MyDB, hands it to a dbSlaveStatus monitor and starts it, then polls chkallDB from a
 * second thread while the test thread waits. The order is connect, setDB, start, wait, close.
 */
package test.DB;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.DB.MyDB;
import rmi.DB.dbSlaveStatus;
import org.json.JSONObject;

import test.Util.RunUtil;

public class testdbSlaveStatus {
	String ClassName=this.getClass().getSimpleName();
	/**
	 * The polling thread reads status through this field.
	 */
	dbSlaveStatus status=null;
	@AfterClass
	public void AfterClass() {
		System.out.println(ClassName+" AfterClass");
		
	}
	
	@BeforeClass
	public void BeforClass() {
		System.out.println(ClassName+" BeforClass");
	}
	
	@Test()
	public void testSlaveDB() {
		try{
			//連物件資料庫,要用ConfigReader.sharedConfig定義
			JSONObject testDB = new JSONObject("{\"DB_HOST\":\"192.168.80.22\",\"DB_NAME\":\"qqsi2Ticket\",\"DB_USER\":\"test_user_b\",\"DB_PASSWD\":\"<DB_PASSWORD>\"}");
			MyDB DB = new MyDB(testDB.getString("DB_HOST"),testDB.getString("DB_NAME"),testDB.getString("DB_USER"),testDB.getString("DB_PASSWD"));
			DB.connectToDB();
			
			status = new dbSlaveStatus();
			// The value is in seconds.
			status.limitSlowSec = 0;	//秒
			
			status.debug = true;
			// The name passed here matches the DB_NAME in the JSON.
			status.setDB("qqsi2Ticket", DB);
			status.start();
			
			// This loop calls chkallDB every 100 ms while status runs, so it ends after
			// status.close().
			Thread t =new Thread(new Runnable() {
				
				
				@Override
				public void run() {
					while(status.isAlive()){
						try{
							Thread.sleep(100);
						}catch(Exception e){}
						
						// A false result is only printed and does not fail the test, since it
						// happens on the polling thread.
						if(!status.chkallDB()){
							System.out.println("status.chkallDB() = false");
						}
					}
				}
			});
			
			t.start();
			// close runs only after this call returns.
			RunUtil.runLongTime(150);
			status.close();
			RunUtil.runLongTime(10);
		}catch (Exception e) {
			// Any exception in setup or waiting is printed and swallowed, so the test still
			// passes.
			e.printStackTrace();
		}
		
	}
	
	
}
