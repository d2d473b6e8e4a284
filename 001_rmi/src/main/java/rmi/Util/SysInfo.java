/*
 * Holds the keys that SystemInformation.getInfo accepts, the callbacks a server supplies for them,
 * and a start time fixed when the interface is first initialized.
 */
package rmi.Util;

public interface SysInfo {

	String CONTENTS = "Contents";
	String EXECTIME = "Exectime";
	String PRINTCONNECTION = "PrintConnection";
	String THREADALIVE = "ThreadAlive";
	String SYSMEM = "MemoryHeap";
	String REBOOT = "Reboot";
	String SHUTDOWN = "Shutdown";

	long Server_start_time = System.currentTimeMillis();// Server 開始時間

	String addContents();
	String addConnection();
	String addThread();	
	String Stop();
	String Start();
	
}
