/*
 * Opens a client socket to a host and port parsed from a URL-like string, writes HttpPacket bytes
 * to it and decodes one response from its input stream. send connects lazily when no socket
 * exists, waitResp reads from that same socket, and close drops it so the next send reconnects.
 */
package com.huawei.utils.net.http;

import java.io.OutputStream;
import java.net.Socket;

public class HttpConnection {
	protected Socket socket = null;

	protected HttpPacket resp;

	public HttpConnection() {

	}

	public HttpConnection(Socket socket) {
		this.socket = socket;
	}

	public Socket getSocket() {
		return socket;
	}

	// httpurl ip:port/serviceName
	// or http://ip:port/serviceName;
	public final void connect(String ip_port) throws Exception {
		ip_port = ip_port.trim();
		if (!ip_port.toLowerCase().startsWith("http://")) {
			ip_port = "http://" + ip_port;
		}

		int pos = -1;

		// Scans from just past the length of HttpPacket.HTTP_HEADER for the first forward or back
		// slash; the text before it is the host-port part, and with no slash the rest of the
		// string is.
		for (int i = HttpPacket.HTTP_HEADER.length(); i < ip_port.length(); i++) {
			if (ip_port.charAt(i) == '/' || ip_port.charAt(i) == '\\') {
				pos = i;
				break;
			}
		}
		String hostPort = null;
		if (pos != -1) {
			hostPort = ip_port.substring(HttpPacket.HTTP_HEADER.length(), pos)
					.trim();
		} else {
			hostPort = ip_port.substring(HttpPacket.HTTP_HEADER.length(),
					ip_port.length()).trim();
		}
		int port = 80;
		String ip = null;

		pos = hostPort.indexOf(":");
		if (pos == -1) {
			port = 80;
			ip = hostPort;
		} else {
			port = Integer.parseInt(hostPort.substring(pos + 1, hostPort.length())
					.trim());
			ip = hostPort.substring(0, pos).trim();
		}

		connect(ip, port);
	}

	public final void connect(String ip, int port) throws Exception {
		socket = new Socket(ip, port);
	}

	public final void send(HttpPacket pkg) throws Exception {
		// Connects lazily on the first send, to the whole URL given to the packet's setHttpUrl;
		// without one, connect throws.
		if (socket == null) {
			connect(pkg.getFullUrl());
		}
		OutputStream outs = socket.getOutputStream();
		outs.write(pkg.getAllBytes());
	}

	public final HttpPacket waitResp(int waitTimeout) {
		if (socket == null) {
			return null;
		}
		HttpPacket resp = null;
		try {

			// A timeout of zero or less becomes 0, which blocks the read without limit; any read
			// or decode error is logged and null is returned.
			if (waitTimeout > 0) {
				socket.setSoTimeout(waitTimeout);
			} else {
				socket.setSoTimeout(0);
			}

			resp = HttpUtil.decodeHttpPackage(getSocket().getInputStream());
		} catch (Exception ex) {
			HttpLogger.getLogger().error(ex.getMessage(), ex);
		}
		return resp;
	}

	public final void close() {
		try {
			socket.close();
		} catch (Exception ex) {
			HttpLogger.getLogger().error(ex.getMessage(), ex);
		}
		socket = null;
	}

	public static void main(String[] args) throws Exception {
		HttpConnection conn = new HttpConnection();
		conn.connect("http://127.0.0.1:8080/fasdfasdf/asdfas");
	}

}
