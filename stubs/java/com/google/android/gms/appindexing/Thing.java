package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in for an App Indexing thing, under the obfuscated names MainActivity calls.
 */
public class Thing {

    public static final class Builder {

        // setName
        public Builder c(String name) {
            return this;
        }

        // setUrl
        public Builder b(Uri url) {
            return this;
        }

        // build
        public Thing b() {
            return new Thing();
        }
    }
}
