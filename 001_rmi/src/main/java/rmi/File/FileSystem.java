/*
 * Walks a directory tree and keeps two lists: every directory met along the way, and every regular
 * file found. RecursiveGetFiles fills both lists. The getters and the extension filter then read
 * them, so they only have results after a walk. close empties both lists, and the instance can
 * then be reused.
 */
package rmi.File;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileSystem {
    /**
     * Grows with each directory visited and is only emptied by close, so a second walk without
     * close keeps the first walk's directories.
     */
    ArrayList Floders = null;

    ArrayList Files = null;


    public static String TargetReplaceFloder;
    public FileSystem() {
        this.Floders = new ArrayList();
        this.Files = new ArrayList();
    }

    /**
     * 取得目錄下的所有目錄及檔案
     * @param Floder 目前目錄
     * @return
     */
    public ArrayList RecursiveGetFiles(File Floder) {
        // Depth first: each subdirectory is added to Floders before its own contents are walked.
        // Its files are then copied into this level's result.
        File[] ls = Floder.listFiles();
        ArrayList tmp_v = new ArrayList();
        for (int i = 0; i < ls.length; i++) {
            File tmp = ls[i];
            if (tmp.isDirectory()) {
                this.Floders.add(tmp);
                ArrayList tmp_a = this.RecursiveGetFiles(tmp); //遞迴的呼叫
                for (int x = 0; x < tmp_a.size(); x++) {
                    tmp_v.add(tmp_a.get(x));
                }
                tmp_a.clear();
            }
            if (tmp.isFile()) {
                tmp_v.add(tmp);
            }
        }
        // Each recursive call replaces Files with its own list on return. The outermost call
        // finishes last, so Files ends as the full file list of the whole tree.
        this.Files.clear();
        this.Files = tmp_v;
        return tmp_v;
    }

    /**
     * 取得目前所有的目錄
     * @return
     */
    public ArrayList getAllFloder() {
        return this.Floders;
    }

    /**
     * 取得所有的檔案
     * @return
     */
    public ArrayList getAllFile() {
        return this.Files;
    }

    /**
     * 依副檔名取得檔案
     * @param Extension 副檔名
     * @return
     */
    public ArrayList getAllFile(String Extension) {
        ArrayList Filters = new ArrayList();
        // Hidden files are skipped. The extension is the text after the last dot, and it must
        // equal the argument in all upper case or all lower case. For "mov", "a.MOV" and "a.mov"
        // match, but "a.Mov" and a name with no dot do not.
        for (int i = 0; i < this.Files.size(); i++) {
            File tmp = (File) this.Files.get(i);
            if (!tmp.isHidden()) {
                try {
                    String[] FileName = tmp.getName().trim().split("[.]");
                    if (FileName.length != 1) {
                        String ext = FileName[FileName.length - 1];
                        if (ext.equals(Extension.toUpperCase()) || ext.equals(Extension.toLowerCase()))
                            Filters.add(tmp);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }
        }
        return Filters;
    }

    public void close() {
        this.Files.clear();
        this.Floders.clear();
    }
    /**
     * Formats epoch milliseconds as a yyyy-MM-dd date in the default time zone.
     */
    public String getDate(long Millistimes){
        Date date = new Date(Millistimes);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return  format.format(date);
    }

    /**
     * Walks one directory tree, asks for its directories, files and .mov files, then prints its
     * canonical path.
     */
    public static void main(String[] args) {
        File file = new File("/Volumes/SOHOT/寶貝2013/CameraUploads");
        String path = "";
        String fileSeparator = System.getProperty("file.separator");
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileSystem demo = new FileSystem();
        demo.Files = demo.RecursiveGetFiles(file);
        demo.getAllFile();
        demo.getAllFloder();
        demo.getAllFile("mov");
        demo.close();

        System.out.println("目前所在的路徑：" + path + fileSeparator);
    }

}
