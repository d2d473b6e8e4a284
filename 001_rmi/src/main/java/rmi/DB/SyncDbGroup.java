/*
 * Spreads reads of the database registered as DB_SP_MAIN_R over ten copies of its connection.
 * initSyncDbGroup must run first: it registers DB_SP_MAIN_R_0 to _9 with the same settings and
 * connects them, or exits the process if that fails.
 */
package rmi.DB;

public class SyncDbGroup
{
	public static int limit = 10;
	public static int nowIdx = 0;
	public static String newName = "DB_SP_MAIN_R";
	
	public void initSyncDbGroup(DbGroup DB)
	{
	        String[] dbNameAry = new String[limit];
	        
	        MyDB myDB = DbGroup.getKeepMyDB(newName);
	        
	        System.out.println("myDB:"+myDB);
	        for( int i = 0; i < limit; i++ )
	        {
	        	String dbName = newName + "_" + i;
	        	dbNameAry[i] = dbName;
	        	
	        	MyDB setDB = new MyDB(myDB.Casino_DB_Host,myDB.Casino_DB_Name,myDB.Casino_DB_User,myDB.Casino_DB_Password);
	        	DB.putDBobj(dbName, setDB);
	        }
			if( DB.connectDB(dbNameAry) )
			{
				System.out.println("Server Sync 資料庫連線成功 !");
			}
			else
			{
				System.out.println("資料庫連線失敗, 系統中止 !!");
				System.out.println( DbGroup.getInfo() );
				System.exit(0);
			}
	}
	
	public static synchronized VBRecordSet getKeepVBRecordSet(String dbName)
	{
		//需要自行判斷是否為 Sync 的資料庫，才去抓同步主機
		if(!dbName.equals(newName))
		{
			return DbGroup.getKeepVBRecordSet(dbName);
		}
		
		// The index is incremented and then wrapped: the first call uses _1, and _0 comes after
		// _9. Because the method is synchronized, concurrent callers get successive slots.
		nowIdx++;
		nowIdx %= limit;
		
		dbName = dbName + "_" + nowIdx;

		MyDB myDB = DbGroup.getKeepMyDB(dbName);
		
		if(myDB != null && myDB.IsLive)
		{
			VBRecordSet VB = new VBRecordSet();
			VB.connect(myDB);
			return VB;
		}
		// Returns null when the chosen copy is missing or not live, so callers must check the
		// result.
		return null;
	}
}
