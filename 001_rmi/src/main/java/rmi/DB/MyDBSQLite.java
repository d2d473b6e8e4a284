/*
 * Opens a SQLite connection for a database file name. The constructor or init stores the name and
 * loads the org.sqlite.JDBC driver. connectToDB then opens jdbc:sqlite: followed by that name, and
 * sets IsLive only when it succeeds.
 */
package rmi.DB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class MyDBSQLite extends MyDB
{
	public String Casino_DB_Name;
    
	public MyDBSQLite(){}
	
	public MyDBSQLite(String db_name)
    {
    	init(db_name);
    }
	
    public void init(String db_name)
	{
		Casino_DB_Name = db_name;
		// Driver-loading failures are printed but not rethrown, so a missing driver only shows up
		// later, when connectToDB returns 0.
		try
		{
			//Load the driver
			Class.forName("org.sqlite.JDBC").newInstance();
		}
		catch (InstantiationException e)
		{
			System.out.println("the InstantiationException happenned");
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			System.out.println("the IllegalAccessException happenned");
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			System.out.println("the ClassNotFoundException happenned");
			e.printStackTrace();
		}
			
	}
	
	
    
	public void displaySQLErrors(SQLException e)
    {
        System.out.println("SQLException: " + e.getMessage());
        System.out.println("SQLState: " + e.getSQLState());
        System.out.println("VendorError: " + e.getErrorCode());
    }
    
	@Override
	public int connectToDB()
    {
		try
		{
	    	//connect to the database
	    	System.out.println("DBConn:"+Casino_DB_Name);
	        // The name is used as the file path; for example, data/game.db gives
	        // jdbc:sqlite:data/game.db.
	        connection = DriverManager.getConnection("jdbc:sqlite:" + Casino_DB_Name);
	        System.out.println(Casino_DB_Name+"==============="+connection.toString());
	        IsLive = true;
	        return 1;
		}
		catch (Exception e)
		{
			// On failure this returns 0, prints nothing and leaves IsLive as it was.
			return 0;
		}
    }
    
	@Override
	public void close()
    {
		try
		{
			// Errors on close are ignored, including the case where no connection was ever opened.
			connection.close();
			System.out.println("mysql 已做中斷！");
		}
		catch (Exception e)
		{
			
		}
    }
    
    public Connection getconnection()
    {
    	return connection;
    }
    
    public boolean getIsLive()
    {
    	// Returns true whatever the value of IsLive or the state of the connection.
    	return true;
    }
    
    public String HostInformation()
    {
    	return "MyDBBean : " + Casino_DB_Name;
    }

}
