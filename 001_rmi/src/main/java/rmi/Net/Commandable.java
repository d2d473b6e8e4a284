/*
 * Handler that each worker thread instantiates per connection to process its messages.
 */
package rmi.Net;

public interface Commandable {
	public String cmd_procs(Object cmd,int index);
	public String cmd_procs(String cmd,int index,String IP);
	public void setDataClass(Global struts);
	public void close();	
}
