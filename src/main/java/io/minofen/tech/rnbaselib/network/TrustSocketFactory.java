/*
 * An SSLSocketFactory that builds a TLS SSLContext whose only trust manager is
 * LoggingTrustManager, then forwards every cipher-suite and socket call to that context's factory.
 * If context setup throws, delegate stays null. Cipher-suite queries then return empty arrays and
 * each createSocket returns null instead of throwing. HttpClientHolder uses the singleton as
 * OkHttp's socket factory.
 */
package io.minofen.tech.rnbaselib.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TrustSocketFactory extends SSLSocketFactory {
    private static TrustSocketFactory instance;
    private SSLContext sslContext;
    private SSLSocketFactory delegate;
    public static TrustSocketFactory getInstance() {
        if (instance == null) {
            instance = new TrustSocketFactory();
        }
        return instance;
    }

    private TrustSocketFactory() {
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered; a null SecureRandom lets
            // JSSE choose its default source.
            sslContext.init(null, new TrustManager[]{LoggingTrustManager.getInstance()}, null);
            delegate = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        if (delegate != null) {
            return delegate.getDefaultCipherSuites();
        }
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        if (delegate != null) {
            return delegate.getSupportedCipherSuites();
        }
        return new String[0];
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        if (delegate != null) {
            return delegate.createSocket(socket, host, port, autoClose);
        }
        return null;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        if (delegate != null) {
            return delegate.createSocket(host, port);
        }
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        if (delegate != null) {
            return delegate.createSocket(host, port, localHost, localPort);
        }
        return null;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port) throws IOException {
        if (delegate != null) {
            return delegate.createSocket(inetAddress, port);
        }
        return null;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port, InetAddress localAddress, int localPort) throws IOException {
        if (delegate != null) {
            return delegate.createSocket(inetAddress, port, localAddress, localPort);
        }
        return null;
    }
}
