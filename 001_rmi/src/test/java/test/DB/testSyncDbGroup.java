/*
 * Builds a DbGroup of four MyDB connections, a read and a write connection for a main and an FT
 * database, with settings from ConfigReader.sharedConfig keys. It connects them by name and then
 * passes the connected group to a new SyncDbGroup.
 */
package test.DB;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.DB.DbGroup;
import rmi.DB.MyDB;
import rmi.DB.SyncDbGroup;
import rmi.Util.ConfigReader;

public class testSyncDbGroup {
	@AfterClass
	public void AfterClass() {
		System.out.println("testSyncDbGroup AfterClass");
		
	}
	
	@BeforeClass
	public void BeforClass() {
		System.out.println("testSyncDbGroup BeforClass");
	}
	
	@Test
	public void testConnecttoDB() {
		
		DbGroup DB = new DbGroup();
		ConfigReader config = ConfigReader.sharedConfig();
		//DB_MAIN_R
		MyDB DB_MAIN_R = new MyDB(config.getString("DB_Host_Main_R"), config.getString("DB_Name_Main"), config.getString("DB_User_Main"), config.getString("DB_Passwd_Main"));
		// The key given here must match the names listed in dbName below, because connectDB looks
		// connections up by those names.
		DB.putDBobj("DB_MAIN_R", DB_MAIN_R);
		//DB_MAIN_W
		MyDB DB_MAIN_W = new MyDB(config.getString("DB_Host_Main_W"), config.getString("DB_Name_Main"), config.getString("DB_User_Main"), config.getString("DB_Passwd_Main"));
		DB.putDBobj("DB_MAIN_W", DB_MAIN_W);
		
		//DB_FT_R
				MyDB DB_FT_R = new MyDB(config.getString("DB_Host_FT_R"), config.getString("DB_Name_FT"), config.getString("DB_User_FT"), config.getString("DB_Passwd_FT"));
				DB.putDBobj("DB_FT_R", DB_FT_R);
				//DB_FT_W
				MyDB DB_FT_W = new MyDB(config.getString("DB_Host_FT_W"), config.getString("DB_Name_FT"), config.getString("DB_User_FT"), config.getString("DB_Passwd_FT"));
				DB.putDBobj("DB_FT_W", DB_FT_W);
		
		// Only the names in this array are connected, so a connection registered under another key
		// would stay unconnected.
		String[] dbName = { "DB_MAIN_R", "DB_MAIN_W","DB_FT_R", "DB_FT_W"};
		if (DB.connectDB(dbName)) {
			System.out.println(config.getString("GameType") + "Server 資料庫連線成功 !");
		} else {
			System.out.println("資料庫連線失敗, 系統中止 !!");
			// Group diagnostics are printed before the assertion error, so the failure output
			// shows the connection state.
			System.out.println(DbGroup.getInfo());
			// On failure only this test fails.
			throw new AssertionError("資料庫連線失敗");
		}
		
		// This is reached only after connectDB returns true, since failure throws above.
		SyncDbGroup SDB = new SyncDbGroup();
		// Receives the group only after every named connection has connected.
		SDB.initSyncDbGroup(DB);
		
	}
	
}
