package com.android.volley.d;

import android.content.Context;

import com.android.volley.j;

/**
 * Creates the request queue.
 */
public class m
{

    // A started queue that sends its requests through the given stack (a plain h when null).
    public static j a(Context context, h stack)
    {
        return new j(stack != null ? stack : new h());
    }
}
