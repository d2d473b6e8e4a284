/*
 * Contract for reading a configuration file's text and parsing a tagged section into a map.
 */
package rmi.Util;

import java.io.IOException;
import java.util.HashMap;

public interface IConfigStrategy {

	public String ReadFile(String filepath) throws IOException;
	
	public HashMap parserContext(String startTag, String xml);
}
