/*
 * Runs cmd_proc and cmd_proc_once as a LineServer's command handler on a free port and sends two
 * command lines. cmd_proc_once must close the connection after the first line, while cmd_proc must
 * keep it open. Another check calls cmd_procs directly with connection index 99 and expects the
 * close of the thread registered as Net99 to be called.
 */
package test.Net;

import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.testng.Assert;
import org.testng.annotations.Test;

import rmi.Net.Blance_NetThread_kString;
import rmi.Net.Commandable;
import rmi.Net.Global;
import rmi.Net.cmd_proc;
import rmi.Net.cmd_proc_once;

/** The library's own command processors as a server's Commandable. */
public class CmdProcTest {

	static Socket sendTwoLines(Commandable command) throws Exception {
		int port = LineServer.freePort();
		new LineServer(port, "tcp") {
			@Override
			public Commandable getCommand() {
				return command;
			}
		}.initServer();
		Socket s = new Socket("127.0.0.1", port);
		s.setSoTimeout(2000);
		// Both newline-terminated commands go out in one write.
		s.getOutputStream().write("541,ping,一\n541,ping,二\n".getBytes("UTF-8"));
		return s;
	}

	@Test(timeOut = 10000)
	public void onceClosesAfterTheFirstLine() throws Exception {
		try (Socket s = sendTwoLines(new cmd_proc_once())) {
			// A read returning -1 means the server closed the socket.
			Assert.assertEquals(s.getInputStream().read(), -1);
		}
		boolean[] closed = { false };
		// A stub connection whose close only records the call; cmd_proc_once looks it up as Net
		// plus the index.
		Global.NetIO.put("Net99", new Blance_NetThread_kString() {
			@Override
			public void close() {
				closed[0] = true;
			}
		});
		cmd_proc_once once = new cmd_proc_once();
		once.setDataClass(Global_set.getIntance());
		once.cmd_procs("541,ping,三", 99, "127.0.0.1");
		Assert.assertTrue(closed[0]);
	}

	@Test(timeOut = 10000)
	public void cmdProcKeepsTheConnection() throws Exception {
		try (Socket s = sendTwoLines(new cmd_proc())) {
			InputStream in = s.getInputStream();
			// Nothing arrives, not even end of stream, within the 2 s socket timeout.
			Assert.assertThrows(SocketTimeoutException.class, in::read);
		}
	}
}
