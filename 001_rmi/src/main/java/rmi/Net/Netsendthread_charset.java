/*
 * A writer variant that ends every piece with "\n\0" in its own charset. It sets the socket's
 * SO_TIMEOUT to 2000 ms around each write and back to 0 afterwards.
 */
package rmi.Net;

public class Netsendthread_charset extends Netsendthread {
	/**
	 * This field hides the parent's charset; setCharset changes the parent field, which these
	 * overrides do not read.
	 */
	public String charset = "utf-8";

	public Netsendthread_charset() {
	}

	public Netsendthread_charset(String charset) {
		this.charset=charset;
	}

	@Override
	public void send_data_Thread(String msg) throws Exception{
		conn.setSoTimeout(2000);
		ps.write((msg+"\n\0").getBytes(charset));
		ps.flush();	
		conn.setSoTimeout(0);
	}

	@Override
	public void send_data_Thread(String msg, String lang) throws Exception{
		conn.setSoTimeout(2000);
		ps.write((msg+"\n\0").getBytes(charset));
		ps.flush();	
		conn.setSoTimeout(0);
	}

}
