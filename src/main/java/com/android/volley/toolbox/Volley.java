package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Creates the request queue.
 */
public class Volley
{

    // A started queue that sends its requests through the given stack (a plain HurlStack when null).
    public static RequestQueue newRequestQueue(Context context, HurlStack stack)
    {
        // Each call makes a new queue with four new worker threads.
        return new RequestQueue(stack != null ? stack : new HurlStack());
    }
}
