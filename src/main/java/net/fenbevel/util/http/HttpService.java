package net.fenbevel.util.http;

import java.io.IOException;

/**
 * <p>Title: Http Server service interface</p>
 * <p>Description: Http server service interface</p>
 */
public interface HttpService {
  public void doService(HttpRequest request,HttpResponse response)
  throws IOException;
}
