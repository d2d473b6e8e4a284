/*
 * Writes text through MemoryMapFile handles kept in a static table, keyed by the name the caller
 * passes, and all instances share that table and one static read-write lock. Each name has a roll
 * index, stored in indexHandler and saved to filepath by a background thread, which picks the
 * numbered file the name maps to. NewOut raises the index when a write would push the mapped total
 * past Integer.MAX_VALUE. Once the table holds MaxFiles handles, those idle longer than
 * HandlerFileUseTime are closed. The static out routes through one shared lazily built instance.
 */
package rmi.File;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import rmi.Util.ObjectTransferFile;

public final class niofileout extends fileout
{
	public static Hashtable<String, MemoryMapFile> filehandler =null;  
	public static Hashtable<String, Long> indexHandler =null; 
	int BufferSize = 65536;

	private static niofileout  fout = null;
	private int HandlerFileUseTime = 1000*60*60;
	private int MaxFiles = 500;
	private static ReentrantReadWriteLock lock = null;
	private ReentrantReadWriteLock.ReadLock readlock = null;
	private ReentrantReadWriteLock.WriteLock writelock = null;
	ObjectTransferFile objecttransfer = null;
	private String logpath = "./logs";
	private String filepath = logpath+"/"+"acslog.index";
		
	public niofileout()
	{
		// Only the first instance builds the shared table, gets an ObjectTransferFile and loads
		// the index. Each instance takes views of the same static lock, so writers in separate
		// instances still exclude each other.
		if(filehandler == null){
			filehandler = new Hashtable<String, MemoryMapFile>();
			objecttransfer = new ObjectTransferFile();
			setLogPath(logpath);
		}
		if(lock == null){
			lock = new ReentrantReadWriteLock(); 
		}

		readlock = lock.readLock();
		writelock = lock.writeLock();
	}
	
	private Long getIndexHandler(String filename)
	{
		Long index = Long.valueOf(0);
		// An unknown name gets index 0, which is stored and saved at once.
		if(indexHandler.get(filename) == null){
			setIndexHandler(filename,index);
		}else{
			index = indexHandler.get(filename);
		}
		return index;
	}
	
	private void setIndexHandler(String filename,Long index)
	{
		indexHandler.put(filename, index);
		Record(indexHandler);
	}
	
	public void setLogPath(String logpath)
	{
		this.logpath = logpath;
		fileout fout = new fileout();
		fout.cratedirs (logpath);
		if(objecttransfer == null) objecttransfer = new ObjectTransferFile();
		// The index is loaded from the filepath field, which is fixed when the field is set, not
		// from the logpath argument. If nothing loads, the index starts as an empty table.
		Object obj = objecttransfer.LoadDataFromDisk(fout, filepath);
		if(obj != null){
			indexHandler = (Hashtable)obj;
		}else{
			indexHandler = new Hashtable<String, Long>();
		}
	}
	
	private void removeEldestEntry(Hashtable<String, MemoryMapFile> map) {
        // Runs only at MaxFiles (500 by default) or more handles, and removes only those older
        // than HandlerFileUseTime (3,600,000 ms by default). With 500 handles and just one written
        // two hours ago, that one is closed and 499 remain. If none is old enough the table stays
        // above the limit.
        if (map.size() < MaxFiles)
            return;
        long now  = System.currentTimeMillis();
        ArrayList<MemoryMapFile> arr = new ArrayList<MemoryMapFile>(map.values());
        List<MemoryMapFile> list = arr.stream().filter(m -> isTooOld(m,now)).collect(Collectors.toList());
        list.forEach((m)->{
        	map.values().remove(m); // 換號後的檔名與 map 的 key 不同,以 handle 本身移除
        	m.close();
        });
        list = null;
        arr = null;
    }
    
    private boolean isTooOld(MemoryMapFile m,long now){    	
        if( (now - m.timestamp) > HandlerFileUseTime ){
            return true;
        }
        return false;
    }

	public void setMaxFiles(int MaxFiles)
	{
		this.MaxFiles = MaxFiles;
	}
	
	public void setHandlerFileUseTime(int ms)
	{
		this.HandlerFileUseTime = ms;
	}

	public void Record(Hashtable hash)
	{
		if(hash == null || objecttransfer == null){
			return;
		}
		new Thread(()->{
			// A clone is saved so that puts made after this call do not change the snapshot the
			// thread writes.
			Hashtable tmp = (Hashtable) hash.clone();
			try {
				objecttransfer.ObjectWriteOut(filepath, tmp);
			} catch (IOException e) {				
				e.printStackTrace();
			}finally{				
				tmp = null;
			}
		}).start();
	}
	
	/**
	 * Sends fileout callers, such as WriteFLRceord, to the mapped-file path. The lang argument is
	 * ignored.
	 */
	@Override
	public  void outString(String filename,String strs, String lang, boolean t)
	{
		NewOut(filename,strs,lang,t);
	}
	
	public void setBufferSize(int BufferSize)
	{
		this.BufferSize = BufferSize;
	}
	
	private MemoryMapFile createMemoryMapFile(String filename,boolean isAppend){
		MemoryMapFile memory = new MemoryMapFile();
		memory.setMapFile ( filename );
		memory.setBufferSize (BufferSize);
		memory.init ("WRITE",isAppend);
		return memory;
	}
	

	/**
	 * Index 0 uses the filename itself, and index n uses filename plus n: "a.log" at index 2 is
	 * "a.log2". The lookup and creation of handles happen under the write lock, so threads
	 * starting on the same new name share one handle.
	 */
	public void  NewOut(String filename,String strs, String lang, boolean t)
	{
		MemoryMapFile memory = null;
		byte[] data = strs.getBytes (StandardCharsets.UTF_8);
		try{
			writelock.lock ();
		// The handle is always stored under the caller's name, including after a roll to a
		// numbered file, so later lookups find the newest file.
		if((memory = filehandler.get (filename))== null){
			Long index = getIndexHandler(filename);
			String mfilename = filename;
			if(index.intValue() > 0 ){
				mfilename = filename + index.intValue();
			}
			memory = createMemoryMapFile(mfilename,t);
			filehandler.put (filename, memory);
			removeEldestEntry (filehandler);
		}
				
			if(t){
				// roll over to a new numbered file once the mapped file would exceed 2 GB
				if(memory.getTotal () + data.length > Integer.MAX_VALUE ){
					// Example: a total of 2,147,483,600 plus 100 new bytes exceeds 2,147,483,647,
					// so the index goes from 0 to 1. The old handle is closed and "a.log"
					// continues in "a.log1".
					Long index = getIndexHandler(filename);
					index = Long.valueOf(index.intValue()+1);
					setIndexHandler(filename,index);
					String mfilename = filename + index.intValue();
					memory.close ();
					memory = createMemoryMapFile(mfilename,t);
					filehandler.put (filename, memory);
					removeEldestEntry (filehandler);
				}
				memory.Write (data);

			}else{
				// A handle created here for t false was opened without append. An existing handle
				// is reused as it is, and the data is written with offset 0L.
				memory.Write (data,0L);
			}

		}catch(Exception e){
			e.printStackTrace ();
		}finally{
			writelock.unlock ();
		}
		data = null;
	}
	
	public long  NowFileLength(String filename)
	{
		MemoryMapFile memory = null;
		// Names with no open handle report 0, and no lock is taken.
		if((memory = filehandler.get (filename))== null){

			return 0;
		}

		return memory.NowFileLength ();
	}

	public String  read(String filename)
	{
		String ret="";
		MemoryMapFile memory = null;

		try{
			readlock.lock ();
			if((memory = filehandler.get (filename))!= null){
				// Only names with an open handle are read. Others give "".
				// The last write ends at getTotal(), so it starts ReadFileLength() bytes before it.
				byte[] bytes  = new byte[memory.ReadFileLength ()];
				memory.Read (bytes, (int) (memory.getTotal () - bytes.length));

				ret = new String(bytes,StandardCharsets.UTF_8);
				bytes = null;
			}

		}catch( Exception e ){
			e.printStackTrace();
		}finally{
			readlock.unlock ();
		}

		return ret;
	}
	
	public byte[] ReadFile(String filename){
		byte[] fileContent = new byte[0];
		File file =  null;
		try{
			// Reads the whole file from disk under the read lock, so it waits for any NewOut in
			// progress. Any failure gives an empty array.
			readlock.lock ();
			file = new File(filename);
			fileContent = Files.readAllBytes(file.toPath());
		}catch( Exception e){
			fileContent = new byte[0];
		}finally{
			readlock.unlock ();	
			file = null;
		}

		return fileContent;
	}

	/**
	 * Hides fileout.out, so static calls on this class go through the shared mapped handles
	 * instead of opening a stream.
	 */
	public static void  out(String filename,String strs, String lang, boolean t)
	{
		if(fout == null){
			fout = new niofileout();
		}
		fout.NewOut (filename, strs, lang, t);
	}
	
	public void reset()
	{
		// The handle list is copied before the lock is taken, and each handle is then passed
		// BufferSize.
		ArrayList<MemoryMapFile> arr = new ArrayList<MemoryMapFile>(filehandler.values());
		try{
			writelock.lock ();
			arr.forEach((m)->{
				m.setMapFileLength(BufferSize);
			});
		}catch( Exception e){
			e.printStackTrace();
		}finally{
			writelock.unlock ();
			arr = null;
		}
	}


	public int closeFile(String filename)
	{
		MemoryMapFile memory = null;
		// Removes by the caller's name and returns 1 when a handle was closed, or 0 otherwise. No
		// lock is taken.
		if( filehandler.get(filename) != null) {
			memory = filehandler.remove(filename);
			memory.close();
			memory = null;			
			return 1;
		}
		return 0;
	}

	

	
	@Override
	public void close()
	{
		if(filehandler != null){	
			ArrayList<MemoryMapFile> arr = new ArrayList<MemoryMapFile>(filehandler.values());
            arr.forEach((m)->{
            	// The removal uses each handle's own file name, and the clear after the loop
            	// empties the table even where that name differs from the key. Clearing fout makes
            	// the next static out build a new instance. The index table is kept.
            	filehandler.remove(m.getMapFile());
            	m.close();
            });
            arr = null;
            filehandler.clear ();
		}
		fout = null;
	}

}
