/*
 * Holds one parsed HTTP request. HttpServer hands the raw target to setUrl, with any POST body
 * already appended as a query string. setUrl splits the query pairs into params, and getURL
 * returns the GBK-decoded path before "?". The output flag lets a service tell HttpServer to write
 * nothing back.
 */
package net.fenbevel.util.http;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>Title: HttpServer Request Class</p>
 * <p>Description: 用户客户端提交上来的HTTP请求</p>
 */
public class HttpRequest {
	/**
	 * 用户提交的服务的URL
	 */
	private String url;
	/**
	 * 用户提交的请求数据
	 */
	private Hashtable params;
	/**
	 * 用户提交的请求的数据流
	 */
	private InputStream in;

	/**
	 * When a service sets this to false, HttpServer writes neither header nor body.
	 */
	private boolean output = true;

	public HttpRequest(InputStream in) {
		this.in = in;
		params = new Hashtable();
	}

	public String getURL() {
		try {
			// Decodes and then cuts at the first "?", so "/a%20b?x=1" yields "/a b". Any decoding
			// failure yields null.
			String turl = URLDecoder.decode(url, "GBK");
			String[] urls = StringUtils.split(turl, "?");
			if (urls == null || urls.length < 1) {
				return null;
			}
			return urls[0];
		}
		catch (Exception e) {
			return null;
		}
	}

	protected void setUrl(String url) {
		this.url = url;
		int index1 = url.indexOf("?");
		// An index of 0 or less covers both no "?" and a target that starts with "?", and in
		// either case no parameters are parsed.
		if (index1 <= 0) return;
		String ps = url.substring(index1 + 1, url.length());
		if (ps.equals("")) return;
		String[] p = StringUtils.split(ps, "&");

		if (p == null || p.length == 0) return;
		for (int i = 0; i < p.length; i++) {
			 try {
				// Each pair is decoded before it is split, so an encoded "=" (%3D) acts as a
				// separator. A pair that fails to decode is kept raw.
				p[i] = URLDecoder.decode(p[i], "GBK");
			}
			catch (Exception e) {

			}
			int index2 = p[i].indexOf("=");
			// A pair with no "=", or one that starts with it such as "=5", becomes a key with an
			// empty value. A repeated name keeps its last value.
			if (index2 <= 0) {
				// 没有"="的参数取空值(Hashtable不能存null)
				params.put(p[i], "");
			}
			else {
				String pn = p[i].substring(0, index2).trim();
				String pv = p[i].substring(index2 + 1, p[i].length()).trim();
				params.put(pn, pv);
			}
		}
	}

	public String getParameters(String pname) {
		try {
			return (String) params.get(pname);
		}
		catch (Exception e) {
			return null;
		}
	}

	public InputStream getInputStream() {
		return in;
	}

	public boolean isOutput() {
		return output;
	}

	public void setOutput(boolean output) {
		this.output = output;
	}

}
