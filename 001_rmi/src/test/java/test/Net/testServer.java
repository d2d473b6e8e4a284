/*
 * TestNG test that builds a testNetServer before the test, then calls initServer and
 * RunUtil.runLongTime(10000) so clients such as testNetSocket_print_keep can connect meanwhile.
 */
package test.Net;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import test.Util.RunUtil;

public class testServer {
	String ClassName=getClass().getSimpleName();
	testNetServer server=null;
    @AfterClass
    public void AfterClass(){
    	System.out.println(ClassName+" AfterClass");
    }
    @BeforeClass
    public void BeforClass(){
        System.out.println(ClassName+" BeforClass");
        server=new testNetServer();
    }
    
    @Test
    public void testConnectToServer(){
    	server.initServer();
    	RunUtil.runLongTime(10000);    	
    }
    
    public void println(String str){
        System.out.println(str);
    }
}
