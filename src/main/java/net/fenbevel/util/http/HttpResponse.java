/*
 * Buffers one service's output. HttpServer passes in a byte buffer and, after the service returns,
 * reads the content type (default text/html) to build the header.
 */
package net.fenbevel.util.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * <p>Title: HttpServer Response Class</p>
 * <p>Description: 提供用户服务端输出http响应</p>
 */

public class HttpResponse {

	String contentType = "text/html";
	OutputStream out;
	public HttpResponse(OutputStream out) throws IOException{
		this.out = out;
	}

	public OutputStream getOutputStream() throws IOException{
		return out;
	}

	public PrintWriter getPrintWriter() throws IOException {
		// Each call wraps the stream in a new writer using the platform default charset. Text
		// reaches the stream only after that writer is flushed or closed.
		return new PrintWriter(new OutputStreamWriter(out));
	}

    public void setContentType(String type){
      this.contentType = type;
    }

    String getContentType(){
      return contentType;
    }

}
