/*
 * Runs a small HTTP server. startService runs the accept loop on its own thread, and each socket
 * goes to a ServiceThread on a five-worker ThreadPool. A ServiceThread reads the request, builds
 * an HttpRequest and a buffered HttpResponse, and picks a handler. That is the service registered
 * under the exact path, otherwise DirectoryService or FileService when the path lies inside
 * rootPath. Buffered output is written after the handler returns, with a 200 header, or a 404 page
 * if anything throws.
 */
package net.fenbevel.util.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import net.fenbevel.util.thread.ThreadPool;

/**
 * <p>Title: HttpServer 服务端核心类</p>
 * <p>Description: 监听端口,将HTTP请求分发给注册的服务或文件/目录服务</p>
 */
public class HttpServer implements Runnable{
  /**
   * Serves exactly one request per connection, then closes both streams.
   */
  class ServiceThread implements Runnable{
	Socket socket;
	public void run(){
		InputStream in=null;
        OutputStream out = null;
		try {
		   in = socket.getInputStream();
		   out = socket.getOutputStream();
		}
		catch (Exception ee) {
			ee.printStackTrace();
			return;
		}

		try{
		  BufferedReader bin = new BufferedReader(new InputStreamReader(in));
		  String requestLine = bin.readLine();
		  String requestHead = requestLine.concat("\n");
		  String line;
		  int contentL = 0;
		  do{
			 line = bin.readLine().trim();
		     requestHead += line+"\n";
		     // "Content-Length:" is 15 characters, so substring(15) is the value. The match is
		     // case-sensitive, and a missing header or a bad number leaves the body length at 0.
		     if(line.startsWith("Content-Length:")){
				try{
				   contentL = Integer.parseInt(line.substring(15,line.length()).trim());
				}catch(Exception e){
					e.printStackTrace();
				}

			 }
		  }while (!line.equals(""));
		  int index1 = requestLine.indexOf(" ");
		  int index2 = requestLine.indexOf(" ",index1+1);
		  // The request line needs two spaces: "GET /a HTTP/1.1" gives method GET and url "/a".
		  // Without them run returns without writing anything.
		  if(index1 <0 || index2<index1) return;
		  String method = requestLine.substring(0,index1).trim();
		  String url = requestLine.substring(index1+1,index2);

		  char[] body = new char[contentL];
		  try{
			// 请求体可能分多次到达:读到Content-Length个字节或流结束为止
			int readL = 0, n;
			// Content-Length counts bytes while the reader yields chars. The loop therefore stops
			// once the chars read so far encode to at least contentL bytes in the default charset,
			// or when read returns 0 or -1.
			while(new String(body, 0, readL).getBytes().length < contentL
				  && (n = bin.read(body, readL, contentL - readL)) > 0){
				readL += n;
			}
		  }catch(IOException ex){
			ex.printStackTrace();
		  }
		  byte[] req = new String(body).getBytes();

		  if(method.equalsIgnoreCase("POST")){
            // Appends the POST body as a query string so that setUrl parses form fields like GET
            // parameters: "/send" with body "con=hi" becomes "/send?con=hi".
            url = url + "?" + new String(body);
		  }
          // The lookup key is the raw path before "?", without URL decoding.
          String serviceName = url;
          index1 = url.indexOf("?");
		  if(index1 > 0){
			 serviceName = url.substring(0,index1);
		  }

		  ByteArrayInputStream areq = new ByteArrayInputStream(req);
		  HttpRequest request = new HttpRequest(areq);
		  request.setUrl(url);

		  ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		  HttpResponse response = new HttpResponse(buffer);

		  HttpService service = (HttpService)services.get(serviceName);
		  try{
		  boolean serviceFile = false;
		  if(service==null){
			//判断是否是文件服务请求
			if(!isFileValid(serviceName) || !isFileValid(request.getURL())){
				throw new IOException("File Not Found");
			}else{
				File file = new File(rootPath+serviceName);
				if(file.isDirectory()){
					service = dService;
				}else{
					service = fService;
					serviceFile = true;
				}
			}
		  }
		  // Service and directory responses use CRLF line ends and a GMT Date, with no
		  // Content-Length. File responses use bare "\n", the default Date text, and a
		  // Content-Length taken from the buffer size.
		  if(!serviceFile){
			service.doService(request,response);

			if(request.isOutput()){
				out.write("HTTP/1.1 200 OK\r\n".getBytes());
				out.write("Server: FenbeVel SMS/1.0\r\n".getBytes());
				SimpleDateFormat df = new SimpleDateFormat ("EEE, d MMM yyyy HH:mm:ss",Locale.US);
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				out.write(("Date: "+df.format(new Date()) +" GMT"+"\r\n").getBytes());
				out.write(("Content-Type: " + response.getContentType() + "\r\n").getBytes());
				out.write("\r\n".getBytes());
				out.write(buffer.toByteArray());
			}
		  }else{
			  	service.doService(request,response);
			if(request.isOutput()){
				out.write("HTTP/1.1 200 OK\n".getBytes());
				out.write("Server: FenbeVel SMS/1.0\n".getBytes());
				out.write(("Date: "+ new Date().toString() +"\n").getBytes());
				out.write(("Content-Type: " + response.getContentType() + "\n").getBytes());
				byte[] outb = buffer.toByteArray();
				out.write(("Content-Length: " + outb.length +"\n").getBytes());
				out.write("\n".getBytes());
				out.write(buffer.toByteArray());
			}
		  }
		  }catch(Exception e2){
			  // Any exception from the handler, including a missing or rejected path, produces the
			  // same 404 page.
			  if(out!=null){
			    out.write("HTTP/1.1 404 Object Not Found\n".getBytes());
				out.write("Server: FenbeVel SMS/1.0\n".getBytes());
				out.write(("Date: "+ new Date().toString() +"\n").getBytes());
			 	out.write("Content-Type: text/html\n".getBytes());
				out.write("\n".getBytes());

			    out.write("<html>\r\n".getBytes());
			    out.write("  <head>HTTP/1.1 404 Object Not Found</head>\r\n".getBytes());
				out.write("  <body>HTTP/1.1 404 Object Not Found</body>\r\n".getBytes());
				out.write("</html>\r\n".getBytes());
			  }else e2.printStackTrace();
		  }

		}catch(Exception ex){
		}
		try{
		   in.close();
		   out.close();
		}catch(Exception ex){

		}
	}
	public ServiceThread(Socket socket){
		this.socket = socket;
	}
  }

  /**
   * Static, so it is shared by every HttpServer and read by DirectoryService and FileService.
   * startService replaces it with the absolute path, or with null when the directory is missing.
   * Null makes isFileValid reject every path.
   */
  public static String rootPath = ".";
  private ServerSocket serverSocket;
  private Hashtable services;
  private HttpService dService = new DirectoryService();
  private HttpService fService = new FileService();
  /**
   * Five workers bound how many connections are served at once.
   */
  private ThreadPool thPool = new ThreadPool(5);

  public HttpServer(int port) throws IOException{
	serverSocket = new ServerSocket(port);
	services = new Hashtable();
  }

  public void startService(){
	Thread th = new Thread(this,"Http local listen Server Thread");
	th.start();
	try{
		File f = new File(rootPath);
		if(f.exists())
			rootPath = f.getAbsolutePath();
		else rootPath = null;
	}
	catch(Exception ex){
	  ex.printStackTrace();
	}
  }

  /**
   * Closing the server socket makes the blocked accept in run throw, which ends the listen loop.
   * After that the pool workers are stopped.
   */
  public void stopService(){
	try{
	 try{
		serverSocket.close();
	 }
	 catch (Exception ex) {
		ex.printStackTrace();
	 }

	 thPool.stopRequestIdleWorkers();
     thPool.stopRequestAllWorkers();
	}
	catch(Exception ex){
		ex.printStackTrace();
	}

  }

  public void run(){
	try{
	  while(true){
		Socket so = serverSocket.accept();
		ServiceThread st = new ServiceThread(so);
        thPool.execute(st);
	  }
	}catch(Exception e) {
	  e.printStackTrace();
	}
  }

  /**
   * Instantiates the class reflectively, so it needs an accessible no-argument constructor and
   * must implement HttpService.
   */
  public void registService(String name,String serviceClass)throws InstantiationException,
   IllegalAccessException,ClassNotFoundException{
     Class c = Class.forName(serviceClass);
     HttpService service = (HttpService) c.newInstance();
     registService(name,service);
  }

  /**
   * The name must equal the request path exactly, leading slash included, such as "/test".
   * Registering the same name again replaces the earlier service.
   */
  public void registService(String name,HttpService serv){
	services.put(name,serv);
  }

  /**
   * Accepts an exact name or any registered name that prefixes serviceName. When several prefixes
   * match, Hashtable enumeration order decides the winner.
   */
  private HttpService getService(String serviceName){
    Enumeration en = this.services.keys();
    while(en.hasMoreElements()){
      String name = (String) en.nextElement();
	  if(serviceName.equals(name)){
		return (HttpService) this.services.get(name);
      }
	  if(serviceName.startsWith(name)){
		return (HttpService) this.services.get(name);
      }
    }
    return null;
  }

  /**
   * Accepts only an existing path whose canonical form is the root or lies below it. With root
   * /srv/www, "/../etc" resolves to /srv/etc and fails. The appended separator keeps /srv/wwwx
   * from matching the prefix /srv/www/.
   */
  public boolean isFileValid(String fileName){
	try{
       if(rootPath !=null && fileName != null){
         File file = new File(rootPath+fileName);
         if(file.exists()){
            String r = new File(rootPath).getCanonicalPath();
            String p = file.getCanonicalPath();
            if(r.equals(p)) return true;
            String prefix = r.endsWith(File.separator) ? r : r + File.separator;
            return p.startsWith(prefix);
         }
       }
    }catch(Exception ex){
	  return false;
	}
	return false;
  }

}
