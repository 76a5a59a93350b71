/*
 * Row object for the COOKIE_GE table: a Long id and two id strings. CookieGeDao fills it through
 * the three-argument constructor and the setters.
 */
package com.talvirio.kaikaitravel.gen;

public class CookieEntity {
    /**
     * Null until inserted, then set to the new row id by the DAO.
     */
    private Long id;
    String  jessionId;
    String  xiaoerJessionId;

    public String getXiaoerJessionId() {
        return xiaoerJessionId;
    }

    public void setXiaoerJessionId(String xiaoerJessionId) {
        this.xiaoerJessionId = xiaoerJessionId;
    }

    public String getJessionId() {
        return jessionId;
    }

    public void setJessionId(String jessionId) {
        this.jessionId = jessionId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public CookieEntity(Long id, String jessionId, String xiaoerJessionId) {
        this.id = id;
        this.jessionId = jessionId;
        this.xiaoerJessionId = xiaoerJessionId;
    }


    public CookieEntity() {
    }
}
