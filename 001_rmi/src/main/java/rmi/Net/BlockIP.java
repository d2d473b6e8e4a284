/*
 * Keeps a process-wide set of addresses read from the comma-separated blockpolicy.xml, and check
 * reports whether an IP is in it. getIntance creates and loads the single instance on first use;
 * reReadFile fills a new table and then swaps the reference, so a check sees either the old set or
 * the new one.
 */
package rmi.Net;

import java.util.Hashtable;
import java.util.Set;

import rmi.File.fileout;

public class BlockIP {
	private Hashtable BlockedBigIP=null;
	
	public static BlockIP block=null;
	private BlockIP() {
		BlockedBigIP=new Hashtable();
	}
	
	public static BlockIP getIntance(){
		if (block==null) {
			block=new BlockIP();
			block.init();
		}
		
		return block;
	}
	
	

	public void init(){
		fileout fileOut=new fileout();
		String rets=fileOut.read("blockpolicy.xml", "utf-8");
		String BlockIP=rets.trim();
		// Only the whole text is trimmed, so spaces after a comma stay part of the entry.
		String BlockIPs[]=BlockIP.split(",");
		
		for (int i = 0; i < BlockIPs.length; i++) {
			BlockedBigIP.put(BlockIPs[i], BlockIPs[i]);
		}
	}
	
	public void reReadFile(){
		
		/**
		 * 先建暫存的Hashtable
		 */
		Hashtable tmpHash=new Hashtable();
		fileout fileOut=new fileout();
		String rets=fileOut.read("blockpolicy.xml", "utf-8");
		String BlockIP=rets.trim();
		String BlockIPs[]=BlockIP.split(",");
		
		for (int i = 0; i < BlockIPs.length; i++) {
			tmpHash.put(BlockIPs[i], BlockIPs[i]);
		}
		
		BlockedBigIP=tmpHash;
	}
	

	public boolean check(String IP){
		if(BlockedBigIP.get(IP)!=null){
				System.out.println("BigIP Detect Connection");
				return true;
			}
		return false;
	}
	
	
	public String toIPString(){
		StringBuffer sb=new StringBuffer();
		
		// Iterates a copy, so a concurrent reload or put doesn't disturb the loop; each entry,
		// including the last, is followed by a comma.
		Hashtable ht=(Hashtable)BlockedBigIP.clone();
		Set keys=ht.keySet();
		
		for(Object key : keys){
			sb.append(ht.get(key).toString()+",");
		}
		
		return sb.toString();
	}
}
