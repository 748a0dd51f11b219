/*
 * Guesses a MIME type from a file name's extension with URLConnection, falling back to
 * application/octet-stream when nothing is known.
 */
package net.fenbevel.util.http;

import java.net.URLConnection;

/**
 * <p>Title: MimeUtils</p>
 * <p>Description: 根据文件扩展名给出MIME类型</p>
 */
public class MimeUtils {

	public static String getMimeType(String fileName) {
		String type = URLConnection.guessContentTypeFromName(fileName);
		return type == null ? "application/octet-stream" : type;
	}

}
