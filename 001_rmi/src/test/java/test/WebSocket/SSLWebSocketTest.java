/*
 * Runs a TLS WebSocket server from two Blance_NetThread_Web_SSLkString threads on one
 * SSLServerSocket, registered in Global.NetIO, and connects WebSocketClient with TLS on. The first
 * connect, made with no client.cer present, saves the server certificate. After the file is
 * overwritten, the same connect fails.
 */
package test.WebSocket;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.net.ssl.SSLServerSocket;

import org.testng.Assert;
import org.testng.annotations.Test;

import rmi.Net.Blance_NetThread_Web_SSLkString;
import rmi.Net.Global;
import rmi.Web.WebSocketClient;
import test.Net.Global_set;
import test.Net.LineServer;
import test.Net.SSLServerTest;

/** sslviewer saves the server's certificate and WebSocketClient talks over TLS. */
public class SSLWebSocketTest {

	@Test(timeOut = 30000)
	public void tlsWebSocketThroughSslviewer() throws Exception {
		int port = LineServer.freePort();
		LineServer server = new LineServer(port, "web");
		SSLServerSocket socket = server.getSSLServerSocket(SSLServerTest.makeKeystore("secret2"), "secret2", port);
		// Both threads share the one server socket, and each gets its own index and NetIO key,
		// Net0 and Net1.
		for (int i = 0; i < 2; i++) {
			Blance_NetThread_Web_SSLkString net = new Blance_NetThread_Web_SSLkString(socket);
			net.setSendAndRevcTimeOut(10);
			net.setDataClass(Global_set.getIntance());
			net.setCommand(server.getCommand());
			net.index = i;
			net.start();
			Global.NetIO.put("Net" + i, net);
		}
		// Deleting any earlier client.cer makes the first connect fetch and store a fresh
		// certificate.
		new File("client.cer").delete();
		WebSocketTest.Events events = new WebSocketTest.Events();
		WebSocketClient client = new WebSocketClient();
		client.setTarget(events);
		Assert.assertEquals(client.connect("127.0.0.1", port, true), 1);
		Assert.assertTrue(new File("client.cer").length() > 0);
		WebSocketTest.talk(client, events);
		Files.write(Paths.get("client.cer"), new byte[] { 1 }); // 已存的憑證才是信任的依據,不再重新取
		client.setTarget(events);
		// connect returns 0 because the single stored byte is not a usable certificate.
		Assert.assertEquals(client.connect("127.0.0.1", port, true), 0);
	}
}
