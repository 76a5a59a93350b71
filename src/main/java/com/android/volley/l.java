package com.android.volley;

import com.android.volley.a.g;

/**
 * Response's listeners under their short names. Each is also the Response listener it extends, so
 * it can be passed wherever that one is asked for.
 */
public class l
{

    public static interface a_2
        extends Response.ErrorListener
    {
        public abstract void a(g error);

        @Override
        public default void onErrorResponse(g error)
        {
            a(error);
        }
    }

    public static interface b_2<T>
        extends Response.Listener<T>
    {
        public abstract void a(T response);

        @Override
        public default void onResponse(T response)
        {
            a(response);
        }
    }
}
