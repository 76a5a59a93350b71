package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * A failed request. networkResponse holds the HTTP answer when the server sent one.
 */
public class VolleyError extends Exception
{

    /**
     * Used when the server answered; the cause stays unset.
     */
    public VolleyError(NetworkResponse response)
    {
        networkResponse = response;
    }

    public VolleyError(Throwable cause)
    {
        super(cause);
        networkResponse = null;
    }

    public final NetworkResponse networkResponse;
}
