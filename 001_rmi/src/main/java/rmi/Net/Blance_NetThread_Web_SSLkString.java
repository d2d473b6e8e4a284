/*
 * TLS variant of the web client thread. It accepts through an SSLServerSocket instead of a plain
 * one and otherwise repeats the parent's accept sequence. While the server socket's lock is held,
 * it stores the socket in conn and starts a sendthread with the global data and sleep time.
 */
package rmi.Net;

import java.io.IOException;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

public class Blance_NetThread_Web_SSLkString extends Blance_NetThread_Web_kString {
    public Blance_NetThread_Web_SSLkString(){}

    public Blance_NetThread_Web_SSLkString(SSLServerSocket server){
        super(server);
        ServerConn = server;
    }
        
    public SSLSocket AcceptSocket(SSLServerSocket ServerConn) throws IOException
    {
        SSLSocket conn = null;

        synchronized(ServerConn){
            conn = (SSLSocket)ServerConn.accept();

            String[] protocols = conn.getEnabledProtocols();
            conn.setEnabledProtocols(protocols);
            conn.setEnabledCipherSuites(conn.getEnabledCipherSuites());
            this.conn = conn;
            send_th=new sendthread(this);
            send_th.setDataclass(global);
            send_th.setSleepTime(sendth_sleep_ms);
            send_th.start();
        }
        return conn;
    }
}
