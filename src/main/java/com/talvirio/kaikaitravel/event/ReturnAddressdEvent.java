/*
 * Immutable message carrying three strings (a title, a site id and a detailed text), set once in
 * the constructor and exposed only through getters.
 */
package com.talvirio.kaikaitravel.event;

public class ReturnAddressdEvent {
    private String title;
    private String siteId;
    private String detailed;

    public ReturnAddressdEvent(String title, String siteId, String detailed) {
        this.title = title;
        this.siteId = siteId;
        this.detailed = detailed;
    }

    public String getTitle() {
        return title;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getDetailed() {
        return detailed;
    }
}
