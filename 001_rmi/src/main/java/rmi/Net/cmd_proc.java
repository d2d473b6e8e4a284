/*
 * A base command handler. It trims the input and, for a non-empty String, decodes it with
 * global.string_decode when SocketEncode is true. It then prints the text and splits it on commas.
 * Every path returns "".
 */
package rmi.Net;

public class cmd_proc implements Commandable{

	public player user=new player();
	public SendData SD = new SendData();
	public String IP="";
	private Global global;
	
	/**
	 * Defaults SocketEncode to true, so incoming text is always decoded on this path.
	 */
	public String cmd_procs(Object cmd,int index){
	    return cmd_procs(cmd,index,true);
	}
	
	public void setDataclass(Global global) {
		this.global=global;
	}

	public void setDataClass(Global global) {
		setDataclass(global);
	}

	/**
	 * Stores the caller's IP in the field before the shared handling runs.
	 */
	public String cmd_procs(String cmd,int index,String IP){
		this.IP=IP;
		return cmd_procs(cmd,index);
	}

	public void close() {
	}
	
	public String cmd_procs(Object cmd,int index,boolean SocketEncode){
		String getTXT="";
		getTXT = cmd.toString().trim();
		if (cmd instanceof String) {
			if(!getTXT.equals("")){
				if (SocketEncode) {
					getTXT=global.string_decode(getTXT);
				}
				System.out.println("getTXT    " + getTXT);
				String[] cmds = global.split(getTXT,",");
				if(cmds.length==0)return"";
				
			}
		}
		return "";
	}


}
