/*
 * Keeps listeners in a Vector, and trigger calls each one in the order it was added; a listener
 * added twice is called twice.
 */
package rmi.Util;

import java.util.Vector;

import rmi.Net.IListener;

/**
 * 事件觸發器,trigger 時通知所有已註冊的 IListener
 */
public class EventTrigger {
	private Vector<IListener> listeners = new Vector<IListener>();

	public void addListener(IListener listener) {
		listeners.add(listener);
	}

	public void trigger(String eventKey, Object eventObject) {
		for (IListener listener : listeners)
			listener.onEvent(eventKey, eventObject);
	}
}
