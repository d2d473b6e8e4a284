/*
 * Checks the TLS variant of LineServer with a plain JDK TLS socket and with
 * NetSocket_print_SSLkeep. One server per class runs on a keystore that keytool produces during
 * setup. makeKeystore is public and static so the WebSocket TLS test can reuse it.
 */
package test.Net;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.Net.NetSocket_print_SSLkeep;

/** The TLS server and the TLS keep client: a server on a keystore made here. */
public class SSLServerTest {
	int port;

	/** Makes a keystore with a self-signed key for 127.0.0.1 and localhost. */
	public static String makeKeystore(String password) throws Exception {
		File dir = Files.createTempDirectory("tls").toFile();
		File ks = new File(dir, "Server.jks");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keyalg", "RSA", "-alias", "server", "-dname", "CN=localhost", "-validity", "2",
				"-ext", "SAN=ip:127.0.0.1,dns:localhost", "-keystore", ks.getPath(),
				"-storepass", password, "-keypass", password).inheritIO().start();
		// A nonzero exit code means no keystore was written, so setup stops here.
		Assert.assertEquals(p.waitFor(), 0);
		return ks.getPath();
	}

	@BeforeClass
	public void start() throws Exception {
		port = LineServer.freePort();
		LineServer server = new LineServer(port, "ssl");
		server.setFilenameAndPassword(makeKeystore("secret1"), "secret1");
		// setTrustStore is called before initServer. The default-factory client below connects to
		// this self-signed key without any trust setup of its own.
		server.setTrustStore();
		server.initServer();
	}

	@Test(timeOut = 20000)
	public void tlsClientGetsTheReply() throws Exception {
		try (Socket s = SSLSocketFactory.getDefault().createSocket("127.0.0.1", port)) {
			OutputStream out = s.getOutputStream();
			out.write("541,ping,安全\n".getBytes(StandardCharsets.UTF_8));
			out.flush();
			Assert.assertEquals(LineServer.readUntil(s.getInputStream(), '\0'), "542,pong,安全");
		}
	}

	@Test(timeOut = 20000)
	public void sslKeepClientRegistersAndGetsTheReply() throws Exception {
		LineServer.Replies cmd = new LineServer.Replies();
		// Only start() is called; the reply reaches the commander with its '\0' end character.
		NetSocket_print_SSLkeep keep = new NetSocket_print_SSLkeep("127.0.0.1", port);
		keep.setEndChar('\0');
		keep.setCommander(cmd);
		keep.start();
		try {
			keep.send("541,ping,ssl");
			Assert.assertEquals(cmd.queue.poll(5, TimeUnit.SECONDS), "542,pong,ssl\0");
		} finally {
			keep.close();
		}
	}
}
