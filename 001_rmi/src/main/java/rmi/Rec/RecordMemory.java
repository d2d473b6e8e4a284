/*
 * Memory-snapshot record source that fires every 5000 ms and starts with a full countdown. Each
 * Record call writes JVM heap figures in whole megabytes and the OS load average between START and
 * END markers, as text meant for the file name server_memory.log.
 */
package rmi.Rec;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

public class RecordMemory extends Record {
    public Runtime runtime = null ;
    public RecordMemory(){
        super();
        RestoreMs = 5000 ;
        RemindMs = RestoreMs ;
        filename = "server_memory.log";
        runtime = Runtime.getRuntime();
    }
    @Override
    public String Record(String Now) throws Exception {

        msg.append( "\n"+Now+"=== START ===\n");
        // Used memory is total minus free; integer division by mb truncates, e.g. 1,572,864 bytes
        // shows as 1mb.
        msg.append( "Used Memory:" + (runtime.totalMemory() - runtime.freeMemory()) / mb + "mb");
        msg.append( " Free Memory:" + runtime.freeMemory() / mb+"mb");
        msg.append( " Total Memory:" + runtime.totalMemory() / mb+"mb");
        msg.append( " Max Memory:" + runtime.maxMemory() / mb+"mb\n");
        OperatingSystemMXBean osmb = ManagementFactory.getOperatingSystemMXBean();
        msg.append( "SystemLoadAverage:" + osmb.getSystemLoadAverage()+"\n");
        msg.append( "=== END ===\n");
        String ret = msg.toString();
        msg.setLength(0);
        return ret;
    }
    @Override
    public void close() {
        super.close();
        runtime = null;
    }
}
