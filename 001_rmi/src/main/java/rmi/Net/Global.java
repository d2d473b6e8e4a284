/*
 * Shared application services called by worker threads and commands, such as offline notification,
 * string encoding and dates. The static tables are interface constants shared by all
 * implementations; NetServer registers each worker in NetIO under "Net" plus its index.
 */
package rmi.Net;

import java.util.Hashtable;

public interface Global {
	final public static Hashtable NetIO=new Hashtable();
	final public static Hashtable userlist=new Hashtable();
	final public static Hashtable memberlist=new Hashtable();
	final public static boolean SocketEncode=false;
	final public static Hashtable userlist_keep=new Hashtable();

    public void init();
    public void close();
    public int offline(int index,boolean Client);
    public String string_encode(String content);
    public String string_decode(String content);
    public String encode16(String t, long a);
    public String decode16(String t, long a);

    public String[] split(String split,String regex);
    public void errorLog(String ex,Exception e);
    public long diffentTimeSec(String day1,String day2);
    public String getDateTime(int format);

    public int compare(String start,String over);
    public String addDateTime(String nowDate,int day_delay);
    public void debugPrint(String str);
    public void sqlRecord(String sqlstr);
    public void takeMomeyLog(String value);
    public String sformat(double value);


    public double floor_pow(double a,int b);

    public String unicodeToString(String unicode);
	public String StringToUnicode(String value);


	public String replaceSqlStr(String str);
	public String replaceReservedWord(String str);
	public void serverLog(String str);

	public String getDate(int who,String split);
}
