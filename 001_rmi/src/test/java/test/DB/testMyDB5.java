/*
 * Runs queries through a MyDB5 connection and VBRecordSet objects, and prints the results to
 * standard output. The @BeforeClass method builds the shared DB field from a JSON literal and
 * connects it once. Each test method then creates its own VBRecordSet, binds it with connect(DB)
 * and opens SQL on that shared connection. The class registers itself as the listener on the
 * connection and on the record sets, so the events they report arrive in onEvent. onEvent prints
 * exception details for two event names.
 */
package test.DB;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.DB.MyDB5;
import rmi.DB.VBRecordSet;
import rmi.DB.VBRecordSetException;
import rmi.Net.IListener;
import org.json.JSONObject;

public class testMyDB5 implements IListener {
	/**
	 * The connection shared by every method. It stays null if setup throws, because the catch only
	 * prints the stack trace.
	 */
	MyDB5 DB = null;
	@AfterClass
	public void AfterClass() {
		System.out.println("testMyDB5 AfterClass");
	}
	
	@BeforeClass
	public void BeforClass() {
		System.out.println("testMyDB5 BeforClass");
		try{
			//連物件資料庫,要用ConfigReader.sharedConfig定義
			JSONObject testDB = new JSONObject("{\"DB_HOST\":\"192.168.80.31\",\"DB_NAME\":\"ibouatWagers\",\"DB_USER\":\"test_user_a\",\"DB_PASSWD\":\"<DB_PASSWORD>\"}");
			// The four values are read back from the JSON by key. A missing key makes getString
			// throw, and the catch below reports that.
			DB = new MyDB5(testDB.getString("DB_HOST"),testDB.getString("DB_NAME"),testDB.getString("DB_USER"),testDB.getString("DB_PASSWD"));
			// The listener is registered before connectToDB, so any event raised while connecting
			// can already reach onEvent.
			DB.addListener(this);
			DB.connectToDB();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 測試連線到資料庫start
	 */
	public void testConnecttoDB() {
		try{
			int count=10;
			// The post-decrement runs the loop 10 times and prints count from 9 down to 0.
			while(count-->0){
				VBRecordSet VB = new VBRecordSet();
				VB.connect(DB);
				VB.open("select * from other_set;");
				System.out.println(count+" , "+VB.recordCount());
				
			}
		}catch (Exception e) {
		}
		
	}                               
	
	/**
	 * 由 DESCRIBE 結果組出 wagersOU 的欄位清單
	 */
	@Test
	public void testDescribeAs() {
		System.out.println("testMyDB5 testDescribeAs");
		VBRecordSet dbTicket_R=new VBRecordSet();
		dbTicket_R.addListener(this);
		dbTicket_R.connect(DB);
		dbTicket_R.open("DESCRIBE wagersOU;");
		StringBuilder sel_sql=new StringBuilder();
		// The three constant columns come first as literal zeros. The loop skips table columns
		// with the same names, so each name appears only once.
		sel_sql.append("0 as result,0 as ball_act,0 as delaysec");
		println("recordCount:["+dbTicket_R.recordCount()+"]");
		// DESCRIBE returns one row per column, and its "Field" value is the column name. For
		// columns id, result and amount, the string becomes "0 as result,0 as ball_act,0 as
		// delaysec,id,amount".
		while(!dbTicket_R.eof()) {
			String field=dbTicket_R.Field("Field");
			if(!field.equals("result")&&!field.equals("ball_act")&&!field.equals("delaysec")) {
				sel_sql.append(",").append(dbTicket_R.Field("Field"));
			}
			dbTicket_R.moveNext();
		}
		String ticket_select=sel_sql.toString();
		println("ticket_select:["+ticket_select+"]");
	}
	
	/**
	 * 測試資料庫的新增、修改、查詢、刪除
	 */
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
		// Both inserts use the name 'clearTable', which the update and delete below select on.
		String id=VB.insert("insert into `other_set` (`id`,`name`,`text`,`langx`) VALUES (NULL , 'clearTable' ,'111','');", false);
		println("insert other_set id is "+id);
		id=VB.insert("insert into `other_set` (`id`,`name`,`text`,`langx`) VALUES (NULL , 'clearTable' ,'222','BIG5');", true);
		println("insert other_set id is "+id);
		int eff=VB.execute("update `other_set` set `text`='333' where `name`='clearTable';");
		println("other_set update eff is "+eff);
		eff=VB.execute("delete from  `other_set` where `name`='clearTable';");
		println("other_set delete eff is "+eff);
	}                                               
	
	public void println(String str){
		System.out.println(str);
	}
	@Override
	public void onEvent(String EventName, Object Obj) {
		// getClass is called before any name check, so Obj must be non-null for every event.
		println("onEvent:"+EventName+" , "+Obj.getClass().getSimpleName());
		
		// The two checks are independent. An event name that matches neither is only logged by the
		// line above.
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
