/*
 * Collects image files under a path for the scan worker: a directory is walked recursively, a
 * single file is tested on its own, and each candidate must pass ImageTester and not be a
 * .DS_Store entry. Progress text goes to the PictureProc passed in.
 */
package DefaultPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileReader {
	private PictureProc pp =null;
	
	public FileReader(PictureProc pp)
	{
		this.pp = pp;
	}
	
	public List<File> getFileInDirectory(String TextPath)
	{
		pp.showTotal("讀取路徑訊息中..."+TextPath);
		List<File> ret = new ArrayList<File>();
		File files = new File(TextPath);
		if(files.isDirectory()) {
			// Adds a trailing slash so that names from list() can be appended directly; recursive
			// calls already pass one.
			if(TextPath.charAt(TextPath.length()-1)!='/') {
				TextPath = TextPath+"/";
			}
			String[] list = files.list();
			if(list == null) return ret; // 無法讀取的資料夾略過
			for (int i=0;i<list.length;i++) {
				String tmpName = TextPath+list[i];
				File tmpfile = new File(tmpName);
				if(tmpfile.isDirectory()) {
					List<File> tmp = getFileInDirectory(tmpName+"/");
					if(tmp.size()>0) {
						ret.addAll(tmp);
					}
				}
				else
				{
					//排除MAC系統的設定檔案(.DS_STORE)
					//排除是否為圖檔
					if (!isDS_Store(tmpfile)&&ImageTester.isImage(tmpfile)) {
						ret.add(tmpfile);
					}
				}
			}
		}
		else
		{
			//排除是否為圖檔
			if (!isDS_Store(files)&&ImageTester.isImage(files)) {
				ret.add(files);	
			}
		}
		
		
		
		
		return ret;
	}
	
	/***
	 * 過濾MAC系統的設定檔案(.DS_STORE)
	 */
	public Boolean isDS_Store(File file)
	{
		// Matches the exact name, or any path that contains .DS_Store anywhere, such as files
		// inside a folder of that name.
		if ( ".DS_Store".equals(file.getName())) {
			return true;
		}
		else if (file.getPath().indexOf(".DS_Store")!=-1) {
			return true;
		}
		return false;
	}
}
