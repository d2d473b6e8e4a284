/*
 * Spreads the work for one registered database over several connections. setMultiName clones an
 * already registered MyDB into numbered extra connections and records the group size and a
 * round-robin cursor in a static map. getKeepVBRecordSet then advances that cursor, falling back
 * to DbGroup's single connection for names with no group.
 */
package rmi.DB;

import java.util.HashMap;

public class MultiSyncDbGroup extends SyncDbGroup {
	/**
	 * For each group name it holds the DbGroup under the name itself, and the size and cursor as
	 * decimal strings under name_limit and name_index.
	 */
	public static HashMap hash = null ;
	public final int limit = 10;
	public MultiSyncDbGroup(){
		super();
		if( hash == null ) hash = new HashMap(); // 已建立的群組設定不可清掉
	}
	public void initSyncDbGroup( DbGroup DB ) {
	}
	public void setMultiName( String dbName , DbGroup DB ){	
		this.setMultiName( dbName , DB , limit );
	}
	// Creates limits-1 extra connections named dbName_1 .. dbName_(limits-1) copying dbName's settings
	public void setMultiName( String dbName , DbGroup DB , int limits ){	
		if( hash.get( dbName ) != null ) return;
		if( limits <= 1 ){
			System.out.println("MultiSyncDbGroup limits 不可以 <= 1 !");
			return;
		}
		hash.put( dbName + "_limit" , "" + limits );
		hash.put( dbName + "_index" , "" + 0 );
		hash.put( dbName , DB );
		
		// dbName must already be registered, or myDB is null and the copy below throws. Copies
		// take only host, name, user and password, so port, charset and group keep MyDB's
		// defaults.
		MyDB myDB = DbGroup.getKeepMyDB( dbName );
		String[] dbNameAry = new String[limits-1]; 
		String tdbName = dbName + "_" + 0 ;
		for( int  i = 0 ; i < (limits-1) ; i++ ){
			tdbName = dbName + "_" + ( i + 1 );
			dbNameAry[i] = tdbName;
			MyDB setDB = new MyDB( myDB.Casino_DB_Host, myDB.Casino_DB_Name,  myDB.Casino_DB_User, myDB.Casino_DB_Password );
		    DB.putDBobj( tdbName , setDB );
		}
    	// If any copy fails to connect, the whole process exits.
    	if( DB.connectDB( dbNameAry ) ){
			System.out.println("Server Sync 資料庫連線成功 !");
		} else {
			System.out.println("");				
			System.out.println( DbGroup.getInfo() );
			System.exit(0);
		}
	}
	
    // Picks the next connection of the group in round-robin order
    public static synchronized VBRecordSet getKeepVBRecordSet( String dbName ){
    	if( hash.get( dbName ) == null ){
    		return DbGroup.getKeepVBRecordSet( dbName );
    	}
	    int limit = Integer.parseInt( (String) hash.get( dbName + "_limit" ) );
	    int index = Integer.parseInt( (String) hash.get( dbName + "_index" ) );
	    // With limit 10, a stored index of 9 becomes 0. setMultiName registers no dbName_0, so
	    // index 0 falls through to the base connection named dbName; indexes 1 to 9 use the
	    // copies.
	    index++;
	    index %= limit;
	    hash.put( dbName + "_index" , "" + index );
	    return getKeepVBRecordSet( dbName , index );
    }

    public static VBRecordSet getKeepVBRecordSet( String dbName, int index ){
    	if( hash.get( dbName ) == null ){
    		return DbGroup.getKeepVBRecordSet( dbName );
    	}
	    int limit = Integer.parseInt( (String) hash.get( dbName + "_limit" ) );
	    // An index outside 0..limit, or a copy that is missing or not live, also gets the base
	    // connection.
	    if( index < 0 || index > limit ) { return DbGroup.getKeepVBRecordSet( dbName );	}
	    
	    String tmpdbName = dbName+"_"+index;
	    MyDB myDB = DbGroup.getKeepMyDB( tmpdbName );
	    if( myDB != null && myDB.IsLive ){ 
		VBRecordSet VB = new VBRecordSet();
		VB.connect( myDB ); 
		return VB; 
	    }
	    return DbGroup.getKeepVBRecordSet( dbName );
    }
    
    
}
