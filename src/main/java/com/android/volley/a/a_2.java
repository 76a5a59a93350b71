package com.android.volley.a;

import com.android.volley.NetworkResponse;

/**
 * The server refused the credentials (HTTP 401 or 403).
 */
public class a_2 extends g
{

    public a_2(NetworkResponse response)
    {
        super(response);
    }
}
