package com.talvirio.kaikaitravel.bo;

import java.io.Serializable;

/**
 * One help topic: its title and the page that explains it.
 */
public class Help implements Serializable {
    /**
     * Set once by the constructor and kept as given, null included.
     */
    public String helpTitle;
    public String helpUrl;

    public Help(String title, String url) {
        this.helpTitle = title;
        this.helpUrl = url;
    }
}
