/*
 * Builds MySQL Connector/J load-balancing connections over a list of hosts. Each host given to the
 * constructor or to connectToDB is added once to DB_HOSTs. getDBconnectionURL combines the
 * comma-joined host list, the database name and the options from getParamer into a
 * jdbc:mysql:loadbalance URL, and getNewConnection opens that URL with the stored user and
 * password. connectToDB stores the credentials before connecting, because getNewConnection reads
 * them from the inherited fields.
 */
package rmi.DB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.util.ArrayList;

import javax.naming.InitialContext;

public class MyDBLoadBalance extends MyDB
{
	protected static final String PING = "/* ping */";
	InitialContext ctx = null;
	ArrayList<String> DB_HOSTs = new ArrayList<>();
	
	public MyDBLoadBalance(){}
	public MyDBLoadBalance(String DB_Host,String db_name,String DB_User,String DB_Password)
	{
		// Instance initializers run once super returns, so DB_HOSTs already exists when addHost is
		// called here.
		super(DB_Host, db_name, DB_User, DB_Password);
		addHost(DB_Host);
	}

	@Override
	public Object getDBClass()
	{
		Object MyClass = null;
		try
		{
			// On failure this returns null instead of throwing, and each failure is also reported
			// through the MyDBException event.
			MyClass = Class.forName("com.mysql.cj.jdbc.Driver").newInstance();
		}
		catch (InstantiationException e)
		{
			System.out.println("the InstantiationException happenned");
			eventtrigger.trigger("MyDBException", e);
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			System.out.println("the IllegalAccessException happenned");
			eventtrigger.trigger("MyDBException", e);
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			System.out.println("the ClassNotFoundException happenned");
			eventtrigger.trigger("MyDBException", e);
			e.printStackTrace();
		}
			
		return MyClass;
	}
	
	@Override
	public int connectToDB(String DB_Host,String db_name,String DB_User,String DB_Password)
	{
    	Casino_DB_Host = DB_Host;
    	Casino_DB_Name = db_name;
    	Casino_DB_User = DB_User;
    	Casino_DB_Password = DB_Password;
    	
    	addHost(DB_Host);
        try
        {
			getDBconnectionURL(db_name);
			// The open connection is closed before it is replaced, so reconnecting does not leave
			// the old one open.
			if(connection != null)
			{
				connection.close();
				connection = getNewConnection(db_name);
			}
			else
			{
				connection = getNewConnection(db_name);
			}

	        IsLive = true;
	        return 1;
	        
        }
        catch ( SQLNonTransientConnectionException e)
        {
        	System.out.println("請確認連線 mysql 版本 為 5.6/5.7/8.0 & JDBC connector/j 是 8.0");
        	eventtrigger.trigger("MyDBException", e);
        	IsLive = false;
        	return 0;
        }
        catch (Exception e)
		{
        	System.out.println("mysql 無法連線！");
			eventtrigger.trigger("MyDBException", e);
			IsLive = false;
        	return 0;
		}
	}
	
	public Connection getNewConnection(String db_name) throws SQLException 
	{
		String dbconn = getDBconnectionURL(db_name);
		System.out.println("dbconn:"+dbconn);
		return DriverManager.getConnection(dbconn, Casino_DB_User, Casino_DB_Password);
	}
	
	public void addHost(String Host)
	{
		// Hosts are compared as exact strings, so "db1" and "db1:3306" count as two different
		// hosts.
		long alreadyHaveHost = DB_HOSTs.stream().filter( n -> n.equals(Host)).count();
		
		if(alreadyHaveHost == 0)
		{
			DB_HOSTs.add(Host);
		}
	}
	    
	public String getHost()
	{
		String hosts = "";
		int len = DB_HOSTs.size();
		// For hosts ["h1:3306","h2:3306"] the result is "h1:3306,h2:3306"; with no hosts it is "".
		for(int i = 0; i < len; i++)
		{
			if(i != 0)
			{
				hosts += ",";
			}
			hosts += DB_HOSTs.get(i);
		}
		return hosts;
	}
	
	public String getDBconnectionURL(String DB_name)
	{
		String paramer = getParamer();
		String DB_Host = getHost();
		
		return "jdbc:mysql:loadbalance://" + DB_Host + "/" + DB_name + "?" + paramer;
	}
	
	@Override
	public String getParamer()
    {
    	String paramer = "useUnicode=true";
    	paramer += "&characterEncoding="+charset;
    	
    	paramer += "&loadBalanceEnableJMX=true";
    	paramer += "&loadBalanceConnectionGroup="+group; 
    	
    	// The strategy and reconnect options are read by Connector/J's load-balancing driver;
    	// maxReconnects limits reconnection attempts to 10.
    	paramer += "&ha.loadBalanceStrategy=bestResponseTime";
    	
    	paramer += "&autoReconnect=true";
    	
    	paramer += "&autoReconnectForPools=true";
    	paramer += "&failOverReadOnly=true";
    	paramer += "&maxReconnects=10";
    	
    	return paramer;
    }


}
