package test.Net;

import rmi.Net.Commandable;
import rmi.Net.Global;
import rmi.Net.SendData;

public class testCmd_proc implements Commandable {

	String IP="";
	SendData SD=new SendData();
	

	@Override
	public String cmd_procs(Object data, int index) {
		String getTXT = data.toString().trim();
		System.out.println("getTXT:"+getTXT+" , length:"+getTXT.length());
		String code[] = getTXT.split("[,]");
		if (getTXT.length() < 5) {
			SD.sendDataClose("code length too short [" + getTXT + "]", index, "utf-8");
			return "";
		}
		if (code[0].equals("541") && code.length > 2) {
			// Only a 541 message with at least three comma fields is answered, because code[2] is
			// echoed back; "541,ping,X" gets "542,pong,X".
			SD.sendData("542,pong," + code[2], index, "utf-8");
		}
		return "";
	}

	@Override
	public String cmd_procs(String data, int index, String IP) {
		this.IP=IP;
		return cmd_procs(data, index);
	}

	@Override
	public void setDataClass(Global global) {
	}


	@Override
	public void close() {
		SD=null;
	}
}
