/*
 * Validates URL strings that use the http or https protocol and keeps the trimmed text as both the
 * stored form and the object form. Null or blank input maps to null rather than an error. Each
 * call to getEditorFactory builds a new StringEditorFactory.
 */
package com.ellebex.superoperty.converter;

import com.ellebex.superoperty.PropertyStringConverter;
import com.ellebex.superoperty.editor.StringEditorFactory;
import com.ellebex.superoperty.editor.UIEditorFactory;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * HTTP and HTTPS protocol URL Converter, during internally
 * rendering, no extra configuration string needed
 *
 */
public class HttpUrlStringConverter implements PropertyStringConverter
{

  @Override
  public String checkValid( final String storeString )
  {
    if (storeString == null) {
      return null;
    }
    String resultUrl = storeString.trim();
    if (resultUrl.isEmpty()) {
      return null;
    }

    URL url;
    try {
      // java.net.URL rejects text without a protocol or with a protocol it does not know, and both
      // cases become the same "Not a URL" error.
      url = new URL( resultUrl );
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException( "Not a URL" );
    }
    String protocol = url.getProtocol();
    if (protocol == null || !(protocol.equalsIgnoreCase( "http" ) || protocol.equalsIgnoreCase( "https" ))) {
      throw new IllegalArgumentException( "invaild protocol: " + protocol );
    }
    // getPort returns -1 when the URL names no port, so such URLs pass this check.
    if (url.getPort() > 65535) {
      throw new IllegalArgumentException( "invalid port: " + url.getPort() + " larger than 65535" );
    }
    return resultUrl;
  }

  @Override
  public void setConfiguration( final String config )
          throws IllegalArgumentException
  {
    // no configuration is used by this converter
    return;
  }

  @Override
  public Object convertToObject( final String stringRepresentation )
  {
    // The object form is the validated String, not a URL instance.
    return this.checkValid( stringRepresentation );
  }

  @Override
  public String convertFromObject( final Object o )
          throws ClassCastException
  {

    return (String) o;
  }

  @Override
  public UIEditorFactory getEditorFactory()
  {
    return new StringEditorFactory( "Eine HTTP-URL", -1 );
  }
}
