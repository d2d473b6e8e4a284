package test.Net;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import rmi.Net.Blance_NetThread_kString;
import rmi.Net.Commandable;
import rmi.Net.Global;
import rmi.Net.NetServer;
import rmi.Net.player;

/**
 * A NetServer on a chosen port (plain, TLS or WebSocket) whose connections each get a fresh
 * LineCmd; used by the tests and by PingExample.
 */
public class LineServer extends NetServer {
	public static final int LIMIT = 4;
	public static final String POLICY = "<cross-domain-policy><allow-access-from domain=\"*\" to-ports=\"*\"/></cross-domain-policy>";
	int port;
	String kind;

	public LineServer(int port, String kind) {
		this.port = port;
		this.kind = kind;
	}

	@Override
	public void initServer() {
		try {
			Files.write(Paths.get("flashpolicy.xml"), POLICY.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		global = Global_set.getIntance();
		if (kind.equals("ssl")) initSSLServer(port, 1);// one thread, Net0, serves every TLS client
		else if (kind.equals("web")) initWebSocketServer(port, LIMIT);
		else initNormalServer(port, LIMIT);
	}

	@Override
	public Commandable getCommand() {
		return new LineCmd();
	}

	/** Sets the end character of every connection thread of the newest server. */
	public static void setEndChar(char endchar) {
		for (int i = 0; i < LIMIT; i++)
			((Blance_NetThread_kString) Global.NetIO.get("Net" + i)).endchar = endchar;
	}

	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Reads up to end (left out); null at end of stream. */
	public static String readUntil(InputStream in, char end) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != end)
			buf.write(c);
		return c == -1 && buf.size() == 0 ? null : buf.toString(StandardCharsets.UTF_8);
	}

	/** testCmd_proc plus reg (joins Global.userlist), bye (reply and close) and all (broadcast). */
	public static class LineCmd extends testCmd_proc {
		@Override
		public String cmd_procs(Object data, int index) {
			String txt = data.toString().trim();
			if (txt.startsWith("reg,")) {
				player user = new player();
				user.index = index;
				user.username = txt.substring(4);
				Global.userlist.put("" + index, user);
			} else if (txt.startsWith("bye,")) {
				SD.sendDataClose(txt, index, "utf-8");
			} else if (txt.startsWith("all,")) {
				SD.broadcast(txt, "utf-8");
			} else if (data instanceof byte[]) {
				SD.sendData((byte[]) data, index);
			} else {
				return super.cmd_procs(data, index);
			}
			return "";
		}
	}

	/** A client's Commandable that hands each reply to a queue. */
	public static class Replies extends testCmd_proc {
		public final BlockingQueue<String> queue = new LinkedBlockingQueue<String>();

		@Override
		public String cmd_procs(Object data, int index) {
			queue.add(data.toString());
			return "";
		}
	}
}
