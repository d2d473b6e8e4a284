/*
 * Tracks MySQL replication health for a set of named replica connections. setDB registers a record
 * set and a status map for each name. proc runs SHOW SLAVE STATUS on each one and copies the IO
 * thread, SQL thread and lag fields, lowercased, into statusHash. chkDB and chkallDB judge only
 * these cached values, so their answers are only as fresh as the last proc run. close clears
 * mRunThread, after which both checks return false.
 */
package rmi.DB;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import rmi.Util.ProcThread;

public class dbSlaveStatus extends ProcThread
{
	//保存各DB的連線
	public HashMap<String,VBRecordSet> dbHash = null;
	
	//保存各DB的狀態:Key=>dbName , Value=>狀態 HashMap
	public HashMap<String,HashMap<String,String>> statusHash = null;
	
	public AtomicBoolean mRunThread = new AtomicBoolean(true);
	
	/**
	 * Lag limit in seconds: a lag of 6 passes and a lag of 7 fails.
	 */
	public int limitSlowSec = 6; //設定測試的秒數
	
	public dbSlaveStatus()
	{
		statusHash = new HashMap<>();
		dbHash = new HashMap<>();
	}
	
	/**
	 * 設置DB
	 * @param dbname 
	 * @param db MyDB
	 */
	public void setDB( String dbname, MyDB db )
	{
		//若沒有狀態才另設
		HashMap<String, String> oneStatus = statusHash.get( dbname );
		
		// New entries start out healthy, so a database passes chkDB before proc has polled it; a
		// repeated setDB keeps the existing status.
		if( oneStatus == null )
		{
			oneStatus = new HashMap<>();
			oneStatus.put( "Slave_IO_Running", "yes" );
			oneStatus.put( "Slave_SQL_Running", "yes" );
			oneStatus.put( "Seconds_Behind_Master", "0" );
			
			statusHash.put( dbname, oneStatus );
		}
		
		// A second setDB for the same name keeps the first record set and ignores db.
		if( dbHash.get( dbname ) == null )
		{
			VBRecordSet myRecordSet = new VBRecordSet();
			myRecordSet.print.setDebug( debug );
			myRecordSet.connect( db );
			
			dbHash.put( dbname, myRecordSet );
		}
	}

	
	/**
	 * 檢查現在所有跟 Master 連結的 Slave Database Server 是否有異常 <br>
	 * 一只要有任一台有問題，本函數即回應為否
	 * @return boolean
	 */
	public boolean chkallDB()
	{
		if( mRunThread.get() ==  false )  return false;
		
		boolean isOk = true;
		
		Set set = dbHash.keySet();
	    Iterator it = set.iterator();

	    while( it.hasNext() )
	    {
	    	String key = (String) it.next();
	    	
	    	// Stops at the first failing database; with no databases registered the result is
	    	// true.
	    	if( ( isOk = chkDB(key) ) == false )
	    		break;
	    }
	    
	    return isOk;
	}
	
	/**
	 * 檢查某個 Slave Database Server 是否有異常
	 * @param dbname 
	 * @return boolean
	 */
	public boolean chkDB(String dbname)
	{
		//執行緒已停止時不再檢查
		if( mRunThread.get() == false ) return false;
		
		boolean isOk = true;
		
		HashMap<String, String> oneStatus = null; 
		if( (oneStatus = statusHash.get(dbname)) == null )
		{
			println( dbname + " 沒抓到容器，下次再判斷" );
			return isOk = false;
		}
		
		int slowSec = -1;
		
		String Slave_IO_Running = (oneStatus.get("Slave_IO_Running")).toLowerCase();
    	String Slave_SQL_Running = (oneStatus.get("Slave_SQL_Running")).toLowerCase();
    	String tmp = oneStatus.get("Seconds_Behind_Master");
    	if( !tmp.equals("") )
			slowSec = Integer.parseInt( tmp );
    	
    	// The checks run in the order lag, IO thread, SQL thread, and only the first failure is
    	// printed.
    	if( slowSec > limitSlowSec )
    	{
    		isOk = false;
    		println( dbname+" DB跟慢中 Seconds_Behind_Master:"+slowSec );
    	}
    	else if( !Slave_IO_Running.equals("yes") )
		{
    		isOk = false;
    		println( dbname+" DB跟慢中 Slave_IO_Running:"+oneStatus.get("Slave_IO_Running") );
		}
    	else if( !Slave_SQL_Running.equals("yes") )
    	{
    		isOk = false;
    		println( dbname+" DB跟慢中 Slave_SQL_Running:"+oneStatus.get("Slave_SQL_Running") );
    	}
    	
    	return isOk;
	}

	
	@Override
	public void clear()
	{
		if( dbHash != null )
		{
			//再這裡把所有的 DB 連結都先做釋放
			Set set = dbHash.keySet();
		    Iterator it = set.iterator();
		    
		    while( it.hasNext() )
		    {
		    	String key = (String) it.next();
		    	
		    	VBRecordSet oneDB = dbHash.get(key);
		    	
		    	oneDB.close();
		    	oneDB = null;
		    	
		    	// Every key here has a status entry, because setDB always adds both entries under
		    	// the same name.
		    	HashMap<String, String> oneStatus = statusHash.get(key);
		    	
		    	oneStatus.clear();
		    	oneStatus = null;
		    }
		}
		
	    // After clear both maps are null, so setDB and proc would throw.
	    dbHash = null;
	    statusHash = null;
	}

	@Override
	public void proc() throws Exception
	{
		println("SHOW SLAVE STATUS running...." + dbHash);
		
		String sql = "SHOW SLAVE STATUS";
		
		HashMap<String, String> oneStatus = null;
		
		if( dbHash.size() == 0 ) return;
		
		//開始測試所有 DB 連結狀況, 並記錄其狀態
		Set set = dbHash.keySet();
	    Iterator it = set.iterator();
	    
	    while( it.hasNext() )
	    {
	    	String key = (String) it.next();
	    	
	    	VBRecordSet oneDB = dbHash.get(key);
	    	
	    	// If the query fails or returns no rows, for example on a server that is not a
	    	// replica, each Field call below reads "". The IO status then becomes "" and chkDB
	    	// reports the database as failing.
	    	oneDB.open(sql);
	    	
	    	//這邊是抓Slave時間差異
	    	//有時會抓到 empty String
	    	String tmp = oneDB.Field("Seconds_Behind_Master");
	    	// An empty lag is stored as "0", so that server passes the lag check.
	    	if(tmp.equals("")) tmp = "0";
	    	
	    	println("SHOW SLAVE STATUS Seconds_Behind_Master  = "+tmp);
	    	oneStatus = statusHash.get(key);
	    	
	    	oneStatus.put( "Slave_IO_Running", oneDB.Field("Slave_IO_Running").toLowerCase() );
	    	oneStatus.put( "Slave_SQL_Running", oneDB.Field("Slave_SQL_Running").toLowerCase() );
	    	oneStatus.put( "Seconds_Behind_Master", tmp.toLowerCase() );
	    }
	}

	
	@Override
	public void close()
	{
		super.close();
		
		// The flag is set after the parent close, so chkDB and chkallDB return false from then on.
		mRunThread.getAndSet(false);
	}
	
	
	@Override
	public void BeforeRun()
	{
		println("BeforeRun exec");
	}

	@Override
	public void err_log(String msg, Exception e)
	{
		println(msg+","+e.toString());
	}
}
