package com.google.android.gms.appindexing;

/**
 * Stand-in for an App Indexing action, under the obfuscated names MainActivity calls.
 */
public class Action {

    public static final class Builder {

        public Builder(String actionType) {
        }

        // setObject
        public Builder a(Thing object) {
            return this;
        }

        // setActionStatus
        public Builder b(String status) {
            return this;
        }

        // build
        public Action a() {
            return new Action();
        }
    }
}
