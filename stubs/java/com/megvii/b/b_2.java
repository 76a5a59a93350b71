package com.megvii.b;

import android.content.Context;

/**
 * Stand-in for the Face++ licence manager (obfuscated name). Licences come from Face++'s
 * licence server, which is not here, so none is ever granted.
 */
public class b_2 {

    public b_2(Context context) {
    }

    // registers a licence manager
    public void a(com.megvii.a.b_2 licenseManager) {
    }

    // fetches licences from the network: none is fetched
    public void c(String uuid) {
    }

    // the licence request context
    public String a(String uuid) {
        return "";
    }
}
