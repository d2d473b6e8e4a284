/*
 * Opens TLS client sockets that accept only one server certificate, pinned in a local file.
 * CustomTrust(host, port) records the target, then reads the certificate from CertificatFilename,
 * or if that file is absent, makes a probe handshake that captures the server chain and saves its
 * first certificate to the file. The certificate goes into the shared in-memory keyStore, which
 * backs the trust manager, and a socket is opened with the SSLContext built for the protocol in
 * Algorithm. setTLSVersion and setCertificatFile take effect only if called before CustomTrust.
 */
package rmi.HttpViewer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import rmi.Util.DebugPrint;

public class sslviewer {
   

    /**
     * Protocol names handed to SSLContext.getInstance through Algorithm.
     */
    public final String TLS_VERSION_1_1="TLSv1.1";
    public final String TLS_VERSION_1_2="TLSv1.2";
    public final String TLS_VERSION_1_3="TLSv1.3";

    public DebugPrint print=null;

    public Socket request;

    /**
     * Read timeout set only on the probe socket, so a stalled handshake fails after one second
     * instead of blocking.
     */
    public int HandShakeTimeOut=1000; //ms
    public String Algorithm=null;   //TLSv1.2 TLSv1.1   TLSv1.3
    private String host = "api.ps3838.com";
    private int port = 443;

    /**
     * Created empty by the constructor; each loaded certificate is stored under alias "0", so it
     * holds at most one certificate entry.
     */
    private KeyStore keyStore = null;
    private char[] password = null;


    /**
     * Debug output is off, the protocol is TLSv1.3 and the key store is empty until a certificate
     * is loaded.
     */
    public sslviewer() {
        print=new DebugPrint();
        print.setDebug(false);
        println(" 測試中 =======sslviewer =======");
        setTLSVersion("1.3");

        this.password = "KEYSTORE_PASSWORD".toCharArray();

        this.keyStore = newEmptyKeyStore(this.password);

    }
    /**
     * Only "1.1" and "1.2" select those versions; any other string, e.g. "1.0", falls back to
     * TLSv1.3, and a null argument throws NullPointerException.
     */
    public void setTLSVersion(String v)
    {
        if(v.equals("1.1"))
            Algorithm=TLS_VERSION_1_1;
        else if (v.equals("1.2"))
            Algorithm=TLS_VERSION_1_2;
        else if (v.equals("1.3"))
            Algorithm=TLS_VERSION_1_3;
        else
            Algorithm=TLS_VERSION_1_3;
    }
    public void println(String str)
    {
        print.println(str);
    }
    /**
     * Used both as the file checked and read and as the file the fetched certificate is written
     * to.
     */
    public  String CertificatFilename="./client.cer";
    public void setCertificatFile(String Filename)
    {
        CertificatFilename=Filename;  
    }
    public void setHostAndPort(String host,int port)
    {
        this.host=host;
        this.port=port;
    }
    /**
     * Any failure while opening or fetching the certificate is rethrown as a RuntimeException.
     */
    public SSLSocket CustomTrust(String host,int port)
    {
        InputStream in=null;
        try {
            setHostAndPort(host,port);
            // 已存過的憑證檔才是信任的依據,只有第一次連線才向對方取憑證並存檔
            in=CertificateFileExists(CertificatFilename)?trustedCertificatesInputStream(CertificatFilename):trustedCertificatesInputStream(host,port);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return  CustomTrust(in);
    }
    /**
     * Connects to the host and port fields, not to values taken from the stream. No key managers
     * are given, so no client certificate is sent.
     */
    public SSLSocket CustomTrust(InputStream in) {
        SSLSocket client=null;
        try {
            X509TrustManager trustManager = trustManagerForCertificates(in);
            SavingTrustManager tm = new SavingTrustManager(trustManager);
            SSLContext sslContext = SSLContext.getInstance(Algorithm);
            sslContext.init(null, new TrustManager[]{tm}, null);
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            client = (SSLSocket)sslSocketFactory.createSocket(host, port);

        return client;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Reads one certificate from the stream, puts it in the key store, and builds a trust manager
     * whose only anchor is that entry. Anything other than exactly one X509TrustManager raises
     * IllegalStateException.
     */
    private X509TrustManager trustManagerForCertificates(InputStream in) throws GeneralSecurityException {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");	// 實例化證書工廠
            Certificate certificate = certificateFactory.generateCertificate(in);	// 取得證書物件			

            this.keyStore = putCertificate(this.keyStore, certificate);	// 加入證書物件

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());	// 實例化金鑰管理工廠
            keyManagerFactory.init(keyStore, password);	// 儲存儲存庫資料

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());	// 實例化信任庫
            trustManagerFactory.init(keyStore);	// 儲存儲存庫資料
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            } else {
                return (X509TrustManager)trustManagers[0];
            }
        }
    private KeyStore putCertificate(KeyStore keyStore, Certificate certificate) throws KeyStoreException {
        // The fixed alias means each new certificate replaces the earlier one.
        String alias = Integer.toString(0);
        keyStore.setCertificateEntry(alias, certificate);
        return keyStore;
    }
    /**
     * Loading with a null stream yields an empty store of the default type; any failure becomes an
     * AssertionError.
     */
    private KeyStore newEmptyKeyStore(char[] password) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = null;
            keyStore.load(in, password);
            return keyStore;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
    /**
     * Only existence is checked; a present but unreadable certificate fails later when it is
     * parsed.
     */
    private boolean CertificateFileExists(String cerfilename)
    {
          File file = new File(cerfilename);
          return file.exists();
    }
    /**
     * Overwrites the file with the DER-encoded bytes it is given.
     */
    private void trustedCertificatesOutputStream(String cerfilename,byte[] context) throws IOException{
        println("trustedCertificates[Output]Stream cerfilename:"+cerfilename);
        FileOutputStream fos=new FileOutputStream(cerfilename);
        fos.write(context);
        fos.close();
    }
    private InputStream trustedCertificatesInputStream(String cerfilename) throws FileNotFoundException {
        return new FileInputStream(cerfilename);
    }
    /**
     * On first use the key store is empty, so the delegate rejects the server; the handshake is
     * run only to capture the chain.
     */
    private InputStream trustedCertificatesInputStream(String host,int port) throws Exception {

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);


        X509TrustManager defaultTrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
        SavingTrustManager tm = new SavingTrustManager(defaultTrustManager);
        SSLContext sslContext = SSLContext.getInstance(Algorithm);
        sslContext.init(null, new javax.net.ssl.TrustManager[]{tm}, null);
        SSLSocketFactory factory = sslContext.getSocketFactory();
        println("Opening connection to " + host + ":" + port + "...");
        SSLSocket socket = (SSLSocket)factory.createSocket(host, port);
        socket.setSoTimeout(HandShakeTimeOut);
        try {
            
            println("Starting SSL handshake...");
            //  若握手失敗就會進入catch
            socket.startHandshake();
            println("No errors, certificate is already trusted");
            
        }
        catch (SSLException ex) {
            println(ex.toString());

        }
        finally {
            //握手成功或失敗都把socket關了
            socket.close();
        }

        X509Certificate[] chain = tm.chain;
        // Null when the handshake ended before the server's certificates were checked.
        if (chain == null) {
            println("Could not obtain server certificate chain");
            return null;
        }

        int i=0;
        byte[] cert_byte=null;
        // 只取伺服器憑證鏈的第一張並寫入檔案
        for (i=0;i<1;i++) {
            X509Certificate cert = chain[i];
            println(" " + (i + 1) + " Subject " + cert.getSubjectDN());
            cert_byte=cert.getEncoded();
            trustedCertificatesOutputStream(CertificatFilename,cert_byte); 
        }

        // Returns the same bytes just written, so this run parses what later runs will read from
        // the file.
        return new ByteArrayInputStream(cert_byte);
    }
   
    /**
     * Wraps another trust manager, recording the last server chain it is asked to check and
     * leaving the verdict to the wrapped manager.
     */
    private class SavingTrustManager implements X509TrustManager {
        private final X509TrustManager tm;
        private X509Certificate[] chain;

        SavingTrustManager(X509TrustManager tm) {
            this.tm = tm;
        }

        /**
         * Null until a server check has run.
         */
        public X509Certificate[] getAcceptedIssuers() {
            return this.chain;
        }

        /**
         * Only server checks are handled; any client check throws.
         */
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new UnsupportedOperationException();
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The chain is stored before delegating, so it is kept even when the wrapped manager
            // throws.
            this.chain = chain;
            println("checkServerTrusted authType:"+authType);
            this.tm.checkServerTrusted(chain, authType);
        }
    }
}
