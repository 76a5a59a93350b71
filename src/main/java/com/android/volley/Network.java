package com.android.volley;

import com.android.volley.a.g;

/**
 * Turns a request into a response. Failures surface as g.
 */
public interface Network
{
    public abstract NetworkResponse performRequest(Request<?> request)
        throws g;
}
