/*
 * Callback that receives a named event with any payload.
 */
package rmi.Net;

public interface IListener {
	void onEvent(String eventKey, Object eventObject);
}
