/*
 * Wraps one HttpURLConnection supplied through setConnection and forwards each call to it. Every
 * method first checks that a connection is present and catches any exception the call throws. A
 * missing connection or a failed call gives -1 for numbers, null for headers and streams, and
 * leaves setters without effect. setConnection has to come before everything else. With
 * HttpURLConnection, the request method and properties have to be set before a stream or the
 * response code is requested. Once the connection is open, the library rejects those setters, and
 * the exception is swallowed here.
 */
package app.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public final class HttpRequest
{
    /**
     * The connection starts as null, so every method is a no-op that returns its default until
     * setConnection is called.
     */
    public HttpRequest()
    {
        connection = null;
    }

    public final void disconnect()
    {
        // With no connection there is nothing to close. An exception from disconnect is caught and
        // dropped.
        if(connection != null)
            try
            {
                connection.disconnect();
            }
            catch(Exception e)
            {
                e.getMessage();
            }
    }

    /**
     * HttpURLConnection throws if the method name is not one it accepts, or if the connection is
     * already open. The exception is caught, and the previous method stays in force.
     */
    public final void setRequestMethod(String s)
    {
        if(connection != null)
            try
            {
                connection.setRequestMethod(s);
            }
            catch(Exception e)
            {
                e.getMessage();
            }
    }

    public final void setRequestProperty(String s, String s1)
    {
        if(connection != null)
            try
            {
                connection.setRequestProperty(s, s1);
            }
            catch(Exception e)
            {
                e.getMessage();
            }
    }

    public final void setConnection(HttpURLConnection httpurlconnection)
    {
        connection = httpurlconnection;
    }

    /**
     * The value -1 covers three cases: no connection, a thrown exception (for example an
     * IOException when the host cannot be reached), and HttpURLConnection's own -1 for a response
     * that is not valid HTTP.
     */
    public final int getResponseCode()
    {
        int i = -1;
        if(connection != null)
            try
            {
                i = connection.getResponseCode();
            }
            catch(Exception e)
            {
                e.getMessage();
            }
        return i;
    }

    /**
     * Returns null when the header is absent, when no connection is set, or when the call throws.
     * Callers cannot tell these apart.
     */
    public final String getHeaderField(String s)
    {
        String value = null;
        if(connection != null)
            try
            {
                value = connection.getHeaderField(s);
            }
            catch(Exception e)
            {
                e.getMessage();
            }
        return value;
    }

    /**
     * HttpURLConnection throws an IOException here for error statuses such as 404. That becomes
     * null, so callers must null-check before reading.
     */
    public final InputStream getInputStream()
    {
        InputStream inputstream = null;
        if(connection != null)
            try
            {
                inputstream = connection.getInputStream();
            }
            catch(Exception e)
            {
                e.getMessage();
            }
        return inputstream;
    }

    /**
     * Returns null if output was not enabled on the connection or the connection fails, because
     * the library throws in those cases and the throw is caught.
     */
    public final OutputStream getOutputStream()
    {
        OutputStream outputstream = null;
        if(connection != null)
            try
            {
                outputstream = connection.getOutputStream();
            }
            catch(Exception e)
            {
                e.getMessage();
            }
        return outputstream;
    }

    /**
     * The value -1 comes back both when the server sends no Content-Length and when there is no
     * connection or the call fails.
     */
    public final int getContentLength()
    {
        int i = -1;
        if(connection != null)
            try
            {
                i = connection.getContentLength();
            }
            catch(Exception e)
            {
                e.getMessage();
            }
        return i;
    }

    /**
     * Package-private and null until setConnection. A later setConnection replaces the reference
     * without disconnecting the old connection.
     */
    HttpURLConnection connection;
}
