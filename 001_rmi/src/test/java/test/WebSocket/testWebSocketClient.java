/*
 * A TestNG test connects a WebSocket client to the public echo host on port 443 and registers
 * itself as the event target. It then sends a ping line ten times at five-second intervals, calls
 * RunUtil.runLongTime, and closes the client. The callbacks print what arrives, and onConnect
 * sends one more ping through the shared client field.
 */
package test.WebSocket;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.Web.IWebSocketEvent;
import rmi.Web.WebSocketClient;

import test.Util.RunUtil;

public class testWebSocketClient implements IWebSocketEvent {

	String ClassName = this.getClass().getSimpleName();
	WebSocketClient client = null;

	@AfterClass
	public void AfterClass() {
		System.out.println(ClassName + " AfterClass");
	}

	@BeforeClass
	public void BeforClass() {
		System.out.println(ClassName + " BeforClass");
	}

	@Test
	public void testNewObject() {
		// The field must be assigned before connect, because onConnect reads it to send its ping.
		client = new WebSocketClient();
		client.setTarget(this);
		client.connect("echo.websocket.org", 443, false);
		client.start();
		// Ten rounds of a 5000 ms sleep take about 50 seconds before the long-run wait starts.
		for (int s = 0; s < 10; s++) {
			try {
				Thread.sleep(5000);
			} catch (Exception e) {
			}
			client.sendData("541,ping," + System.currentTimeMillis() + " \u6211\u662fdemo_user\n");
		}

		RunUtil.runLongTime(1000);
		client.close();
	}

	@Override
	public void onMessage(byte[] message) {
		System.out.println("onMessage byte[]:" + message);
	}

	@Override
	public void onMessage(String message) {
		System.out.println("onMessage String:" + message);
	}

	@Override
	public void onConnect() {
		System.out.println("onConnect");
		client.sendData("541,ping," + System.currentTimeMillis() + " \u6211\u662fdemo_user\n");
	}

	@Override
	public void onClose() {
		System.out.println("onClose");
	}

	@Override
	public void onError(Exception e) {
		System.out.println("onError");
		e.printStackTrace();
	}

}
