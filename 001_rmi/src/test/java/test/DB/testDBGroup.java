/*
 * Builds a DbGroup from four MyDB entries, main and FT, each with a read host and a write host,
 * taking every setting from the shared ConfigReader. It connects all four in one call, then opens
 * a query on the kept record set for DB_FT_R.
 */
package test.DB;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.DB.DbGroup;
import rmi.DB.MyDB;
import rmi.DB.VBRecordSet;
import rmi.Util.ConfigReader;

public class testDBGroup {

  public testDBGroup() {
  }

  MyDB DB = null;

  @AfterClass
  public void AfterClass() {
    System.out.println("testDBGroup AfterClass");

  }

  @BeforeClass
  public void BeforClass() {
    System.out.println("testDBGroup BeforClass");
  }

  @Test
  public void testConnecttoDB() {

    ConfigReader config = ConfigReader.sharedConfig();

    // This local DB hides the MyDB field of the same name, which this test never uses.
    DbGroup DB = new DbGroup();

    {
      // 初始設定主機資料
     MyDB DB_MAIN_R = new MyDB(config.getString("DB_Host_Main_R"), config.getString("DB_Name_Main"), config.getString("DB_User_Main"),
         config.getString("DB_Passwd_Main"));
      // Each key given to putDBobj must match a name in dbName below, since connectDB is passed
      // those names.
      DB.putDBobj("DB_MAIN_R", DB_MAIN_R);
     MyDB DB_MAIN_W = new MyDB(config.getString("DB_Host_Main_W"), config.getString("DB_Name_Main"), config.getString("DB_User_Main"),
         config.getString("DB_Passwd_Main"));
      DB.putDBobj("DB_MAIN_W", DB_MAIN_W);

     MyDB DB_FT_R = new MyDB(config.getString("DB_Host_FT_R"), config.getString("DB_Name_FT"), config.getString("DB_User_FT"),
         config.getString("DB_Passwd_FT"));
      DB.putDBobj("DB_FT_R", DB_FT_R);
     MyDB DB_FT_W = new MyDB(config.getString("DB_Host_FT_W"), config.getString("DB_Name_FT"), config.getString("DB_User_FT"),
         config.getString("DB_Passwd_FT"));
      DB.putDBobj("DB_FT_W", DB_FT_W);
    }

    // 連線DB
    String[] dbName = new String[]{"DB_MAIN_R", "DB_MAIN_W", "DB_FT_R", "DB_FT_W"};
    // A second sharedConfig() call, used only for the GameType text in the success message.
    ConfigReader Config = ConfigReader.sharedConfig();
    // All four names are connected together. Any failure prints DbGroup.getInfo() and fails the
    // test.
    if (DB.connectDB(dbName)) {
      // 連線成功
      System.out.println(Config.getString("GameType") + "Server 資料庫連線成功 !");
    } else {
      // 連線失敗
      System.out.println("資料庫連線失敗, 系統中止 !!");
      System.out.println(DbGroup.getInfo());
      throw new AssertionError("資料庫連線失敗");
    }
   // Reached only when connectDB returned true; the static lookup uses the same key that was
   // passed to putDBobj.
   VBRecordSet VB_FT_R= DbGroup.getKeepVBRecordSet("DB_FT_R");
   VB_FT_R.open("select * from table");
  }
}
