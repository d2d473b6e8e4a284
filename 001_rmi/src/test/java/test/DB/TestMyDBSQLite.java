/*
 * Runs TestNG checks against a local SQLite file through MyDBSQLite and VBRecordSet. BeforClass
 * opens one shared connection. Each test connects a fresh VBRecordSet to it, runs its SQL, prints
 * the rows and closes the record set. AfterClass then closes the shared connection.
 */
package test.DB;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.DB.MyDBSQLite;
import rmi.DB.VBRecordSet;
import rmi.Net.IListener;

/**
 * Tests depend on TestNG priority order. Test 2 inserts the row IPFROM=123456789, IPTO=123456789,
 * test 3 changes its IPFROM, and test 4 deletes it by the changed value.
 */
public class TestMyDBSQLite implements IListener {

  /**
   * Stays null until BeforClass assigns it, so every test and AfterClass depend on that setup
   * having run; a null here makes DB.close() throw NullPointerException.
   */
  MyDBSQLite DB = null;

  public TestMyDBSQLite() {
  }

  @AfterClass
  public void AfterClass() {
    System.out.println(this.getClass().getSimpleName() + " AfterClass");
    DB.close();
  }

  @BeforeClass
  public void BeforClass() {
    System.out.println(this.getClass().getSimpleName() + " BeforClass");
    DB = new MyDBSQLite();
    // Relative path, resolved against the working directory the tests run from.
    DB.init("./ipcountry.imdb");
    DB.connectToDB();
  }

  @Override
  public void onEvent(String EventName, Object Obj) {
    System.out.println(this.getClass().getSimpleName() + "==> " + EventName);
  }

  @Test(priority = 1)
  public void testNewObject() {
    System.out.println("testNewObject:");
    VBRecordSet vb = new VBRecordSet();// 建VB查詢用
    // Every record set in this class reuses the single shared connection rather than opening its
    // own.
    vb.connect(DB);
    // LIMIT 0,10 means offset 0 and at most 10 rows.
    vb.open("SELECT * FROM IPCOUNTRY LIMIT 0,10");
    System.out.println("IPFROM|IPTO|COUNTRYCODE|COUNTRYNAME , " + vb.recordCount());
    int count = 0;
    int len = vb.countField();
    // Field names are read from index 0 here.
    for (int i = 0; i < len; i++) {
      System.out.print(vb.getFieldName(i) + ",");
    }

    // Rows are walked until eof() turns true; the moveNext call at the end of the body is what
    // advances, so leaving it out would loop on the first row forever.
    while (!vb.eof()) {
      System.out.println(count++);
      System.out.println(vb.Field("IPFROM") + "|" + vb.Field("IPTO") + "|" + vb.Field("COUNTRYCODE") + "|" + vb.Field("COUNTRYNAME"));
      vb.moveNext();
    }
    vb.close();
  }

  @Test(priority = 2)
  public void testNewObjectInsert() {
    System.out.println("testNewObjectInsert:");
    VBRecordSet vb = new VBRecordSet();// 建VB查詢用
    vb.connect(DB);
    // 新增一筆資料
    String key = vb.insert("insert into IPCOUNTRY (IPFROM,IPTO,COUNTRYCODE,COUNTRYNAME) values (123456789,123456789,'CN','China')", true);
    System.out.println("key:" + key);

    // Reads back the row just inserted. key holds what insert returned for it.
    vb.open("SELECT * FROM IPCOUNTRY where IPFROM=123456789 limit 0,10"); // 取得單一號碼資料
    System.out.println("IPFROM|IPTO|COUNTRYCODE|COUNTRYNAME , " + vb.recordCount());
    int count = 0;
    while (!vb.eof()) {
      System.out.println(count++);
      System.out.println(vb.Field("IPFROM") + "|" + vb.Field("IPTO") + "|" + vb.Field("COUNTRYCODE") + "|" + vb.Field("COUNTRYNAME"));
      vb.moveNext();
    }
    vb.close();
  }

  @Test(priority = 3)
  public void testNewObjectUpdate() {
    System.out.println("testNewObjectUpdate:");
    VBRecordSet vb = new VBRecordSet();// 建VB查詢用
    vb.connect(DB);
    // 異動一筆資料
    int effer = vb.execute("update IPCOUNTRY set IPFROM=133456788 where IPFROM=123456789 and IPTO=123456789");
    System.out.println("effer , " + effer);

    // Still queries the old IPFROM 123456789, so once the update has applied, this loop prints no
    // rows.
    vb.open("SELECT * FROM IPCOUNTRY where IPFROM=123456789 limit 0,10"); // 取得單一號碼資料
    int count = 0;
    while (!vb.eof()) {
      System.out.println(count++);
      System.out.println(vb.Field("IPFROM") + "|" + vb.Field("IPTO") + "|" + vb.Field("COUNTRYCODE") + "|" + vb.Field("COUNTRYNAME"));
      vb.moveNext();
    }
    vb.close();
  }

  @Test(priority = 4)
  public void testNewObjectDelete() {
    System.out.println("testNewObjectDelete:");
    VBRecordSet vb = new VBRecordSet();// 建VB查詢用
    vb.connect(DB);

    //刪除測試資料
    int effer = vb.execute("delete from IPCOUNTRY where IPFROM=133456788 and IPTO=123456789");
    System.out.println("effer , " + effer);

    // Looks up the original IPFROM again, so the count printed here does not show whether the
    // delete removed the updated row.
    vb.open("SELECT * FROM IPCOUNTRY where IPFROM=123456789 limit 0,10"); // 取得單一號碼資料
    System.out.println("IPFROM|IPTO|COUNTRYCODE|COUNTRYNAME , " + vb.recordCount());
    int count = 0;
    while (!vb.eof()) {
      System.out.println(count++);
      System.out.println(vb.Field("IPFROM") + "|" + vb.Field("IPTO") + "|" + vb.Field("COUNTRYCODE") + "|" + vb.Field("COUNTRYNAME"));
      vb.moveNext();
    }
    vb.close();
  }

}
