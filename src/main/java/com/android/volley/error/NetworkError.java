package com.android.volley.error;

/**
 * No answer from the server: the connection failed or timed out.
 */
public class NetworkError extends VolleyError
{

    /**
     * Carries no response, so networkResponse stays null.
     */
    public NetworkError(Throwable cause)
    {
        super(cause);
    }
}
