/*
 * Sends data to players through the connections in global.NetIO, keyed "Net" plus the player's
 * index. The broadcast methods walk a clone of the user table and send either the object's text
 * with lang or, when isEncode is false, its Java-serialized bytes. sendData and sendDataClose
 * target one index through getConnection, and their failures go to global.errorLog. The boardcast
 * methods only forward to broadcast. setDataclass must be called before any send, since every path
 * reads global.
 */
package rmi.Net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import rmi.Util.DebugPrint;

public class SendData {
	public DebugPrint print = null;
	public SendData(){
		print=new DebugPrint();
	}
	public Global global;

	/**
	 * 預設dataclass!
	 * @param global
	 */
	public void setDataclass(Global global){
		this.global= global;
	}

	public void boardcast(Object obj,String lang){
		broadcast(obj, lang);
	}
	public void boardcast(Object obj,String lang,Hashtable userlist){
		broadcast(obj, lang, userlist);
	}

	public void boardcast(Object obj,String lang,Hashtable userlist,boolean isEncode){
		broadcast(obj, lang, userlist, isEncode);
	}
	public void boardcast(byte[] obj,Hashtable userlist){
		broadcast(obj,userlist);
	}

	/**
	 * 廣播全部在線人
	 */
	public void broadcast(Object obj,String lang){
		broadcast(obj, lang, global.userlist);
	}
	public void broadcast(Object obj,String lang, Hashtable userlist){
		if(userlist.size()>0){
			// Iterating a shallow copy lets other threads add or remove users during the loop
			// without disturbing it.
			Hashtable tmp_userlist=(Hashtable)userlist.clone();
			Set set = tmp_userlist.entrySet();
			Iterator t=set.iterator();
			while(t.hasNext()){
				Map.Entry m=(Map.Entry)t.next();
				player user=(player)m.getValue();
				// If no entry exists, net is null and the call throws; the catch prints it and
				// moves on to the next user.
				Blance_NetThread_kString net = (Blance_NetThread_kString)global.NetIO.get("Net"+user.index);
				try {
					net.send_data(obj.toString(),lang);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * isEncode true sends text; false serializes obj and sends the bytes.
	 */
	public void broadcast(Object obj,String lang, Hashtable userlist,boolean isEncode){
		if(isEncode)
			broadcast(obj, lang, userlist);
		else{

			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			ObjectOutputStream out=null;
			byte[] ObjBytes=null;
			try {
				out = new ObjectOutputStream(bos);
				out.writeObject(obj);
				out.flush();
				ObjBytes=bos.toByteArray();
		    } catch (IOException e) {
		    	e.printStackTrace();
			} finally {
				 try {bos.close();} catch (IOException ex) {}
				 bos  = null;out = null;
			}
			// ObjBytes stays null when serialization fails, for example for an object that isn't
			// Serializable, and then nothing is sent.
			if(ObjBytes!=null)
				boardcast(ObjBytes,userlist);
		}
	}
	public void broadcast(byte[] obj,Hashtable userlist){
		print.println("obj:" + obj.length + "," + obj + ", userlist.size=" + userlist.size() + ", userlist [" + userlist + "]"  );
		if(userlist.size()>0){
			Hashtable tmp_userlist=(Hashtable)userlist.clone();
			Set set = tmp_userlist.entrySet();
			Iterator t=set.iterator();
			while(t.hasNext()){
				Map.Entry m=(Map.Entry)t.next();
				player user=(player)m.getValue();
				print.println("user:" + user.index+","+ user+", userlist.size=" + userlist.size() + ", userlist [" + userlist + "]"  );
				Blance_NetThread_kString net = (Blance_NetThread_kString)global.NetIO.get("Net"+user.index);
				// Users with no registered connection are skipped here.
				if(net!=null){
					try {
						print.println("net.sned_data, data [" + obj + "]");
						net.sned_data(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void sendData(byte[] obj, int index){
		try {
			Blance_NetThread_kString net = getConnection(index);
			net.send_data_Thread(obj);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("sendData byte: Blance_NetThread_kString is null");
			global.errorLog("SendData.java byte>>  Method:sendData() SocketError !!",e);
		}
	}

	public void sendData(Object obj, int index,String lang){
		try {
			Blance_NetThread_kString net = getConnection(index);
			net.send_data(obj.toString(),lang);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("getConnection Blance_NetThread_kString is null");
			global.errorLog("SendData.java Object>>  Method:sendData() SocketError !!",e);
		}
	}

	/**
	 * 連接 Blance_NetThread_kString 的物件, "Net" +index
	 * @param index
	 * @return Blance_NetThread_kString
	 */
	public Blance_NetThread_kString getConnection(int index) throws IOException {
		// For example, index 7 looks up the key "Net7".
		Blance_NetThread_kString net = (Blance_NetThread_kString) global.NetIO.get("Net"+index);
		if (net == null) {
			throw new IOException("Blance_NetThread_kString is null");
		}
		return net;
	}

	public void sendDataClose(Object obj,int index,String lang){
		try {
			Blance_NetThread_kString net = getConnection(index);
			net.send_close(obj.toString(), lang);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("sendDataClose: Blance_NetThread_kString is null");
			global.errorLog("SendData.java >>  Method:sendDataClose() SocketError !!",e);
		}
	}
}
