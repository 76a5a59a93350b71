package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in for an App Indexing thing, with the members MainActivity calls.
 */
public class Thing {

    public static final class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
