/*
 * Accepts TLS client connections for a load-balanced string client thread. AcceptSocket holds the
 * shared server socket's lock while it accepts, so threads sharing one server socket take
 * connections one at a time. Before releasing the lock it stores the socket in the parent's conn
 * and starts a sendthread bound to the shared global data.
 */
package rmi.Net;

import java.io.BufferedReader;
import java.io.IOException;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

/**
   支援負載均衡及SSL連線的客戶端 Thread
 ***/
public class Blance_NetThread_SSLkString extends Blance_NetThread_kString {
    SSLServerSocket ServerConn;

    public SSLSocket conn;

    public BufferedReader br;

    public Blance_NetThread_SSLkString() {
    }

    public Blance_NetThread_SSLkString(SSLServerSocket srver) {
        super(srver);
        ServerConn = srver;
    }

    /**
     * These are JVM-wide system properties, so the setting reaches every thread, not only this
     * one.
     */
    public void setTrustStore(String TrustStore, String TrustStorePassword) {
        System.setProperty("javax.net.ssl.trustStore", TrustStore);
        System.setProperty("javax.net.ssl.trustStorePassword", TrustStorePassword);
    }

    public SSLSocket AcceptSocket(SSLServerSocket ServerConn) throws IOException {
        SSLSocket conn = null;
        synchronized (ServerConn) {
            conn = (SSLSocket) ServerConn.accept();

            String[] protocols = conn.getEnabledProtocols();
            conn.setEnabledProtocols(protocols);
            conn.setEnabledCipherSuites(conn.getEnabledCipherSuites());

            // super is required here because the conn field declared in this class hides the
            // parent's field of the same name.
            super.conn = conn;
            send_th = new sendthread(this);
            send_th.setDataclass(global);
            send_th.setSleepTime(sendth_sleep_ms);
            send_th.start();
        }
        return conn;
    }

}
