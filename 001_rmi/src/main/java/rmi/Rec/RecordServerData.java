/*
 * Drives a queue of record sources from a ProcThread and writes error logs. proc subtracts the
 * time since its previous run from every queued source's countdown. Any source that drops below
 * zero is reset to its period, asked for its text, and handed with its file name to the
 * WriteFLRceord writer. BeforeRun gives that writer the FilePath current at that moment, so
 * setFilePath only reaches the writer if called first. err_log writes separately through fileout
 * into one folder per date.
 */
package rmi.Rec;

import java.io.IOException;
import java.util.Vector;

import rmi.File.WriteFLRceord;
import rmi.File.fileout;
import rmi.Util.DateTimeFormat;
import rmi.Util.ProcThread;

public class RecordServerData extends ProcThread {
    private String FilePath = "./logs/" ;
    private DateTimeFormat DTF = null ;
    private fileout fout = null ;
    /**
     * Date of the current error-log folder, compared in err_log against the current date.
     */
    private String keepDate = null;
    private Vector<IRecordData> Que = null ;
    private long start = 0 ;
    private String filename = "server_error.log";
    private WriteFLRceord writerec = null ;
    public RecordServerData(){
        super();
        this.debug = true ;
        this.sleep = 1000 ;
        DTF = new DateTimeFormat();
        keepDate = DTF.getDateTime(0);
        DTF.setTimeZone(-4);
        fout = new fileout();
        writerec = new WriteFLRceord() ;
        Que = new Vector<>();
        start = System.currentTimeMillis() ;
    }
    public void add(IRecordData data){
        Que.add(data);
    }

    @Override
    public void clear(){
        println("清除記憶體") ;
        for( IRecordData iRecordData : Que ) {
            try {
                iRecordData.close();
            } catch (IOException e) {

            }
        }
        DTF = null ;
        this.FilePath = null ;
        if(fout != null ) {
            fout.close() ;
        }
        this.fout = null ;
    }

    public void setFilePath(String FilePath){
        this.FilePath = FilePath ;
        fout.cratedirs(this.FilePath);
    }

    public void proc() throws Exception {
        long during = System.currentTimeMillis() - start ;
        for( IRecordData iRecordData : Que ){
            iRecordData.setMinusMs( during );
            if( iRecordData.getRemindMs() < 0 ){
                // RemindMs -= (RemindMs - RestoreMs) leaves RemindMs equal to RestoreMs, e.g. -200
                // - (-200 - 5000) = 5000 after the subtraction.
                iRecordData.setMinusMs( iRecordData.getRemindMs() - iRecordData.RestoreMs() ) ; //倒數重新開始
                String str = iRecordData.Record( DTF.getDateTime() );
                writerec.add( iRecordData.getFilename(),str);
            }
        }
        // Because start is taken after the loop, the next during covers the time from the end of
        // this call to the next one.
        start = System.currentTimeMillis() ;
    }

    @Override
    public void BeforeRun(){
        writerec.init( FilePath ,"FT" , 0 );
    }

    /**
     * 紀錄錯誤資訊
     */
    public void  err_log(String msg,Exception e){
        String  date = DTF.getDateTime(0) ;
        String  tmpFilePath = FilePath + date+ "/" ;
        // On a date change, the old writer is closed; the folder named by the date is made before
        // writing.
        if( !keepDate.equals(date)){
            println("日期跨天!!!!");
            fout.close() ;
            fout = new fileout() ;
            keepDate = date ;
            tmpFilePath = FilePath + keepDate+ "/" ;
        }
        fout.cratedirs( tmpFilePath );
        String str = DTF.getDateTime()+"\n"+msg+"\n"+fout.getExceptionDetail(e) ;
        fout.outString(tmpFilePath+filename,str,"UTF-8",true) ;
    }
}
