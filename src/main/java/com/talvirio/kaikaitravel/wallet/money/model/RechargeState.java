/*
 * Keeps the details of the payment in progress in one lazily created, process-wide object that
 * code on different screens can read and write. Fields hold order ids, page origin, amounts,
 * flags, results and the item being paid for, and nothing resets them, so values from an earlier
 * payment remain until overwritten. The WeChat branch of RechargePayment, for example, fills
 * fromPage, url, tranId and needRefresh before it hands off to WeChat.
 */
package com.talvirio.kaikaitravel.wallet.money.model;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.LeaseNewItemBo;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.OPointItemBo;

public class RechargeState extends Entity {
    private String tranId = "";
    /**
     * Typed as Entity so any Entity subtype can be stored here; getOrder and getPayResult return
     * Entity, so callers cast to the concrete type they expect.
     */
    private Entity order = null;
    private Entity payResult = null;
    private String fromPage = "";
    private String title ="";
    private String orderNo ="";
    /**
     * In the WeChat payment branch this holds the amount as text rather than an address, e.g. 50.0
     * becomes "50.0".
     */
    private String url ="";
    private String prepayInfo;
    /**
     * Boxed Boolean, so setPaid(null) is accepted and getPaid can then return null; unboxing that
     * result would throw.
     */
    private Boolean paid = false;
    private boolean needRefresh = false;
    /**
     * Stays -1 until setPayType is called.
     */
    private int payType = -1;
    private int payStatus = 0;
    private PayError error = null;
    private int channelId = 0;
    private String bankCode = "";
    private RentalOrder callback = null;
    private String payData;
    private String payInfo;
    private OPointItemBo oPointItem;
    private LeaseNewItemBo leaseItem;

    /**
     * Null until the first getInstance call; being public and non-final, it can also be read or
     * replaced directly, bypassing getInstance.
     */
    public static RechargeState INSTANCE = null;

    /**
     * Private, so getInstance is the only way code outside this class obtains an instance.
     */
    private RechargeState() {
    }

    /**
     * The outer check skips locking once the instance exists; the inner check, under the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static RechargeState getInstance() {
        if (INSTANCE == null) {
            synchronized (RechargeState.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RechargeState();
                }
            }
        }
        return INSTANCE;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public String getTranId() {
        return tranId;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public PayError getError() {
        return error;
    }

    public void setError(PayError error) {
        this.error = error;
    }

    public Entity getOrder() {
        return order;
    }

    public void setOrder(Entity order) {
        this.order = order;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getPaid() {
        return paid;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public boolean getNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public RentalOrder getCallback() {
        return callback;
    }

    public void setCallback(RentalOrder callback) {
        this.callback = callback;
    }

    public String getPayData() {
        return payData;
    }

    public String getPrepayInfo() {
        return prepayInfo;
    }

    public void setPrepayInfo(String prepayInfo) {
        this.prepayInfo = prepayInfo;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }

    public Entity getPayResult() {
        return payResult;
    }

    public void setPayResult(Entity payResult) {
        this.payResult = payResult;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public OPointItemBo getOPointItem() {
        return oPointItem;
    }

    public void setOPointItem(OPointItemBo oPointItem) {
        this.oPointItem = oPointItem;
    }

    public LeaseNewItemBo getLeaseItem() {
        return leaseItem;
    }

    public void setLeaseItem(LeaseNewItemBo leaseItem) {
        this.leaseItem = leaseItem;
    }
}
