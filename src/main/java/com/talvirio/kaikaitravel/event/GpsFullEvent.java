/*
 * Carries one boolean, set only in the constructor and read back through getIsGps.
 */
package com.talvirio.kaikaitravel.event;

/**
 * 广播信息
 */
public class GpsFullEvent {
    private boolean isGps;

    public GpsFullEvent(boolean isGps) {
        this.isGps = isGps;
    }
    public boolean getIsGps() {
        return isGps;
    }
}
