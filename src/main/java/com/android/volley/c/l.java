package com.android.volley.c;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

/**
 * A request whose answer is handed over as a String.
 */
public class l extends Request<String>
{

    public l(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
    }

    @Override
    protected String parseNetworkResponse(NetworkResponse response)
    {
        return response.parseString();
    }
}
