/*
 * HttpPacket holds one HTTP message: a request (method plus path) or, when statusLine is set, a
 * response, with its header map and body bytes. Callers fill it through the setters. getAllBytes
 * then runs encode once, which merges the static default headers into this packet's map and caches
 * the serialized bytes in buff. HttpConnection.send connects to getFullUrl when it has no socket
 * yet and writes getAllBytes. HttpServerProxy looks up its listener by getHttpUrl and sends back
 * the shared status packets.
 */
package com.huawei.utils.net.http;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * <b>Http Packet class</b>.
 */

public class HttpPacket {
	/**
	 * Cached result of encode; it stays null until the first getAllBytes or encode call.
	 */
	protected byte[] buff = null;

	/**
	 * Path used in the request line and as the service key in HttpServerProxy; setHttpUrl derives
	 * it from a full URL.
	 */
	protected String httpUrl = "/";

	// the whole url given to setHttpUrl, such as "http://ip:port/serviceName"
	protected String fullUrl = null;

	protected String serviceName = null;

	/**
	 * encode only tests for HTTP_METHOD_POST, so any other value produces a GET request line.
	 */
	protected int httpMethod = HTTP_METHOD_POST;

	protected static final int HTTP_METHOD_GET = 1;

	protected static final int HTTP_METHOD_POST = 0;

	protected byte[] contentBuff = null;

	// status line of a response, such as "HTTP/1.1 200 OK"; null for a request
	protected String statusLine = null;

	/**
	 * Shared by every packet and filled once at class load; encode only reads it.
	 */
	private static final Map<String, String> defaultHeader = new HashMap<String, String>();
	
	static{
		String localHostIp="127.0.0.1";
		// If the local address cannot be resolved, the exception is ignored and Host stays
		// 127.0.0.1.
		try{
			localHostIp = InetAddress.getLocalHost().getHostAddress();
		}catch(Exception ex){}
		defaultHeader.put("Accept",
			"image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		defaultHeader.put("Content-Type", "application/x-www-form-urlencoded");
		defaultHeader.put("User-Agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; MAS; SV1; MAS_ZHW_HTTP)");
		defaultHeader.put("Connection", "Keep-Alive");
		defaultHeader.put("Cache-Control", "no-cache");
		defaultHeader.put("Host", localHostIp);
	
	}
	
	protected Map<String,String> header=new HashMap<String,String> ();

	public final void setHeader(String key, String value) {
		header.put(key, value);
	}
	
	public final void setContentBytes(byte[] contents) {
		this.contentBuff = contents;
	}

	public final byte[] getContentBytes() {
		return contentBuff;
	}

	/**
	 * Layout: start line, Content-Length, header fields, blank line, body. setContentBytes must
	 * have been called first. Defaults fill only keys not yet set, and are stored into this
	 * packet's header map. Field order follows HashMap iteration, so it is unspecified.
	 */
	public final void encode() {

		StringBuffer sbHeader = new StringBuffer();

		String LINE_DELIMITOR = "\r\n";
		String HTTP_VERSION = "HTTP/1.1";
		// A response packet writes its status line as given, so httpMethod and httpUrl are not
		// used.
		if (statusLine != null) {
			sbHeader.append(statusLine);
		} else {
		if (httpMethod == HTTP_METHOD_POST) {
			sbHeader.append("POST ");
		} else {
			sbHeader.append("GET ");
		}

		sbHeader.append(httpUrl + " ");
		sbHeader.append(HTTP_VERSION);
		}
		sbHeader.append(LINE_DELIMITOR);

		
		String FIELD_DELIMITOR=": ";
		Map<String,String>hds=defaultHeader;
		String[]keys=new String[hds.size()];
		hds.keySet().toArray(keys);
		String key=null;
		for(int i=0;i<keys.length;i++){
			key=keys[i];
			// A key mapped to null in header counts as unset and receives the default value.
			if(header.get(key)==null)	header.put(key, defaultHeader.get(key));
		}
		
		
		// The length is in body bytes, so a 5-byte body gives "Content-Length: 5".
		String HEADER_CONTENT_LENGTH = "Content-Length: " + contentBuff.length;
		 sbHeader.append(HEADER_CONTENT_LENGTH);
         sbHeader.append(LINE_DELIMITOR);
	         
		
		hds=header;
		keys=new String[hds.size()];
		hds.keySet().toArray(keys);
		key=null;
		for(int i=0;i<keys.length;i++){
			key=keys[i];
			sbHeader.append(key + FIELD_DELIMITOR+header.get(key));
			sbHeader.append(LINE_DELIMITOR);
			
		}

		

		sbHeader.append(LINE_DELIMITOR);

		// Uses the platform default charset.
		byte[] headerBuff = sbHeader.toString().getBytes();
		// buff is the header bytes followed directly by the body, with the blank line from above
		// between them.
		this.buff = new byte[headerBuff.length + contentBuff.length];
		System.arraycopy(headerBuff, 0, buff, 0, headerBuff.length);
		System.arraycopy(contentBuff, 0, buff, headerBuff.length,
				contentBuff.length);

	}

	/**
	 * Encodes only once. Header or content changes made after the first call do not show up in the
	 * returned bytes.
	 */
	public final byte[] getAllBytes() {
		if (buff == null)
			encode();
		return buff;
	}

	public final String getHeader(String key) {
		return header.get(key);
	}

	public final Map getHeaderMap() {
		return header;
	}
	protected static final String HTTP_HEADER="http://";
	/**
	 * Shared instances; setters called on them affect every later response that uses them.
	 */
	public static final HttpPacket HTTP_RESP_OK_200=new HttpPacket("HTTP/1.1 200 OK");
	public static final HttpPacket HTTP_RESP_ERROR_404=new HttpPacket("HTTP/1.1 404 Not Found");
	public static final HttpPacket HTTP_RESP_ERROR_500=new HttpPacket("HTTP/1.1 500 Internal Server Error");

	public HttpPacket() {
	}

	// a response packet with an empty body
	public HttpPacket(String statusLine) {
		this.statusLine = statusLine;
		this.contentBuff = new byte[0];
	}

	public String getStatusLine() {
		return statusLine;
	}

	public void setStatusLine(String statusLine) {
		this.statusLine = statusLine;
	}
	


	//  adapted methods..........................
	public int getHttpMethod() {
		return httpMethod;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public String getFullUrl() {
		return fullUrl;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setHttpMethod(int method) {
		this.httpMethod = method;
	}

	public void setHttpUrl(String url) {
		
		url = url.trim();
		if (!url.toLowerCase().startsWith("http://")) {
			url = "http://" + url;
		}
		this.fullUrl = url;

		int pos = -1;

		for (int i = HttpPacket.HTTP_HEADER.length(); i < url.length(); i++) {
			if (url.charAt(i) == '/' || url.charAt(i) == '\\') {
				pos = i;
				break;
			}
		}
		String path = null;
		if (pos != -1) {
			// The separator itself is dropped and "/" is put in front, so "host\svc" also yields
			// "/svc".
			path = "/"+url.substring( pos + 1).trim();
		} else {
			path = "/"+url.substring(HttpPacket.HTTP_HEADER.length()).trim();
		}
		
	this.httpUrl = path;	
	}

	public void setServiceName(String name) {
		this.serviceName = name;
	}
	

	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append(" httpMethod:"+httpMethod);
		sb.append("\n");
		sb.append(" httpUrl:"+httpUrl);
		sb.append("\n");
		if(header!=null){
			sb.append(" header:[");
			
				Map<String,String>hds=header;
				String[]keys=new String[hds.size()];
				hds.keySet().toArray(keys);
				String  key=null;
				for(int i=0;i<keys.length;i++){
					key=keys[i];
					sb.append("("+key + ":"+header.get(key)+")");
				}
			sb.append("]");
		}else{
			sb.append(" header:"+header);
		}
		sb.append("\n");	
	
	sb.append("httpContent:");
		sb.append("\n");	
			// The body is decoded with the platform default charset, so a binary body prints as
			// garbled text.
			sb.append(contentBuff == null ? null : new String(contentBuff));
		return sb.toString();
	}
	
	
	public static void main(String[] args) {

		 HttpPacket p=new HttpPacket();

		char cc='\r';
		
		System.out.println(">>"+(cc=='\n'));
	}
}
