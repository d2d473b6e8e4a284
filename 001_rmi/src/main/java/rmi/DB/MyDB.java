/*
 * Holds the settings, the JDBC connection and the liveness flag for one MySQL database.
 * connectToDB opens or reopens the connection and starts at most one IsLive watchdog. That
 * watchdog reads startThread and IsLive and calls connectToDB again from its own thread. close
 * stops that loop and releases the connection. Driver and connection errors go to listeners as
 * "MyDBException" events through eventtrigger.
 */
package rmi.DB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.util.concurrent.atomic.AtomicBoolean;

import rmi.Net.IListener;
import rmi.Util.EventTrigger;

public class MyDB {

  public String Casino_DB_Host;
  public String Casino_DB_Name;
  public String Casino_DB_User;
  public String Casino_DB_Password;
  public String Casino_DB_Type;
  
  public volatile boolean Reconnecting = false;
  
  public Connection connection = null;
  /**
   * Volatile because the watchdog thread writes it while DbGroup and MultiSyncDbGroup read it
   * before handing out record sets.
   */
  public volatile boolean IsLive = false;  
  public IsLive IL = null;

  public EventTrigger eventtrigger = null;
  
    /**
     * Set true by connectToDB and false by close; the watchdog pings and reconnects only while it
     * is true.
     */
    public AtomicBoolean startThread = null;
    public int port = 3306;
    public String charset = "UTF-8";
    public String group = "";

	public MyDB(){
		  eventtrigger = new EventTrigger();
		  startThread = new AtomicBoolean(false);
	}
	public void addListener( IListener listener ) {
		eventtrigger.addListener(listener);
	}
	public void setCharset(String charset){ this.charset = charset; }
	public void setGroup(String group){ this.group = group; }
	public void setPort(int port){ this.port = port; }
	public MyDB(String DB_Host, String db_name, String DB_User, String DB_Password ){
		this();
	    	Casino_DB_Host     = DB_Host;
	    	Casino_DB_Name     = db_name;
	    	Casino_DB_User     = DB_User;
	    	Casino_DB_Password = DB_Password;
	  	// Loads the driver class; in a subclass, the overriding getDBClass runs here.
	  	this.getDBClass();
	}

	public Object getDBClass(){
		Object MyClass = null;
		try {
		  MyClass = Class.forName("com.mysql.cj.jdbc.Driver").newInstance();
	    } 
	    catch(InstantiationException e) {
  		System.out.println("the InstantiationException happenned");
  		eventtrigger.trigger( "MyDBException" , e );
  		e.printStackTrace();
	    } 
	    catch(IllegalAccessException e) {
  		System.out.println("the IllegalAccessException happenned");
  		eventtrigger.trigger( "MyDBException" , e );
  		e.printStackTrace();
	    } 
	    catch(ClassNotFoundException e) {
  		System.out.println("the ClassNotFoundException happenned");
  		eventtrigger.trigger( "MyDBException" , e );
  		e.printStackTrace();
	    }
	    return MyClass;
	}
	private void displaySQLErrors(SQLException e) {
            System.out.println("SQLException: " + e.getMessage());
            System.out.println("SQLState: " + e.getSQLState());
            System.out.println("VendorError: " + e.getErrorCode());
	}
	/**
	 * IL stays set after the first success, so reconnects made from the watchdog never start a
	 * second thread.
	 */
	private void initLiveThread(){
		if( IL == null ) { IL = new IsLive( this ); IL.start(); }		
	}
	public String getParamer(){
			String paramer = "useUnicode=true";
			paramer += "&characterEncoding="+charset;
			paramer += "&useSSL=false";
			paramer += "&serverTimezone=UTC";
			paramer += "&autoReconnect=true";
			paramer += "&dontTrackOpenResources=true";
			return paramer;
	}
  public int connectToDB(){
	return connectToDB( Casino_DB_Host, Casino_DB_Name, Casino_DB_User, Casino_DB_Password );
  }
  // Returns 1 on success, 0 on failure
  public int connectToDB( String DB_Host, String db_name, String DB_User, String DB_Password ){
	Casino_DB_Host = DB_Host;
	Casino_DB_Name = db_name;
	Casino_DB_User = DB_User;
	Casino_DB_Password = DB_Password;
	// Set before the attempt, so after a failed reconnect the watchdog keeps trying on its next
	// pass.
	startThread.getAndSet(true);
	try {
		String paramer = getParamer();
	    // The host is inserted as given and the port field is not used here, so a non-default port
	    // has to be written into the host as host:port.
	    String dbconn =  "jdbc:mysql://" + DB_Host + "/" + db_name + "" + "?" + paramer ;
	    // A reconnect closes the old connection first; if that close throws, the method returns 0
	    // through the generic catch.
	    if( connection != null ) {
				    connection.close();
				    connection = DriverManager.getConnection( dbconn, Casino_DB_User , Casino_DB_Password );
	    } else {
				    connection = DriverManager.getConnection( dbconn, Casino_DB_User, Casino_DB_Password );    
	    }
	    IsLive = true;
	    initLiveThread();
	    return 1;
	}catch (SQLNonTransientConnectionException e) {
		e.printStackTrace();
		System.out.println("" + e.getMessage() );
		eventtrigger.trigger( "MyDBException", e );
		IsLive = false;
	    return 0;	    
	 }
	 catch(Exception E) {
		 System.out.println("" );
		 eventtrigger.trigger( "MyDBException", E );
		 IsLive = false;
	    return 0; 
	 }
  }
  /**
   * Clears IsLive and startThread before stopping the watchdog, so the watchdog's checks see the
   * shutdown and it does not reconnect.
   */
  public void close(){
	try {
	        IsLive = false;
	        startThread.getAndSet(false);
	        if( IL != null ) IL.close();
		IL = null; 
		if( connection != null ) connection.close();
		connection = null;
		Casino_DB_Host = null;
		Casino_DB_User = null;
		Casino_DB_Password = null;
		Casino_DB_Type = null;
		System.out.println("");
                
	    } catch(Exception e) {
    	  		eventtrigger.trigger( "Exception" , e );
        }
    // After close the object cannot report events: a later failing connectToDB would throw
    // NullPointerException from its catch block.
    eventtrigger = null;
  }
	

	
}
