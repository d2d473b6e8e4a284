/*
 * Exercises fileout in three ways. First, getUpperDirectory and getFilename run on absolute,
 * relative and tilde paths. Second, gzip output is written and then read back. Third, the instance
 * outString is timed against the static out. Results are printed rather than asserted.
 */
package test.File;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.File.fileout;

public class testfileout {
	String ClassName = this.getClass().getSimpleName();

	@AfterClass
	public void AfterClass() {
		System.out.println(ClassName + " AfterClass");
	}

	@BeforeClass
	public void BeforClass() {
		System.out.println(ClassName + " BeforClass");

	}

	@Test
	public void testGetUpperDir() {
		 fileout fout = new fileout();
		String filename = "/Volumes/StoreJet/workspace/JavaServerLibrary/mem.txt";
		// Each parentDir result is overwritten by the next call; only the last one, for the mem5
		// path, is used below.
		String parentDir = fout.getUpperDirectory(filename);
		filename = "./mem.txt";
		parentDir = fout.getUpperDirectory(filename);
		
		filename = "~/mem.txt";
		parentDir = fout.getUpperDirectory(filename);
		
		filename = "/Volumes/StoreJet/workspace/JavaServerLibrary/./mem.txt";
		
		filename = "/Volumes/StoreJet/workspace/JavaServerLibrary/./mem5";
		parentDir = fout.getUpperDirectory(filename);
		String name = fout.getFilename(filename);
		// The index path joins the parent directory, a slash, the file name and .index; it is
		// seeded with the text 0 only when it does not already exist, so an existing index keeps
		// its content.
		String indexfile = parentDir +"/" + name + ".index";
		System.out.println("indexfile:" +indexfile);
		if(!fout.exists(indexfile)) {			
			fout.outString(indexfile, "0", "UTF-8", false);
		}
		
	}
	
	@Test
	public void testAccessFile() {

		String strs = "我是小布";
		System.out.println("====  gzip 寫檔 =======");
		// The static gzipout writes the UTF-8 string to tmp.tar.gz, and a fresh instance reads it
		// back with the same charset before closing.
		fileout.gzipout("tmp.tar.gz", strs, "UTF-8", true);
		System.out.println("====  gzip 讀檔 =======");
		fileout r = new fileout();
		String tmp = r.gzipread("tmp.tar.gz", "UTF-8");
		System.out.println(tmp);
		r.close();

	}

	public void testFileEffect() {

		fileout fout = new fileout();
		boolean isAppend = false;
		int count = 10000;

		String strs = "我是小布";
		
		 
		System.out.println("================== 1 =======================");
		
		long s = System.currentTimeMillis();
		// Both loops write 10000 times with isAppend false; close is timed separately after them,
		// so its cost is not mixed into either loop.
		for (int i = 0; i < count; i++) {

			fout.outString("test1.txt", strs, "UTF-8", isAppend);
		}
		long total = System.currentTimeMillis() - s;
		System.out.println("fout.outString():" + total + " ms");
		
		System.out.println("================== 2 =======================");
		s = System.currentTimeMillis();
		for (int i = 0; i < count; i++) {

			fileout.out("test2.txt", strs, "UTF-8", isAppend);
		}
		total = System.currentTimeMillis() - s;
		System.out.println("fileout.out():" + total + " ms");
		System.out.println("================== 4 =======================");
		s = System.currentTimeMillis();
		fout.close();
		total = System.currentTimeMillis() - s;
		System.out.println("fout.close():" + total + " ms");

	}

}
