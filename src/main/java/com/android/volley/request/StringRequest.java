/*
 * Hands the answer body to the listener as text, decoded by NetworkResponse.parseString with the
 * charset named in Content-Type or UTF-8. Errors reach the error listener only from the network
 * layer, since this parse throws no VolleyError.
 */
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

/**
 * A request whose answer is handed over as a String.
 */
public class StringRequest extends Request<String>
{

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
    }

    @Override
    protected String parseNetworkResponse(NetworkResponse response)
    {
        return response.parseString();
    }
}
