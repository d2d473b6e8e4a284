/*
 * Extends ObjectTransfer with raw byte file I/O. ByteReadIn loads a file's bytes, and ObjectReadIn
 * overrides the parent's version by deserializing them, so the inherited LoadDataFromDisk also
 * reads through this one. ObjectWriteOut also accepts bytes that are already serialized.
 */
package rmi.Util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ObjectTransferFile extends ObjectTransfer
{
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
		FileOutputStream fos = new FileOutputStream(filename,isOverwrite);
		byte[] data = ObjectToByte(obj);
		fos.write(data);
		fos.close();
	}

	public void ObjectWriteOut(String filename,
			byte[] obj, boolean isOverwrite) throws IOException {
		// isOverwrite is passed as the append argument, so true adds to the end of the file.
		FileOutputStream fos = new FileOutputStream(filename,isOverwrite);
		fos.write(obj);
		fos.close();
	}
	
	/**
	 * 讀取檔案
	 * @param filename
	 * @return
	 * @throws IOException 
	 */
	public byte[] ByteReadIn(String filename) throws IOException
	{
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(filename);
		}
		catch (FileNotFoundException e){
			System.out.println("filename:"+filename +" 找不到");
			e.printStackTrace();
		}
		if(fis==null)
			return null;
		int len = fis.available();
		byte[] data = new byte[len];
		fis.read(data);
		fis.close();
		fis = null;
		return data;
	}
	
	public Object ObjectReadIn(String filename) throws IOException 
	{
		byte[] data = ByteReadIn(filename);
		// A missing file gives null from ByteReadIn; ByteToObject then fails on the null array
		// inside its own catch and returns null.
		return ByteToObject(data);
	}
}
