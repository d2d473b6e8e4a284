/*
 * Runs a WebSocket client on its own thread over a plain or TLS socket, reporting each event to
 * one IWebSocketEvent target. The target must be set before connect, which opens the socket, sets
 * the read timeout and writes the upgrade request built by WebHandShakeClient. Then the thread's
 * run reads the reply header, checks the accept key, and keeps reading messages through whs until
 * stopped, reporting each one to the target. Text and byte sends go through whs for framing, while
 * send writes raw bytes. close releases the socket and streams, and fires onClose once.
 */
package rmi.Web;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import rmi.HttpViewer.sslviewer;

/**
 * HTML 5 WebSocket Client<br>
 * 1.Upgrage WebSocket<br>
 * 2.Send/Receive Data<br>
 * 3.Send Byte Array.<br>
 * 3.Exchange WebSocket Info.<br>
 * 3.Support SSL Connect.<br>
 */
public class WebSocketClient extends Thread {
    public final String NewLine = "\r\n";

    public Socket conn = null;

    public String URI = "/";

    public String Host = "127.0.0.1";

    public int port = 9999;

    public String Protocol = "http";

    public int SendTimeout = 15000;

    public WebHandShakeClient whs = null;

    private OutputStream os = null;

    private InputStream is = null;

    private IWebSocketEvent target;

    long count = 0;

    public boolean done = false;

    public WebSocketClient() {
        whs = new WebHandShakeClient();
        target = null;
    }

    /**
     * Builds a TLS socket through sslviewer with a client certificate file. A failure inside
     * CustomTrust is printed and the value already held in conn is returned. A failure in the
     * earlier setup returns null, which connect turns into an IOException.
     */
    private Socket ssl(String Host, int port) {
        try {
            sslviewer ssl = new sslviewer();
            ssl.setHostAndPort(Host, port);
            ssl.setCertificatFile("client.cer");
            try {
                this.conn = ssl.CustomTrust(Host, port);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this.conn;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Set WebSocket Event.
     * 
     * @param target
     *            WebSocket Event.
     */
    public void setTarget(IWebSocketEvent target) {
        this.target = target;
    }

    /**
     * Set Web Socket URI.
     * 
     * @param URI
     *            URI.
     */
    public void setURI(String URI) {
        this.URI = URI;
    }

    /**
     * Set Send/Receive Data Between Time (ms).
     * 
     * @param ms
     *            Between Time.
     */
    public void setSendTimeout(int ms) {
        this.SendTimeout = ms;
    }

    /**
     * Set Web Socket Host and Port.
     * 
     * @param Host
     *            IP Addr
     * @param port
     *            Port
     */
    public void setHostAndPort(String Host, int port) {
        this.Host = Host;
        this.port = port;
    }

    /**
     * Set Default Protocol Http Or Https.
     * 
     * @param Protocol
     *            Protocol.
     */
    public void setProtocol(String Protocol) {
        this.Protocol = Protocol;
    }

    /**
     * Returns 1 when the socket is open and the upgrade request is written, and 0 on any
     * IOException. A missing target is raised as an IOException so it takes the same 0 path.
     */
    public int connect(String ip, int port, boolean isSSL) {
        setHostAndPort(ip, port);
        int ret = 1;

        try {
            if (target == null) {
                throw new IOException("Has no Target to use");
            } else if (isSSL) {
                this.conn = ssl(ip, port);
                if (this.conn == null)
                    throw new IOException("No TLS connection to " + ip + ":" + port);
            } else {
                this.conn = new Socket(ip, port);
            }
            // Set before the streams are taken, so every blocking read in run waits at most
            // SendTimeout ms (15000 by default). A silent peer therefore ends run through its
            // exception path.
            this.conn.setSoTimeout(SendTimeout);
            os = this.conn.getOutputStream();
            is = this.conn.getInputStream();
            // whs.handShake(this) returns the full upgrade request text. It is echoed to the
            // console, then written in the platform default charset.
            String str = this.whs.handShake(this);
            System.out.println(str);
            os.write(str.getBytes());
            os.flush();

        } catch (IOException e) {
            e.printStackTrace();
            ret = 0;
        }

        return ret;
    }

    /**
     * sendData to WebSocket.
     * 
     * @param msg
     *            Data bytes.
     */
    public void sendData(byte[] msg) {
        try {
            // Framing is left to whs. os is only set by a successful connect, and failures go to
            // the target's onError.
            whs.sendData(msg, os);
        } catch (IOException e) {
            e.printStackTrace();
            target.onError(e);
        }
    }

    public void sendData(String msg) {
        try {
            whs.sendData(msg, os);
        } catch (IOException e) {
            e.printStackTrace();
            target.onError(e);
        }
    }

    /**
     * WebSocket Send byte[] Data.
     * 
     * @param bytes
     *            byte[]
     * @throws IOException
     *             Connection lost.<br>
     */
    public void send(byte[] bytes) throws IOException {

        printlnByte(bytes, "send bytes.length = " + bytes.length + ",");

        // Unlike sendData, nothing frames these bytes, so the caller must pass a complete frame.
        os.write(bytes);

        os.flush();

    }

    /**
     * Print byte[] to Console.
     * 
     * @param bytes
     *            byte[]
     * @param msg
     *            Note.
     */
    public void printlnByte(byte[] bytes, String msg) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking turns a negative byte into 0 to 255. For example, -81 becomes 175, whose
            // nibbles 10 and 15 print as "AF".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        println(msg + ":" + new String(hexChars));
    }

    /**
     * Print String to Console.
     * 
     * @param x
     *            data
     */
    public void println(String x) {
        System.out.println(x);
    }

    public void close() {

        // A failure while closing is ignored so the fields are still cleared and onClose still
        // fires.
        if (this.conn != null) {
            try {
                this.conn.close();
            } catch (IOException e1) {
            }
        }
        this.conn = null;
        this.os = null;
        this.is = null;
        if (target != null) {
            target.onClose();
        }
        // Clearing target makes a second close fire no event.
        target = null;
    }

    public String ReaderHead(InputStream input) throws Exception {
        StringBuffer sb = new StringBuffer();
        int c;
        // b counts consecutive CR or LF characters. Four in a row, as in "\r\n\r\n", ends the
        // header. At end of stream, whatever was read is returned.
        int b = 0;
        while ((c = input.read()) != -1) {
            // Each byte becomes one char, so only single-byte header text reads back correctly.
            char ch = (char) c;
            if (ch == '\r' || ch == '\n') {
                b++;
            } else {
                b = 0;
            }
            sb.append(ch);
            // Stop after the blank line that ends the handshake header.
            if (b >= 4) {
                break;
            }

        }
        return sb.toString();
    }

    @Override
    public void run() {

        try {
            while (!done) {
                // The first pass reads the handshake reply and reports onConnect only for a 101
                // reply whose Sec-WebSocket-Accept matches the key sent; anything else is an error.
                if (!this.whs.isHandShake) {
                    String head = ReaderHead(is);
                    java.util.regex.Matcher accept = java.util.regex.Pattern.compile("(?i)Sec-WebSocket-Accept:\\s*(\\S+)").matcher(head);
                    if (!head.startsWith("HTTP/1.1 101") || !accept.find() || !this.whs.VerifySecWebSocketKey(this.whs.SecKey, accept.group(1)))
                        throw new IOException("握手失敗:" + head);
                    this.whs.isHandShake = true;
                    target.onConnect();
                    continue;

                } else {
                    // readData returns a byte[] for binary data and any other object for text.
                    // null ends the loop without an error event.
                    Object obj = this.whs.readData(is);
                    if (obj == null) {
                        break;
                    }
                    String classname = obj.getClass().getName();
                    // "[B" is the JVM class name of byte[].
                    if (classname.equals("[B")) {
                        target.onMessage((byte[]) obj);
                        continue;
                    }

                    target.onMessage(obj.toString());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            done = true;
            if (target != null) {
                target.onError(e);
            }
        }
        close();
    }

}
