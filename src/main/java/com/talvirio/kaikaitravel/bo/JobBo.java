package com.talvirio.kaikaitravel.bo;

/**
 * The task strip of the home map, parsed by fastjson: which page it leads to (sysPage), its
 * text, its image and, for "landingpage", the page URL.
 */
public class JobBo extends Entity {
    private String sysPage;
    private String content;
    private String img;
    private String landingpage;

    public String getSysPage() {
        return sysPage;
    }

    /**
     * fastjson fills these private fields through the public setters. Without its setter, a field
     * stays null after parsing.
     */
    public void setSysPage(String sysPage) {
        this.sysPage = sysPage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLandingpage() {
        return landingpage;
    }

    public void setLandingpage(String landingpage) {
        this.landingpage = landingpage;
    }
}
