/*
 * Sends a JSON object as a UTF-8 body and turns the answer into a JSONObject. HurlStack calls
 * getBody and getBodyContentType only for non-GET requests, and RequestQueue calls
 * parseNetworkResponse on a worker thread.
 */
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request that sends a JSON object and expects a JSON object back.
 */
public class JsonObjectRequest extends Request<JSONObject>
{

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
        mRequestBody = jsonRequest;
    }

    @Override
    public String getBodyContentType()
    {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody()
    {
        // A null object gives a null body, which HurlStack sends as an empty body. The object is
        // turned into text only when the request is sent, so changes made to it before then are
        // included.
        return mRequestBody == null ? null : mRequestBody.toString().getBytes(Charset.forName("UTF-8"));
    }

    @Override
    protected JSONObject parseNetworkResponse(NetworkResponse response)
        throws VolleyError
    {
        try
        {
            // parseString takes the charset from Content-Type. Malformed JSON becomes a
            // VolleyError, so the error listener runs instead of the response listener.
            return new JSONObject(response.parseString());
        }
        catch(JSONException e)
        {
            throw new VolleyError(e);
        }
    }

    private final JSONObject mRequestBody;
}
