/*
 * Base record source: RemindMs starts at 0, so the first countdown step makes it negative and due;
 * Record appends a timestamped placeholder to the shared buffer, returns the text and empties the
 * buffer for the next call.
 */
package rmi.Rec;

public class Record implements IRecordData {
    public static final int     mb     = 1024 * 1024;
    public String filename = "server.log";
    public long RestoreMs = 5 * 1000;
    public long RemindMs = 0 ;
    public StringBuffer msg = null ;
    public Record(){
        msg = new StringBuffer();
    }
    public long getRemindMs() {
        return RemindMs;  }
    public void setMinusMs(long num) { this.RemindMs -= num ;  }
    public long RestoreMs(){ return this.RestoreMs ;}

    public String getFilename(){ return this.filename;};
    public String Record(String Now) throws Exception {

        msg.append( "\n"+Now+"=== 要自已實作喔 ===\n");
        String ret = msg.toString();
        msg.setLength(0);
        return ret ;
    }
    @Override
    public void close() {
        // After close, msg is null, so a later Record call throws NullPointerException.
        if( msg != null ) msg.setLength(0);
        msg = null;
    }


}
