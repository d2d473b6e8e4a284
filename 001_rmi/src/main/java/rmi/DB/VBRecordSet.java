/*
 * Runs SQL through the connection of a MyDB and keeps a whole query result in memory for reading
 * row by row. open copies each column into table as a Vector of raw bytes, one entry per row,
 * keyed by the column label. Field decodes the value at cursor using the chosen charset, and the
 * move methods shift cursor. execute and insert run updates. Every failure goes through errorLog,
 * which fires a VBRecordSetException event to the added listeners and writes to the log file.
 */
package rmi.DB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import rmi.File.fileout;
import rmi.Net.IListener;
import rmi.Util.DebugPrint;
import rmi.Util.EventTrigger;

public class VBRecordSet
{
	/**
	 * Zero-based row index into every column Vector; it can move past either end, which eof and
	 * bof detect.
	 */
	public int cursor = 0;
	public int count = 0;
	public Connection conn = null;
	
	public Hashtable table = new Hashtable();
	
	public MyDB DB;             //MySQL DB主機
	/**
	 * Slot 0 is left empty; labels sit at 1 through the column count, matching JDBC numbering.
	 */
	public String[] columnName; //欄位名稱陣列
	
	public String charset="UTF-8";//預設編碼
    
    private EventTrigger eventtrigger = null;                //事件
    
    public DebugPrint print = null;
    
    public fileout out = null;
    public String FilePath = "./logs";                  //LOG檔存放資料夾
    public String fielname = "error.log";               //LOG檔檔名
    
	public VBRecordSet()
	{
		eventtrigger = new EventTrigger();
		
		print = new DebugPrint();
		print.setDebug(false);
		
		out = new fileout();
	}
	
	/**
	 * 設定編碼
	 * @param charset 編碼
	 */
	public void setCharset(String charset)
	{
		this.charset = charset;
	}
    
    /**
     * 設定監聽事件
     * @param listener IListener
     */
    public void addListener(IListener listener)
    {
    	eventtrigger.addListener(listener);
	}
	
	public void connect(MyDB DB)
	{
		this.DB = DB;
	}
	
	public void connect(Connection connection)
	{
		conn = connection;
	}
	
	public boolean IsLive()
	{
		if(DB == null) return false;
		return DB.IsLive;
	}
	
	/**
	 * Returns the number of affected rows, or -1 when the DB is not live or the statement fails.
	 */
	public int execute(String sql){
		int ret = 0;
        if (!IsLive())
        {
            NoConnect();
            return -1;
        }
        
        Statement st = null;
        
        try{
	        st = DB.connection.createStatement();
	        ret = st.executeUpdate(sql);
	        st.close();
	        st = null;
        }catch(Exception e)
        {	
        	errorLog(sql, e);
    		ret = -1;
    		st = null;
        }finally{
            st = null;
        }
        return ret;
	}

	/**
	 * Returns the first generated key as text when GetReturn is set and a key exists, for example
	 * "42" for a new auto-increment row. Otherwise it returns the affected row count, "1" in that
	 * example. It returns "-1" when the DB is not live or the statement fails.
	 */
	public String insert(String sql, boolean GetReturn){
		long ret = 0;
        if (!IsLive())
        {
            NoConnect();
            return "-1";
        }
        
        Statement st = null;
        
        try{
	        st = DB.connection.createStatement();
	        synchronized(st)
	        {
	        	ret = st.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
	        	
	        	if(GetReturn)
	        	{
		        	ResultSet lastid = st.getGeneratedKeys();
		
		            while (lastid.next())
		            {
		            	String retid = ""+lastid.getLong(1);
		            	
		            	// The result set and statement are closed before the early return so that
		            	// they are not left open.
		            	if(lastid != null)
		            	{
		            		lastid.close();
		            	}
		                lastid = null;
		                
		                if(st != null)
		                {
		                	st.close();
		                }
		                st = null;
		            	
		            	return retid;
		            }
	        	}
	            
	            st.close();
	            st = null;
	        }
        }catch(Exception e)
        {	
        	errorLog(sql, e);
    		ret = -1;
    		st = null;
        }finally{
            st = null;
        }
        return ""+ret;
	}
	
	/**
	 * 取得欄位數目
	 */
	public int countField()
	{
		return columnName.length;
	}
	
	/**
	 * 以欄位名稱陣列的順序取得欄位名稱
	 * 
	 * @param index 第index個欄位
	 */
	public String getFieldName(int index)
	{
		// Valid indexes run from 1 to the column count; 0 and anything larger return "".
		if(index < 1 || index >= columnName.length)
			return "";
		return columnName[index];	
	}
	
	/**
	 * 以欄位名稱陣列的順序取得資料
	 * 
	 * @param index 第index個欄位
	 */
	public String Field(int index)
	{
		return Field(columnName[index], charset);
	}
	
	public boolean open(String sql)
	{
		boolean ret=false;
		// The previous result is discarded before the live check, so a failed open leaves an empty
		// table.
		table.clear();
		count=0;
		cursor=0;
        if (!IsLive())
        {
            NoConnect();
            return false;
        }
        
        Statement st = null;
        
        try{
	        st = DB.connection.createStatement();
	
	        ResultSet rs = st.executeQuery(sql);
	
	
	        ResultSetMetaData metadata = rs.getMetaData();
	        int columnNum = metadata.getColumnCount();
	
	        String [] columnName = new String[columnNum+1];
	
	        for(int i=1;i<=columnNum;i++){
				columnName[i] = metadata.getColumnLabel(i);
				// Column labels are used, so an alias from AS becomes the key. A label already
				// taken gets _ and its column number, so each column keeps its own values.
				if(table.containsKey(columnName[i])) columnName[i] += "_" + i;
				table.put(columnName[i],new Vector());
	        }
	
	        while(rs.next()){
				count++;
				
				for(int i=1;i<=columnNum;i++){
					Vector tmp = (Vector) table.get(columnName[i]);
					// getBytes keeps the values undecoded; a SQL NULL is stored as null and later
					// reads as "".
					byte[] value= rs.getBytes(i);
					tmp.add(value);
				}
	        }
	        this.columnName = columnName;
	
	        if (rs != null){
				rs.close();
    		}
		
	        rs = null;
	
	        if (st != null){
				st.close();
	        }
			
		    ret=true;
		    st = null;
			
        }catch(Exception e)
        {
        	errorLog(sql, e);
        	ret=false;
        	st = null;
        }finally{
            st = null; 
        }
        return ret;
    }
	
	/**
	 * 以欄位的名稱或別名取得資料
	 * 
	 * @param name 欄位的名稱或別名
	 */
	public String Field(String name)
	{
		return Field(name, charset);
	}
	
	/**
	 * 以欄位的名稱取得資料
	 * 
	 * @param name 欄位的名稱
	 * @param lang 編碼
	 */
	public String Field(String name, String lang)
	{
		Vector v = (Vector) table.get(name);
		try{
			// Returns "" for an unknown column, a cursor outside 0 to count-1, a null value or an
			// unknown charset name, since each of these misses or throws here. Example: with count
			// 3, cursor 3 gives "".
			return v==null? "":new String((byte[]) v.get(cursor),lang);
		}catch(Exception e){
			return "";
		}
	}
	
	public void moveNext(){
		cursor++;
	}
	
	public void movePrevious(){
		cursor--;
	}
	
	public void move(int index){
		// One-based: move(1) selects the first row, the same as moveFirst.
		cursor = index-1;
	}
	
	public void moveFirst(){
		cursor = 0;
	}

	public void moveEnd(){
		// With no rows this sets cursor to -1, which bof reports.
		cursor = recordCount()-1;
	}

	public boolean bof(){
		return cursor<0 || count==0;
	}

	public boolean eof(){
		// For 3 rows, eof becomes true once cursor reaches 3, for example after three moveNext
		// calls from the first row.
		return cursor > recordCount()-1;
	}

	public int recordCount(){
		return count;
	}
    
	public void println(String str)
    {
		print.println(str);
    }
    
	/**
	 * 設定LOG檔存放資料夾與LOG檔名
	 * 
	 * @param FilePath
	 *            LOG檔存放資料夾
	 * @param fielname
	 *            LOG檔檔名
	 */
    public void setLogFile(String FilePath,String fielname)
    {
        // If either argument is null, both settings stay unchanged.
        if(FilePath == null || fielname == null)
        {
            println("路徑和檔名不可為空");
            return ;
        }
            
        this.FilePath = FilePath;
        this.fielname = fielname;
    }
    
    /**
     * error log
     * @param sql
     * @param e
     */
    public void errorLog(String sql, Exception e)
    {
		VBRecordSetException tmp = new VBRecordSetException();
    	// The wrapper keeps the original stack trace and the SQL, so listeners can see both where
    	// the failure happened and what was run.
    	tmp.setStackTrace(e.getStackTrace());
    	tmp.setSQL(sql);
    	eventtrigger.trigger("VBRecordSetException", tmp);
    	
    	println(sql+"\n"+e.toString());
    	out.err_log(FilePath, fielname, sql, e);
    }
    
    /**
     * 印出無法連線的訊息
     */
    private void NoConnect()
    {
    	if(DB == null)
    	{
    		println("[與DB主機無法連線"+"]");
    		return;
    	}
    	 println("[與DB主機無法連線"+"]"+ DB.Casino_DB_Host + "/" + DB.Casino_DB_Name+"--->"+DB.connection);
    }
    
    /**
     * 清空陣列以便GC
     */
    public void clear()
    {
    	// Only the values are removed; count, cursor and columnName keep their old values.
    	table.clear();
    }
    
    public void close()
    {
    	if(table != null)
    	{
    		table.clear();
    	}
    	// After close, table is null, so calling open or Field on this object would throw; create
    	// a new record set instead.
    	table = null;
    	
    	cursor = 0;
    	count = 0;
    	
    	conn = null;
    	columnName = null;
    	DB = null;
    }
}
