/*
 * Periodic record source: countdown, reset period, target file name, and the text produced on each
 * firing.
 */
package rmi.Rec;

import java.io.Closeable;

public interface IRecordData extends Closeable {
    public long getRemindMs() ;
    public void setMinusMs(long num) ;
    public long RestoreMs();
    public String getFilename() ;
    public String Record(String Now) throws Exception ;
}
