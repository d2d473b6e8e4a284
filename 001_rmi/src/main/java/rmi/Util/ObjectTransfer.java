/*
 * Moves objects through Java serialization: ObjectToByte and ByteToObject convert between an
 * object and its bytes, and ObjectWriteOut and ObjectReadIn store those bytes in a file.
 * LoadDataFromDisk wraps the read with an existence check and console messages. Conversion
 * failures are printed and become a null result rather than an exception.
 */
package rmi.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import rmi.File.fileout;

public class ObjectTransfer
{
	public byte[] ObjectToByte(Object obj)
	{
		byte[] ret = null;
		ByteArrayOutputStream bao = null;
		try {
			//Object to ByteArrayOutputStream and byte 
			bao = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bao);
			oos.writeObject(obj);
			oos.flush();
			oos.close();
			ret = bao.toByteArray();
		} catch (Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Returns null when the bytes are not a serialized stream or the object's class cannot be
	 * loaded.
	 */
	public Object ByteToObject(byte[] bytes)
	{
		ByteArrayInputStream bai = null;
		Object ret = null;
		try{
			//byte and ByteArrayInputStream to object
			bai = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = new ObjectInputStream(bai);
			ret = ois.readObject();	
			ois.close();
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("請注意物件型別");
		}
		return ret;
	}
	
	/**
	 * 把物件寫到檔案裡
	 * @param filename
	 * @param obj
	 * @throws IOException 
	 */
	public void ObjectWriteOut(String filename,Object obj) throws IOException
	{
		ObjectWriteOut(filename,obj,false);
	}
	/**
	 * 把物件寫到檔案裡 boolean append 決定是要覆寫還是加在後面
	 * @param filename
	 * @param obj
	 * @throws IOException 
	 */
	public void ObjectWriteOut(String filename,Object obj,boolean isOverwrite) throws IOException
	{
		// The flag is FileOutputStream's append argument: true adds after the existing content,
		// false truncates the file first.
		FileOutputStream fos = new FileOutputStream(filename,isOverwrite);
		byte[] data = ObjectToByte(obj);
		fos.write(data);
		fos.close();
	}
	/**
	 * 讀取物件
	 * @param filename
	 * @return
	 */
	public Object ObjectReadIn(String filename) throws IOException
	{
		FileInputStream fis = null;
		Object obj;
		try {
			fis = new FileInputStream(filename);
		} catch (FileNotFoundException e) {
			System.out.println("filename:"+filename +" 找不到");
		}
		if(fis==null){
			return null;
		}
		
		// The buffer size comes from available(), and the file is read with a single read call.
		int len = fis.available();
		System.out.println("file size="+len);
		byte[] data = new byte[len];
		fis.read(data);
		fis.close();
		obj = ByteToObject(data);
		return obj;
	}
	
	public Object LoadDataFromDisk(fileout fout,String filepath)
	{
		Object obj = null;
		// Exceptions from reading are dropped, so a file that exists but cannot be read also
		// returns null.
		if(fout.exists(filepath))
		{
			try {
				obj = ObjectReadIn(filepath);
				if(obj==null){
					
					System.out.println("載入"+filepath+" 失敗");
				}else{
					System.out.println("載入"+filepath+" 完成");
				}
			} catch (Exception e) {
				
			}
			
		}
		else
		{
			// For a missing path, fout.outString is called with empty content and null is
			// returned.
			System.out.println("沒有檔案可以載入或是內容不正確");
			fout.outString(filepath, "", "UTF-8", false);
		}
		return obj;
	}
}
