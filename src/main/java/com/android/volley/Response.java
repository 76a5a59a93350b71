package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * Callbacks of a request, both run on the main thread.
 */
public class Response
{

    /**
     * Receives the parsed result of a successful request.
     */
    public static interface Listener<T>
    {
        public abstract void onResponse(T response);
    }

    public static interface ErrorListener
    {
        public abstract void onErrorResponse(VolleyError error);
    }
}
