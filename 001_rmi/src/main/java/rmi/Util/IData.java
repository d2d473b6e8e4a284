/*
 * Abstract string-keyed record: a subclass's create fills the HashMap through setData or
 * putDBData, and callers read values back as String, int, double or Object. Missing keys and
 * non-numeric text do not throw from the typed getters; they log when debug is set, print a stack
 * trace and fall back to an empty string or zero.
 */
package rmi.Util;

import java.util.HashMap;

import rmi.DB.VBRecordSet;

public abstract class IData {
	
	public HashMap map = null;
	public boolean debug = false;
	public abstract void create(Object pk);
	
	public IData()
	{
		map = new HashMap();
	}
	public String getData(String key){
		// The cast expects string values; for a missing key, an Exception is thrown and caught
		// only to print the caller's stack, and "" is returned.
		String ret = (String)map.get(key);
		if(ret == null){
			println("class["+this.getClass().getName()+"]key["+key+"] not found");
			try{
				throw new Exception();//丟出個意外 回報錯誤
			}catch(Exception e)
			{
				e.printStackTrace();
				return "";
			}
		}
		return ret;
	}
	
	public double sprintf(int points, double vals)
	{
		return Arith.round(vals, points);
	}
	
	public void setData(String key,Object val){
		map.put(key, val);
	}
	/**
	 * 
	 * @param vb , 資料表
	 * @param keys , 
	 */
	public void putDBData(VBRecordSet vb, String keys)
	{
		map.put(keys, vb.Field(keys));
	}
	public Object getObject(String key){
		return map.get(key);
	}
	/**
	 * 傳入參數 key 以 double回傳  值
	 * @param key
	 * @return
	 */
	public double getDouble(String key){
		double ret = 0.0;
		try{
			// A missing key yields "" from getData, which fails to parse here, so the result is
			// also 0.0.
			ret = Double.parseDouble(getData(key));
		}catch(NumberFormatException e){
			println("class["+this.getClass().getName()+"]key["+key+"] not found");
			e.printStackTrace();
			return 0.0;
		}
		return ret;
	}
	/**
	 * 傳入參數 key 以 int回傳  值, 不是整數時回傳0
	 * @param key
	 * @return
	 */
	public int getInt(String key){
		int ret = 0;
		try{
			
			ret = Integer.parseInt(getData(key));
		}catch(NumberFormatException e){
			println("class["+this.getClass().getName()+"]key["+key+"] not found");
			e.printStackTrace();
			return 0;
		}
		return ret;
	}
	public void close(){
		if(map!=null){map.clear();}
		// After close the map is null, so the record cannot be read or filled again.
		map = null;
	}
	
	public void println(String sql){
		if(debug)
			System.out.println(sql);
	}
}
