package test.Net;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.Net.IListener;
import rmi.Net.NetSocket_print_keep;

import test.Util.RunUtil;

public class testNetSocket_print_keep implements IListener{
	String ClassName=getClass().getSimpleName();
	NetSocket_print_keep keep=null;
    @AfterClass
    public void AfterClass(){
    	System.out.println(ClassName+" AfterClass");
    }
    @BeforeClass
    public void BeforClass(){
        System.out.println(ClassName+" BeforClass");
        keep=new NetSocket_print_keep();
    }
    
    @Test
    public void testConnectToServer(){
    	keep.setHostAndPort("127.0.0.1", 9999);
    	// The third comma field, 1111111, is what testCmd_proc would echo back after "542,pong,".
    	keep.regedit="541,ping,1111111,我是測試員tester\n";
    	keep.addListener(this);
    	keep.connectToSocket();
    	keep.start();
    	
    	RunUtil.runLongTime(100);
    }
    
    @Override
	public void onEvent(String EventName,Object Obj){
		System.out.println(EventName);
	}
    
    public void println(String str){
        System.out.println(str);
    }

}
