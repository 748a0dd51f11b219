/*
 * Echoes the con and mid request parameters back as a small HTML page, escaping each one first. A
 * missing parameter prints as "null", because escape passes null through and string concatenation
 * renders it.
 */
package net.fenbevel.util.http;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * <p>Title: 测试http服务</p>
 * <p>Description: 测试服务</p>
 */
public class TestHttpService implements HttpService {

	public void doService(HttpRequest request, HttpResponse response) throws
		IOException {
		try{
		// 得到参数
		String strCont =  request.getParameters("con");
		String strMid =  request.getParameters("mid");
		StringBuffer content = new StringBuffer(160);
		content.append("<html><head><title>esop</title></head>");
		content.append("<body><font face=\"Arial, Helvetica\">");
		content.append("<b>ESOP短信平台</b><br>");
		content.append("<font size=\"-1\"> content="+escape(strCont));
		content.append("<font size=\"-1\"> mobile="+escape(strMid));
		content.append("</font></font></body></html>");
			PrintWriter out = response.getPrintWriter();
		response.setContentType("text/html");
		out.println(content.toString());
		// Closing flushes the text into the response stream. Without a flush or close, HttpServer
		// would find the buffer empty.
		out.close();
		}catch (IOException ioe) {
		}
	}

	// 参数按HTML转义后再写入页面
	private static String escape(String s) {
		// The ampersand is replaced first so that entities made by the later replacements are not
		// escaped again; "<a&b>" becomes "&lt;a&amp;b&gt;".
		return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
