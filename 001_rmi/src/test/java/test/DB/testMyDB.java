/*
 * Exercises MyDB and VBRecordSet against one test database whose settings are parsed from an
 * inline JSON string: connecting, SELECT, DESCRIBE, INSERT, UPDATE and DELETE, and error
 * reporting. The class registers itself as the IListener on both, so events named
 * VBRecordSetException and MyDBException can reach onEvent. BeforeClass opens the shared DB that
 * testError and the untagged helper methods use. testMuchConnectDB overwrites that field with
 * connections it opens and closes itself.
 */
package test.DB;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.DB.MyDB;
import rmi.DB.VBRecordSet;
import rmi.DB.VBRecordSetException;
import rmi.Net.IListener;
import org.json.JSONObject;

public class testMyDB implements IListener {

  MyDB DB = null;

  public testMyDB() {
  }

  @AfterClass
  public void AfterClass() {
    System.out.println("testMyDB AfterClass");
  }

  @BeforeClass
  public void BeforClass() {
    System.out.println("testMyDB BeforClass");
    try {
      // The getString calls below must use these exact keys; a missing key makes getString throw
      // JSONException, which the catch prints.
      JSONObject testDB = new JSONObject("{\"DB_HOST\":\"192.168.80.21\",\"DB_NAME\":\"qqsi2Ticket\",\"DB_USER\":\"db_user\",\"DB_PASSWD\":\"DB_PASSWORD_PLACEHOLDER\"}");
      DB = new MyDB(testDB.getString("DB_HOST"), testDB.getString("DB_NAME"), testDB.getString("DB_USER"), testDB.getString("DB_PASSWD"));
      // The listener is registered before connectToDB, so events raised while connecting can reach
      // onEvent.
      DB.addListener(this);
      DB.connectToDB();
      // Prints the JDBC driver name and the concrete Connection class, showing which driver was
      // loaded.
      System.out.println(DB.connection.getMetaData().getDriverName());
      System.out.println(DB.connection.getClass().getName());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Test
  public void testMuchConnectDB() {
    try {
      JSONObject testDB = new JSONObject("{\"DB_HOST\":\"192.168.80.21\",\"DB_NAME\":\"qqsi2Ticket\",\"DB_USER\":\"db_user\",\"DB_PASSWD\":\"DB_PASSWORD_PLACEHOLDER\"}");
      try {
        int count = 10000;
        // The second assignment leaves count at 1, so the body runs once; raising it repeats the
        // connect, query and close cycle that many times.
        count=1;
        // The test happens before the decrement: with count 1 the body runs once and sees count as
        // 0, which the later print shows.
        while (count-- > 0) {
          DB = new MyDB(testDB.getString("DB_HOST"), testDB.getString("DB_NAME"), testDB.getString("DB_USER"), testDB.getString("DB_PASSWD"));
          DB.addListener(this);

          DB.connectToDB();
          System.out.println(DB.connection.getMetaData().getDriverName());
          System.out.println(DB.connection.getClass().getName());
          VBRecordSet VB = new VBRecordSet();
          VB.connect(DB);
          VB.open("SELECT `id` as `MaxID`,`gtype` as `GameType`,`wtype` FROM `wagersOU` LIMIT 0 , 100;");

          System.out.println("open==>"+VB.getFieldName(1)+" , "+VB.getFieldName(2));
          // The loop is bounded by the number of column names, not by eof, so the count of rows
          // printed follows the column count.
          for (int i=1;i<VB.columnName.length;i++) {
            System.out.println("VB.columnName["+i+"]="+VB.columnName[i]);
            // Fields are looked up by the AS aliases MaxID and GameType, and by wtype, which has
            // no alias.
            System.out.println(VB.Field("MaxID") + " , " + VB.Field("GameType")+" , "+VB.Field("wtype"));
            VB.moveNext();
          }

          System.out.println(count + " , " + VB.recordCount());
          System.out.println("關閉連線");
          // Closing each MyDB inside the loop means only one connection from this loop is open at
          // a time.
          DB.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void testConnecttoDB() {
    try {
      int count = 10;
      while (count-- > 0) {
        VBRecordSet VB = new VBRecordSet();
        VB.connect(DB);
        VB.open("SELECT * FROM `wagersOU` LIMIT 0 , 100;");
        System.out.println(count + " , " + VB.recordCount());
      }
    } catch (Exception e) {
    }
  }

  public void testDescribeAs() {
    System.out.println("testMyDB testDescribeAs");
    VBRecordSet dbTicket_R = new VBRecordSet();
    dbTicket_R.connect(DB);
    dbTicket_R.open("DESCRIBE wagersOU");
    // The select list starts with three constant zero columns, and the loop skips table columns
    // with those names so none of them appears twice.
    StringBuilder sel_sql = new StringBuilder("0 as result,0 as ball_act,0 as delaysec");
    // Each DESCRIBE row is one column of the table, with its name in Field.
    while (!dbTicket_R.eof()) {
      String field = dbTicket_R.Field("Field");//取得欄位名
      if (!field.equals("result") && !field.equals("ball_act") && !field.equals("delaysec")) { //略過輔助欄位
        sel_sql.append(",").append(dbTicket_R.Field("Field"));
      }
      dbTicket_R.moveNext();
    }
    String ticket_select = sel_sql.toString();
    println("ticket_select:[" + ticket_select + "]");
  }

  public void testDBoperation() {
    VBRecordSet VB = new VBRecordSet();
    // Debug printing and the listener are set before connect and open, so the whole sequence can
    // be logged.
    VB.print.setDebug(true);
    VB.addListener(this);
    VB.connect(DB);

    boolean isOpen = VB.open("SELECT * FROM `wagersOU` LIMIT 0 , 100;");
    println("other_set is " + isOpen);
    if (isOpen) {
      while (!VB.eof()) {
        int len = VB.countField();
        for (int i = 1; i < len; i++) {

        }
        VB.moveNext();
      }
    }
    String SQL = "INSERT INTO `qqsi2Ticket`.`delay_chk` (`id` ,`ou_tmp_id` ,`orderdate` ,`adddate` ,`tid` ,`err_code`)VALUES (NULL , '1', '0000-00-00', '0000-00-00 00:00:00', '898', '');";
    // The first insert passes false as the second argument and the next two pass true; each
    // returned id is printed for comparison.
    String id = VB.insert(SQL, false);
    println("insert other_set id is " + id);

    SQL = "INSERT INTO `qqsi2Ticket`.`delay_chk` (`id` ,`ou_tmp_id` ,`orderdate` ,`adddate` ,`tid` ,`err_code`)VALUES (NULL , '2', '2022-08-09', '0000-00-00 00:00:00', '898', '');";
    id = VB.insert(SQL, true);
    println("insert other_set id is " + id);

    SQL = "INSERT INTO `qqsi2Ticket`.`delay_chk` (`id` ,`ou_tmp_id` ,`orderdate` ,`adddate` ,`tid` ,`err_code`)VALUES (NULL , '3', '0000-00-00', '0000-00-00 00:00:00', '898', '');";
    id = VB.insert(SQL, true);
    println("insert other_set id is " + id);

    // All three inserted rows have tid 898, so this update and the delete below act on them; the
    // int that execute returns is printed as eff.
    int eff = VB.execute("update `qqsi2Ticket`.`delay_chk` set `orderdate`='2022-08-09' where `tid`='898';");
    println("other_set update eff is " + eff);

    eff = VB.execute("delete from  `qqsi2Ticket`.`delay_chk` where `tid`='898';");
    println("other_set delete eff is " + eff);
  }

  @Test
  public void testError() {
    VBRecordSet VB = new VBRecordSet();
    VB.print.setDebug(true);
    VB.addListener(this);
    VB.connect(DB);
    // Queries a table name not used elsewhere in this class to exercise the error path; only
    // open's boolean result is printed here.
    boolean isOpen = VB.open("SELECT * FROM `wagersOU2` LIMIT 0 , 100;");
    println("other_set is " + isOpen);
  }

  public void println(String str) {
    System.out.println(str);
  }

  @Override
  public void onEvent(String EventName, Object Obj) {
    // Branches on exact event-name matches; any other event is only printed.
    println("onEvent:"+ EventName+" , "+Obj.getClass().getSimpleName());
    if (EventName.equals("VBRecordSetException")) {
      // The cast relies on the event name matching the type of Obj.
      VBRecordSetException e = (VBRecordSetException) Obj;
      String SQL = e.getSQL();
      println("VBRecordSetException:" + SQL);
      e.printStackTrace();
    }

    if (EventName.equals("MyDBException")) {
      Exception e = (Exception) Obj;
      e.printStackTrace();
    }

  }
}
