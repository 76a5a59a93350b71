/*
 * Event with no data; being posted is the whole signal.
 */
package com.talvirio.kaikaitravel.main.event;

import com.talvirio.kaikaitravel.bo.Entity;

public class WangdianEvent extends Entity {

    public WangdianEvent() {
    }
}
