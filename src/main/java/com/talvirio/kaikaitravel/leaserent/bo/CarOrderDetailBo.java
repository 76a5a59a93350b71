/*
 * Models the full order-detail response for a car rental: top-level code and message, bill lines,
 * the car and its position, coupon, fee breakdown, pick-up and return addresses, status, payment
 * amounts, violation counters and deposit. Each nested static class stands for one JSON sub-object
 * and, like the outer class, extends Entity and offers getters only. No class here has setters or
 * logic, so the field names, and the @JSONField names where given, are what line up with the JSON
 * keys. A sub-object that is not filled leaves its getter returning null, and an unfilled number
 * leaves 0.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.alibaba.fastjson.annotation.JSONField;
import com.talvirio.kaikaitravel.bo.Entity;

import java.util.List;

public class CarOrderDetailBo extends Entity {

    /**
     * Held as an int and compared numerically; StatusBean carries its own separate code for the
     * order state.
     */
    private int code;
    /**
     * Top-level key URL; CarInfoBean has a field with the same name, and the two are read
     * independently.
     */
    private String carKeyUrl;
    private String message;
    private List<BillsBean> bills;
    private CarInfoBean carInfo;
    private CouponBean coupon;
    private DetailBean detail;
    private String isSupport;
    private TakeAddressBean takeAddress;
    private ReturnAddressBean returnAddress;
    private StatusBean status;
    /**
     * Money amounts in this class are strings, except DetailBean's adminFee and amount, which are
     * doubles; callers must parse the strings before arithmetic.
     */
    private String realAmount;
    private String payFee;
    private OtherDetailBean otherDetail;
    private String createAt;
    private String cancelAt;
    /**
     * Both default to 0 when not filled, so a real 0 cannot be told apart from a missing value.
     */
    private int enterpriseStatus;
    private int diffTime;
    private DepositeBean deposite;
    private String pm;
    private String treeUnit;
    private String gas;
    private String cityCode;
    private String isCharge;

    public int getCode() {
        return code;
    }

    public String getCarKeyUrl() {
        return carKeyUrl;
    }

    public String getMessage() {
        return message;
    }


    public List<BillsBean> getBills() {
        return bills;
    }


    public CarInfoBean getCarInfo() {
        return carInfo;
    }

    public CouponBean getCoupon() {
        return coupon;
    }



    public DetailBean getDetail() {
        return detail;
    }


    public String getIsSupport() {
        return isSupport;
    }


    public TakeAddressBean getTakeAddress() {
        return takeAddress;
    }



    public ReturnAddressBean getReturnAddress() {
        return returnAddress;
    }

    public StatusBean getStatus() {
        return status;
    }


    public String getRealAmount() {
        return realAmount;
    }


    public String getPayFee() {
        return payFee;
    }


    public OtherDetailBean getOtherDetail() {
        return otherDetail;
    }


    public String getCreateAt() {
        return createAt;
    }


    public String getCancelAt() {
        return cancelAt;
    }



    public int getEnterpriseStatus() {
        return enterpriseStatus;
    }



    public int getDiffTime() {
        return diffTime;
    }



    public DepositeBean getDeposite() {
        return deposite;
    }



    public String getPm() {
        return pm;
    }


    public String getTreeUnit() {
        return treeUnit;
    }

    public String getGas() {
        return gas;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getIsCharge() {
        return isCharge;
    }

    /**
     * Same shape as CarAnyReturnlBo.BillsBean but a separate type, so a list of one cannot be used
     * as a list of the other without conversion.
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

    /**
     * Car tied to the order, with display strings, the int fields x, y, status and enableKm, and a
     * GdGeoBean position.
     */
    public static class CarInfoBean extends Entity{

        private String carCard;
        private String carName;
        /**
         * Held as int, so these fields cannot hold fractional values.
         */
        private int x;
        private int y;
        private int status;
        private String carKeyUrl;
        private String carURL;

        private String color;
        private int enableKm;
        private String powerSupply;
        private String soc;
        private GdGeoBean gdGeo;

        public String getCarCard() {
            return carCard;
        }


        public String getCarName() {
            return carName;
        }


        public int getX() {
            return x;
        }


        public int getY() {
            return y;
        }


        public int getStatus() {
            return status;
        }


        public String getCarKeyUrl() {
            return carKeyUrl;
        }


        public String getCarURL() {
            return carURL;
        }


        public String getColor() {
            return color;
        }


        public int getEnableKm() {
            return enableKm;
        }


        public GdGeoBean getGdGeo() {
            return gdGeo;
        }


        public String getPowerSupply() {
            return powerSupply;
        }


        public String getSoc() {
            return soc;
        }



        /**
         * Two coordinate pairs kept as strings, longitude/lat and gdLat/gdLongitude; the same
         * shape is repeated as the separate types GdGeoBeanX and GdGeoBeanXX.
         */
        public static class GdGeoBean extends Entity{

            private String longitude;
            private String lat;
            private String gdLat;
            private String gdLongitude;

            public String getLongitude() {
                return longitude;
            }


            public String getLat() {
                return lat;
            }


            public String getGdLat() {
                return gdLat;
            }


            public String getGdLongitude() {
                return gdLongitude;
            }

        }
    }

    /**
     * isCoupon is an int while hasLock is a String, so callers test the two flags in different
     * ways.
     */
    public static class CouponBean extends Entity{


        private String couponFee;

        private int isCoupon;
        private String couponCode;
        private String hasLock;

        public String getCouponFee() {
            return couponFee;
        }


        public int getIsCoupon() {
            return isCoupon;
        }


        public String getCouponCode() {
            return couponCode;
        }


        public String getHasLock() {
            return hasLock;
        }

    }


    /**
     * Fee breakdown for the order: adminFee and amount are doubles and the other fees are strings,
     * plus mileage and time sub-breakdowns; takeTime and returnTime are kept as unparsed text.
     */
    public static class DetailBean extends Entity {

        /**
         * Primitive doubles default to 0.0, so an absent fee reads the same as a zero fee.
         */
        private double adminFee;

        private double amount;

        private String iopFee;

        private MileageDetailBean mileageDetail;

        private String startFee;

        private String takeTime;

        private String returnTime;

        private TimeDetailBean timeDetail;

        public double getAdminFee() {
            return adminFee;
        }



        public double getAmount() {
            return amount;
        }



        public String getIopFee() {
            return iopFee;
        }


        public MileageDetailBean getMileageDetail() {
            return mileageDetail;
        }


        public String getStartFee() {
            return startFee;
        }


        public String getTakeTime() {
            return takeTime;
        }

        public String getReturnTime() {
            return returnTime;
        }

        public TimeDetailBean getTimeDetail() {
            return timeDetail;
        }






        /**
         * fee, mileage and price all arrive as strings; nothing here checks or computes how they
         * relate to one another.
         */
        public static class MileageDetailBean extends Entity {

            private String fee;
            private String mileage;
            private String price;

            public String getFee() {
                return fee;
            }


            public String getMileage() {
                return mileage;
            }

            public String getPrice() {
                return price;
            }

        }

        /**
         * Total time fee plus a list of per-segment entries; the list stays null, not empty, when
         * it is not filled.
         */
        public static class TimeDetailBean extends  Entity {

            private String fee;
            private List<FeeDetailsBean> feeDetails;

            public String getFee() {
                return fee;
            }


            public List<FeeDetailsBean> getFeeDetails() {
                return feeDetails;
            }



            /**
             * One time-pricing entry with timePrice, useTime and type, all kept as text.
             */
            public static class FeeDetailsBean extends Entity {

                private String timePrice;
                private String useTime;
                private String type;

                public String getTimePrice() {
                    return timePrice;
                }

                public String getUseTime() {
                    return useTime;
                }


                public String getType() {
                    return type;
                }

            }
        }
    }

    /**
     * Pick-up site: title, detail text, two coordinate objects and the int fields best, count,
     * type, distance and siteId. siteId is an int here, while CoordinatelistInfoBo keeps it as a
     * String.
     */
    public static class TakeAddressBean extends Entity {


        private String title;

        private String detail;

        /**
         * gdGeo and geo use different nested types with different field types, so a coordinate
         * must be read from the one the caller needs.
         */
        private GdGeoBeanX gdGeo;

        private GeoBean geo;
        private int best;
        private int count;
        private int type;
        private int distance;
        private int siteId;

        public GdGeoBeanX getGdGeo() {
            return gdGeo;
        }


        public GeoBean getGeo() {
            return geo;
        }



        public int getSiteId() {
            return siteId;
        }


        public String getTitle() {
            return title;
        }



        public String getDetail() {
            return detail;
        }



        public int getBest() {
            return best;
        }



        public int getCount() {
            return count;
        }


        public int getType() {
            return type;
        }



        public int getDistance() {
            return distance;
        }



        public static class GdGeoBeanX extends Entity{


            private String longitude;
            private String lat;
            private String gdLat;
            private String gdLongitude;

            public String getLongitude() {
                return longitude;
            }


            public String getLat() {
                return lat;
            }


            public String getGdLat() {
                return gdLat;
            }


            public String getGdLongitude() {
                return gdLongitude;
            }

        }

        public static class GeoBean extends Entity{

            @JSONField(name = "long")
            private String longitude;
            /**
             * lat is an int here while GdGeoBeanX keeps lat as a String, so the two coordinate
             * types cannot be swapped.
             */
            private int lat;
            private String gdLat;
            private String gdLongitude;

            public int getLat() {
                return lat;
            }


            public String getGdLat() {
                return gdLat;
            }


            public String getGdLongitude() {
                return gdLongitude;
            }


            public String getLongitude() {
                return longitude;
            }

        }
    }



    /**
     * Mirrors TakeAddressBean field for field but uses its own nested types GdGeoBeanXX and
     * GeoBeanX, so a take address cannot be passed where a return address is expected.
     */
    public static class ReturnAddressBean extends Entity {



        private String title;

        private String detail;

        private GdGeoBeanXX gdGeo;

        private GeoBeanX geo;
        private int best;
        private int count;
        private int type;
        private int distance;
        private int siteId;

        public GdGeoBeanXX getGdGeo() {
            return gdGeo;
        }

        public GeoBeanX getGeo() {
            return geo;
        }

        public int getSiteId() {
            return siteId;
        }


        public String getTitle() {
            return title;
        }


        public String getDetail() {
            return detail;
        }


        public int getBest() {
            return best;
        }

        public int getCount() {
            return count;
        }


        public int getType() {
            return type;
        }

        public int getDistance() {
            return distance;
        }


        public static class GdGeoBeanXX  extends Entity {


            private String longitude;
            private String lat;
            private String gdLat;
            private String gdLongitude;

            public String getLongitude() {
                return longitude;
            }


            public String getLat() {
                return lat;
            }


            public String getGdLat() {
                return gdLat;
            }


            public String getGdLongitude() {
                return gdLongitude;
            }


        }
        /**
         * Unlike GeoBean, the long key lands in an int named longX, so the same key is read as a
         * number here and as text in GeoBean.
         */
        public static class GeoBeanX  extends Entity{

            @JSONField(name = "long")
            private int longX;
            private int lat;
            private String gdLat;
            private String gdLongitude;

            public int getLat() {
                return lat;
            }

            public String getGdLat() {
                return gdLat;
            }


            public String getGdLongitude() {
                return gdLongitude;
            }

            public int getLongX() {
                return longX;
            }


        }

        }


    /**
     * Order status as an int code plus a description; this code is separate from the outer
     * response code.
     */
    public static class StatusBean extends Entity{

        private int code;
        private String descr;

        public int getCode() {
            return code;
        }


        public String getDescr() {
            return descr;
        }

    }

    /**
     * A combined amount string plus done and paying counters held in IllegalBean and
     * ReplenishBean.
     */
    public static class OtherDetailBean  extends Entity{
        private String illegalAndReplenishPayAmount;
        private IllegalBean illegal;
        private ReplenishBean replenish;

        public IllegalBean getIllegal() {
            return illegal;
        }


        public ReplenishBean getReplenish() {
            return replenish;
        }

        public String getIllegalAndReplenishPayAmount() {
            return illegalAndReplenishPayAmount;
        }




        /**
         * Counters are ints that default to 0 when not filled.
         */
        public static class IllegalBean extends Entity{

            private int illegalDoneNum;
            private int illegalPayingNum;

            public int getIllegalDoneNum() {
                return illegalDoneNum;
            }


            public int getIllegalPayingNum() {
                return illegalPayingNum;
            }


        }

        public static class ReplenishBean extends Entity{

            private int replenishDoneNum;
            private int replenishPayingNum;

            public int getReplenishDoneNum() {
                return replenishDoneNum;
            }


            public int getReplenishPayingNum() {
                return replenishPayingNum;
            }


        }
    }

    /**
     * Deposit state, all as strings; it has the same first three keys as DepositeCarInfoBo plus a
     * status description, but it is a separate type and does not use that class's parse method.
     */
    public static class DepositeBean extends Entity {
        private String depositeFee;
        private String depositeFeeNum;
        private String hasDepositeFee;
        private String depositeFeeStatusDesc;

        public String getDepositeFee() {
            return depositeFee;
        }


        public String getDepositeFeeNum() {
            return depositeFeeNum;
        }

        public String getHasDepositeFee() {
            return hasDepositeFee;
        }


        public String getDepositeFeeStatusDesc() {
            return  depositeFeeStatusDesc;
        }

    }


}
