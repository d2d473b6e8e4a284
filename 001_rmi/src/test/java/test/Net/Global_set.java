/*
 * A single shared instance behind the Global interface, holding helpers for a network test
 * program: date-stamped log writers, date and time strings at GMT+8, two reversible string
 * codings, number formatting and text escaping. Instances come only from getIntance, which stores
 * the instance in the static field global. The log methods, the static wrappers (errorLog1,
 * string_encode1, string_decode1, NetSocket_print_sendData) and the error paths of replaceSqlStr
 * and unicodeToString all call through global, so getIntance must run before any of them. Log
 * paths are built as ./log/<GameType>/<kind>/..., and mkDir creates each missing level before
 * fileout appends a line.
 */
package test.Net;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

import rmi.File.MemoryFragmentThread;
import rmi.File.MemoryMapFile;
import rmi.File.fileout;
import rmi.Net.Global;
import rmi.Net.NetSocket_print;
import rmi.Net.player;
import rmi.Util.Arith;
import rmi.Util.DateTimeFormat;

public class Global_set implements Global {

	/**
	 * 是否開啟socket字串加解密
	 */
	public static boolean SocketEncode=false;
	
	public static DateTimeFormat ntf = new DateTimeFormat();
	
	/**
	 * Inserted as a path segment in each log path; while empty the paths contain "//", which mkDir
	 * tolerates because it skips empty segments.
	 */
	String GameType = "";

	/**
	 * Gates string_encode and string_decode: while false both return their input unchanged.
	 */
	boolean encode=false;
	
	public static Global global=null;
	
	public static Hashtable<Integer,Hashtable> statistics;
	
	public static Hashtable<String,Hashtable> domain_statistics;
	
	private MemoryMapFile mmf=null;
	
	public static int index=0;
	
	public static final long filemaxlen=104*1024*1024;
	
	/**
	 * Null until startChkThread runs; MemoryOut before that throws a NullPointerException, which
	 * is caught and printed, so those bytes are dropped.
	 */
	public MemoryFragmentThread chktrhead=null;
	
	fileout out=null;
	
	/**
	 * Read only inside startChkThread, so a new value must be set before that call to take effect.
	 */
	public String prefix="./log";
	
	public void MemoryOut(byte[] str){
		try {
			chktrhead.put(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void startChkThread(){
		chktrhead=new MemoryFragmentThread();
		chktrhead.setPrefix(prefix);
		chktrhead.init("acslog");
		chktrhead.start();
	}
	

	/**
	 * Private so that the only instance is the one getIntance creates.
	 */
	private Global_set(){
	}
	public void init(){
	}
	
	/**
	 * The first call creates the instance and later calls return the same object; the check and
	 * the assignment are not synchronized.
	 */
	public static Global getIntance()
	{
		if (global == null){
			global = new Global_set();
		}
		return global;
	}	

	/***
	 * SQL record 存檔日期檔(20090831)名稱為檔名
	 * @param  String log
	 * @return void
	 */
	public void sqlRecord(String log)
	{
		// The file lands at ./log/<GameType>/SQL/<yyyy-MM-dd>/<yyyy-MM-dd>.log, one folder and one
		// file per GMT+8 day, and each record is appended with a bracketed timestamp.
		String today = ((Global)global).getDate(0,"-");
		String filePath = "./log/"+GameType+"/SQL/" + today;
		String fileName = filePath + "/" + today + ".log";
		
		((Global_set)global).mkDir(filePath);
		fileout.out(fileName, "[" + ((Global)global).getDateTime(0) + "] ." + log + "\n", "utf8", true);
	}
	
	/***
	 * serverLog 存檔在每天的檔名
	 * @param  String log
	 * @return void
	 */
	public void serverLog(String log)
	{
		String filePath = "./log/"+GameType+"/ServerDetail/";
		mkDir(filePath);
		serverLog(filePath, log);
	}
	
	/**
	 * Appends to <filePath>/<yyyy-MM-dd>.log, so each GMT+8 day starts a new file in the same
	 * folder.
	 */
	public void serverLog(String filePath, String log)
	{
		mkDir(filePath);
		
		String fileName = ((Global)global).getDate(0,"-") + ".log";
		String msg = "[" + ((Global)global).getDateTime(0) + "] " + log + "\n";
		fileout.out(filePath + "/" + fileName, msg, "utf8", true);
	}
	
	
	public void serverLog(String filePath, String fileName, String log)
	{
		mkDir(filePath);
		
		String msg = "[" + ((Global)global).getDateTime(0) + "] " + log + "\n";
		// Any exception while writing is swallowed, so the caller never learns the line was lost.
		try{
        fileout.out(filePath + "/" + fileName, msg, "utf8", true);
		}catch(Exception e){}
	}	

	/***
	 * errorLog 存檔在每天的檔名，若有Exception就會顯示詳細錯誤訊息
	 * @param  String msg, Exception e
	 * @return void
	 */
	public void errorLog(String msg, Exception e)
	{
		// The message also goes to the console through debugPrint before being appended, with the
		// full stack trace, to a per-day file under error_log.
		debugPrint("[errorLog]:"+msg);
		String filePath = "./log/"+GameType+"/error_log/" + ((Global)global).getDate(0,"-");
		mkDir(filePath);
		String fileName = filePath+"/" + ((Global)global).getDate(0,"-") + ".log";

		fileout.out(fileName, "[" + ((Global)global).getDateTime(0) + "] " + msg + "\n" + getExceptionDetail(e) + "\n\n", "utf8", true);
	}
	

	/***
	 * errorLog 存檔在每天的檔名，若有Exception就會顯示詳細錯誤訊息
	 * @param  String msg, Exception e
	 * @return void
	 */
	public static void errorLog1(String msg, Exception e)
	{
		global.errorLog(msg, e);
	}
	


	/***
	 * takeMomeyLog 存檔在每天的檔名
	 * @param  String log
	 * @return void
	 */
	public void takeMomeyLog(String log)
	{
		String filePath = "./log/"+GameType+"/takeMoney/" + ((Global)global).getDate(0,"-");
		mkDir(filePath);
		
		String fileName = ((Global)global).getDate(0,"-") + ".log";
		String msg = "[" + ((Global)global).getDateTime(0) + "] " + log + "\n";
		fileout.out(filePath + "/" + fileName, msg, "utf8", true);
	}
	
	
	/***
	 * 取得完整的exception錯誤訊息
	 * @param   Exception e
	 * @return String
	 */
	public static String getExceptionDetail(Exception e)
	{
		// A null exception yields an empty string, so errorLog can be called with null and writes
		// only the message.
		String errStr = "";
		if(e!=null)
		{
			errStr = "Exception[" + e.toString() + "]\n";
			//trace用來存取錯誤類別,若是沒資料的話,長度為0
			StackTraceElement[] trace = e.getStackTrace();

			for(int i=0; i<trace.length; i++)
				errStr += trace[i].toString() +"\n";
		}
		return errStr;
	}
	
	/***
	 * 產生資料夾
	 * @param   String path
	 * @return String
	 */
	public String mkDir(String path)
	{
		/***
		 * 先切割通過來的檔路徑
		 */
		String pathAry[] = {path};
		// Splits on either slash or backslash, so "./log\\A/SQL/" gives ".", "log", "A", "SQL".
		pathAry = path.split("[/]|(\\\\)");
		
		StringBuffer list = new StringBuffer();//存放目錄路徑的緩衝區
		
		/***
		 * 將切割過的檔路徑一一分離出檔夾名稱後,分段串接
		 * 藉此一一檢查路徑是否存在,若路徑不存在就產生檔夾
		 * 若有路徑存在就把檔名串接入list後繼續檢查下一目錄是否存在
		 */		
		for(int i=0; i<pathAry.length; i++)	
		{
			// Empty segments from leading, trailing or doubled separators are skipped, so
			// "./log//SQL" still builds "./log/SQL/"; a leading separator is dropped this way,
			// making the result relative.
			if(pathAry[i].equals(""))
				continue;	
			else
				list.append(pathAry[i]+"/");

			// Each pass tests the path built so far and creates only that one level, so parents
			// always exist before their children; the return value ends with "/".
			File dir = new File(list.toString());
			if(!dir.isDirectory())
				dir.mkdir();//產生檔夾
		}
		return list.toString();
	}
	
	
	public String[] split(String src, String d)
	{
		// Each character of d is a separate delimiter and empty tokens are dropped, so "a,,b" with
		// "," gives two elements, unlike String.split.
		StringTokenizer st = new StringTokenizer(src, d);
		int count = st.countTokens();
		String[] result = new String[count];

		for (int i = 0; i < count; i++)
			result[i] = st.nextToken();

		return result;
	}
	
	
	@Override
	public void debugPrint(String msg) {
		System.out.println(msg);
		
	}

	public void close() {
		
	}	
	
	@Override
	public int offline(int index, boolean send) {
		
		// Entries are keyed by the decimal string of index, so the key must be built the same way
		// here.
		Object obj = userlist.get(""+index);

		if (obj != null){
			player player1 = (player)obj;
			System.out.println("Global_set offline["+player1.username+"]");
			userlist.remove(""+index);
		}	
		
		// Returns 1 whether or not a player was found and removed.
		return 1;
	}	
	
	public String string_encode(String data){
		if(!encode){
			return data;
		}
		byte[] tmp_cmds=data.getBytes();
		String trans="";
		String rev="";
		String getcode="";	
		
		for(int x=0;x<(tmp_cmds.length);x++){
			// Each byte b (0x00–0xFF) maps to 0xFF-b, written as two hex digits; string_decode relies
			// on that pairing. Example: "ABC" gives "BEBDBC", reversed to "CBDBEB", then rotated
			// left 5 to "BCBDBE".
			trans =trans+ String.format("%02X", 0xFF-(tmp_cmds[x]&0xFF));	
		}
		
		for(int i=0;i<trans.length();i++){
			rev=trans.charAt(i)+rev;
		}
		// Rotating left by 5 needs at least five hex digits, i.e. three input bytes; shorter input
		// makes substring throw.
		getcode = rev.substring(5,rev.length())+rev.substring(0,5);
		return getcode;
	}

	/**
	 * 加密字串
	 * @param data 要加密的字串
	 * @return 結果字串
	 */
	public static String string_encode1(String data){
		return ((Global)global).string_encode(data);
	}
	
	/**
	 * 字串解密
	 * @param data 加密字串
	 * @return 解密後的字串
	 */
	public String string_decode(String data){
		if(!encode){
			return data;
		}
		String getcode="";
		String rev="";
		String destring="";

		try{
		// Undoes string_encode in reverse order: rotate right by 5, reverse, then turn each
		// two-digit pair p into the character 0xFF-p. For "BCBDBE": "CBDBEB", then "BEBDBC", then
		// "ABC".
		getcode = data.substring(data.length()-5, data.length())+data.substring(0,data.length()-5);
		
		for(int i=0; i<getcode.length();i++){
			rev =  (char) getcode.charAt(i) + rev;	
		}
		
		for(int x=0;x<rev.length();x=x+2){
				destring = destring + (char) (0xFF-Integer.parseInt( rev.substring(x,x+2) ,16));	
		}
		destring = new String(destring.getBytes("ISO-8859-1")); // 每個 char 是一個 byte,還原成原本的文字
		}catch(Exception ex){
			ex.printStackTrace();
			// Any failure, such as an odd number of hex digits or non-hex input, returns an empty
			// string rather than partial text.
			destring="";
		}
		return destring;
	}
	
	/**
	 * 字串解密
	 * @param data 加密字串
	 * @return 解密後的字串
	 */
	public static String string_decode1(String data){
		return ((Global)global).string_decode(data); 
	}	
	
	/**
	 * 加密 HEX 字串
	 * 步驟 1:將數字減去 KEY
	 * 步驟 2:頭尾字元交錯排列
	 * 步驟 3:依 Keyval 末位數對 8 取餘數的次數向左輪轉
	 * @param data 十六進位字串
	 * @param Keyval 金鑰
	 * @return 加密後的字串,失敗時為 "Error"
	 */
	public String encode16(String data,long Keyval) {
		String getcode="";	
		String rev="";
		try{
			// Subtracts the key, interleaves the hex digits from both ends, then rotates. Example:
			// data "12345", Keyval 1 gives 0x12344, "12344", interleaved "1424" plus middle "3" =
			// "14243", rotated left by 1 to "42431".
			long addmid=Long.parseLong(data,16)-Keyval;
			String demid=Long.toHexString(addmid).toUpperCase();
			for(int i=0;i<demid.length()/2;i++){
				rev=rev+(demid.charAt(i))+demid.charAt(demid.length()-i-1);
			}
			if(rev.length()<demid.length()){
				rev=rev+demid.charAt((int) Math.floor(demid.length()/2));	
			}
			// Only the last decimal digit of the key sets the rotation, taken modulo 8, so keys
			// ending in 9 and 1 both rotate by 1.
			String KeyTmp=(""+Keyval).charAt((""+Keyval).length()-1)+"";
			int  revnum= (int) Math.floor(Integer.parseInt(KeyTmp)%8);			
			getcode = rev.substring(revnum,rev.length())+rev.substring(0,revnum);
			
		} catch (Exception e) {
			e.printStackTrace();
			getcode="Error";
		}
		
		return getcode;
	}

	/**
	 * 解密 HEX 字串
	 * 步驟 1:依 Keyval 末位數對 8 取餘數的次數向右輪轉
	 * 步驟 2:偶數位字元依序放前面,奇數位字元反序放後面
	 * 步驟 3:轉成 long 加上 Keyval 後轉回十六進位
	 * @param data 加密字串
	 * @param Keyval 金鑰
	 * @return 解密後的十六進位字串,失敗時為 "Error"
	 */
	public String decode16(String data , long Keyval) {
		String rev="";
		String getDecode="";	

		try{

			String KeyTmp=(""+Keyval).charAt((""+Keyval).length()-1)+"";
			int  revnum= (int) Math.floor(Integer.parseInt(KeyTmp)%8);			
			// Rotates right by the same count encode16 rotated left, so "42431" with key 1 becomes
			// "14243" again.
			String getcode = data.substring(data.length()-revnum, data.length())+data.substring(0,data.length()-revnum);		
			
			String de1="";
			String de2="";
		
			// Even positions are read in order and odd positions are prepended, rebuilding the
			// front and back halves: "1424" gives "12" and "44".
			for(int i=0; i<getcode.length()-1;i=i+2){
				de1=de1+getcode.charAt(i);
				de2=getcode.charAt(i+1)+de2;
			}		
			// An odd length means encode16 appended the middle digit last, so it goes back between
			// the halves: "12" + "3" + "44" = "12344".
			if(de1.length()+de2.length()<getcode.length()){
				rev=(de1+getcode.charAt(getcode.length()-1)+de2);
			}else{
				rev=(de1+de2);
			}
			
			// Adding the key back finishes the round trip: 0x12344 + 1 gives "12345". Any parse or
			// substring failure returns "Error".
			getDecode=Long.toHexString(Long.parseLong(rev,16)+Keyval).toUpperCase();
			
		}catch(Exception e){
			e.printStackTrace();
			getDecode="Error";
		}
		
		return getDecode;
	}	
	
	/***
	 * 取得現在日期
	 * 解除北京時區
	 * @return String
	 */
	public String getDate(int days,String strs)
	{
			Date cdNow =new Date(System.currentTimeMillis());
			// Fields are read from a GMT calendar shifted by 8 hours, so the result is the GMT+8
			// date whatever the server's zone; days moves it by whole days, e.g. -1 for yesterday,
			// and strs is the separator.
			Calendar cCal =Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	    		cCal.setTime(cdNow);
	    		cCal.add(Calendar.HOUR,24*days+8);
	    		String mycal=Integer.toString(cCal.get(Calendar.YEAR)).concat(strs).concat(DLength(cCal.get(Calendar.MONTH)+1)).concat(strs).concat(DLength(cCal.get(Calendar.DAY_OF_MONTH)));
	    		return mycal;
	}

	/***
	 * 取得現在日期跟時間
	 * 解除北京時區
	 * @return String
	 */
	public String getDateTime(int days)
	{
			Date cdNow =new Date(System.currentTimeMillis());
			Calendar cCal =Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	    		cCal.setTime(cdNow);
	    		// Same GMT+8 shift as getDate, giving "yyyy-MM-dd HH:mm:ss"; at 23:00 GMT the
	    		// GMT+8 result is already the next day.
	    		cCal.add(Calendar.HOUR,8+days*24);
	    		String mycal=Integer.toString(cCal.get(Calendar.YEAR)).concat("-").concat(DLength(cCal.get(Calendar.MONTH)+1)).concat("-").concat(DLength(cCal.get(Calendar.DAY_OF_MONTH))).concat(" ").concat(DLength(cCal.get(Calendar.HOUR_OF_DAY))).concat(":").concat(DLength(cCal.get(Calendar.MINUTE))).concat(":").concat(DLength(cCal.get(Calendar.SECOND)));
	    		return mycal;
	}

	/***
	 * 小於10補滿兩位數
	 * @return String
	 */
	public static String DLength(int t){
		// Pads a single digit to two, so 7 gives "07"; values of two or more digits and negatives
		// like -5 come back unchanged.
		String tt=Integer.toString(t);
	    	if(tt.length()<2){
	    		tt="0"+tt;
	   	}
	    	return tt;
	}
	
	
	/**
	 * 日期做加法計算
	 * @param dates 日期時間字串
	 * @param sec 加的秒數
	 * @return 結果字串
	 */
	public String addDateTime(String dates,int sec) {
			try{
			    // Parsed and shifted in the JVM's default zone, not GMT+8; 23:59:30 plus 45
			    // seconds rolls to 00:00:15 of the next day. A string not matching the pattern
			    // returns "".
			    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    Date cdNow=formatter.parse(dates);
				Calendar cCal =Calendar.getInstance();
		    		cCal.setTime(cdNow);
		    		cCal.add(Calendar.SECOND,1*sec);
		    		String mycal=Integer.toString(cCal.get(Calendar.YEAR)).concat("-").concat(DLength(cCal.get(Calendar.MONTH)+1)).concat("-").concat(DLength(cCal.get(Calendar.DAY_OF_MONTH))).concat(" ").concat(DLength(cCal.get(Calendar.HOUR_OF_DAY))).concat(":").concat(DLength(cCal.get(Calendar.MINUTE))).concat(":").concat(DLength(cCal.get(Calendar.SECOND)));
		    		return mycal;
			}catch(Exception e){
				e.printStackTrace();
				return "";
			}
	}
	
	
	/**
	 * 兩字串比較
	 * @param str1 字串1
	 * @param str2 字串2
	 * @return -1:表示字串1小於2,0:表示相等,1:表示字串1大於2
	 */
	public int compare(String str1,String str2){
		// Compares by UTF-16 code value, character by character; "abc" against "ab" returns 1 once
		// index 2 runs past the shorter string.
		char[] char1=str1.toCharArray();
		char[] char2=str2.toCharArray();
		for(int i=0;i<char1.length;i++){
			if(i>=char2.length){
				return 1;
			}
			// When str1 is a prefix of str2, the loop ends and -1 is returned after it.
			if(char1[i]>char2[i]){
				return 1;
			}else if(char1[i]<char2[i]){
				return -1;
			}
		}
		return char1.length<char2.length?-1:0;
	}
	
	/**
	 * 計算時間差
	 * @param Time1 時間1
	 * @param Time2 時間2
	 * @return 秒數差距
	 */	
	public long diffentTimeSec(String Time1,String Time2) {		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
		try {
			// Reformats to MM/dd/yyyy because that is a form Date.parse accepts; if parsing fails
			// the original string is passed on. A first time one minute after the second gives 60,
			// and the difference is truncated toward zero.
			Time1=formatter1.format(formatter.parse(Time1));
			Time2=formatter1.format(formatter.parse(Time2));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return (Date.parse(Time1)-Date.parse(Time2))/1000;
	}
	
	/**
	 * 字元轉換
	 * @param ratio_data 字串
	 * latin 目前環境寫入資料庫的碼
	 * @return 執行完成後字串
	 */
	public static String change_charset(String ratio_data,String langx)
	{
		String cc="";
		try
		{
			// Encodes with the platform default charset and decodes the bytes as langx; an unknown
			// charset name is printed and an empty string is returned.
			cc=new String(ratio_data.getBytes() , langx);
		} catch (Exception e){
			e.printStackTrace();
		} 
		return cc;
	}
	
	/**
	 * 字元轉換 latin1
	 * @param ratio_data 字串
	 * latin 目前環境寫入資料庫的碼
	 * @return 執行完成後字串
	 */
	public static String change_charset(String ratio_data)
	{
		return change_charset(ratio_data,"latin1");
	}	
	
	/**
	 * 計算小數點第幾位
	 * @param points 位數
	 * @param vals 數值
	 * @return 四捨五入後的值
	 */	
	public double sprintf(int points,double vals) 
	{		
		return Arith.round(vals, points);
	}		
	
	
	/**
	 * 無條件捨去至小數第 Num 位
	 * @param min 數值
	 * @param Num 小數位數
	 * @return 捨去後的值
	 */	
	public double floor_pow(double min,int Num) {
		
		double n=Math.pow(10,Num);
		// Scales, floors and scales back; min 1.239 with Num 2 gives 123.9, floored to 123, so
		// 1.23. The 0.00001 nudge lets a product such as 122.999995 floor to 123 instead of 122.
		double tmp_Num=Arith.div(Math.floor(Arith.mul(min,n)+0.00001),n);
		return tmp_Num;
	}			
	
	
	/***
	 * 顯示小數點第二位程式
	 */ 
	@SuppressWarnings("unused")
	public String sformat(double a)
	{
		DecimalFormat f = new DecimalFormat();
		// Up to two decimals with trailing zeros dropped, so 1.5 gives "1.5" and 2.0 gives "2".
		f = new DecimalFormat("########################.##");
		return f.format(a);
	}
	
	@SuppressWarnings("unused")
	public String sformatZero(double a)
	{
		DecimalFormat f = new DecimalFormat();
		// Always two decimals but no forced integer digit, so 0.5 gives ".50".
		f = new DecimalFormat("########################.00");
		return f.format(a);
	}	

	public String padLeft(double a,int size)
	{
		DecimalFormat f = new DecimalFormat();
		StringBuffer code=new StringBuffer();
		for(int i=0;i<size;i++){
		code.append("0");	
		}
		// A pattern of size zeros pads with leading zeros and shows no decimals, so 42 with size 5
		// gives "00042".
		f = new DecimalFormat(code.toString());
		return f.format(a);
	}

	/***
	 * 移除會造成 sql 語法問題的字元
	 */ 
	public String replaceSqlStr(String word)
	{
		String word_bak=word;
		try{
			// The removals run in this order on the partly cleaned value; if one throws, the error
			// is logged and the value is returned with only the earlier removals applied.
			word_bak=word_bak.replaceAll("=","");
			word_bak=word_bak.replaceAll("'","");
			word_bak=word_bak.replaceAll("--","");
			word_bak=word_bak.replaceAll(",","");
			word_bak=word_bak.replaceAll("%","");
			word_bak=word_bak.replaceAll("\\\\","");
			word_bak=word_bak.replaceAll("\\*","");
			// Word boundaries mean "or" and "union" are removed only as whole words in any case,
			// so "order" keeps its letters.
			word_bak=word_bak.replaceAll("(?i)\\bor\\b","");		
			word_bak=word_bak.replaceAll("#","");
			word_bak=word_bak.replaceAll("&","");
			word_bak=word_bak.replaceAll("(?i)\\bunion\\b","");
			word_bak=word_bak.replaceAll("[|][|]","");
		}catch(Exception e){
			e.printStackTrace();
			global.errorLog("去除一些無法串到sql語法的字元,發生錯誤,word["+word+"]", e);
		}
		return word_bak;
	}
	
	public String unicodeToString(String sourceStr)  
	{
		StringBuffer ret = new StringBuffer("");
		char[] charAry=sourceStr.toCharArray();
		for(int i=0;i<charAry.length;i++){
			// Decodes decimal references; "&#65;B" gives "AB". At least four characters must
			// remain from the '&' for a reference to be tried.
			if(charAry.length-i>3&&charAry[i]=='&'&&charAry[i+1]=='#'){
				StringBuffer str = new StringBuffer();
				for(int j=i+2;j<charAry.length;j++){
					char c=charAry[j];
					if(c!=';'){
						str.append(c);
					}else{
						try {
							// The digits are parsed as decimal and cast to one char; a non-numeric
							// body is logged and that reference produces nothing, and i jumps to
							// the ';' either way.
							ret.append((char)Integer.parseInt(str.toString()));
						} catch (Exception e) {
							global.errorLog("unicodeToString() method發生錯誤,sourceStr["+sourceStr+"]", e);
						}
						i=j;
						break;
					}
				}	
			}else{
				ret.append(charAry[i]);	
			}
		}
		return ret.toString();
	}

	public String StringToUnicode(String str){
		if(str.length()==0){
			return "";
		}
		String retStr="";
		StringBuffer ret = new StringBuffer();
		char[] charAry=str.toCharArray();
		for(int i=0;i<charAry.length;i++){
			// Every character becomes a decimal reference: "AB" gives "&#65;&#66;", which
			// unicodeToString reverses.
			ret.append("&#"+(int)charAry[i]+";");
		}
		
		retStr=ret.toString();
		ret.setLength(1);
		return retStr;
	}
	
	
	public static String NetSocket_print_sendData(String serverIP,int port,String msg) {		
		String result="";

		NetSocket_print ns=new NetSocket_print(serverIP,port);
		result=ns.send(msg);

		// A null reply from the socket becomes "", so callers always get a string.
		if(result==null)
			result="";
		((Global) global).debugPrint("checkBlance: " + msg);

		return result;		
	}
	
	/***
	 * 取消會造成 XML or HTML 語法的字元轉換
	 */ 	
	public static String replaceCharacterEntities(String word){
		//&-->&#38;   "-->&#34;  '-->&#39;   <-->&#60;  >-->&#62;
		word=word.replaceAll("[&]","&#38;");		
		// '&' is replaced before these, so the '&' inside each new entity is not escaped again;
		// "<a>" gives "&#60;a&#62;".
		word=word.replaceAll("[<]","&#60;");
		word=word.replaceAll("[>]","&#62;");
		word=word.replaceAll("[\"]","&#34;");
		word=word.replaceAll("[']","&#39;");  
		return word;
	}
	
	/***
	 * 取消會影響send和server送出收到的字串
	 */ 
	public String replaceReservedWord(String word){
		// Comma, pipe and newline separate fields and records in messages sent between client and
		// server, for example testCmd_proc splits on commas, so escaping them keeps text from
		// being split.
		word=word.replaceAll("[,]","&#44;");
		word=word.replaceAll("[|]","&#124;");	//table,field用分隔號碼
		word=word.replaceAll("[\n]","&#10;");	//換行號碼
		return word;
	}
	
	public static void main(String[] args) {

	}

}
