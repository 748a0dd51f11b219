/*
 * Sends a file under HttpServer.rootPath back as the response body. doService resolves the request
 * URL against the root and throws IOException when nothing exists there. It sets the content type
 * from the file name, then copies the bytes in chunks. A directory path produces neither output
 * nor an error. getFileAtr and getDate repeat the DirectoryService formatting.
 */
package net.fenbevel.util.http;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>Title: 制定文件服务</p>
 * <p>Description:根据URL地址返回服务器上的文件</p>
 */
public class FileService implements HttpService {

	public void doService(HttpRequest request, HttpResponse response) throws
		IOException {
		String fileName = HttpServer.rootPath + "/" + request.getURL();
		File file = new File(fileName);
		if (!file.exists()) throw new IOException("File Not Found");

		if (!file.isDirectory()) {
			int length = (int) file.length();

			OutputStream out = response.getOutputStream();
			// HttpServer reads this content type only after doService returns, when it writes the
			// header.
			response.setContentType(MimeUtils.getMimeType(fileName));

			FileInputStream fin = new FileInputStream(file);
			DataInputStream in = new DataInputStream(fin);
			int readedLength = 0;
			byte[] bytecodes;
			// Chunks are at most 5000 bytes, and the last one is sized to what remains: a
			// 12000-byte file goes out as 5000, 5000 and 2000.
			while (readedLength < length) {
				if ( (readedLength + 5000) < length) {
					bytecodes = new byte[5000];
				}
				else {
					bytecodes = new byte[length - readedLength];
				}
				readedLength += bytecodes.length;
				in.read(bytecodes);
				out.write(bytecodes);
			}
			in.close();
			fin.close();
		}

	}

	/**
	 * Strips rootPath followed by a backslash and turns the remaining backslashes into slashes.
	 * Unlike DirectoryService.getPath, the result gets no leading slash.
	 */
	String getPath(File file) {
		String path = file.getPath();
		path = StringUtils.replace(path, HttpServer.rootPath + "\\", "");
		path = StringUtils.replace(path, "\\", "/");
		return path;
	}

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
