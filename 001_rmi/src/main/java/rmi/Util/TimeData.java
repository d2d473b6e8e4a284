package rmi.Util;

/**
 * Interface to TimeThread
 * @see TimeThread
 */
public interface TimeData {
	/**
	 * Function on the specific class
	 * @param str How to use it? You can use this simple string to deliver information.
	 */
	public void retFunction(String str);
}
