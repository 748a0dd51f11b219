/*
 * Runs a small HTTP server: start binds a server socket, and a background thread accepts
 * connections and hands each one to a fixed worker pool as an HttpServiceTask.
 * serviceHttpConnection decodes one request, picks the listener registered under the request's URL
 * and sends its response before closing the connection. Listeners are registered directly or by
 * class name, and close tears down the socket, the pool and the settings so that start builds them
 * anew.
 */
package com.huawei.utils.net.http;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 
 * <p>
 * After started,this server will listen the port specified, and while
 * receiving a connection, a task is submitted to a worker thread pool to
 * dispatch the http response.
 * </p>
 * 
 * 
 */
public class HttpServerProxy {

	public static final String rootPath = ".";

	private ServerSocket serverSocket = null;

	// defined the mapping of service and clazz that process this service
	private Map<String, HttpServiceListener> services = new Hashtable<String, HttpServiceListener>();

	// init arguments for servers, such as port and workThreadNum
	private Map initArgs = new HashMap();

	protected ExecutorService es = null;

	protected Thread socketAcceptThread = null;

	public final void initArgs(Map init) {
		if (init != null) {
			initArgs.putAll(init);
		}
	}

	public final void addServiceMapping(String serviceName,
			HttpServiceListener serviceObj) {
		services.put(serviceName, serviceObj);
	}

	public final void removeService(String serviceName) {
		services.remove(serviceName);
	}

	public final void clearService() {
		services.clear();
	}

	/**
	 * Each value is a class name, trimmed and instantiated through its no-argument constructor; an
	 * entry whose class can't be loaded, instantiated or cast is logged and skipped while the rest
	 * still register.
	 */
	public final void addServiceMapping(Map<String, String> serv) {

		String[] keys = new String[serv.size()];
		serv.keySet().toArray(keys);
		String key = null;
		String value = null;
		for (int i = 0; i < keys.length; i++) {
			key = keys[i];
			value = serv.get(key).trim();
			try {
				Class cl = Class.forName(value);
				services.put(key, (HttpServiceListener) cl.newInstance());
			} catch (Exception e) {
				HttpLogger.getLogger().error(e.getMessage(), e);
			}

		}

	}

	public final void start() throws Exception {
		// Missing or non-numeric "port" and "workThreadNum" settings, read as strings from
		// initArgs, fall back to 80 and 3.
		int port = 80;
		try {
			port = Integer.parseInt((String) initArgs.get("port"));

		} catch (Exception ex) {

		}
		int workThreadNum = 3;
		{
			Object workThreadNumArg = initArgs.get("workThreadNum");
			if (workThreadNumArg != null) {
				try {
					workThreadNum = Integer.parseInt((String)workThreadNumArg);
				} catch (Exception ex) {

				}
			}
		}

		// Both are built only when null; close sets them back to null so a later start creates
		// fresh ones.
		if (es == null) {
			es = Executors.newFixedThreadPool(workThreadNum);
		}
		if (serverSocket == null)
			serverSocket = new ServerSocket(port);

		class SocketAcceptThread implements Runnable {
			public void run() {
				try {
					while (true) {
						Socket client=null;
						try{ client = serverSocket.accept();
						}catch(Exception ex){
						// close() has closed the server socket: the thread ends.
						ServerSocket closed = serverSocket;
						// A failed accept on a socket that is still open is logged and retried
						// after a one-second pause rather than ending the thread.
						if (closed == null || closed.isClosed()) return;
						HttpLogger.getLogger().error(ex.getMessage(), ex); 
						try{
							Thread.sleep(1000);
						}catch(Exception ex1){}


						continue;
						}
						try {
							acceptSocket(client);
						} catch (Exception ex) {
							HttpLogger.getLogger().error(ex.getMessage(), ex);
						}
					}
				} catch (Throwable ex) {
					HttpLogger.getLogger().error(
							"HttpServerProxy SocketAcceptThread exited."+ ex.getMessage(), ex);
				}

			}

		}

		this.socketAcceptThread = new Thread(new SocketAcceptThread());
		this.socketAcceptThread.start();
	}

	protected final void acceptSocket(Socket socket) {

		es.submit(new HttpServiceTask(this, socket));
	}


	public void finalize() {
		this.close();
	}

	public void close() {

		clearService();
		try {
			this.serverSocket.close();
		} catch (Exception ex) {
			HttpLogger.getLogger().error(ex.getMessage(), ex);
		}
		try {
			// Lets queued tasks finish for up to 3000 seconds before interrupting the rest;
			// closing the server socket first makes the accept thread return.
			this.es.shutdown();
			this.es.awaitTermination(3000, TimeUnit.SECONDS);
			this.es.shutdownNow();

		} catch (Exception ex) {
			HttpLogger.getLogger().error(ex.getMessage(), ex);
		}
		es = null;
		serverSocket = null;
		socketAcceptThread = null;
		// Settings are dropped too, so a restart needs initArgs again or falls back to port 80 and
		// three workers.
		initArgs.clear();
	}

	protected final void serviceHttpConnection(HttpConnection conn) {
		HttpLogger.getLogger().debug(
				"Begin to service socket:" + conn.getSocket());

		try {
			HttpPacket pkg = HttpUtil.decodeHttpPackage(conn.getSocket()
					.getInputStream());

			HttpLogger.getLogger().debug("Received HttpPacket:" + pkg);

			// Lookup is by exact request URL; with no listener nothing is written and the
			// connection is just closed, while a listener returning null still yields a 200
			// response.
			HttpServiceListener listener = services.get(pkg.getHttpUrl());

			if (listener != null) {
				HttpPacket resp = listener.onHttpService(pkg);
				if (resp == null) {
					resp = HttpPacket.HTTP_RESP_OK_200;
				}
				conn.send(resp);
			}
			
		}catch(Exception ex ){
				// Any decode or service failure tries to send a 500 response before the finally
				// block closes the connection.
				try{
					conn.send(HttpPacket.HTTP_RESP_ERROR_500);
				}catch(Exception ex1){
					HttpLogger.getLogger().error(ex1.getMessage(), ex1);
				}


			HttpLogger.getLogger().error(ex.getMessage(), ex);
		}finally {
			HttpLogger.getLogger().debug(
					"Finished service socket:" + conn.getSocket());

			try {
				conn.close();
			} catch (Exception ex) {
				HttpLogger.getLogger().error(ex.getMessage(), ex);
			}

		}

	}

	public static void main(String[] args) throws Exception {

	}

}
