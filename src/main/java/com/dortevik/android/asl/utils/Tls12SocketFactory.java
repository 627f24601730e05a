/*
 * Every createSocket overload forwards its arguments to the wrapped factory and passes the new
 * socket through patch before returning it. Cipher suite queries go straight to the wrapped
 * factory, so only the protocol list differs from the delegate.
 */
package com.dortevik.android.asl.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory so that every socket it creates has TLS 1.2 enabled (older Android
 * versions support it without enabling it by default).
 */
public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * setEnabledProtocols replaces the socket's whole enabled list rather than adding to it. A
     * patched socket therefore offers TLS 1.2 alone, even where the delegate had other protocols
     * enabled.
     */
    private static final String[] TLS_V12_ONLY = {"TLSv1.2"};

    private final SSLSocketFactory mDelegate;

    public Tls12SocketFactory(SSLSocketFactory delegate) {
        mDelegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The layered overload wraps an existing socket s, and its result is patched like the
        // others.
        return patch(mDelegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return patch(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return patch(mDelegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(mDelegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket patch(Socket socket) {
        // Sockets from the delegate that are not SSLSocket instances are returned untouched.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(TLS_V12_ONLY);
        }
        return socket;
    }
}
