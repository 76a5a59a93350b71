package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * Timeout and retry rule of one request.
 */
public interface RetryPolicy
{
    /**
     * In milliseconds, used for both the connect and the read timeout.
     */
    public abstract int getCurrentTimeout();

    public abstract int getCurrentRetryCount();

    // Called after a timeout; throws the error once no attempt is left.
    public abstract void retry(VolleyError error)
        throws VolleyError;
}
