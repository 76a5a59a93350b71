package com.android.volley;

import java.util.Collections;
import java.util.Map;

public interface Cache
{
    /**
     * One stored response. e and f count as unset while 0, and an unset time is never treated as
     * passed.
     */
    public static class a_2
    {

        // True once the time stored in e is set and has passed.
        public boolean a()
        {
            return e != 0L && e < System.currentTimeMillis();
        }

        // True once the time stored in f is set and has passed.
        public boolean b()
        {
            return f != 0L && f < System.currentTimeMillis();
        }

        public byte data[];
        public String b;
        public long c;
        public long d;
        public long e;
        public long f;
        public Map<String, String> g;

        public a_2()
        {
            // The empty map cannot be changed, so assign a new map rather than adding entries to
            // it.
            g = Collections.emptyMap();
        }
    }


    public abstract a_2 get(String s);

    public abstract void a();

    public abstract void invalidate(String s, boolean flag);

    public abstract void put(String s, a_2 cacheentry);

    public abstract void remove(String s);

    public abstract void b();
    
    public abstract void c();
    
    public abstract void d();
}
