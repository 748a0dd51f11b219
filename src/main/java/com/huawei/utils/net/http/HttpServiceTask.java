package com.huawei.utils.net.http;

import java.net.Socket;

/**
 * Serves one accepted socket of HttpServerProxy in a worker thread.
 */
public class HttpServiceTask implements Runnable {
	private HttpServerProxy proxy;

	private Socket socket;

	public HttpServiceTask(HttpServerProxy proxy, Socket socket) {
		this.proxy = proxy;
		this.socket = socket;
	}

	public void run() {
		proxy.serviceHttpConnection(new HttpConnection(socket));
	}
}
