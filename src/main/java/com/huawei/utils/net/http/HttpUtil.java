/*
 * Parses one HTTP message from a byte stream into an HttpPacket. decodeHttpPackage reads the start
 * line, then the header lines up to a blank line, then exactly Content-Length bytes of body. It
 * reads byte by byte through readLine, so the stream is left right after the body.
 */
package com.huawei.utils.net.http;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;

/**
 * Reads http packets from a stream.
 */
public class HttpUtil {

	/**
	 * Reads one request or response: the first line, the header fields up to the blank line, then
	 * Content-Length bytes of body.
	 */
	public static HttpPacket decodeHttpPackage(InputStream ins) throws Exception {
		HttpPacket pkg = new HttpPacket();
		String line = readLine(ins);
		// A line starting with HTTP/ is taken as a response status line; anything else is taken as
		// a request line.
		if (line.startsWith("HTTP/")) {
			pkg.setStatusLine(line);
		} else {
			String[] parts = line.split(" ");
			if (parts.length < 2) {
				throw new Exception("bad http request line:" + line);
			}
			// Any method other than GET, for example PUT, is recorded as POST.
			pkg.setHttpMethod(parts[0].equalsIgnoreCase("GET") ? HttpPacket.HTTP_METHOD_GET
					: HttpPacket.HTTP_METHOD_POST);
			pkg.setHttpUrl(parts[1]);
		}
		int length = 0;
		while ((line = readLine(ins)).length() > 0) {
			int pos = line.indexOf(':');
			// Lines with no colon, or with the colon first, are skipped.
			if (pos > 0) {
				String key = line.substring(0, pos).trim();
				String value = line.substring(pos + 1).trim();
				pkg.setHeader(key, value);
				if (key.equalsIgnoreCase("Content-Length")) {
					// A later Content-Length replaces an earlier one; a non-numeric value throws
					// NumberFormatException, and no header at all gives an empty body.
					length = Integer.parseInt(value);
				}
			}
		}
		byte[] content = new byte[length];
		int readed = 0;
		while (readed < length) {
			// read may return fewer bytes than asked, so the loop continues until all length bytes
			// are in.
			int n = ins.read(content, readed, length - readed);
			if (n < 0) {
				throw new EOFException("http content ended at " + readed + "/" + length);
			}
			readed += n;
		}
		pkg.setContentBytes(content);
		return pkg;
	}

	private static String readLine(InputStream ins) throws Exception {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		// LF ends a line, and CR bytes are dropped wherever they occur; the bytes are decoded with
		// the platform default charset.
		while ((b = ins.read()) != '\n') {
			// End of stream before LF throws, even when part of a line has been read.
			if (b < 0) {
				throw new EOFException("http stream closed");
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString();
	}
}
