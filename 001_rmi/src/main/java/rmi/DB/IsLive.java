/*
 * Runs a watchdog thread for one MyDB. Between short sleeps it pings the connection with "select
 * 1". When the ping fails while the MyDB still wants its connection, it marks the MyDB not live
 * and calls connectToDB.
 */
package rmi.DB;

import java.sql.ResultSet;
import java.sql.Statement;

public class IsLive extends Thread {
	MyDB DBconnect = null;
	public boolean runThread = true;
	private int sec = 5;
	public IsLive( ){}
	public IsLive( MyDB DBconnect ){
		 this.DBconnect = DBconnect;
	}
	public void setMyDB( MyDB DBconnect ){
		 this.DBconnect = DBconnect;
	}
	
	// Periodically pings the connection and reconnects when the ping fails
	public void run(){
		while( runThread ) {
			try { 
				 // sleep takes milliseconds, so with sec at 5 the loop pauses 50 ms.
				 sleep( sec*10 );  
			} catch( Exception ext ) { 
				ext.printStackTrace();
			}
			Statement st = null;
			ResultSet rs = null;
			try {
	            if( DBconnect.startThread.get() == true ) { st = DBconnect.connection.createStatement(); rs = st.executeQuery("select 1"); }
	            if( rs != null ) rs.close();
	            if( st != null ) st.close();
	        } catch (Exception e) { 
				System.out.println("");
				DBconnect.IsLive = false;
			    if( DBconnect.startThread.get() == true ){
				    System.out.println("");
				    DBconnect.connectToDB();
			    }
            } finally {
		   	    rs = null;
		   	    st = null;
	        }
		}
		clear();
	}
	public void clear(){ DBconnect = null; }
	/**
	 * Takes effect after the current sleep and ping, and run then calls clear.
	 */
	public void close(){ runThread = false; }
}
