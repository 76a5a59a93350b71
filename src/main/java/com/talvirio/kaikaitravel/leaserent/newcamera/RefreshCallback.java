/*
 * Declares a single no-argument onRefresh callback for implementers to handle.
 */
package com.talvirio.kaikaitravel.leaserent.newcamera;

public interface RefreshCallback {
    void onRefresh();
}
