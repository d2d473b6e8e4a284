/*
 * Keeps a name-to-MyDB registry in one static map, so every DbGroup instance and the static
 * helpers see the same entries. Connections are registered with putDBobj, opened by name through
 * connetDB or connectDB, and handed out wrapped in a new VBRecordSet by the getters.
 */
package rmi.DB;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DbGroup {
    /**
     * Created by the first constructor call, so the static getters throw NullPointerException if
     * used before any DbGroup exists.
     */
    private static HashMap dbMap;
    
    public DbGroup(){
	DbGroupInit();
    }

    public void DbGroupInit() {
	if( dbMap == null ) dbMap = new HashMap(); // 已登記的連線共用,不可清掉
    }
    public void putDBobj( String dbName , MyDB db ) {
    	this.dbMap.put( dbName , db );
    }
    public MyDB getDBobj( String dbName ) {
    	return (MyDB)this.dbMap.get( dbName );
    }
    public boolean connetDB( String dbName ){
    	int ret = 0;
    	MyDB obj = this.getKeepMyDB( dbName );
    	// True only when connectToDB reports 1; an unregistered name gives false.
    	if( obj != null ) {
    		ret = obj.connectToDB();
    		return ( ret == 1 ) ? true : false;
    	}
    	return false;
    }
    public boolean connectDB( String[] dbName ) {
        	// Stops at the first unregistered or failing name and returns false, leaving earlier
        	// names connected; an empty array returns true.
        	for( int i = 0 ; i < dbName.length ; i++ ){
        		String name = dbName[i];
    			MyDB obj = getKeepMyDB( name );
    			System.out.println(""+name+"],["+obj+"]");
    			if( obj == null ) {
    				return false;
    			} else {
    				if( obj.connectToDB() == 0 ){
    					return false;
        			}
        		}
        	}
        	return true;           
    }
    
    /********************  Static Part ***********************/

    public static MyDB getNew_MyDB(String DB_Host, String db_name, String DB_User, String DB_Password ){
    	
		return new MyDB(DB_Host,  db_name, DB_User, DB_Password );
    }
    
    public static MyDB getKeepMyDB( String dbName ){
	   	return (MyDB)dbMap.get( dbName );
    }
    public static VBRecordSet getKeepVBRecordSet( String dbName ){
	    MyDB myDB = getKeepMyDB( dbName );
	    // Returns null for an unknown name or for a connection marked not live.
	    if( myDB != null &&  myDB.IsLive ){
		    VBRecordSet VB = new VBRecordSet();
		    VB.connect(myDB); 
		    return VB; 
	    } 
	    return null; 
    }
    
    public static VBRecordSet getVBRecordSet( MyDB db ){
	    // Unlike getKeepVBRecordSet, this does not check IsLive.
	    if( db != null ){
		VBRecordSet VB = new VBRecordSet();
		VB.connect(db); 
		return VB; 
	    }
	    return null; 
    }
    public static String getInfo(){
    	String info = "目前可使用的KEEP 資料庫 連線物件有:\n";
    	// Iterates a shallow copy of the registry, not the shared map.
    	HashMap alldb = (HashMap) dbMap.clone();
    	Set set = alldb.entrySet();
    	Iterator t = set.iterator();
	    while( t.hasNext() ) { 
			Map.Entry m = (Map.Entry) t.next(); 
			String dbName = (String) m.getKey();
			MyDB dbObj = (MyDB) m.getValue();
			info += ""+dbName+""+dbObj+"],";
			if( dbObj != null ) info += ""+dbObj.IsLive+"]\n";
	    }
	    return info;
    }
}
