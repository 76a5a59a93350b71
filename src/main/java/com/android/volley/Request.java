package com.android.volley;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request and the listeners of its result.
 */
public abstract class Request<T>
{

    /**
     * The values index the verb table of HurlStack, so a new value must be added there at the same
     * position.
     */
    public static interface Method
    {
        public static final int GET = 0;
        public static final int POST = 1;
        public static final int PUT = 2;
    }

    /**
     * Both listeners are called without a null check when the result is delivered.
     */
    public Request(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener)
    {
        mMethod = method;
        mUrl = url;
        mListener = listener;
        mErrorListener = errorListener;
    }

    // Whether the HTTP layer may answer from its cache.
    public void setShouldCache(boolean shouldCache)
    {
        mShouldCache = shouldCache;
    }

    // Requests with the same tag are cancelled together by the queue.
    public void setTag(Object tag)
    {
        mTag = tag;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy)
    {
        mRetryPolicy = retryPolicy;
    }

    // Extra headers.
    public Map<String, String> getHeaders()
        throws AuthFailureError
    {
        // Must not return null, since HurlStack iterates the map without a check.
        return Collections.emptyMap();
    }

    // Parameters: the query of a GET, the form body of a POST or PUT.
    protected Map<String, String> getParams()
        throws AuthFailureError
    {
        return null;
    }

    // Body sent with POST and PUT; null sends an empty body.
    public byte[] getBody()
        throws AuthFailureError
    {
        Map<String, String> params = getParams();
        // No parameters means no body, so the stack sends an empty one.
        if(params == null || params.isEmpty())
            return null;
        return encodeParams(params).getBytes(Charset.forName("UTF-8"));
    }

    public String getBodyContentType()
    {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public int getMethod()
    {
        return mMethod;
    }

    // The URL with the parameters of a GET as its query. A URL ending in "?" gets no second "?".
    public String getUrl()
        throws AuthFailureError
    {
        Map<String, String> params = getParams();
        // Only GET carries its parameters in the URL; other methods send them in the body.
        if(mMethod != Method.GET || params == null || params.isEmpty())
            return mUrl;
        // For "a?x=1" the separator is "&", for "a?" there is none, and for "a" it is "?".
        String separator = mUrl.endsWith("?") ? "" : mUrl.indexOf('?') < 0 ? "?" : "&";
        return mUrl + separator + encodeParams(params);
    }

    public RetryPolicy getRetryPolicy()
    {
        return mRetryPolicy;
    }

    public boolean shouldCache()
    {
        return mShouldCache;
    }

    // Turns the HTTP answer into the result handed to the listener.
    protected abstract T parseNetworkResponse(NetworkResponse response)
        throws VolleyError;

    Object getTag()
    {
        return mTag;
    }

    void cancel()
    {
        mCanceled = true;
    }

    boolean isCanceled()
    {
        return mCanceled;
    }

    void deliverResponse(T response)
    {
        mListener.onResponse(response);
    }

    void deliverError(VolleyError error)
    {
        mErrorListener.onErrorResponse(error);
    }

    private static String encodeParams(Map<String, String> params)
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            for(Map.Entry<String, String> entry : params.entrySet())
            {
                // The "&" goes between pairs only, never before the first one.
                if(sb.length() > 0)
                    sb.append('&');
                // Key and value are both form-encoded, so a space becomes "+"; a null key or value
                // throws NullPointerException.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        catch(UnsupportedEncodingException e)
        {
            // UTF-8 is always supported, so this line is not expected to run.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.Listener<T> mListener;
    private final Response.ErrorListener mErrorListener;
    private Object mTag;
    private boolean mShouldCache = true;
    /**
     * Each request gets its own policy instance, which keeps that request's retry count.
     */
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    /**
     * Written and read on different threads, hence volatile.
     */
    private volatile boolean mCanceled;
}
