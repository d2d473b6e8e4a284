/*
 * Keeps one log file per record name under TXT_PATH/<stamp>/, named name_gameTread_gtype.log,
 * where the stamp is what DT.getDateTime(0) returns. init sets the path parts and should run
 * before the first add, since the file names are built from them. Each add compares the current
 * stamp with today and, when it changes, moves every open record into the new stamp's folder
 * before writing. close stops all later writes and closes every stream.
 */
package rmi.File;

import java.util.Hashtable;

import rmi.Util.DateTimeFormat;

public class WriteFLRceord {
	private DateTimeFormat DT = null;
	private String TXT_PATH = "";
	private String gtype = "";
	private long gameTread = 0L;
	private Hashtable<String,FilePair> filemap = null;		///宣告基礎設定
	private String today =  "";
	private boolean isWrite = true;
	
	private class FilePair{
		String filepath = "";
		String filename = "";
		fileout out = null;
	}
	
	public WriteFLRceord(){
		DT = new DateTimeFormat();	
		today = DT.getDateTime(0);
		filemap = new Hashtable<String,FilePair>();		
	}
	
	public void init(String TXT_PATH, String gtype, long gameTread) {
		this.TXT_PATH = TXT_PATH;
		this.gtype = gtype;
		this.gameTread = gameTread;
	}
	
	/**
	 * Returns the cached pair for name, or builds one in the current stamp's folder and creates
	 * that directory; the stream opens on the first write, when fileout.outString finds no stream.
	 */
	public FilePair CreateWriteRecord(String name) {
		FilePair tmp = filemap.get(name);
		if(tmp == null) {
			tmp = new FilePair();
			tmp.filepath = TXT_PATH+"/"+DT.getDateTime(0)+"/";
			tmp.filename = name +"_"+ gameTread + "_"+gtype+".log";
			tmp.out = new fileout();
			tmp.out.cratedirs(tmp.filepath);
			filemap.put(name, tmp);
		}		
		return tmp;
	}
	
	public void close() {
		isWrite = false;
		if(filemap != null){
			filemap.forEach((String k,FilePair v)-> {
				v.filepath = "";
				v.filename = "";
				v.out.close();
				v.out = null;
			});
		}
		filemap = null;
		DT = null;
		TXT_PATH = "";
		gtype = "";
		gameTread = 0L;
		today =  "";
	}
	
	public void changeDay(String now) {
		synchronized (filemap) {
			filemap.forEach((String k,FilePair v)-> {
				fileout tmp = v.out;
				v.filepath = TXT_PATH+"/"+now+"/";
				v.filename = k +"_"+ gameTread + "_"+gtype+".log";
				// The old stream is closed only after the replacement's directory exists, and the
				// new fileout opens its file on the next write.
				v.out = new fileout();
				v.out.cratedirs(v.filepath);
				tmp.close();
				filemap.replace(k,v);
			});
		}
	}
	
	private void add(FilePair file, String msg, boolean t) {
		file.out.outString(file.filepath+file.filename, msg, "UTF-8",t);
	}

	public void add(String name, String msg) {
		add(name,msg,true);
	}
	
	public void add(String name, String msg, boolean t) {
		// After close the map and DT are null, so writes are dropped here rather than reaching
		// them.
		if(!isWrite) {
			return;
		}
		String now = DT.getDateTime(0);
		if(!today.equals(now)){
			changeDay(now);
			today = now;
		}
		FilePair tmp = CreateWriteRecord(name);
		add(tmp, msg+"\n",t);
	}
}
