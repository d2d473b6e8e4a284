/*
 * File helpers built on java.io. outString keeps one FileOutputStream open between calls, while
 * the static out and gzipout open, write and close the file on each call. The class also creates
 * and deletes directories, reads plain and gzip text line by line, and turns an exception into
 * text. err_log writes a timed message and stack trace under FilePath/<stamp>/. Exceptions are
 * printed or swallowed, not thrown, and the read methods return "" on failure.
 */
package rmi.File;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import rmi.Util.DateTimeFormat;

public class fileout
{
	public  static Runtime runing = Runtime.getRuntime();
	public  DateTimeFormat DTF = new DateTimeFormat();
	public 	FileOutputStream fos = null;

	public fileout(){}

	public  void outString(String filename,String strs, String lang, boolean t)
	{
		try
		{
			// With t false the open stream is closed, so it is reopened below without append and
			// the file is truncated. With t true and a stream already open, the flag has no effect
			// and writing continues on that stream.
			if(!t){
				close();
			}
			
			if(fos == null)
			fos = new FileOutputStream (filename, t);
			
			if( strs != "" )
			{
				// The lang argument is not used here, and text is always encoded as UTF-8.
				fos.write (strs.getBytes ("UTF-8"));	
				fos.flush();
			}
		}

		catch(Exception e)
		{
			e.printStackTrace ();
		}
	}

	public static void out(String filename,String strs, String lang, boolean t)
	{
		try
		{
			FileOutputStream oldfos = new FileOutputStream (filename, t);
			
			if( strs != "" )
			{
				oldfos.write (strs.getBytes ("UTF-8"));	
				oldfos.flush();
			}

			oldfos.close ();
		}

		catch(Exception e)
		{
			e.printStackTrace ();
		}
	}

	public void close()
	{
		try
		{
			if( fos != null )
			fos.close ();
			// Reset to null so that the next outString opens a new stream.
			fos = null;
		}
		catch( Exception e )
		{
			e.printStackTrace ();
		}
	}

	public  void cratedir(String TextPath)
	{
		File files = new File(TextPath);
		if(!files.isDirectory ()){
			files.mkdir ();
		}
	 }

	public  void cratedirs(String TextPath)
	{
		File files = new File(TextPath);
		if(!files.isDirectory ()){
			files.mkdirs ();
		}
	 }

	public  void filedel(String TextPath)
	{
		File files = new File(TextPath);
		if(files.exists ()) {
			files.delete ();
		}
	}

	public  void deldir(String TextPath)
	{
		// Entries are deleted by plain concatenation, so TextPath must end with a separator.
		// File.delete fails on non-empty subdirectories, so those stay, and so does the directory
		// itself.
		File files = new File(TextPath);
		if(!files.isDirectory ()) {
			return;
		}
		String[] list = files.list ();
		for(int i = 0; i < list.length;i++){
			filedel (TextPath+list[i]);
		}
		filedel (TextPath);
	}

	public  boolean exists(String filename)
	{
		File files = new File( filename );
		if( files.exists () )
			return true;
		else
			return false;
	}

	public  String read(String filename,String lang)
	{
		File files = new File( filename );
		if( !files.exists () )
			return "";

		try
		{
			String i, strs = "";
			BufferedReader br = null;
			FileInputStream fis = new FileInputStream (filename);
			br = new BufferedReader( new InputStreamReader(fis,lang) );

			// readLine drops the original line endings and each line gets "\n", so the result can
			// differ from the file's bytes. One dot per line is printed to standard output.
			while( ( i = br.readLine () ) != null)
			{
				strs += i + "\n";
				System.out.print ( "." );
			}

			br.close ();
			fis.close ();

			return strs;
		}

		catch(Exception e)
		{
			e.printStackTrace ();
			return "";
		}
	}
	
	public String getExceptionDetail(Exception e)
	{
		String errStr = "";
		if(e != null){
			errStr += e.toString()+"\n";
			StackTraceElement[] trace = e.getStackTrace();
			for(int i=0;i < trace.length; i++){
				errStr += trace[i].toString()+"\n";
			}
		}
		return errStr;
	}



	
	public static void gzipout(String filename,String strs, String lang, boolean t)
	{
		
		try
		{

			
			// With t true a new gzip stream is appended after the file's existing content rather
			// than merged into it.
			FileOutputStream oldfos = new FileOutputStream (filename, t);
			GZIPOutputStream gzipOutputStream = new GZIPOutputStream( oldfos );
			
			gzipOutputStream.write (strs.getBytes (lang));	

			gzipOutputStream.flush();

			gzipOutputStream.close ();
			oldfos.close ();
		}

		catch(Exception e)
		{
			e.printStackTrace ();
		}
	}
	
	
	public String getUpperDirectory(String filename){	
		
		File file = new File(filename);
		return file.getParent();
	}
	/**
	 * Cuts the name at its first dot: "dir/a.b.log" gives "a".
	 */
	public String getFilename(String filename){	
		
		File file = new File(filename);	
		String  name = file.getName();
		int s = 0;
		if( ( s = name.indexOf( "." )) > -1 )			
			name =  name.substring( 0,s);
		
		return name;		
	}
	
	public String gzipread(String filename,String lang)
	{
		File files = new File( filename );
		if( !files.exists () )
			return "";

		try
		{
			String i, strs = "";
			BufferedReader br = null;
			
			
			FileInputStream fis = new FileInputStream (filename);
			GZIPInputStream gzipinputstream = new GZIPInputStream(fis);
			br = new BufferedReader( new InputStreamReader(gzipinputstream,lang) );

			while( ( i = br.readLine () ) != null)
			{
				strs += i + "\n";
				System.out.print ( "." );
			}

			br.close ();
			gzipinputstream.close();
			fis.close ();

			return strs;
		}

		catch(Exception e)
		{
			e.printStackTrace ();
			return "";
		}
	}
	
	/**
	 * Writes "[time] massege:msg" to FilePath/<stamp>/fielname, then the stack trace and a
	 * separator line when e is given, then one more blank line. Any failure is dropped without a
	 * trace.
	 */
	public void err_log(String FilePath,String fielname,String msg,Exception e)
	{
		try{
			String date = DTF.getDateTime (0);
			cratedirs(FilePath+"/"+date);
			msg = "["+DTF.getDateTime ()+"] massege:"+msg+"\n";
			if(e != null){
				msg += getExceptionDetail(e);
				msg += "\n"+"========================================================================"+"\n";
			}
			out(FilePath+"/"+date+"/"+fielname,msg+"\n", "UTF-8",true);
		}
		catch( Exception error ){

		}

	}
	
	
}
