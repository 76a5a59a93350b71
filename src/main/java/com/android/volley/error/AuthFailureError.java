package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * The server refused the credentials (HTTP 401 or 403).
 */
public class AuthFailureError extends VolleyError
{

    /**
     * The response holds the refusing answer, body included.
     */
    public AuthFailureError(NetworkResponse response)
    {
        super(response);
    }
}
