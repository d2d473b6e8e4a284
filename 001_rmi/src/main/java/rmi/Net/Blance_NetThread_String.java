/*
 * Load-balanced string client thread whose send_data overloads set sendcompilete to 1 and then
 * pass the message on to the parent's matching send_data.
 */
package rmi.Net;

import java.net.ServerSocket;

 /**
    支援負載均衡之客戶端Thread
    */
public class Blance_NetThread_String extends Blance_NetThread_kString {

    public Blance_NetThread_String() {
    }

    public Blance_NetThread_String(ServerSocket s) {
        super(s);
    }

    public void send_data(String msg, String lang) throws Exception {
        sendcompilete = 1;
        super.send_data(msg, lang);
    }

    public void send_data(String msg, String lang, boolean encode) throws Exception {
        sendcompilete = 1;
        super.send_data(msg, lang, encode);
    }

}
