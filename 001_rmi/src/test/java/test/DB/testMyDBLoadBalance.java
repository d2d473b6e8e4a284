/*
 * Runs the same record-set checks against a MyDBLoadBalance, with two extra hosts added before
 * connecting. Setup also opens ten "select 1" record sets right after the connection is made.
 * testConnecttoDB first runs ten queries and turns any exception into a test failure. It then
 * calls testDBoperation 10000 times with a one-second pause between calls. Events from the
 * connection and from each record set are printed by onEvent.
 */
package test.DB;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.DB.MyDB;
import rmi.DB.MyDBLoadBalance;
import rmi.DB.VBRecordSet;
import rmi.DB.VBRecordSetException;
import rmi.Net.IListener;
import org.json.JSONObject;

public class testMyDBLoadBalance implements IListener {
	/**
	 * Typed as the MyDB base, so the addHost calls below need a cast to MyDBLoadBalance.
	 */
	MyDB DB = null;
	@AfterClass
	public void AfterClass() {
		System.out.println("testMyDBLoadBalance AfterClass");
		
	}
	
	@BeforeClass
	public void BeforClass() {
		System.out.println("testMyDBLoadBalance BeforClass");
		try{
			//連物件資料庫,要用ConfigReader.sharedConfig定義
			JSONObject testDB = new JSONObject("{\"DB_HOST\":\"192.168.80.21\",\"DB_NAME\":\"qqsi2Main\",\"DB_USER\":\"test_user_b\",\"DB_PASSWD\":\"<DB_PASSWORD>\"}");
			DB = new MyDBLoadBalance(testDB.getString("DB_HOST"),testDB.getString("DB_NAME"),testDB.getString("DB_USER"),testDB.getString("DB_PASSWD"));
			
			testDB.getString("DB_NAME");	
			((MyDBLoadBalance)DB).addHost("192.168.80.22");
			((MyDBLoadBalance)DB).addHost("192.168.80.23");
			// The listener goes on before connectToDB, so connection events raised during connect
			// are printed.
			DB.addListener(this);
			DB.connectToDB();
			
			
			// Each pass creates a fresh record set on the shared connection, so ten queries run
			// through it before any test starts.
			for(int i=0;i<10;i++){
				VBRecordSet VB = new VBRecordSet();
				VB.connect(DB);
				VB.open("select 1");
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 測試連線到資料庫start
	 */
	@Test
	public void testConnecttoDB() {
		try{
			int count=10;
			while(count-->0){
				VBRecordSet VB = new VBRecordSet();
				VB.connect(DB);
				VB.open("select * from other_set;");
				System.out.println(count+" , "+VB.recordCount());
			}
		}catch (Exception e) {
			// Wrapping the exception makes TestNG report this test as failed rather than passing
			// silently.
			throw new AssertionError(e);
		}
		
		
		// With 10000 iterations of at least 1000 ms each, this loop alone takes about 10000
		// seconds, roughly 2 hours 47 minutes, plus query time.
		for(int i=0;i<10000;i++){
			try {
				// An interrupted sleep is ignored, and the loop goes straight on to the next call.
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			testDBoperation();
		}
	}                                               
	
	/**
	 * 測試資料庫的新增、修改、查詢、刪除
	 */
	@Test()
	public void testDBoperation() {
		VBRecordSet VB=new VBRecordSet();
		VB.print.setDebug(true);
		VB.addListener(this);
		VB.connect(DB);
		boolean isOpen=VB.open("select * from other_set;");
		println("other_set is "+isOpen);
		if(isOpen){
			while(!VB.eof()){
				int len = VB.countField();
				println("欄位數:"+len);
				for (int i=1;i<len;i++){
					println("i:"+i+","+VB.getFieldName(i)+":"+VB.Field(i));
				}
				VB.moveNext();
			}
		}
		// The rows are tagged 'clearTable', so the update and delete below act on them and on any
		// leftover rows with that name.
		String id=VB.insert("insert into `other_set` (`id`,`name`,`text`,`langx`) VALUES (NULL , 'clearTable' ,'999','');", false);
		println("insert other_set id is "+id);
		id=VB.insert("insert into `other_set` (`id`,`name`,`text`,`langx`) VALUES (NULL , 'clearTable' ,'777','big5');", true);
		println("insert other_set id is "+id);
		// The where clause matches by name, so both rows inserted above get the new text.
		int eff=VB.execute("update `other_set` set `text`='888' where `name`='clearTable';");
		println("other_set update eff is "+eff);
		eff=VB.execute("delete from  `other_set` where `name`='clearTable';");
		println("other_set delete eff is "+eff);
	}                                               
	
	public void println(String str){
		System.out.println(str);
	}
	/**
	 * Called for events from the connection and from every record set that registered this object.
	 */
	@Override
	public void onEvent(String EventName, Object Obj) {
		println("onEvent:"+EventName+" , "+Obj.getClass().getSimpleName());
		
		if (EventName.equals("VBRecordSetException")) {
			VBRecordSetException e=(VBRecordSetException)Obj;
			String SQL=e.getSQL();
			println("VBRecordSetException:"+SQL);
			e.printStackTrace();
		}
		if(EventName.equals("MyDBException")){
			Exception e=(Exception) Obj;
			e.printStackTrace();
		}
	}
}
