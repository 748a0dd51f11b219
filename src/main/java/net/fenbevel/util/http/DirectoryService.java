/*
 * Renders a directory under HttpServer.rootPath as an HTML listing page. doService resolves the
 * request URL against that root and throws IOException when the path is missing or is a plain
 * file. Otherwise it writes a title, a heading, a parent link and one preformatted row per entry.
 * Each row joins getDate for the modification time, getFileAtr for a size column or a dir marker,
 * and getPath for the link target.
 */
package net.fenbevel.util.http;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>Title: 列目录服务</p>
 * <p>Description: 将目录和文件列在浏览器中</p>
 */

public class DirectoryService implements HttpService {
	/**
	 * Overwritten with the root's absolute form on every getPath call, so it holds a usable value
	 * only after getPath has run.
	 */
	private String rootPath = "";
	public DirectoryService() {
	}


	public void doService(HttpRequest request, HttpResponse response)
			throws IOException {
		String fileName = HttpServer.rootPath+"/"+request.getURL();
		File file = new File(fileName);
		//如果是文件不执行之
		if (!file.exists()) throw new IOException("File Not Found");
		if (!file.isDirectory()) {
			throw new IOException("It is not a directory");
		}
		PrintWriter print = response.getPrintWriter();
		print.println("<HTML>");
		print.println("<title>/" + file.getName() + "</title>");
		print.println("<BODY>");
		String fName = getPath(file);
		// For the root directory itself getPath returns "/" rather than "." or empty, because the
		// stripped empty path gets a leading slash.
		if (fName.equals(".")) fName = "";
		if (!fName.equals(""))
			print.println("<H1>Directory: " + fName + "/</H1><hr>");
		else
			print.println("<H1>Directory: /</H1><hr>");
		
		//输出上级目录
		if (!fName.equals("/")&&!fName.equals("")&&!fName.equals("\\") ) {
			// At the root fName is "/", so the parent link is written only below the root; its
			// target is the parent's root-relative path from getPath.
			print.println("<A HREF=\"" + getPath(file.getParentFile()) +
					  "\">[To Parent Directory]</A>");
		}

		//输出文件目录列表
		print.println("<pre>");
		// listFiles returns null when the directory cannot be read, and then only the empty pre
		// block is written.
		File[] files = file.listFiles();
		if(files!=null){
		  for (int i = 0; i < files.length; i++) {
			print.print("               ");
			print.print(this.getDate(files[i].lastModified()));
			print.print("  ");
			print.print(getFileAtr(files[i]));
			print.print("  ");

			//以下输出文件名
			print.print("<A HREF=\"" + getPath(files[i]) + "\">");
			print.print(files[i].getName());
			print.println("</A>");

		  }
		}
		print.println("</pre>");

		print.println("<hr>");
		print.println("</BODY>");
		print.println("</HTML>");
		//向response对象添加输出内容
		print.flush();
	}

	/**
	 * Makes a root-relative link path by removing every occurrence of the root's absolute path and
	 * turning backslashes into slashes. For example, root /srv/www and file /srv/www/docs/a.txt
	 * give "/docs/a.txt".
	 */
	String getPath(File file) {
		try {
			File f = new File(HttpServer.rootPath);
			rootPath = f.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String path = file.getAbsolutePath();

		path = StringUtils.replace(path, rootPath, "");
		path = StringUtils.replace(path, "\\", "/");
		if (!path.startsWith("/")){
			path = "/" + path;
		}
		return path;
	}

	/**
	 * Right-aligns a file size to 13 characters, so 2048 becomes nine spaces plus "2048". A
	 * directory gets a fixed escaped marker that the browser shows as <dir>.
	 */
	String getFileAtr(File file) {
		String str = "";
		if (file.isDirectory()) {
			str = "        &lt;dir&gt;";
		}
		else {
			int length = (int) file.length();
			str = "" + length;
			while (str.length() < 13)
				str = " " + str;
		}
		return str;
	}

	/**
	 * Formats in the default time zone as year-month-day, five spaces, then hour:minute. MONTH is
	 * zero-based, hence the +1. The hour is padded with a space and the minute with a zero, so
	 * 9:05 prints as " 9:05".
	 */
	String getDate(long date) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date(date));
		int y = gc.get(GregorianCalendar.YEAR);
		int m = gc.get(GregorianCalendar.MONTH) + 1;
		int d = gc.get(GregorianCalendar.DAY_OF_MONTH);
		int h = gc.get(GregorianCalendar.HOUR_OF_DAY);
		int mi = gc.get(GregorianCalendar.MINUTE);

		String sy = "" + y;
		String sm = (m >= 10) ? ("" + m) : ("0" + m);
		String sd = (d >= 10) ? ("" + d) : ("0" + d);
		String sh = (h >= 10) ? ("" + h) : (" " + h);

		String smi = (mi >= 10) ? ("" + mi) : ("0" + mi);
		return sy + "-" + sm + "-" + sd + "     " + sh + ":" +
				smi;
	}

}
