/*
 * A MyDB variant that loads the older com.mysql.jdbc.Driver class and sends only the Unicode and
 * character-encoding parameters. Connecting, the watchdog and close are inherited unchanged.
 */
package rmi.DB;

public class MyDB5 extends MyDB {
	
	public MyDB5(){
		super();
	}
	public MyDB5( String DB_Host, String db_name, String DB_User, String DB_Password ){
		// MyDB's constructor calls getDBClass after this() has created eventtrigger, so the
		// override below runs there and can report failures.
		super( DB_Host, db_name, DB_User, DB_Password );
	}
	public Object getDBClass(){
		Object MyClass = null;
		try {
		  MyClass = Class.forName("com.mysql.jdbc.Driver").newInstance();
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

	public String getParamer(){
			String paramer = "useUnicode=true";
			paramer += "&characterEncoding="+charset;
			return paramer;
	}
}
