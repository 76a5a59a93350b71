/*
 * Implements the Network that RequestQueue uses. performRequest loops over send, which opens a
 * connection through createConnection and applies the retry policy's current timeout, the cache
 * flag, the method, the headers and, for non-GET, the body. It then reads status, headers and body
 * into a NetworkResponse. Timeouts go back to the retry policy, which either lets the loop run
 * again or throws. The connection is disconnected after each attempt, whether it succeeds or
 * fails.
 */
package com.android.volley.toolbox;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends requests over HttpURLConnection. Subclasses may supply the connection.
 */
public class HurlStack
    implements Network
{

    public HurlStack()
    {
    }

    // Opens the connection for the URL.
    protected HttpURLConnection createConnection(URL url)
        throws IOException
    {
        return (HttpURLConnection)url.openConnection();
    }

    // A timeout is tried again while the retry policy allows; other I/O failures become NetworkError at
    // once, and an answer outside 2xx becomes VolleyError (AuthFailureError for 401 and 403) carrying that answer.
    @Override
    public NetworkResponse performRequest(Request<?> request)
        throws VolleyError
    {
        // The loop ends only by a return or a thrown error. Timeout rounds stop only when retry
        // throws.
        while(true)
        {
            try
            {
                return send(request);
            }
            catch(MalformedURLException e)
            {
                // MalformedURLException and SocketTimeoutException are both IOException
                // subclasses, so they must be caught first. A bad URL is reported as a plain
                // VolleyError and never retried.
                throw new VolleyError(e);
            }
            catch(SocketTimeoutException e)
            {
                // send reads getCurrentTimeout afresh on each attempt, so a policy that changes
                // the timeout in retry affects the next round.
                request.getRetryPolicy().retry(new NetworkError(e));
            }
            catch(IOException e)
            {
                throw new NetworkError(e);
            }
        }
    }

    private NetworkResponse send(Request<?> request)
        throws IOException, VolleyError
    {
        // getUrl appends GET parameters as the query. The connection is created before the try, so
        // a failure here needs no disconnect.
        HttpURLConnection connection = createConnection(new URL(request.getUrl()));
        try
        {
            int timeout = request.getRetryPolicy().getCurrentTimeout();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(request.shouldCache());
            // A method value outside 0 to 2 throws ArrayIndexOutOfBoundsException, which
            // performRequest does not catch; RequestQueue then wraps it in a VolleyError.
            connection.setRequestMethod(METHODS[request.getMethod()]);
            Map<String, String> requestHeaders = request.getHeaders();
            for(Map.Entry<String, String> entry : requestHeaders.entrySet())
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            // A null body still opens and closes the output stream, so an empty body with its
            // Content-Type is sent.
            if(request.getMethod() != Request.Method.GET)
            {
                byte body[] = request.getBody();
                connection.setDoOutput(true);
                // Set after the header loop, so it replaces any Content-Type from getHeaders.
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                if(body != null)
                    out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // getResponseCode gives -1 when the answer is not valid HTTP; throwing IOException
            // makes it a NetworkError.
            if(status == -1)
                throw new IOException("No valid HTTP answer");
            // The case-insensitive map lets parseString find "Content-Type" however the server
            // spells it. The null key (the status line) is skipped, and only the first value of a
            // repeated header is kept.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for(Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet())
                if(entry.getKey() != null && !entry.getValue().isEmpty())
                    headers.put(entry.getKey(), entry.getValue().get(0));
            // Error answers keep their body in the error stream, which is null when there is none.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if(in != null)
            {
                byte buffer[] = new byte[4096];
                // Copies 4096-byte chunks until read returns -1 at end of stream.
                for(int count; (count = in.read(buffer)) != -1;)
                    data.write(buffer, 0, count);
                in.close();
            }
            NetworkResponse response = new NetworkResponse(status, data.toByteArray(), headers);
            // The body is read before this check, so error answers carry it in the thrown error.
            // For example, 401 gives AuthFailureError, and 304 or 500 gives VolleyError.
            if(status < 200 || status > 299)
                throw status == 401 || status == 403 ? new AuthFailureError(response) : new VolleyError(response);
            return response;
        }
        finally
        {
            connection.disconnect();
        }
    }

    // HTTP verbs by Request.Method value.
    private static final String METHODS[] = {"GET", "POST", "PUT"};
}
