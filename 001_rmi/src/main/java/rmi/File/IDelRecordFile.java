package rmi.File;

/**
 *  IDelRecordFile 介面是讓 DelRecord 的 checkFile
 *  提供呼叫的副程式，提供使用者自行寫入判斷要刪除的檔案.
 *
 */
public interface IDelRecordFile {
	/**
	 * DelRecord.run calls this once per pass, after its own checkFile, with the same delDate.
	 */
	void checkFile(fileout fout, String delDate);
}
