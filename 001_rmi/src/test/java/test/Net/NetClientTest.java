/*
 * Exercises the three line clients against one TCP LineServer, which is started once per class on
 * a free port. The tests run in a fixed chain through dependsOnMethods. The keep tests share one
 * Replies commander, so its queue and the events list carry over from test to test. Replies reach
 * the keep clients with the server's end character still attached, while NetSocket_print.send
 * returns the line without it.
 */
package test.Net;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.Net.NetSocket_print;
import rmi.Net.NetSocket_print_keep;
import rmi.Net.NetSocket_print_keep_charset;

/** The line clients against the TCP line server. */
public class NetClientTest {
	int port;
	/**
	 * Shared commander whose queue receives every reply line the keep clients pass on; each poll
	 * has a five-second limit, so a missing reply fails the test instead of hanging it.
	 */
	final LineServer.Replies cmd = new LineServer.Replies();
	final BlockingQueue<String> replies = cmd.queue;
	final List<String> events = new Vector<String>();

	@BeforeClass
	public void start() throws Exception {
		port = LineServer.freePort();
		new LineServer(port, "tcp").initServer();
	}

	@Test(timeOut = 10000)
	public void printSendsOneLineAndReadsTheReply() throws Exception {
		// setEndChar is static on LineServer, so the finally block must put back '\0', which the
		// later keep tests expect as the terminator.
		LineServer.setEndChar('\n');
		try {
			Assert.assertEquals(new NetSocket_print("127.0.0.1", port).send("541,ping,一次"), "542,pong,一次");
		} finally {
			LineServer.setEndChar('\0');
		}
	}

	@Test(timeOut = 20000, dependsOnMethods = "printSendsOneLineAndReadsTheReply")
	public void keepRegistersRepliesAndReconnects() throws Exception {
		NetSocket_print_keep keep = new NetSocket_print_keep();
		keep.setHostAndPort("127.0.0.1", port);
		// regedit is sent on every connect, so each reconnect produces another 542 pong.
		keep.regedit = "541,ping,keep\n";
		keep.setEndChar('\0');
		keep.setCommander(cmd);
		keep.addListener((name, obj) -> events.add(name));
		keep.connectToSocket();
		keep.start();
		try {
			Assert.assertEquals(replies.poll(5, TimeUnit.SECONDS), "542,pong,keep\0");
			Assert.assertEquals(events.toString(), "[NetConnected, NetRegistered]");
			// The server echoes a bye line and then drops the connection. The keep client reports
			// NetBreak, reconnects on its own and registers again, which the second pong and the
			// longer event list confirm.
			keep.send("bye,K\n");
			Assert.assertEquals(replies.poll(5, TimeUnit.SECONDS), "bye,K\0");
			Assert.assertEquals(replies.poll(5, TimeUnit.SECONDS), "542,pong,keep\0");
			Assert.assertEquals(events.toString(), "[NetConnected, NetRegistered, NetBreak, NetConnected, NetRegistered]");
		} finally {
			keep.close();
		}
	}

	@Test(timeOut = 10000, dependsOnMethods = "keepRegistersRepliesAndReconnects")
	public void keepCharsetSendsAndReads() throws Exception {
		// This client is built with host and port, so it needs only start() with no
		// connectToSocket call, and the UTF-8 charset keeps the Chinese text intact both ways.
		NetSocket_print_keep keep = new NetSocket_print_keep_charset("127.0.0.1", port, "UTF-8");
		keep.setEndChar('\0');
		keep.setCommander(cmd);
		keep.start();
		try {
			keep.send("541,ping,字集");
			Assert.assertEquals(replies.poll(5, TimeUnit.SECONDS), "542,pong,字集\0");
		} finally {
			keep.close();
		}
	}
}
