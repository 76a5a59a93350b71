/*
 * Immutable result message holding a success flag, a text payload and an int request type, each
 * readable through a getter.
 */
package com.talvirio.kaikaitravel.event;

/**
 * 电能登录的动态变化
 */
public class EnergyLoginChangedEvent {

    /**
     * 是否成功
     */
    private boolean isSuccess;

    /**
     * 数据
     */
    private String msg;

    /**
     * 请求类型
     */
    private int type;

    /**
     * The two-argument form leaves type at its default of 0, so a receiver cannot tell it apart
     * from an event built with type 0.
     */
    public EnergyLoginChangedEvent(boolean isSucess, String msg) {
        this.isSuccess = isSucess;
        this.msg = msg;
    }

    public EnergyLoginChangedEvent(boolean isSuccess, String msg, int type) {
        this.isSuccess = isSuccess;
        this.msg = msg;
        this.type = type;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }
}
