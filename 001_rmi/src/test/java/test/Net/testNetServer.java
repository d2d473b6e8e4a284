/*
 * Test server that, on initServer, binds the shared Global_set instance and opens a WebSocket
 * listener on port 9999.
 */
package test.Net;

import rmi.Net.Commandable;
import rmi.Net.NetServer;

public class testNetServer extends  NetServer{

	
	@Override
	public void initServer() {
		global = Global_set.getIntance();
		initWebSocketServer(9999, 15);
		
	}

	@Override
	public Commandable getCommand() {
		return new testCmd_proc();
	}
	
	
}
