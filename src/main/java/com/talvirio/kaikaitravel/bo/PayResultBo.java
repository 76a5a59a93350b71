package com.talvirio.kaikaitravel.bo;

/**
 * An order handed to the pay screen: number, amount, kind ("oil_order" or "energy_order") and
 * whether it is a seckill order.
 */
public class PayResultBo extends Entity {
    private String orderNo;
    private String orderMoney;
    private String orderType;
    /**
     * This is a primitive, so it is false when never set. orderMoney above is text, not a number.
     */
    private boolean seckillOrder;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getOrderType() {
        return orderType;
    }

    public boolean isSeckillOrder() {
        return seckillOrder;
    }
}
