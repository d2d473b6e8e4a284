/*
 * Unit tests for assorted utilities: config readers for XML, INI and AES-encrypted values, date
 * arithmetic, the LRU cache, DataFactory, TimeThread, SystemInformation, BlockIP, the DES and
 * chiper helpers, and the two sorts. Inputs are written to fresh temp directories through write.
 * BlockIP is the exception: its blockpolicy.xml lives in the working directory.
 */
package test.Util;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.testng.Assert;
import org.testng.annotations.Test;

import rmi.Chiper.Des.DesKeyProc;
import rmi.Chiper.Des.chiper;
import rmi.Net.BlockIP;
import rmi.Sort.MySortClass;
import rmi.Sort.MySortObj;
import rmi.Util.ConfigReader;
import rmi.Util.ConfigReaderAes;
import rmi.Util.DataFactory;
import rmi.Util.DateTimeFormat;
import rmi.Util.IData;
import rmi.Util.LRUCache;
import rmi.Util.SysInfo;
import rmi.Util.SystemInformation;
import rmi.Util.TimeThread;

/** Config, dates, the LRU cache, DataFactory, TimeThread, SystemInformation, BlockIP, the ciphers and the sorts. */
public class UtilTest {

	/**
	 * Each call makes its own temp directory, so files with the same name never collide.
	 */
	static String write(String name, String text) throws Exception {
		String file = Files.createTempDirectory("u") + "/" + name;
		Files.write(Paths.get(file), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void configReaderXmlIniAndAes() throws Exception {
		ConfigReader xml = new ConfigReader(write("Config.xml", "<CONFIG><Port>9000</Port><DB><Host>h</Host><Name>名稱</Name></DB></CONFIG>"));
		xml.initConfig();
		Assert.assertEquals(xml.getInt("Port"), 9000);
		// Nested XML elements are reached with dot paths, such as DB.Host for Host inside DB.
		Assert.assertEquals(xml.getString("DB.Host") + xml.getString("DB.Name"), "h名稱");
		// checkMustParam reports whether a key is present: DB.Host exists and DB.Port does not.
		Assert.assertTrue(xml.checkMustParam("DB.Host") && !xml.checkMustParam("DB.Port"));
		// A .ini file is read as key=value lines.
		ConfigReader ini = new ConfigReader(write("config.ini", "GameType=足球\nPort=1\n"));
		ini.initConfig();
		Assert.assertEquals(ini.getString("GameType"), "足球");
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"));
		// The stored value is AES in ECB mode with PKCS5 padding, Base64 encoded; ConfigReaderAes
		// is given the same 16-byte key to decrypt it.
		String secret = Base64.getEncoder().encodeToString(aes.doFinal("密碼".getBytes(StandardCharsets.UTF_8)));
		ConfigReaderAes config = new ConfigReaderAes(write("aes.xml", "<CONFIG><Pass>" + secret + "</Pass></CONFIG>"));
		config.initConfig();
		Assert.assertEquals(config.getString("Pass", "0123456789abcdef"), "密碼");
		// With the wrong key, getString returns null rather than throwing.
		Assert.assertNull(config.getString("Pass", "fedcba9876543210"));
	}

	@Test
	public void dateTimeFormat() {
		DateTimeFormat d = new DateTimeFormat();
		// Epoch millis 1600000000000 are 12:26:40 UTC. The expected 08:26:40 puts the default zone
		// four hours behind UTC, and setTimeZone(0) below gives UTC.
		Assert.assertEquals(d.getDateTime("1600000000000"), "2020-09-13 08:26:40");
		Assert.assertEquals(d.getMillionSeconds("2020-09-13 08:26:40"), 1600000000000L);
		// 23:59:30 plus 45 s is 75 s past 23:59, which rolls the day, month and year over to
		// 00:00:15.
		Assert.assertEquals(d.addDateTime("2020-12-31 23:59:30", 45), "2021-01-01 00:00:15");
		// First argument minus second, in seconds.
		Assert.assertEquals(d.diffentTimeSec("2020-01-01 00:01:00", "2020-01-01 00:00:00"), 60);
		// 31 days of January plus 29 of leap-year February give 60; the next line shows the result
		// stays positive whichever date comes first.
		Assert.assertEquals(d.getDateDistance("2020-03-01", "2020-01-01"), 60);
		Assert.assertEquals(d.getDateDistance("2024-12-31", "2025-01-01"), 1);
		// 3600 + 2·60 + 3 = 3723.
		Assert.assertEquals(d.DaySec("01:02:03"), 3723);
		d.setTimeZone(0);
		Assert.assertEquals(d.getDateTime("1600000000000"), "2020-09-13 12:26:40");
	}

	@Test
	public void lruCacheEvictsTheLeastRecentlyUsed() {
		LRUCache<String, Integer> cache = new LRUCache<String, Integer>();
		cache.setMaxSize(2);
		cache.put("a", 1);
		cache.put("b", 2);
		// Reading a makes it the most recent entry, so adding c with a limit of 2 evicts b, and
		// keySet lists a before c.
		cache.get("a");
		cache.put("c", 3);
		Assert.assertEquals(cache.keySet().toString(), "[a, c]");
	}

	/**
	 * DataFactory creates this class by name and calls create with the key, here 7.
	 */
	public static class Item extends IData {
		public void create(Object pk) {
			setData("id", pk.toString());
			setData("price", "12.5");
		}
	}

	@Test
	public void dataFactoryBuildsByName() {
		IData data = DataFactory.getIntance().createData(7, Item.class.getName());
		// 7 + 12.5 = 19.5, which shows getInt and getDouble convert the stored strings.
		Assert.assertEquals(data.getInt("id") + data.getDouble("price"), 19.5);
		Assert.assertEquals(data.getData("id"), "7");
		// An unknown class name yields null instead of an exception.
		Assert.assertNull(DataFactory.getIntance().createData(7, "no.such.Data"));
	}

	@Test(timeOut = 5000)
	public void timeThreadIntervalAndTimeout() throws Exception {
		List<String> calls = new Vector<String>();
		TimeThread interval = new TimeThread(), once = new TimeThread();
		interval.setClass((rmi.Util.TimeData) calls::add);
		interval.setInterval(0.1f, "tick");
		once.setClass((rmi.Util.TimeData) calls::add);
		once.setTimeOut(0.1f, "once");
		for (TimeThread t : new TimeThread[] { interval, once }) {
			t.startTime();
			t.start();
		}
		Thread.sleep(700);
		interval.close();
		// Three ticks is a loose floor for 700 ms to tolerate slow scheduling; the one-shot timer
		// must fire exactly once and leave runThread false.
		Assert.assertTrue(calls.stream().filter("tick"::equals).count() >= 3, calls.toString());
		Assert.assertEquals(calls.stream().filter("once"::equals).count(), 1);
		Assert.assertFalse(once.runThread);
	}

	@Test
	public void systemInformation() throws Exception {
		SystemInformation info = new SystemInformation(new SysInfo() {
			public String addContents() { return "內容"; }
			public String addConnection() { return ""; }
			public String addThread() { return ""; }
			public String Stop() { return ""; }
			public String Start() { return ""; }
		});
		// The uptime text starts with zero days because the SystemInformation was just built.
		Assert.assertTrue(info.getInfo(SysInfo.EXECTIME).startsWith("系統運行共 : 0天"));
		Assert.assertTrue(info.getInfo(SysInfo.SYSMEM).contains("最大容量"));
		Assert.assertEquals(info.getInfo(SysInfo.CONTENTS), "內容");
		// getSystemData runs md5sum on the file, and the output begins with the hex digest.
		Assert.assertTrue(info.getSystemData("md5sum", write("m.txt", "abc")).startsWith("900150983cd24fb0d6963f7d28e17f72"));
		// A command outside those getSystemData handles is not run and returns "command not
		// found".
		Assert.assertEquals(info.getSystemData("rm", "m.txt"), "command not found");
	}

	@Test
	public void blockIPReadsAndRereadsItsList() throws Exception {
		// BlockIP is a singleton that reads blockpolicy.xml from the working directory as a
		// comma-separated list.
		Files.write(Paths.get("blockpolicy.xml"), "127.0.0.2,127.0.0.3".getBytes());
		BlockIP block = BlockIP.getIntance();
		Assert.assertTrue(block.check("127.0.0.3"));
		Assert.assertFalse(block.check("127.0.0.4"));
		Files.write(Paths.get("blockpolicy.xml"), "127.0.0.4".getBytes());
		block.reReadFile();
		Assert.assertTrue(block.check("127.0.0.4") && !block.check("127.0.0.3"));
	}

	@Test
	public void ciphers() throws Exception {
		DesKeyProc des = new DesKeyProc();
		// Round trips for a String and a byte[] with an 8-character DES key.
		Assert.assertEquals(des.decrypt(des.encrypt("中文 text", "a1234567"), "a1234567"), "中文 text");
		byte[] bytes = { 1, 2, 3, -1 };
		Assert.assertEquals(des.decrypt(des.encrypt(bytes, "a1234567".getBytes()), "a1234567".getBytes()), bytes);
		// A fresh DesKeyProc can decrypt, so no state from the encrypting instance is needed.
		Assert.assertEquals(new DesKeyProc().decrypt(des.encrypt("二", "b7654321"), "b7654321"), "二");
		chiper c = new chiper();
		String code = c.sp_encode("abcd");
		// A 4-character input gives 8 characters starting with the input; the 3-character input
		// below gives the fixed 0000.
		Assert.assertTrue(code.length() == 8 && code.startsWith("abcd"), code);
		Assert.assertEquals(c.sp_encode("abc"), "0000");
		// HextoString followed by StringtoHex returns the original text, spaces and punctuation
		// included.
		Assert.assertEquals(c.StringtoHex(c.HextoString("Hello 1!")), "Hello 1!");
	}

	@Test
	public void sortsPutValuesInAscendingOrder() {
		MySortClass sort = new MySortClass();
		for (int pass = 0; pass < 2; pass++) {
			ArrayList<MySortObj> list = new ArrayList<MySortObj>();
			// MySortObj has one method, so a lambda returning v serves as an item; the duplicate 1
			// checks that equal values both survive.
			for (double v : new double[] { 3, 1, 2, 1, 5, 0 }) list.add(() -> v);
			if (pass == 0) sort.shakerSort(list); else sort.quickSort(list);
			List<Double> values = new ArrayList<Double>();
			list.forEach(o -> values.add(o.getSortValue()));
			Assert.assertEquals(values.toString(), "[0.0, 1.0, 1.0, 2.0, 3.0, 5.0]");
		}
		// Empty lists must pass through both sorts without an exception.
		sort.quickSort(new ArrayList<MySortObj>());
		sort.shakerSort(new ArrayList<MySortObj>());
	}
}
