package rmi.File;

import java.util.Vector;

/**
 *  DelRecord_Vec 提供server log記錄刪除的功能.<br>
 *  此 clss 為 DelRecord 的一個子集合,<br>
 *  增加使用 Vector 處理 log 刪除的動作.
 *
 */
public class DelRecord_Vec extends DelRecord {

	/**
	 * Names whose whole dated subdirectory is removed on each pass.
	 */
	private Vector delVec = new Vector();

	/**
	 * Names whose dated .log file is removed on each pass.
	 */
	private Vector delVecB = new Vector();

	/**
	 * 建構子
	 *
	 * @param sName 伺服器名稱
	 */
	public DelRecord_Vec(String sName) {
		super(sName);
	}

	/**
	 * 加入檢查刪除的目錄名稱.<br>
	 * # dirClass 分類做兩種處理，一種是目錄要刪除，另一種是檔案要刪除.<br>
	 *
	 * @param dirName
	 * @param dirClass
	 */
	public void addChkDir(String dirName, boolean dirClass) {

		if (dirClass) // 目錄要刪除
			setInVec(delVec, dirName);
		else // 檔案要刪除
			setInVec(delVecB, dirName);
	}

	/**
	 * setInVec 執行加入傳入的 vec 集合內
	 *
	 * @param vec 處理 vector 集合
	 * @param val 處理字串
	 */
	private void setInVec(Vector vec, String val) {

		// Duplicates are ignored, so each path is deleted once per pass.
		if (!vec.contains(val))
			vec.add(val);

	}
	/**
	 * checkFile 執行檔案與目錄刪除.<br>
	 *
	 * @param fout fout物件
	 * @param delDate 本次刪除的日期區段
	 */
	public void checkFile(fileout fout, String delDate) {

		StringBuffer dirFile = new StringBuffer();

		// 刪除格式 ./log/serverName/delVec[?]/delDate/
		for (int i = 0; i < delVec.size(); i++) {
			// The buffer is reused, so it is reset before each path; serverName "a", entry "b",
			// date d gives "./log/a/b/d/".
			dirFile.setLength(0);
			dirFile.append("./log/");
			dirFile.append(serverName);
			dirFile.append("/");
			dirFile.append(delVec.get(i));
			dirFile.append("/");
			dirFile.append(delDate);
			dirFile.append("/");

			fout.deldir(dirFile.toString());

		}

		// 刪除格式 ./log/serverName/delVecB[?]/delDate.log
		for (int i = 0; i < delVecB.size(); i++) {
			dirFile.setLength(0);
			dirFile.append("./log/");
			dirFile.append(serverName);
			dirFile.append("/");
			dirFile.append(delVecB.get(i));
			dirFile.append("/");
			dirFile.append(delDate);
			dirFile.append(".log");

			fout.filedel(dirFile.toString());

		}

		dirFile.setLength(0);
		dirFile = null;
	}
}
