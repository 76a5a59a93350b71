package com.talvirio.kaikaitravel.bo;

/**
 * Red-packet share config of an order, filled by Gson from the "data" of the share config
 * answer. change "1" means sharing is on; body is the link to share.
 */
public class HourRedpacketsBo extends Entity {
    /**
     * Kept as text, so compare it with "1" rather than treating it as a boolean. An absent key
     * leaves it null.
     */
    private String change;
    private String body;
    private RedContent content;

    public String getChange() {
        return change;
    }

    public String getBody() {
        return body;
    }

    public RedContent getContent() {
        return content;
    }
}
