/*
 * Holds four text values and exposes them read-only through getters; toString prints every one of
 * them.
 */
package com.talvirio.kaikaitravel.bo;

public class RedContent extends Entity {
    private String comment;
    private String title;
    private String url;
    private String redTotal;

    public String getComment() {
        return comment;
    }


    public String getTitle() {
        return title;
    }


    public String getUrl() {
        return url;
    }

    public String getRedTotal() {
        return redTotal;
    }

    /**
     * Each value is wrapped in single quotes, so a null field appears as 'null'.
     */
    @Override
    public String toString() {
        return "RedContent{" +
                "comment='" + comment + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", redTotal='" + redTotal + '\'' +
                '}';
    }
}
