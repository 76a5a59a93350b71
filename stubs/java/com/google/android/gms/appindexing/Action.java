package com.google.android.gms.appindexing;

/**
 * Stand-in for an App Indexing action, with the members MainActivity calls.
 */
public class Action {

    public static final class Builder {

        /**
         * Every argument is dropped, whereas Google's builder puts them into the Action it builds.
         */
        public Builder(String actionType) {
        }

        public Builder setObject(Thing object) {
            return this;
        }

        public Builder setActionStatus(String status) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
