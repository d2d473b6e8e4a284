/*
 * Serves accepted client connections one at a time on a thread, for both WebSocket version 13
 * clients and plain clients that send lines ending in a zero byte or newline. run accepts a socket
 * through AcceptSocket, which also starts the send thread, then reads the first message with
 * getData. If that text mentions websocket it goes to webconnect, otherwise to normalconnect. Both
 * paths pass each message to cmd_proc and end in close, which resets RunThread and isHandshake
 * before the next accept. send_data_Thread writes WebSocket frames after a handshake and raw bytes
 * before one.
 */
package rmi.Net;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import rmi.Util.MD5;
import rmi.Web.WebHandShake13;

    /**
       支援多國語言Web型態的客戶端Thread
    */
    public class Blance_NetThread_Web_kString extends Blance_NetThread_kString{
        public final String NewLine="\r\n";
        /** 交握時讀取的標頭名稱；HTTP 標頭名稱不分大小寫，一律存成這個寫法 */
        static final String[] HeaderNames={"Upgrade","Sec-WebSocket-Version","Sec-WebSocket-Key","Sec-WebSocket-Extensions","Origin","Host","X-Real-IP","X-Forwarded-For"};
        /**
         * Set once a version 13 handshake reply has been written; close resets it. It chooses
         * framed or raw output in send_data_Thread(String, String).
         */
        public boolean isHandshake=false;
        public Blance_NetThread_Web_kString(){}

        public Blance_NetThread_Web_kString(ServerSocket server){
            super(server);
            ServerConn = server;
        }

        public Socket AcceptSocket(ServerSocket ServerConn) throws IOException
        {
            Socket conn = null;

            // Locking the shared server socket lets only one thread accept at a time. Each thread
            // also has its send thread running before another thread can accept.
            synchronized(ServerConn){
                conn = ServerConn.accept();

                this.conn = conn;
                send_th=new sendthread(this);
                send_th.setDataclass(global);
                send_th.setSleepTime(sendth_sleep_ms);
                send_th.start();
            }
            return conn;
        }

        public void run(){
            byte[] tmp;
            // Without a command handler the thread returns at once and never accepts a connection.
            if (cmds == null){
                System.out.println("Commander is null");
                return;
            }
            // runThread controls this outer accept loop, while RunThread, set below and cleared by
            // close, controls the per-connection read loops.
            while(runThread){
                boolean isError=false;
                try{
                    conn = AcceptSocket(ServerConn);
                    conn.setSoTimeout(setRevcTimeout);
                    sendcompilete=0;
                    String IP=getIP(conn);
                    System.out.println(getName().concat(" 連線成功...."+conn.getLocalPort())
                                       .concat(",index="+index)
                                       .concat(",ip="+IP));
                    ps = conn.getOutputStream();
                    br = conn.getInputStream();
                    RunThread=true;
                }catch(Exception e){
                    isError=true;
                    e.printStackTrace();
                    System.out.println("Server ServerSocket error0:" + e);
                }finally{
                    // A failed accept or setup closes any partial state and retries the accept
                    // instead of ending the thread.
                    if (isError){
                        try{
                            close();
                            continue;
                        }catch(Exception e1){
                            e1.printStackTrace();
                            print.println("ServerSocket error1:" + e1.toString());
                            continue;
                        }
                    }
                }
                try {
                    String firstStr=getData(br);
                    print.println("firstStr :"+firstStr);
                    // getData returns null on end of stream or a read error, so this drops the
                    // client and waits for the next socket.
                    if(firstStr==null)throw new IOException("read data is broken , go to wait next socket");
                    tmp=firstStr.getBytes(StandardCharsets.UTF_8);
                    // The match is case-insensitive and anywhere in the first message, which for a
                    // WebSocket request is the whole header block.
                    if(firstStr.toLowerCase().indexOf("websocket")>-1){
                        webconnect(tmp,br);
                    }else{
                        normalconnect(tmp,br);
                    }
                }catch(Exception e){
                    isError=true;
                    print.println("ServerSocket error2:" + e.toString());
                }finally{
                    if (isError){
                        try{
                            close();
                        }catch(Exception ex) {
                            ex.printStackTrace();
                            print.println("ServerSocket error3:" + ex.toString());
                        }
                    }
                }
            }
            try{
                close();
            }catch(Exception e){
                print.println("close error:" + e.toString());
            }
        }

        /**
         * Reads one message byte by byte and returns it trimmed, or null if the stream ends first
         * or a read fails. A zero byte ends the message at once. An HTTP request starting with
         * "GET " ends only at two line feeds with no visible character between them. Any other
         * text ends at its first line feed. Example: "hello\n" stops after one LF; "GET /
         * HTTP/1.1\r\nHost: h\r\n\r\n" stops after the final "\r\n\r\n".
         */
        public String getData(InputStream br) {
            int c, i=0, breaklimit=2;
            StringBuffer info = new StringBuffer();
            byte[] cs;
            String s,data="";
            try {
                while((c = br.read()) != -1) {
                    if(c == 0){
                        break;//Flash 的第一行以 \0 結尾
                    }
                    // The check runs when the fifth character arrives. A message shorter than four
                    // characters keeps breaklimit at 2, so it needs two line feeds or a zero byte
                    // to end.
                    if(info.length()==4){
                        String str=info.toString();
                        if(str.indexOf("GET ")==-1){
                            breaklimit=1;
                        }
                    }
                    char w=(char)c;
                    print.println("c:"+MD5.byteHEX((byte)c)+" n:"+c);
                    // CR is stored but leaves the counter unchanged, so "\r\n\r\n" still counts as
                    // two line feeds in a row.
                    if(w=='\r'||w=='\n'){
                        if(w=='\n'){
                            i++;
                        }
                    }else{
                        i=0;
                        // getUTF8 is given the lead byte and the stream, and its bytes are decoded
                        // as UTF-8. Multibyte characters therefore count as one character toward
                        // the four-character check.
                        cs=getUTF8(br,(byte)c);
                        s = new String(cs,StandardCharsets.UTF_8);
                        print.println("s:"+s);
                        info.append(s);
                        continue;
                    }
                    if(i>=breaklimit){
                        info.append(w);
                        break;
                    }else{
                        info.append(w);
                    }
                }
            } catch(IOException e) {
                e.printStackTrace();
                return null;
            }
            // Any partly read text is discarded when the stream ends before a terminator.
            if(c==-1)
                return null;
            data = "";
            if(info.length() != 0)
                data = info.toString();
            info = new StringBuffer();
            return data.trim();
        }

        /**
         * Reads raw bytes until four CR or LF characters arrive in a row, as in "\r\n\r\n". It
         * returns the text including that terminator, or null on end of stream. Bytes are cast
         * straight to char, so no UTF-8 decoding is done here.
         */
        public String readHeader(InputStream br) throws IOException {
            int c,count = 0;
            StringBuffer info = new StringBuffer();
            while((c = br.read()) != -1) {
                if(c == '\r' || (char)c == '\n'){
                    count++;
                }else{
                    count = 0;
                }
                info.append((char)c);
                if(count >= 4) {
                    print.println("getData:"+info.toString());
                    break;
                }
            }
            if(c==-1){
                return null;
            }else{
                return info.toString();
            }
        }
        /**
         * On the first call it checks the request headers and writes the handshake reply, setting
         * isHandshake. It then reads frames until the peer closes or an error occurs. If Upgrade
         * is not websocket or the version is not 13, no reply is sent and the connection is
         * closed.
         */
        public void webconnect(byte[] tmp, InputStream is)
            throws IOException,InstantiationException,IllegalAccessException
        {
            String IP=getIP(conn);
            // A fresh command handler is created for every connection and bound to the shared
            // global data.
            cmds = (Commandable)createCmd();
            cmds.setDataClass(global);
            if(!isHandshake){
                String data;
                String header="";
                if (tmp==null){
                    return;
                }else {
                    data=new String(tmp);
                    Properties props=getProperties(data);
                    if(props.get("Upgrade")!=null
                       && props.get("Sec-WebSocket-Version")!=null
                       && props.get("Upgrade")
                       .toString()
                       .toLowerCase()
                       .equals("websocket")
                       && props.get("Sec-WebSocket-Version")
                       .equals("13")){
                        whs13 = new WebHandShake13();
                        header=whs13.doHandShake(props);
                        // Both header values fall back to the socket address, so a header that is
                        // absent never changes IP.
                        String RealIP=props.getProperty("X-Real-IP",IP);
                        String ForwardedIP=props.getProperty("X-Forwarded-For", IP);
                        if(!IP.equals(RealIP)){
                            //如果有反向代理是採用X-Real-IP
                            IP=RealIP;
                        }
                        if(!ForwardedIP.equals(RealIP) && ForwardedIP.indexOf(",")>-1){
                            //如果有反向代理是採用X-Forwarded-For
                            //格式：client-ip, proxy-ip, etc
                            String[] ips=ForwardedIP.split("[,]");
                            IP=ips[0];
                        }
                        print.println("header-->["+header+"]");
                        isHandshake=true;
                        try{
                            OutputStream os=conn.getOutputStream();
                            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(os,StandardCharsets.UTF_8));
                            out.write(header);
                            out.flush();
                            // After the reply, reads use the send timeout until the first frame
                            // arrives. The receive timeout is then restored after each frame.
                            conn.setSoTimeout(setSendTimeout);
                        }catch(Exception e){
                            e.printStackTrace();
                            close();
                            return;
                        }
                    }
                }
            }
            if(isHandshake){
                try{
                    while(RunThread){
                        Object data=null;
                        if(whs13.ver==13){
                            print.println("["+whs13.ver+" - start read -->]");
                            data=whs13.readData(conn.getInputStream());
                            conn.setSoTimeout(setRevcTimeout);
                            // A null frame means the peer closed or the read failed, so the
                            // connection ends here.
                            if(data==null){
                                close();
                                return;
                            }
                            if(data.equals("")) continue; // 分段訊息的前段或 pong,尚無訊息可處理
                            cmd_proc(data, index, IP);
                        }
                    }
                }catch(Exception e){
                    close();
                    e.printStackTrace();
                }
            }
            close();
        }
        /**
         * Turns a request header block into properties. "Resource" holds the second word of the
         * request line, such as "/chat" from "GET /chat HTTP/1.1". Each later line is split at its
         * first colon, with known header names normalised to the spelling in HeaderNames. A
         * repeated header keeps its last value.
         */
        public Properties getProperties(String data){
            Properties props=new Properties();
            data=data.trim();
            String[] line=data.split("\n");
            for(int i=0; i<line.length; i++){
                if(i==0){
                    // A request line without a space throws ArrayIndexOutOfBoundsException here.
                    String[] res=line[0].split(" ");
                    props.put("Resource",res[1].trim());
                }else {
                    if(line[i].trim().equals("")){
                        continue;
                    }else{
                        // The limit of 2 keeps colons in values, so "Host: h:8080" stores
                        // "h:8080". A non-blank line without any colon throws on q[1]. trim also
                        // removes the CR left by splitting on LF.
                        String[] q=line[i].split(":",2);
                        for(String name:HeaderNames)
                            if(name.equalsIgnoreCase(q[0].trim()))
                                q[0]=name;
                        props.put(q[0],q[1].trim());
                    }
                }
            }
            return props;
        }

        /**
         * Handles plain text clients: it processes the already-read first message, then reads
         * messages ended by a zero byte or LF until the stream ends or a read fails. Each message
         * goes to cmd_proc. A policy-file request gets the rets reply and the connection is
         * closed.
         */
        public void normalconnect(byte[] tmp, InputStream br )
            throws IOException,InstantiationException,IllegalAccessException{
            int c;
            String data="";
            String IP=conn.getInetAddress().toString().replaceAll("/","");
            cmds = (Commandable)createCmd();
            cmds.setDataClass(global);
            StringBuffer info=new StringBuffer();
            info.append(new String(tmp,StandardCharsets.UTF_8));
            if(info.length() != 0) {
                data = info.toString();
                print.println("交握normalconnect:"+data);
                if(data.equals("<policy-file-request/>")){
                    conn.setSoTimeout(10000);
                    ps.write(rets.getBytes());
                    ps.flush();
                    close();
                    return;
                }
                cmd_proc(data, index, IP); //執行
            }
            info = new StringBuffer();
            while(RunThread) {
                c = 0;
                try {
                    while((c = br.read()) != -1){
                        // The terminator is not added to the message, and the next read starts a
                        // new message.
                        if(c == 0 || (char)c == '\n'){
                            break;
                        }else{
                            byte[] cs=getUTF8(br,(byte)c);
                            String s = new String(cs,StandardCharsets.UTF_8);
                            info.append(s);
                        }
                    }
                }catch (SocketTimeoutException ex){
                    ex.printStackTrace();
                    c = -1;
                }
                catch( IOException e1){
                    e1.printStackTrace();
                    c = -1; //導致client off line
                }
                data = "";
                if(info.length() != 0)
                    data = info.toString();
                info = new StringBuffer();
                if(c == -1)
                    data = null;
                // An empty line leaves data as the same empty literal assigned above, so it is
                // skipped without resetting the timeout.
                if(data == "")
                    continue;
                conn.setSoTimeout(setTimeout);
                // Unlike the WebSocket path, losing a plain client also clears conn and reports
                // the index offline to global.
                if(data == null) {
                    close();
                    conn = null;
                    global.offline(index,true);
                    return;
                }else if(data.toString().replaceAll("\0","").equals("<policy-file-request/>")){
                    conn.setSoTimeout(10000);
                    ps.write(rets.getBytes());
                    ps.flush();
                    close();
                    return;
                }
                cmd_proc(data, index, IP); //執行
            }
            close();
        }

        /**
         * Forwards the message and connection index to the command handler, creating the handler
         * first if none exists. If creation fails, the exception is only printed.
         */
        public void cmd_proc(Object data,int index,String IP){
            if(cmds==null){
                try {
                    cmds = (Commandable)createCmd();
                    cmds.setDataClass(global);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            cmds.cmd_procs(data,index);
        }

        /**
         * Clearing RunThread ends the read loops in webconnect and normalconnect. Clearing
         * isHandshake and whs13 makes the next client on this thread start a fresh handshake.
         * Exceptions are printed, not thrown, so callers in finally blocks keep running.
         */
        public void close(){
            try {
                RunThread=false;
                isHandshake=false;
                super.close();
                if(send_th!=null){
                    print.println("[send_th!=null]");
                    send_th.close();
                    print.println("[now clearedQue]");
                }
                if(whs13!=null){
                    whs13=null;
                }
                print.println("[index:"+index+" connect lost]");
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        //發送
        public void send_data(String msg,String lang) throws Exception
        {
            msg=global.string_encode(msg);
            send_th.sendmsg(msg+"\0");
        }

        /**
         * Marks sending as complete and queues the text without encoding.
         */
        public void send_close(String msg,String lang) throws Exception
        {
            sendcompilete=1;
            send_th.sendmsg(msg+"\0");
        }

        /**
         * Before a handshake, the text goes out raw through the three-argument overload, ending in
         * LF and a zero byte.
         */
        public void send_data_Thread(String msg, String lang) throws Exception{
            if(isHandshake){
                whs13.sendData(msg,conn.getOutputStream());
                return;
            }else{
                //非websokcet發送實作區段
                send_data_Thread(msg, lang, true);
            }
        }

        /**
         * The branch depends on whs13 rather than isHandshake. On the WebSocket path a write
         * failure closes the connection instead of propagating, and the read timeout is set to 0,
         * meaning no timeout.
         */
        public void send_data_Thread(byte[] msg) throws Exception{
            if(whs13!=null){
                try {
                    whs13.sendData(msg,conn.getOutputStream());
                    conn.setSoTimeout(0);
                } catch(Exception e){
                    close();
                }
                return;
            }
            else{
                //非websokcet發送實作區段
                conn.setSoTimeout(setSendTimeout);
                if(ps != null) ps.write(msg);
                if(ps != null) ps.flush();
                conn.setSoTimeout(setTimeout);
            }
        }

        /**
         * getBytes() without a charset uses the platform default encoding, not UTF-8. lang and
         * encode are not used here.
         */
        public void send_data_Thread(String msg, String lang,boolean encode) throws Exception
        {
            if(ps != null) ps.write((msg+"\n\0").getBytes());
            if(ps != null) ps.flush();
        }

        /**
         * Builds an HTTP 200 response with msg as its body. Content-Length is the byte length in
         * the lang charset, so "你" counts 3 under UTF-8. An unknown charset name makes
         * Charset.forName throw.
         */
        public String get_head(String msg, String lang)
        {
            String html_head = "";
            html_head = "HTTP/1.1 200 OK\r\n";
            html_head += "Server: Microsoft-IIS/5.0\r\n";
            html_head += "Date: \r\n";
            html_head += "Content-Length:" + msg.getBytes(java.nio.charset.Charset.forName(lang)).length + "\r\n";
            html_head += "Connection: Keep-Alive\r\n";
            html_head += "Content-Type: text/html;charset=" + lang + "\r\n";
            html_head += "Cache-control: private\r\n\r\n";
            html_head += msg;
            return html_head;
        }
    }
