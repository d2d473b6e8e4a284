package test.Net;

import rmi.Net.NetSocket_print_keep;

/**
 * The library in short: starts a TCP line server, sends "541,ping,<text>" through a keep-alive
 * client and prints the server's reply ("542,pong,<text>"), then exits.
 */
public class PingExample {
	public static void main(String[] args) throws Exception {
		int port = LineServer.freePort();
		new LineServer(port, "tcp").initServer();

		NetSocket_print_keep client = new NetSocket_print_keep();
		client.setHostAndPort("127.0.0.1", port);
		client.setEndChar('\0');
		client.regedit = "541,ping," + String.join(" ", args) + "\n";
		client.setCommander(new testCmd_proc() {
			@Override
			public String cmd_procs(Object data, int index) {
				System.out.println("server reply: " + data.toString().trim());
				System.exit(0);
				return "";
			}
		});
		client.connectToSocket();
		client.start();
	}
}
