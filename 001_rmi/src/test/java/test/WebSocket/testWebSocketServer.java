/*
 * A TestNG class whose lifecycle hooks print the class name, and whose only test method has an
 * empty body.
 */
package test.WebSocket;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class testWebSocketServer {

	String ClassName = this.getClass().getSimpleName();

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
	}

}
