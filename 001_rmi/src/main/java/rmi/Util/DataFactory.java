package rmi.Util;

public class DataFactory {
	
	public static DataFactory  factory = null ;
	private DataFactory(){
		
	}
	/**
	 * Built lazily on the first call.
	 */
	public static DataFactory getIntance(){
		if( factory == null ){
			factory = new DataFactory ();}
		return factory ;		
	}				
	
	public IData createData( Object obj  , String className  ){		
		IData  data = null;
		try {
			// If loading fails, data is null and create throws; if create throws, the half-made
			// object is dropped. Either is caught, and null is
			// returned.
			data = this.createData( className );
			data.create( obj );
		} catch ( Exception e) {
			System.out.println(className+" error");
			e.printStackTrace();
			data = null; // create 失敗的物件不交給呼叫端
		}		
		return data;	
	}
	/**
	 * The class needs a public no-arg constructor and must implement IData. On any failure this
	 * prints and returns null.
	 */
	public IData createData( String className  ){		
		Class cls = null;
		IData  data = null;
		try {
			cls = Class.forName(className);
			data = (IData)cls.newInstance();
		} catch ( Exception e) {
			System.out.println(className+" error");
			e.printStackTrace();
		}		
		return data;	
	}	
	
}
