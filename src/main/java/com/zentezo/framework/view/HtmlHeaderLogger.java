/*
 * Response callback that, when both the response and its body stream are present, writes each HTTP
 * header to the debug log; it reads nothing from the stream and never uses the stored
 * PageLauncher.
 */
package com.zentezo.framework.view;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.Logger;

class HtmlHeaderLogger extends ResponseHandler
{
  final PageLauncher launcher;

  HtmlHeaderLogger(PageLauncher paramPageLauncher)
  {
    this.launcher = paramPageLauncher;
  }

  @Override
  public void onResponse(String paramString1, HttpResponse paramHttpResponse, InputStream paramInputStream, String paramString2)
  {
    if ((paramHttpResponse != null) && (paramInputStream != null))
    {
      Header[] arrayOfHeader = paramHttpResponse.getAllHeaders();
      for (int i = 0; i < arrayOfHeader.length; i++)
      {
        // For example, a first header Content-Type is logged as
        // mHtmlPSParser[0]:Content-Type=<value>.
        Logger.d("PageLauncher", "mHtmlPSParser[" + i + "]:" + arrayOfHeader[i].getName() + "=" + arrayOfHeader[i].getValue());
      }
    }
  }
}
