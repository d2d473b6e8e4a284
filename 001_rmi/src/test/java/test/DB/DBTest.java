/*
 * Exercises the database helpers against live servers whose hosts and credentials come from
 * Config.xml. The helpers connect and assert that connectToDB returns 1, open a MyDB on a
 * configured host, and read column 1 of a query. The tests cover reconnecting after a killed
 * session, record-set reads and writes with error events, a two-host load balancer, groups handing
 * out connections in turn, replica status polling and a SQLite file.
 */
package test.DB;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import org.testng.Assert;
import org.testng.annotations.Test;

import rmi.DB.DbGroup;
import rmi.DB.MultiSyncDbGroup;
import rmi.DB.MyDB;
import rmi.DB.MyDB5;
import rmi.DB.MyDBLoadBalance;
import rmi.DB.MyDBSQLite;
import rmi.DB.SyncDbGroup;
import rmi.DB.VBRecordSet;
import rmi.DB.VBRecordSetException;
import rmi.DB.dbSlaveStatus;
import rmi.Util.ConfigReader;
import rmi.Util.DateTimeFormat;

/** The database helpers against the MariaDB servers of .ci/mariadb (settings in src/test/resources/Config.xml). */
public class DBTest {
	/**
	 * Config.xml is looked up on the test classpath, and its path is passed on as a file path.
	 */
	static final ConfigReader config = new ConfigReader(DBTest.class.getResource("/Config.xml").getPath());
	static {
		// Runs at class load, after config is assigned, so every test sees the loaded settings.
		config.initConfig();
	}

	static MyDB connect(MyDB db) {
		Assert.assertEquals(db.connectToDB(), 1);
		return db;
	}

	static MyDB mydb(String hostKey) {
		return connect(new MyDB(config.getString(hostKey), config.getString("DB_Name_Main"), config.getString("DB_User_Main"), config.getString("DB_Passwd_Main")));
	}

	static String one(MyDB db, String sql) {
		VBRecordSet vb = DbGroup.getVBRecordSet(db);
		Assert.assertTrue(vb.open(sql), sql);
		// Asserts that the query opened, with the SQL as the failure message, then returns column
		// 1 of the row the record set starts on.
		return vb.Field(1);
	}

	@Test(timeOut = 30000)
	public void myDBReconnectsAfterKillAndMyDB5Connects() throws Exception {
		MyDB db = mydb("DB_Host_Main_R");
		String id = one(db, "SELECT CONNECTION_ID()");
		// The write host's connection kills the read connection's session; execute is expected to
		// return 0 for KILL.
		Assert.assertEquals(DbGroup.getVBRecordSet(mydb("DB_Host_Main_W")).execute("KILL " + id), 0);
		VBRecordSet vb = DbGroup.getVBRecordSet(db);
		while (!vb.open("SELECT CONNECTION_ID()") || vb.Field(1).equals(id)) Thread.sleep(100);
		db.close();
		// After close, IsLive must be false.
		Assert.assertFalse(db.IsLive);
		Assert.assertEquals(one(connect(new MyDB5(config.getString("DB_Host_Main_R"), "rmi_test", "rmi", "rmi_pass")), "SELECT 5"), "5");
	}

	@Test
	public void recordSetReadsWritesAndReportsErrors() throws Exception {
		VBRecordSet vb = DbGroup.getVBRecordSet(mydb("DB_Host_Main_R"));
		List<Object> events = new Vector<Object>();
		// Each failed statement reaches the listener as a VBRecordSetException carrying its SQL,
		// and the SQL is collected to check the order below.
		vb.addListener((name, obj) -> events.add(((VBRecordSetException) obj).getSQL()));
		vb.execute("DROP TABLE IF EXISTS vbtest");
		vb.execute("CREATE TABLE vbtest (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(20)) DEFAULT CHARSET=utf8mb4");
		// insert with true returns the generated key as text, and the second row's key must be one
		// higher.
		int first = Integer.parseInt(vb.insert("INSERT INTO vbtest (name) VALUES ('甲')", true));
		Assert.assertEquals(vb.insert("INSERT INTO vbtest (name) VALUES ('乙')", true), "" + (first + 1));
		Assert.assertTrue(vb.open("SELECT id, name FROM vbtest ORDER BY id"));
		Assert.assertEquals(vb.recordCount(), 2);
		Assert.assertEquals(vb.Field(1) + vb.Field("name"), first + "甲");
		vb.moveNext();
		Assert.assertEquals(vb.Field("name"), "乙");
		vb.moveNext();
		Assert.assertTrue(vb.eof());
		Assert.assertEquals(vb.execute("UPDATE vbtest SET name='丙'"), 2);
		// Columns with the same name are still read by position.
		Assert.assertTrue(vb.open("SELECT 1 AS a, 2 AS a"));
		Assert.assertEquals(vb.Field(1) + vb.Field(2), "12");
		// A failed open returns false and a failed execute returns -1; both must reach the
		// listener, and the failed UPDATE must also appear in today's logs error.log.
		Assert.assertFalse(vb.open("SELEC wrong"));
		Assert.assertEquals(vb.execute("UPDATE nothing"), -1);
		Assert.assertEquals(events.toString(), "[SELEC wrong, UPDATE nothing]");
		String log = new String(Files.readAllBytes(Paths.get("logs", new DateTimeFormat().getDateTime(0), "error.log")), "UTF-8");
		Assert.assertTrue(log.contains("UPDATE nothing"), log);
	}

	@Test
	public void loadBalanceOverTwoHostStrings() {
		MyDBLoadBalance lb = new MyDBLoadBalance(config.getString("DB_Host_Main_R"), "rmi_test", "rmi", "rmi_pass");
		lb.addHost(config.getString("DB_Host_Main_W"));
		Assert.assertEquals(one(connect(lb), "SELECT 3"), "3");
		// getHost joins the hosts with commas in the order they were added; the expected text
		// matches Config.xml's two host values.
		Assert.assertEquals(lb.getHost(), "127.0.0.1:3306,localhost:3306");
	}

	@Test
	public void groupsHandOutTheirConnectionsInTurn() {
		DbGroup group = new DbGroup();
		MyDB base = new MyDB(config.getString("DB_Host_Main_R"), "rmi_test", "rmi", "rmi_pass");
		// The same MyDB goes under two keys, and only DB_MAIN_R is connected here.
		group.putDBobj("DB_MAIN_R", base);
		group.putDBobj("DB_SP_MAIN_R", base);
		Assert.assertTrue(group.connectDB(new String[] { "DB_MAIN_R" }));
		Assert.assertSame(DbGroup.getKeepVBRecordSet("DB_MAIN_R").DB, base);
		Assert.assertTrue(DbGroup.getInfo().contains("DB_MAIN_R"));

		new SyncDbGroup().initSyncDbGroup(group);
		for (int i = 1; i <= 10; i++) {
			VBRecordSet vb = SyncDbGroup.getKeepVBRecordSet("DB_SP_MAIN_R");
			// Each of the ten calls must hand out the connection stored under DB_SP_MAIN_R_ plus
			// the current nowIdx, and that connection must run a query.
			Assert.assertSame(vb.DB, DbGroup.getKeepMyDB("DB_SP_MAIN_R_" + SyncDbGroup.nowIdx));
			Assert.assertTrue(vb.open("SELECT 1"));
		}

		MultiSyncDbGroup multi = new MultiSyncDbGroup();
		// With a count of 3, getKeepVBRecordSet("DB_MAIN_R") must cycle through _1, _2, the base
		// key and _1 again, as the loop checks; creating new group objects in between must not
		// reset this.
		multi.setMultiName("DB_MAIN_R", group, 3);
		new DbGroup(); // 再建的群組不清掉已登記的連線與設定
		new MultiSyncDbGroup();
		for (String name : new String[] { "DB_MAIN_R_1", "DB_MAIN_R_2", "DB_MAIN_R", "DB_MAIN_R_1" })
			Assert.assertSame(MultiSyncDbGroup.getKeepVBRecordSet("DB_MAIN_R").DB, DbGroup.getKeepMyDB(name));
	}

	@Test(timeOut = 30000)
	public void slaveStatusFollowsTheReplica() throws Exception {
		dbSlaveStatus status = new dbSlaveStatus();
		// Polls every 100 ms, so the one-second waits give several checks.
		status.sleep = 100;
		MyDB replica = mydb("DB_Host_Slave_R");
		status.setDB("replica", replica);
		status.setDB("primary", mydb("DB_Host_Main_R"));
		status.start();
		Thread.sleep(1000);
		// chkDB is expected to be true for the replica and false for the primary.
		Assert.assertTrue(status.chkDB("replica"));
		Assert.assertFalse(status.chkDB("primary"));
		VBRecordSet vb = DbGroup.getVBRecordSet(replica);
		// Stopping the SQL thread must turn chkDB false within a second; the finally block
		// restarts replication and closes the poller even when the assert fails.
		vb.execute("STOP SLAVE SQL_THREAD");
		try {
			Thread.sleep(1000);
			Assert.assertFalse(status.chkDB("replica"));
		} finally {
			vb.execute("START SLAVE SQL_THREAD");
			status.close();
		}
	}

	@Test
	public void sqliteFile() throws Exception {
		File file = File.createTempFile("rmi", ".db");
		file.deleteOnExit();
		// A temporary SQLite file removed when the JVM exits; its AUTOINCREMENT keys start at 1.
		VBRecordSet vb = DbGroup.getVBRecordSet(connect(new MyDBSQLite(file.getPath())));
		vb.execute("CREATE TABLE t (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
		Assert.assertEquals(vb.insert("INSERT INTO t (name) VALUES ('一')", true), "1");
		Assert.assertEquals(vb.insert("INSERT INTO t (name) VALUES ('二')", true), "2");
		Assert.assertEquals(vb.execute("UPDATE t SET name='三'"), 2);
		Assert.assertTrue(vb.open("SELECT name FROM t"));
		// The update changed both rows, so the first row reads 三 and recordCount is 2.
		Assert.assertEquals(vb.Field("name") + vb.recordCount(), "三2");
	}
}
