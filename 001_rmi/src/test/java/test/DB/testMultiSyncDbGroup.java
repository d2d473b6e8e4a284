/*
 * Connects four MyDB5 entries, main and FT, each with a read host and a write host, through a
 * DbGroup, with settings read from ./config.ini. MultiSyncDbGroup then registers 2 connections for
 * DB_MAIN_R and 5 for DB_FT_R. Twenty kept record sets are fetched for each name and their DB is
 * printed, so the spread over connections can be checked by eye. Nothing asserts on that spread;
 * only a failed connect fails the test.
 */
package test.DB;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.DB.DbGroup;
import rmi.DB.MultiSyncDbGroup;
import rmi.DB.MyDB;
import rmi.DB.MyDB5;
import rmi.DB.VBRecordSet;
import rmi.Util.ConfigReader;

public class testMultiSyncDbGroup {

  public testMultiSyncDbGroup() {
  }

  MyDB DB = null;

  @AfterClass
  public void AfterClass() {
    System.out.println("testMultiSyncDbGroup AfterClass");

  }

  @BeforeClass
  public void BeforClass() {
    System.out.println("testMultiSyncDbGroup BeforClass");
  }

  @Test
  public void testConnecttoDB() {

    
    DbGroup DB = new DbGroup();

    // The path is relative to the working directory the test runs from, and settings are read from
    // that file rather than from the default sharedConfig().
    ConfigReader config=ConfigReader.sharedConfig("./config.ini");
    {
      // 初始設定主機資料
     MyDB DB_MAIN_R = new MyDB5(config.getString("DB_Host_Main_R"), config.getString("DB_Name_Main"), config.getString("DB_User_Main"),
         config.getString("DB_Passwd_Main"));
      DB.putDBobj("DB_MAIN_R", DB_MAIN_R);
     MyDB DB_MAIN_W = new MyDB5(config.getString("DB_Host_Main_W"), config.getString("DB_Name_Main"), config.getString("DB_User_Main"),
         config.getString("DB_Passwd_Main"));
      DB.putDBobj("DB_MAIN_W", DB_MAIN_W);

     MyDB DB_FT_R = new MyDB5(config.getString("DB_Host_FT_R"), config.getString("DB_Name_FT"), config.getString("DB_User_FT"),
         config.getString("DB_Passwd_FT"));
      DB.putDBobj("DB_FT_R", DB_FT_R);
     MyDB DB_FT_W = new MyDB5(config.getString("DB_Host_FT_W"), config.getString("DB_Name_FT"), config.getString("DB_User_FT"),
         config.getString("DB_Passwd_FT"));
      DB.putDBobj("DB_FT_W", DB_FT_W);
    }

    // 連線DB
    String[] dbName = new String[]{"DB_MAIN_R", "DB_MAIN_W", "DB_FT_R", "DB_FT_W"};
    if (DB.connectDB(dbName)) {
      // 連線成功
      System.out.println(config.getString("GameType") + "Server 資料庫連線成功 !");
    } else {
      // 連線失敗
      System.out.println("資料庫連線失敗, 系統中止 !!");
      System.out.println(DbGroup.getInfo());
      // Fails before any MultiSyncDbGroup setup, so the lookups below run only after all four
      // connections succeed.
      throw new AssertionError("資料庫連線失敗");
    }

    // Built only after every entry in DB is connected; setMultiName takes DB as the group to draw
    // connections from.
    MultiSyncDbGroup SDB=new MultiSyncDbGroup();

    //連線二條
    System.out.println("資料庫連線兩條");
    // The third argument is the connection count for that name, as the comments above each call
    // state: 2 here and 5 for DB_FT_R.
    SDB.setMultiName("DB_MAIN_R", DB, 2);

    //連線五條
    System.out.println("資料庫連線5條");
    SDB.setMultiName("DB_FT_R", DB, 5);

    // 驗證 DB_MAIN_R 分佈程度
    System.out.println("DB_MAIN_R------------------------------------");
    for(int i=0;i<20;i++){
    // Called statically, so it depends on the setMultiName calls above. Each printed DB.toString()
    // shows which connection this call handed back.
    VBRecordSet vb=MultiSyncDbGroup.getKeepVBRecordSet("DB_MAIN_R");
    System.out.println("VBRecordSet.conn:"+vb.DB.toString());
    }

    System.out.println("DB_FT_R------------------------------------");
    // 驗證 DB_FT_R 分佈程度
    for(int i=0;i<20;i++){
    VBRecordSet vb=MultiSyncDbGroup.getKeepVBRecordSet("DB_FT_R");
    System.out.println("VBRecordSet.conn:"+vb.DB.toString());
    }
  }
}
