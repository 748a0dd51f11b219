package com.huawei.utils.net.http;

/**
 * A service mapped to a path of HttpServerProxy. It gets the request packet and returns the
 * response packet; null is answered with 200 OK.
 */
public interface HttpServiceListener {

	public HttpPacket onHttpService(HttpPacket request) throws Exception;

}
