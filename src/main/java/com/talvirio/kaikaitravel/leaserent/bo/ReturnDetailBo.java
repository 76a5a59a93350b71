/*
 * Holds the detail of a returned rental order as a tree of plain beans: the top level keeps the
 * reply's code and message, several amount strings, and one nested bean each for the car, coupon,
 * fee detail, other charges, status and the take and return sites. No parsing happens here, and
 * each bean only stores and returns the values it is given. Every amount, count and flag is kept
 * as a String, so callers do their own parsing and must expect null for any value that was never
 * set.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.bo.Entity;

import java.util.List;

/**
 * Extends Entity like every nested bean, so the whole order or any single part of it can be passed
 * where an Entity is expected.
 */
public class ReturnDetailBo extends Entity{

    private CarInfoBean carInfo;
    /**
     * This is the outer reply code, separate from the code and desc pair held in StatusBean.
     */
    private String code;
    private CouponBean coupon;
    private DetailBean detail;
    private String gas;
    private String message;
    private OtherDetailBean otherDetail;
    /**
     * Like realAmount below, this amount is text rather than a number, so comparing or summing it
     * needs an explicit parse, which fails on null or a non-numeric string.
     */
    private String payFee;
    private String pm;
    private String realAmount;
    /**
     * The return and take sites use two separate bean types with identical siteId and title
     * fields, so an instance of one cannot be passed to the other's setter.
     */
    private ReturnAddressBean returnAddress;
    private StatusBean status;
    private TakeAddressBean takeAddress;
    private String treeUnit;

    /**
     * Getters here and in the nested beans return the stored object itself, not a copy, so edits
     * made through a returned bean show up in this order detail.
     */
    public CarInfoBean getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfoBean carInfo) {
        this.carInfo = carInfo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponBean coupon) {
        this.coupon = coupon;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public String getGas() {
        return gas;
    }

    public void setGas(String gas) {
        this.gas = gas;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public OtherDetailBean getOtherDetail() {
        return otherDetail;
    }

    public void setOtherDetail(OtherDetailBean otherDetail) {
        this.otherDetail = otherDetail;
    }

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public String getPm() {
        return pm;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public ReturnAddressBean getReturnAddress() {
        return returnAddress;
    }

    public void setReturnAddress(ReturnAddressBean returnAddress) {
        this.returnAddress = returnAddress;
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public TakeAddressBean getTakeAddress() {
        return takeAddress;
    }

    public void setTakeAddress(TakeAddressBean takeAddress) {
        this.takeAddress = takeAddress;
    }

    public String getTreeUnit() {
        return treeUnit;
    }

    public void setTreeUnit(String treeUnit) {
        this.treeUnit = treeUnit;
    }

    /**
     * Car data for the order. Its status is the only primitive field in the whole tree, so it
     * reads as 0 rather than null when it was never set.
     */
    public static class CarInfoBean extends Entity{

        private String carCard;
        private String carName;
        /**
         * The lat and longitude strings live in this nested bean, apart from the x and y fields of
         * this class.
         */
        private GdGeoBean gdGeo;
        private int status;
        private String x;
        private String y;

        public String getCarCard() {
            return carCard;
        }

        public void setCarCard(String carCard) {
            this.carCard = carCard;
        }

        public String getCarName() {
            return carName;
        }

        public void setCarName(String carName) {
            this.carName = carName;
        }

        public GdGeoBean getGdGeo() {
            return gdGeo;
        }

        public void setGdGeo(GdGeoBean gdGeo) {
            this.gdGeo = gdGeo;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getX() {
            return x;
        }

        public void setX(String x) {
            this.x = x;
        }

        public String getY() {
            return y;
        }

        public void setY(String y) {
            this.y = y;
        }

        /**
         * Both coordinates are stored as given; neither is checked or converted when set.
         */
        public static class GdGeoBean extends Entity{

            private String lat;
            private String longitude;

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }
        }
    }

    /**
     * hasLock and isCoupon are flags held as strings, so any test on them must compare text, and
     * an unset flag is null rather than false.
     */
    public static class CouponBean extends Entity{

        private String couponCode;
        private String couponFee;
        private String hasLock;
        private String isCoupon;

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public String getCouponFee() {
            return couponFee;
        }

        public void setCouponFee(String couponFee) {
            this.couponFee = couponFee;
        }

        public String getHasLock() {
            return hasLock;
        }

        public void setHasLock(String hasLock) {
            this.hasLock = hasLock;
        }

        public String getIsCoupon() {
            return isCoupon;
        }

        public void setIsCoupon(String isCoupon) {
            this.isCoupon = isCoupon;
        }
    }

    /**
     * Breaks the charge down into admin, start and iop amounts plus nested mileage and time parts;
     * nothing here checks that the parts add up to amount.
     */
    public static class DetailBean extends Entity{

        private String adminFee;
        private String amount;
        private String iopFee;
        private MileageDetailBean mileageDetail;
        private String startFee;
        private TimeDetailBean timeDetail;

        public TimeDetailBean getTimeDetail() {
            return timeDetail;
        }

        public String getAdminFee() {
            return adminFee;
        }

        public void setAdminFee(String adminFee) {
            this.adminFee = adminFee;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getIopFee() {
            return iopFee;
        }

        public void setIopFee(String iopFee) {
            this.iopFee = iopFee;
        }

        public MileageDetailBean getMileageDetail() {
            return mileageDetail;
        }

        public void setMileageDetail(MileageDetailBean mileageDetail) {
            this.mileageDetail = mileageDetail;
        }

        public String getStartFee() {
            return startFee;
        }

        public void setStartFee(String startFee) {
            this.startFee = startFee;
        }

        /**
         * Pairs the time-based fee with its list of per-segment entries.
         */
        public static class TimeDetailBean extends Entity{

            private String fee;
            /**
             * The list is returned as stored and is null when it was never filled, so callers must
             * check for null before iterating it.
             */
            private List<FeeDetailsBean> feeDetails;

            public String getFee() {
                return fee;
            }

            public List<FeeDetailsBean> getFeeDetails() {
                return feeDetails;
            }

            /**
             * Each entry holds a time price, a type and a used time, all as strings.
             */
            public static class FeeDetailsBean extends Entity{

                private String timePrice;
                private String type;
                private String useTime;

                public String getTimePrice() {
                    return timePrice;
                }


                public String getType() {
                    return type;
                }

                public String getUseTime() {
                    return useTime;
                }

            }
        }

        /**
         * Mileage charge as three strings; fee is stored as given and is not derived from mileage
         * and price.
         */
        public static class MileageDetailBean extends Entity{

            private String fee;
            private String mileage;
            private String price;

            public String getFee() {
                return fee;
            }

            public void setFee(String fee) {
                this.fee = fee;
            }

            public String getMileage() {
                return mileage;
            }

            public void setMileage(String mileage) {
                this.mileage = mileage;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }

    /**
     * Gathers the illegal and replenish charges. The combined pay amount is a separately stored
     * string, not computed from the two nested beans.
     */
    public static class OtherDetailBean extends Entity{

        private IllegalBean illegal;
        private String illegalAndReplenishPayAmount;
        private ReplenishBean replenish;

        public IllegalBean getIllegal() {
            return illegal;
        }

        public void setIllegal(IllegalBean illegal) {
            this.illegal = illegal;
        }

        public String getIllegalAndReplenishPayAmount() {
            return illegalAndReplenishPayAmount;
        }

        public void setIllegalAndReplenishPayAmount(String illegalAndReplenishPayAmount) {
            this.illegalAndReplenishPayAmount = illegalAndReplenishPayAmount;
        }

        public ReplenishBean getReplenish() {
            return replenish;
        }

        public void setReplenish(ReplenishBean replenish) {
            this.replenish = replenish;
        }

        /**
         * Counts of done and paying items, held as strings.
         */
        public static class IllegalBean extends Entity{

            private String illegalDoneNum;
            private String illegalPayingNum;

            public String getIllegalDoneNum() {
                return illegalDoneNum;
            }

            public void setIllegalDoneNum(String illegalDoneNum) {
                this.illegalDoneNum = illegalDoneNum;
            }

            public String getIllegalPayingNum() {
                return illegalPayingNum;
            }

            public void setIllegalPayingNum(String illegalPayingNum) {
                this.illegalPayingNum = illegalPayingNum;
            }
        }

        /**
         * Same shape as IllegalBean: done and paying counts as strings.
         */
        public static class ReplenishBean extends Entity{

            private String replenishDoneNum;
            private String replenishPayingNum;

            public String getReplenishDoneNum() {
                return replenishDoneNum;
            }

            public void setReplenishDoneNum(String replenishDoneNum) {
                this.replenishDoneNum = replenishDoneNum;
            }

            public String getReplenishPayingNum() {
                return replenishPayingNum;
            }

            public void setReplenishPayingNum(String replenishPayingNum) {
                this.replenishPayingNum = replenishPayingNum;
            }
        }
    }

    public static class ReturnAddressBean extends Entity{

        private String siteId;
        private String title;

        public String getSiteId() {
            return siteId;
        }

        public void setSiteId(String siteId) {
            this.siteId = siteId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Status as a code plus a readable desc; because the code is a string, matching a status means
     * comparing text.
     */
    public static class StatusBean extends Entity{

        private String code;
        private String desc;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Same fields as ReturnAddressBean, kept as its own type for the take site.
     */
    public static class TakeAddressBean extends Entity{

        private String siteId;
        private String title;

        public String getSiteId() {
            return siteId;
        }

        public void setSiteId(String siteId) {
            this.siteId = siteId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
