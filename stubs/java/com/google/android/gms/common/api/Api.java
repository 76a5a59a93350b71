package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services API key (Play services are not here).
 */
public final class Api {
}
