/*
 * Starts a DelRecord for "BetBrain" in setup, with check time 2 and save days 0. The test then
 * installs an IDelRecordFile callback on the already started instance. The callback's checkFile
 * uses the passed fileout to remove a dated log directory and log file. The test body ends in
 * RunUtil.runLongTime(50).
 */
package test.File;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.File.DelRecord;
import rmi.File.IDelRecordFile;
import rmi.File.fileout;
import rmi.Rec.RecordServerData;

import test.Util.RunUtil;

public class testDelRecord {
	String ClassName = this.getClass().getSimpleName();

	@AfterClass
	public void AfterClass() {
		System.out.println(ClassName + " AfterClass");
	}

	@BeforeClass
	public void BeforClass() {
		System.out.println(ClassName + " BeforClass");

		del = new DelRecord("BetBrain");
		del.setCheckTime(2);
		del.setSaveDays(0);
		del.start();
	}

	DelRecord del = null;
	RecordServerData record = null;

	@Test
	public void testNewObject() {

		IDelRecordFile recfile = new IDelRecordFile() {

			@Override
			public void checkFile(fileout fout, String delDate) {
				System.out.println("my  checkFile");
				// For a delDate d, the callback targets ./logs/d/ through deldir and ./logs/d.log
				// through filedel.
				String tmpFilepath = "./logs/" + delDate;
				fout.deldir(tmpFilepath + "/");
				fout.filedel(tmpFilepath + ".log");
			}
		};
		del.setDelRecordFile(recfile);

		RunUtil.runLongTime(50);
	}

	
}
