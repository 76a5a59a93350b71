package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * Turns a request into a response. Failures surface as VolleyError.
 */
public interface Network
{
    public abstract NetworkResponse performRequest(Request<?> request)
        throws VolleyError;
}
