package com.android.volley.a;

import com.android.volley.NetworkResponse;

/**
 * A failed request. a holds the HTTP answer when the server sent one.
 */
public class g extends Exception
{

    public g(NetworkResponse response)
    {
        a = response;
    }

    public g(Throwable cause)
    {
        super(cause);
        a = null;
    }

    public final NetworkResponse a;
}
