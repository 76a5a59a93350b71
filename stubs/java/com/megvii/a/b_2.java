package com.megvii.a;

import android.content.Context;

/**
 * Stand-in for the Face++ ID-card licence manager (obfuscated name). A licence check: it always
 * refuses.
 */
public class b_2 {

    public b_2(Context context) {
    }

    // the cached licence's expiry; 0 = no licence
    public long a() {
        return 0;
    }
}
