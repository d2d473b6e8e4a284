/*
 * Tests the WebSocket server that LineServer starts in web mode, from both the project's
 * WebSocketClient and the JDK client. Raw-socket checks cover framing, the handshake,
 * permessage-deflate, and the plain line and policy protocols that share the port. Events turns
 * client callbacks into a queue, and talk runs one full exchange that SSLWebSocketTest reuses.
 * Every poll has a five-second limit, so a lost event fails the test.
 */
package test.WebSocket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.Web.IWebSocketEvent;
import rmi.Web.WebSocketClient;
import rmi.Web.WebSocketExtension;
import test.Net.LineServer;

/** The WebSocket server and WebSocketClient. */
public class WebSocketTest {
	int port;

	@BeforeClass
	public void start() throws Exception {
		port = LineServer.freePort();
		new LineServer(port, "web").initServer();
	}

	/** Puts every event of a WebSocketClient in a queue. */
	public static class Events implements IWebSocketEvent {
		public final BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();
		/**
		 * Binary payloads are tagged so the tests can tell them apart from text replies.
		 */
		public void onMessage(byte[] data) { queue.add(new String(data, StandardCharsets.UTF_8) + " as bytes"); }
		public void onMessage(String data) { queue.add(data); }
		public void onConnect() { queue.add("connect"); }
		public void onClose() { queue.add("close"); }
		public void onError(Exception e) { queue.add("error"); }
	}

	public static void talk(WebSocketClient client, Events events) throws Exception {
		// start begins the reading thread, which reports connect first.
		client.start();
		Assert.assertEquals(events.queue.poll(5, TimeUnit.SECONDS), "connect");
		client.sendData("541,ping,網頁");
		Assert.assertEquals(events.queue.poll(5, TimeUnit.SECONDS), "542,pong,網頁");
		// The server sends binary data straight back as a binary frame.
		client.sendData("binary".getBytes(StandardCharsets.UTF_8));
		Assert.assertEquals(events.queue.poll(5, TimeUnit.SECONDS), "binary as bytes");
		client.close();
		Object event; // the reading thread may report the closed socket first
		do event = events.queue.poll(5, TimeUnit.SECONDS); while ("error".equals(event));
		Assert.assertEquals(event, "close");
	}

	@Test(timeOut = 20000)
	public void projectClientTalksAndRefusedConnectGivesZero() throws Exception {
		Events events = new Events();
		WebSocketClient client = new WebSocketClient();
		client.setTarget(events);
		// freePort gives a port with no listener, so connect returns 0 with TLS and without it.
		Assert.assertEquals(client.connect("127.0.0.1", LineServer.freePort(), true), 0);
		Assert.assertEquals(client.connect("127.0.0.1", LineServer.freePort(), false), 0);
		Assert.assertEquals(client.connect("127.0.0.1", port, false), 1);
		talk(client, events);
	}

	@Test(timeOut = 20000)
	public void projectClientMasksBinaryFrames() throws Exception {
		try (ServerSocket ss = new ServerSocket(0)) {
			WebSocketClient client = new WebSocketClient();
			Events events = new Events();
			client.setTarget(events);
			// connect sends the upgrade request, but the response is read only after start, so
			// sendData works before any reply has arrived.
			client.connect("127.0.0.1", ss.getLocalPort(), false);
			try (Socket s = ss.accept()) {
				InputStream in = s.getInputStream();
				String head = "";
				while (!head.endsWith("\r\n\r\n")) head += (char) in.read();
				client.sendData(new byte[] { 7 });
				// 0x82 is FIN plus the binary opcode; 0x81 is the mask bit plus a payload length
				// of 1.
				Assert.assertEquals(in.read(), 0x82);
				Assert.assertEquals(in.read(), 0x81);
				byte[] rest = in.readNBytes(5);
				// The four mask bytes come before the payload, which is the data XOR the first
				// mask byte, so the XOR gives back 7.
				Assert.assertEquals(rest[4] ^ rest[0], 7);
				// A 403 in place of 101 makes start report an error event.
				s.getOutputStream().write("HTTP/1.1 403 Forbidden\r\n\r\n".getBytes());
				client.start();
				Assert.assertEquals(events.queue.poll(5, TimeUnit.SECONDS), "error");
			}
		}
	}

	@Test(timeOut = 20000)
	public void standardClientTextAndBinary() throws Exception {
		BlockingQueue<String> got = new LinkedBlockingQueue<String>();
		WebSocket ws = HttpClient.newHttpClient().newWebSocketBuilder()
				.buildAsync(URI.create("ws://127.0.0.1:" + port + "/"), new WebSocket.Listener() {
					public CompletionStage<?> onText(WebSocket w, CharSequence data, boolean last) {
						got.add(data.toString());
						// The JDK listener delivers one message per request, so each handler asks
						// for the next one.
						w.request(1);
						return null;
					}
					public CompletionStage<?> onBinary(WebSocket w, ByteBuffer data, boolean last) {
						got.add(StandardCharsets.UTF_8.decode(data) + " as bytes");
						w.request(1);
						return null;
					}
				}).get(5, TimeUnit.SECONDS);
		ws.sendText("541,ping,jdk", true).get();
		Assert.assertEquals(got.poll(5, TimeUnit.SECONDS), "542,pong,jdk");
		// The server must join a text message split over two frames before it answers once.
		ws.sendText("541,", false).get();
		ws.sendText("ping,分段", true).get();
		Assert.assertEquals(got.poll(5, TimeUnit.SECONDS), "542,pong,分段");
		ws.sendBinary(ByteBuffer.wrap("raw".getBytes(StandardCharsets.UTF_8)), true).get();
		Assert.assertEquals(got.poll(5, TimeUnit.SECONDS), "raw as bytes");
		ws.abort();
	}

	@Test(timeOut = 20000)
	public void lowerCaseHandshakeAndCompressedFrameAnsweredCompressed() throws Exception {
		// validate rejects the older deflate-frame extension.
		Assert.expectThrows(IllegalArgumentException.class, () -> WebSocketExtension.parse("x-webkit-deflate-frame").validate());
		try (Socket s = new Socket("127.0.0.1", port)) {
			OutputStream out = s.getOutputStream();
			// Header names are all lower case to show the server matches them regardless of case.
			out.write(("GET / HTTP/1.1\r\nhost: x\r\nupgrade: websocket\r\nconnection: Upgrade\r\nsec-websocket-version: 13\r\n"
					+ "sec-websocket-key: dGhlIHNhbXBsZSBub25jZQ==\r\nsec-websocket-extensions: permessage-deflate\r\n\r\n").getBytes());
			DataInputStream in = new DataInputStream(s.getInputStream());
			String head = "";
			while (!head.endsWith("\r\n\r\n")) head += (char) in.read();
			// The accept value is the one the server derives from the fixed key above.
			Assert.assertTrue(head.contains("Sec-WebSocket-Accept: s3pPLMBiTxaQ9kYGzzhZRbK+xOo="), head);

			// Raw deflate with no zlib wrapper, flushed with SYNC_FLUSH; the last four bytes, 00
			// 00 FF FF, are dropped as permessage-deflate expects.
			Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
			deflater.setInput("541,ping,zip".getBytes(StandardCharsets.UTF_8));
			byte[] zip = new byte[100];
			int n = deflater.deflate(zip, 0, zip.length, Deflater.SYNC_FLUSH) - 4;
			byte[] mask = { 1, 2, 3, 4 };
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			// 0xC1 is FIN, RSV1 for a compressed message, and the text opcode.
			frame.write(0xC1);
			// The mask bit plus a length that fits in seven bits.
			frame.write(0x80 | n);
			frame.write(mask);
			// Each payload byte is XORed with mask byte i % 4.
			for (int i = 0; i < n; i++) frame.write(zip[i] ^ mask[i % 4]);
			out.write(frame.toByteArray());

			Assert.assertEquals(in.read(), 0xC1);
			int length = in.read();
			// Four spare bytes leave room to restore the trailing 00 00 FF FF that the server
			// removed.
			byte[] reply = new byte[length + 4];
			in.readFully(reply, 0, length);
			// The first two spare bytes are already zero from allocation, so only the FF pair
			// needs setting.
			reply[length + 2] = reply[length + 3] = -1;
			Inflater inflater = new Inflater(true);
			inflater.setInput(reply);
			byte[] text = new byte[100];
			Assert.assertEquals(new String(text, 0, inflater.inflate(text), StandardCharsets.UTF_8), "542,pong,zip");
			out.write(new byte[] { (byte) 0xC1, (byte) 0x81, 1, 2, 3, 4, (byte) 0xFE }); // 無法解壓縮
			// -1 means the server closed the socket.
			Assert.assertEquals(in.read(), -1);
		}
	}

	@Test(timeOut = 20000)
	public void plainLineClientAndFlashPolicyOnTheSamePort() throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.getOutputStream().write("541,ping,plain\n".getBytes());
			Assert.assertEquals(LineServer.readUntil(s.getInputStream(), '\0'), "542,pong,plain");
		}
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.getOutputStream().write("<policy-file-request/>\0".getBytes());
			// On the web port the policy answer ends with a single newline, unlike the plain TCP
			// server.
			Assert.assertEquals(new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8), LineServer.POLICY + "\n");
		}
	}
}
