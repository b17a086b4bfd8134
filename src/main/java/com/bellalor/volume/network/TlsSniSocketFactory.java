package com.bellalor.volume.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTPS socket factory for the Apache client: TLS from the platform's default SSLSocketFactory,
 * with the host name sent as SNI and checked against the server certificate (browser-compatible
 * rules, as the Apache client's own SSLSocketFactory checks by default).
 */
public class TlsSniSocketFactory implements LayeredSocketFactory {

	/**
	 * The platform default factory, so certificate trust follows the device's default trust
	 * settings.
	 */
	private final SSLSocketFactory _sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
	private final BrowserCompatHostnameVerifier _hostnameVerifier = new BrowserCompatHostnameVerifier();

	/**
	 * An unconnected TLS socket. The Apache client sends the request on this very socket, so
	 * connectSocket connects it and returns it rather than a new one.
	 */
	@Override
	public Socket createSocket() throws IOException {
		return _sslSocketFactory.createSocket();
	}

	@Override
	public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		SSLSocket sslSocket = (SSLSocket) (socket != null ? socket : createSocket());
		// Binds only when a local address or port was asked for. A negative port with an address
		// becomes 0, meaning any free port.
		if (localAddress != null || localPort > 0)
			sslSocket.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
		// A connect timeout of 0 in the params means waiting without limit.
		sslSocket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
		// Set before startTls, so a server that stalls mid-handshake also hits the read timeout.
		sslSocket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		startTls(sslSocket, host);
		return sslSocket;
	}

	@Override
	public boolean isSecure(Socket socket) throws IllegalArgumentException {
		return socket instanceof SSLSocket;
	}

	/**
	 * TLS over an already connected socket (a proxy tunnel).
	 */
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// The handshake and host check in startTls run here too, as for a direct connection.
		SSLSocket sslSocket = (SSLSocket) _sslSocketFactory.createSocket(socket, host, port, autoClose);
		startTls(sslSocket, host);
		return sslSocket;
	}

	/**
	 * A socket created without a host name sends no SNI by itself, so the name is set here. The
	 * handshake runs at once, so a certificate that does not match the host fails (SSLException)
	 * before any request is sent.
	 */
	private void startTls(SSLSocket sslSocket, String host) throws IOException {
		SSLParameters parameters = sslSocket.getSSLParameters();
		// An illegal host name throws IllegalArgumentException here, before any handshake.
		parameters.setServerNames(Collections.<SNIServerName>singletonList(new SNIHostName(host)));
		sslSocket.setSSLParameters(parameters);

		try {
			sslSocket.startHandshake();
			// The handshake checks trust in the certificate chain but not the host name, so that
			// check is done here.
			_hostnameVerifier.verify(host, sslSocket);
		} catch (IOException e) {
			// Closed before rethrowing, so a socket that failed the handshake or the host check is
			// never returned.
			sslSocket.close();
			throw e;
		}
	}
}
