/*
 * Read-only holder for a car-return result: code, message, in-site flag, car status and a list of
 * bill lines. Nothing in the class assigns its fields, so each getter returns null until something
 * outside fills it.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.bo.Entity;

import java.util.List;

public class CarAnyReturnlBo extends Entity {

    private String code;
    private String isInSiteReturn;
    private String message;
    private List<BillsBean> bills;
    private String carStatus;

    public String getCode() {
        return code;
    }



    public String getIsInSiteReturn() {
        return isInSiteReturn;
    }



    public String getMessage() {
        return message;
    }



    public List<BillsBean> getBills() {
        return bills;
    }



    public String getCarStatus() {
        return carStatus;
    }




    /**
     * One bill line; fee is kept as text, so callers parse it before doing arithmetic.
     */
    public static class BillsBean extends Entity{

        private String descr;
        private String fee;
        private String key;

        public String getDescr() {
            return descr;
        }



        public String getFee() {
            return fee;
        }



        public String getKey() {
            return key;
        }

    }
}
