/*
 * Handles one-shot connections: it logs a non-empty String command, records IP and index on user,
 * then closes the connection stored under that index. Only a non-empty command whose split yields
 * no parts returns before the close.
 */
package rmi.Net;

public class cmd_proc_once implements Commandable{

	player user=new player();
	SendData SD = new SendData();
	String IP="";
	private Global global;
	public void setDataclass(Global global) {
		this.global=global;
	}

	public void setDataClass(Global global) {
		setDataclass(global);
	}

	public String cmd_procs(String cmd,int index,String IP){
		this.IP=IP;
		return cmd_procs(cmd,index);
	}

	public void close() {
	}
	
	/**
	 * setDataclass must be called first; both the split and closeNet read global.
	 */
	public String cmd_procs(Object cmd,int index){
		String getTXT="";
		getTXT=cmd.toString().trim();
		
		if (cmd instanceof String) {
			if(!getTXT.equals("")){
				System.out.println("once 收到命令:" + cmd.toString());
				String[] cmds = global.split(getTXT,",");
				if(cmds.length==0)return"";
				
				user.IP=IP;
				user.index=index;				
				
			}
		}
		// Empty or non-String input still reaches this close.
		closeNet(index);

		return "";
	}

	private void closeNet(int index) {
		// The connection is registered by NetServer under "Net" + index, as SendData reads it.
		Blance_NetThread_kString net=(Blance_NetThread_kString)global.NetIO.get("Net"+index);
		net.close();
	}

}
