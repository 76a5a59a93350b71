/*
 * Holds an int code; isValid rejects codes whose uppercase hex form ends in F, e.g. 0x1F.
 */
package com.amap.api.navi.model;

public class CarCode {

    int code = 0;

    public boolean isValid(){
        return !(toHexString().endsWith("F"));
    }
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String toHexString() {
        return String.format("%1$02X", code);
    }
}
