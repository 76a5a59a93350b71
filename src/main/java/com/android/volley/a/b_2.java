package com.android.volley.a;

/**
 * No answer from the server: the connection failed or timed out.
 */
public class b_2 extends g
{

    public b_2(Throwable cause)
    {
        super(cause);
    }
}
