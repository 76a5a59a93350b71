/*
 * Event carrying a network state code and a connected flag, both fixed at construction and only
 * read through getters.
 */
package com.talvirio.kaikaitravel.main.event;

import com.talvirio.kaikaitravel.bo.Entity;

public class NetStateEvent extends Entity {

    private int netWorkState;
    private boolean isNetConect;

    public NetStateEvent(int netWorkState, boolean isNetConect) {
        this.netWorkState = netWorkState;
        this.isNetConect = isNetConect;
    }

    public int getNetWorkState() {
        return netWorkState;
    }

    public boolean isNetConect() {
        return isNetConect;
    }
}
