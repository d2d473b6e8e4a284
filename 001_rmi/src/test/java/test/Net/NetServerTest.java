/*
 * Drives the TCP LineServer over raw sockets in one sequence: the ping reply, registration in
 * Global.userlist, a broadcast, the bye reply with disconnect, and the policy-file answer. Every
 * line sent ends in '\n' and every reply is read up to '\0'. The waits on Global.userlist are
 * needed because server threads add and remove users on their own schedule.
 */
package test.Net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.Net.Global;

/** The TCP line server. */
public class NetServerTest {
	int port;

	@BeforeClass
	public void start() throws Exception {
		port = LineServer.freePort();
		new LineServer(port, "tcp").initServer();
	}

	Socket connect() throws Exception {
		Socket s = new Socket("127.0.0.1", port);
		// A five-second read timeout turns a missing reply into a failure instead of a hang.
		s.setSoTimeout(5000);
		return s;
	}

	void send(Socket s, String line) throws Exception {
		OutputStream out = s.getOutputStream();
		out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	@Test(timeOut = 20000)
	public void replyCloseBroadcastPolicyOffline() throws Exception {
		try (Socket a = connect(); Socket b = connect()) {
			InputStream ain = a.getInputStream(), bin = b.getInputStream();
			send(a, "541,ping,我是X");
			Assert.assertEquals(LineServer.readUntil(ain, '\0'), "542,pong,我是X");

			send(a, "reg,a");
			send(b, "reg,b");
			while (Global.userlist.size() < 2) Thread.sleep(20);
			send(a, "all,hello");
			Assert.assertEquals(LineServer.readUntil(ain, '\0'), "all,hello");
			Assert.assertEquals(LineServer.readUntil(bin, '\0'), "all,hello");

			send(b, "bye,B");
			Assert.assertEquals(LineServer.readUntil(bin, '\0'), "bye,B");
			// null from readUntil means end of stream: after echoing bye the server closes b.
			Assert.assertNull(LineServer.readUntil(bin, '\0'));
			while (Global.userlist.size() > 1) Thread.sleep(20);
			a.close();
			while (!Global.userlist.isEmpty()) Thread.sleep(20);
		}
		try (Socket c = connect()) {
			c.getOutputStream().write("<policy-file-request/>\0".getBytes(StandardCharsets.UTF_8));
			InputStream in = c.getInputStream();
			// readAllBytes reads until the server closes, so this checks the whole answer: the
			// policy text, two newlines and a '\0'.
			Assert.assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8), LineServer.POLICY + "\n\n\0");
		}
	}
}
