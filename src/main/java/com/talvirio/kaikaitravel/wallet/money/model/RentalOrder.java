/*
 * Maps one rental-order JSON object onto a flat record of dozens of fields covering the renter,
 * the car, pickup and return places and times, fees, payment and order states.
 * CREATOR.createFromJSONObject passes the object to the constructor, whose parseJson reads each
 * known key once; missing keys leave the field at its Java default (null, 0 or false). Most values
 * are kept as the raw text from the JSON, so fees and dates are not parsed here and callers must
 * convert them. The class has getters only, so a parsed order does not change afterwards.
 */
package com.talvirio.kaikaitravel.wallet.money.model;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.EntityParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RentalOrder extends Entity
{

    /**
     * Relative request path with no leading slash and no host; callers must put a base address in
     * front of it.
     */
    public static final String ORDER_LIST_URL = "web/daysRentalOrder/orderList.ihtml";

    /**
     * Only forwards to the JSONObject constructor, so any JSONException from parseJson, for
     * example from a non-numeric baseState, escapes from createFromJSONObject and no order is
     * returned.
     */
    public static final EntityParser CREATOR = new EntityParser()
    {
        @Override
        public Entity createFromJSONObject(JSONObject object) throws JSONException
        {
            return parseJson(object);
        }

        public Entity parseJson(JSONObject jsonObject) throws JSONException
        {
            RentalOrder rentalOrder = new RentalOrder(jsonObject);
            return rentalOrder;
        }
    };

    /**
     * The only field the String constructor sets; when parsing it comes from key orderNo.
     */
    private String orderNo;
    /**
     * isMajor and majorOrderNo are stored as received; nothing here links an order to another
     * order.
     */
    private String isMajor;
    private String majorOrderNo;
    private String memberId;
    private String takePerson;
    private String billPerson;
    private String phone;
    private String idCard;
    /**
     * The car description fields below are plain text copies of the keys with the same names.
     */
    private String carName;
    private String carTypeName;
    private String carCode;
    private String carPlate;
    private String carTypeId;
    private String carType;
    private String carId;
    private String carBrand;
    private String carBrandName;
    private String carSerial;
    private String carSerialName;
    private String gear;
    private String gearName;
    private String displacement;
    private String seating;
    private String plateDouble;
    /**
     * Kept as the single string getString returns; nothing here splits or decodes it.
     */
    private String images;
    private String takeAddressId;
    private String returnAddressId;
    private String takeAddress;
    private String returnAddress;
    /**
     * Dates and times throughout are strings in whatever format the JSON carries; nothing here
     * parses them.
     */
    private String takeDate;
    private String returnDate;
    private String day;
    private String realTakeDate;
    private String realReturnDate;
    private String leaseId;
    private String leaseName;
    /**
     * Copied as text from key cancelDown; no timer or time value is derived from it here.
     */
    private String cancelDown;
    /**
     * The two coordinate fields are filled from keys borrowZuoBiao and returnZuoBiao, not from
     * keys matching the field names.
     */
    private String borrowCoordinates;
    private String borrowTime;
    private String borrowCode;
    private String borrowDetail;
    private String borrowName;
    private String returnCoordinates;
    private String returnTime;
    private String returnCode;
    private String returnDetail;
    private String returnName;
    /**
     * orderTime, createDate and createTime are three separate keys, each copied on its own.
     */
    private String orderTime;
    private String createDate;
    private String modifyPerson;
    /**
     * Fees from rentalFee to payFee stay as strings, so sums or comparisons need the caller to
     * parse them, and a missing fee is null rather than zero.
     */
    private String rentalFee;
    private String serviceFee;
    private String safeFee;
    private String insuranceFee;
    private String depositFee;
    private String illegalFee;
    private String couponsFee;
    private String voucherFee;
    private String factorageFee;
    private String emptdriveFee;
    private String activityFee;
    private String payFee;
    /**
     * payType, payCompany and payTime come from keys of the same names; payState below holds the
     * payment state as text.
     */
    private String payType;
    private String payTypeDetail;
    private String payCompany;
    private String payTime;
    /**
     * The only order state held as an int; it is 0 when the key is absent, and a present value
     * that getInt cannot convert aborts parsing.
     */
    private int baseState;
    private String payState;
    private String takeState;
    private String createTime;
    private String deleteState;
    private String memberMessage;
    private String canceledMessage;
    private String canceledTime;
    /**
     * Each relet and modification field is read from its own key, and several of those keys are
     * spelled differently from the field.
     */
    private String isRelet;
    private String reletOrder;
    private String sourceOrder;
    private String refuseTime;
    private String activityType;
    private String originalStatus;
    private String modifyNum;
    private String modifyTime;
    private String orderNoPayAndCancelMinutes;
    /**
     * deliveryRecord and changeCarRecord are single strings; any structure inside them is left to
     * callers.
     */
    private String deliveryRecord;
    private String changeCarRecord;
    /**
     * Defaults to false and is set only when the JSON carries a non-null isCanRelet.
     */
    private boolean isCanRelet;


    /**
     * Integer flag read with getInt from key newEnergFlag; 0 when the key is absent.
     */
    private int newEnergFlag;

    /**
     * Builds an order that carries only its number; every other getter returns null, 0 or false.
     */
    public RentalOrder(String orderNo)
    {
        this.orderNo = orderNo;

    }

    /**
     * All keys are read in one pass and parseJson is private, so new JSON needs a new instance.
     */
    public RentalOrder(JSONObject obj) throws JSONException
    {
        parseJson(obj);
    }

    /**
     * Two reading patterns are mixed: the keys up to reletorder, plus returnTime, baseState, gear
     * and carTypeId, use has() alone, while the rest also require !isNull(). With the guard, a key
     * present with JSON null leaves the field null; without it, the value goes to getString or
     * getInt as it is. The order of the checks does not matter, since each key sets a different
     * field.
     */
    private void parseJson(JSONObject obj) throws JSONException
    {
        // Read first with getInt, so a non-numeric value throws here before any other field is
        // set.
        if (obj.has("newEnergFlag"))
        {
            this.newEnergFlag = obj.getInt("newEnergFlag");
        }
        if (obj.has("displacement"))
        {
            this.displacement = obj.getString("displacement");
        }
        if (obj.has("orderNo"))
        {
            this.orderNo = obj.getString("orderNo");
        }
        if (obj.has("seating"))
        {
            this.seating = obj.getString("seating");
        }
        if (obj.has("memberId"))
        {
            this.memberId = obj.getString("memberId");
        }
        if (obj.has("payTime"))
        {
            this.payTime = obj.getString("payTime");
        }
        if (obj.has("carName"))
        {
            this.carName = obj.getString("carName");
        }
        if (obj.has("carTypeName"))
        {
            this.carTypeName = obj.getString("carTypeName");
        }
        // factorageFee and serviceFee sit in the unguarded block, unlike the other fees further
        // down.
        if (obj.has("factorageFee"))
        {
            this.factorageFee = obj.getString("factorageFee");
        }
        if (obj.has("plateDouble"))
        {
            this.plateDouble = obj.getString("plateDouble");
        }
        if (obj.has("borrowCode"))
        {
            this.borrowCode = obj.getString("borrowCode");
        }
        if (obj.has("borrowName"))
        {
            this.borrowName = obj.getString("borrowName");
        }
        if (obj.has("borrowDetail"))
        {
            this.borrowDetail = obj.getString("borrowDetail");
        }
        if (obj.has("serviceFee"))
        {
            this.serviceFee = obj.getString("serviceFee");
        }
        // payState, takeState and deleteState are read with has() alone, so a JSON null reaches
        // getString unfiltered.
        if (obj.has("payState"))
        {
            this.payState = obj.getString("payState");
        }
        if (obj.has("takeState"))
        {
            this.takeState = obj.getString("takeState");
        }
        if (obj.has("createTime"))
        {
            this.createTime = obj.getString("createTime");
        }
        if (obj.has("deleteState"))
        {
            this.deleteState = obj.getString("deleteState");
        }
        // Messages are copied as received, with no trimming.
        if (obj.has("memberMessage"))
        {
            this.memberMessage = obj.getString("memberMessage");
        }
        if (obj.has("canceledMessage"))
        {
            this.canceledMessage = obj.getString("canceledMessage");
        }
        if (obj.has("canceledTime"))
        {
            this.canceledTime = obj.getString("canceledTime");
        }
        // Relet data comes from the lower-case keys isrelet and reletorder, while the fields use
        // camel case.
        if (obj.has("isrelet"))
        {
            this.isRelet = obj.getString("isrelet");
        }
        if (obj.has("reletorder"))
        {
            this.reletOrder = obj.getString("reletorder");
        }
        // The key here is spelled sourcorder, and it fills sourceOrder.
        if (obj.has("sourcorder") && !obj.isNull("sourcorder"))
        {
            this.sourceOrder = obj.getString("sourcorder");
        }
        if (obj.has("refuseTime") && !obj.isNull("refuseTime"))
        {
            this.refuseTime = obj.getString("refuseTime");
        }
        if (obj.has("activityType") && !obj.isNull("activityType"))
        {
            this.activityType = obj.getString("activityType");
        }
        if (obj.has("originalStatus") && !obj.isNull("originalStatus"))
        {
            this.originalStatus = obj.getString("originalStatus");
        }
        // The snake-case key modify_num feeds modifyNum.
        if (obj.has("modify_num") && !obj.isNull("modify_num"))
        {
            this.modifyNum = obj.getString("modify_num");
        }
        if (obj.has("modifyTime") && !obj.isNull("modifyTime"))
        {
            this.modifyTime = obj.getString("modifyTime");
        }
        if (obj.has("orderNoPayAndCancelMinutes") && !obj.isNull("orderNoPayAndCancelMinutes"))
        {
            this.orderNoPayAndCancelMinutes = obj.getString("orderNoPayAndCancelMinutes");
        }
        if (obj.has("deliveryRecord") && !obj.isNull("deliveryRecord"))
        {
            this.deliveryRecord = obj.getString("deliveryRecord");
        }
        if (obj.has("changeCarRecord") && !obj.isNull("changeCarRecord"))
        {
            this.changeCarRecord = obj.getString("changeCarRecord");
        }
        // optBoolean gives false instead of throwing when the value is neither a boolean nor the
        // text true or false; for example "1" yields false.
        if (obj.has("isCanRelet") && !obj.isNull("isCanRelet"))
        {
            this.isCanRelet = obj.optBoolean("isCanRelet");
        }
        // From here on, each remaining fee needs both a present and a non-null key, so
        // "safeFee":null leaves safeFee null.
        if (obj.has("safeFee") && !obj.isNull("safeFee"))
        {
            this.safeFee = obj.getString("safeFee");
        }
        if (obj.has("insuranceFee") && !obj.isNull("insuranceFee"))
        {
            this.insuranceFee = obj.getString("insuranceFee");
        }
        if (obj.has("depositFee") && !obj.isNull("depositFee"))
        {
            this.depositFee = obj.getString("depositFee");
        }
        if (obj.has("illegalFee") && !obj.isNull("illegalFee"))
        {
            this.illegalFee = obj.getString("illegalFee");
        }
        if (obj.has("couponsFee") && !obj.isNull("couponsFee"))
        {
            this.couponsFee = obj.getString("couponsFee");
        }
        if (obj.has("voucherFee") && !obj.isNull("voucherFee"))
        {
            this.voucherFee = obj.getString("voucherFee");
        }
        if (obj.has("emptdriveFee") && !obj.isNull("emptdriveFee"))
        {
            this.emptdriveFee = obj.getString("emptdriveFee");
        }
        if (obj.has("activityFee") && !obj.isNull("activityFee"))
        {
            this.activityFee = obj.getString("activityFee");
        }
        if (obj.has("payFee") && !obj.isNull("payFee"))
        {
            this.payFee = obj.getString("payFee");
        }
        if (obj.has("payType") && !obj.isNull("payType"))
        {
            this.payType = obj.getString("payType");
        }
        if (obj.has("borrowTime") && !obj.isNull("borrowTime"))
        {
            this.borrowTime = obj.getString("borrowTime");
        }
        // returnCode is read from the key spelled reutrnCode; a key named returnCode is ignored.
        if (obj.has("reutrnCode") && !obj.isNull("reutrnCode"))
        {
            this.returnCode = obj.getString("reutrnCode");
        }
        if (obj.has("returnName") && !obj.isNull("returnName"))
        {
            this.returnName = obj.getString("returnName");
        }
        if (obj.has("returnDetail") && !obj.isNull("returnDetail"))
        {
            this.returnDetail = obj.getString("returnDetail");
        }
        // Unlike the neighbouring return fields, returnTime has no null guard.
        if (obj.has("returnTime"))
        {
            this.returnTime = obj.getString("returnTime");
        }
        // Coordinates are copied as one string; nothing here splits them into parts.
        if (obj.has("returnZuoBiao") && !obj.isNull("returnZuoBiao"))
        {
            this.returnCoordinates = obj.getString("returnZuoBiao");
        }
        if (obj.has("orderTime") && !obj.isNull("orderTime"))
        {
            this.orderTime = obj.getString("orderTime");
        }
        if (obj.has("borrowZuoBiao") && !obj.isNull("borrowZuoBiao"))
        {
            this.borrowCoordinates = obj.getString("borrowZuoBiao");
        }
        if (obj.has("cancelDown") && !obj.isNull("cancelDown"))
        {
            this.cancelDown = obj.getString("cancelDown");
        }



        // Address ids are kept apart from the address texts read further down from takeAddress and
        // returnAddress.
        if (obj.has("takeAddressId") && !obj.isNull("takeAddressId"))
        {
            this.takeAddressId = obj.getString("takeAddressId");
        }
        if (obj.has("returnAddressId") && !obj.isNull("returnAddressId"))
        {
            this.returnAddressId = obj.getString("returnAddressId");
        }

        if (obj.has("carBrand") && !obj.isNull("carBrand"))
        {
            this.carBrand = obj.getString("carBrand");
        }
        if (obj.has("leaseId") && !obj.isNull("leaseId"))
        {
            this.leaseId = obj.getString("leaseId");
        }
        if (obj.has("leaseName") && !obj.isNull("leaseName"))
        {
            this.leaseName = obj.getString("leaseName");
        }
        if (obj.has("carCode") && !obj.isNull("carCode"))
        {
            this.carCode = obj.getString("carCode");
        }
        if (obj.has("carType") && !obj.isNull("carType"))
        {
            this.carType = obj.getString("carType");
        }
        if (obj.has("carPlate") && !obj.isNull("carPlate"))
        {
            this.carPlate = obj.getString("carPlate");
        }
        if (obj.has("carId") && !obj.isNull("carId"))
        {
            this.carId = obj.getString("carId");
        }
        if (obj.has("takePerson") && !obj.isNull("takePerson"))
        {
            this.takePerson = obj.getString("takePerson");
        }
        if (obj.has("billPerson") && !obj.isNull("billPerson"))
        {
            this.billPerson = obj.getString("billPerson");
        }
        if (obj.has("phone") && !obj.isNull("phone"))
        {
            this.phone = obj.getString("phone");
        }
        if (obj.has("takeAddress") && !obj.isNull("takeAddress"))
        {
            this.takeAddress = obj.getString("takeAddress");
        }
        if (obj.has("returnAddress") && !obj.isNull("returnAddress"))
        {
            this.returnAddress = obj.getString("returnAddress");
        }
        // Only has() guards this key, so "baseState":null or "baseState":"" makes getInt throw and
        // the whole order fails to parse, while a string such as "3" still converts to 3.
        if (obj.has("baseState"))
        {
            this.baseState = obj.getInt("baseState");
        }
        if (obj.has("carBrandName") && !obj.isNull("carBrandName"))
        {
            this.carBrandName = obj.getString("carBrandName");
        }
        // takeDate/returnDate and realTakeDate/realReturnDate come from separate keys and are
        // never derived from one another.
        if (obj.has("takeDate") && !obj.isNull("takeDate"))
        {
            this.takeDate = obj.getString("takeDate");
        }
        if (obj.has("returnDate") && !obj.isNull("returnDate"))
        {
            this.returnDate = obj.getString("returnDate");
        }
        if (obj.has("isMajor") && !obj.isNull("isMajor"))
        {
            this.isMajor = obj.getString("isMajor");
        }
        if (obj.has("majorOrderNo") && !obj.isNull("majorOrderNo"))
        {
            this.majorOrderNo = obj.getString("majorOrderNo");
        }
        if (obj.has("createDate") && !obj.isNull("createDate"))
        {
            this.createDate = obj.getString("createDate");
        }
        if (obj.has("modifyPerson") && !obj.isNull("modifyPerson"))
        {
            this.modifyPerson = obj.getString("modifyPerson");
        }
        // idCard and phone are copied unchanged; no masking or validation happens in this class.
        if (obj.has("idCard") && !obj.isNull("idCard"))
        {
            this.idCard = obj.getString("idCard");
        }
        if (obj.has("carSerial") && !obj.isNull("carSerial"))
        {
            this.carSerial = obj.getString("carSerial");
        }
        if (obj.has("carSerialName") && !obj.isNull("carSerialName"))
        {
            this.carSerialName = obj.getString("carSerialName");
        }
        if (obj.has("rentalFee") && !obj.isNull("rentalFee"))
        {
            this.rentalFee = obj.getString("rentalFee");
        }
        // day is the text of key day; it is not computed from the two dates.
        if (obj.has("day") && !obj.isNull("day"))
        {
            this.day = obj.getString("day");
        }
        if (obj.has("realTakeDate") && !obj.isNull("realTakeDate"))
        {
            this.realTakeDate = obj.getString("realTakeDate");
        }
        if (obj.has("realReturnDate") && !obj.isNull("realReturnDate"))
        {
            this.realReturnDate = obj.getString("realReturnDate");
        }
        // gear and carTypeId are read with has() alone, so a JSON null reaches getString
        // unfiltered.
        if (obj.has("gear"))
        {
            this.gear = obj.getString("gear");
        }
        if (obj.has("carTypeId"))
        {
            this.carTypeId = obj.getString("carTypeId");
        }
        if (obj.has("images") && !obj.isNull("images"))
        {
            this.images = obj.getString("images");
        }
        if (obj.has("gearName") && !obj.isNull("gearName"))
        {
            this.gearName = obj.getString("gearName");
        }
        if (obj.has("payCompany") && !obj.isNull("payCompany"))
        {
            this.payCompany = obj.getString("payCompany");
        }
    }

    public String getChangeCarRecord()
    {
        return changeCarRecord;
    }

    /**
     * 0 when newEnergFlag was absent or the order was built from a number only.
     */
    public int getNewEnergFlag()
    {
        return newEnergFlag;
    }


    /**
     * Set by both constructors; for an order made from a number alone, every other String getter
     * returns null.
     */
    public String getOrderNo()
    {
        return orderNo;
    }


    public String getMemberId()
    {
        return memberId;
    }


    public String getTakePerson()
    {
        return takePerson;
    }


    public String getBillPerson()
    {
        return billPerson;
    }


    public String getPhone()
    {
        return phone;
    }


    public String getIdCard()
    {
        return idCard;
    }


    public String getCarName()
    {
        return carName;
    }


    public String getCarTypeName()
    {
        return carTypeName;
    }


    public String getCarCode()
    {
        return carCode;
    }


    public String getCarPlate()
    {
        return carPlate;
    }


    public String getCarTypeId()
    {
        return carTypeId;
    }


    public String getCarType()
    {
        return carType;
    }


    public String getCarId()
    {
        return carId;
    }


    public String getCarBrand()
    {
        return carBrand;
    }


    public String getCarBrandName()
    {
        return carBrandName;
    }


    public String getCarSerial()
    {
        return carSerial;
    }


    public String getCarSerialName()
    {
        return carSerialName;
    }


    public String getGear()
    {
        return gear;
    }


    public String getGearName()
    {
        return gearName;
    }


    public String getDisplacement()
    {
        return displacement;
    }


    public String getSeating()
    {
        return seating;
    }


    public String getPlateDouble()
    {
        return plateDouble;
    }


    public String getImages()
    {
        return images;
    }


    public String getTakeAddressId()
    {
        return takeAddressId;
    }


    public String getReturnAddressId()
    {
        return returnAddressId;
    }


    public String getTakeAddress()
    {
        return takeAddress;
    }


    public String getReturnAddress()
    {
        return returnAddress;
    }


    public String getTakeDate()
    {
        return takeDate;
    }


    public String getReturnDate()
    {
        return returnDate;
    }


    public String getDay()
    {
        return day;
    }


    public String getBorrowCode()
    {
        return borrowCode;
    }


    public String getBorrowName()
    {
        return borrowName;
    }


    public String getBorrowDetail()
    {
        return borrowDetail;
    }


    public String getBorrowTime()
    {
        return borrowTime;
    }


    public String getReturnCode()
    {
        return returnCode;
    }


    public String getReturnName()
    {
        return returnName;
    }


    public String getReturnDetail()
    {
        return returnDetail;
    }


    public String getReturnTime()
    {
        return returnTime;
    }


    /**
     * Text of key returnZuoBiao, or null when that key is missing or JSON null.
     */
    public String getReturnCoordinates()
    {
        return returnCoordinates;
    }


    /**
     * Text of key borrowZuoBiao, or null when that key is missing or JSON null.
     */
    public String getBorrowCoordinates()
    {
        return borrowCoordinates;
    }


    public String getCancelDown()
    {
        return cancelDown;
    }


    public String getRealTakeDate()
    {
        return realTakeDate;
    }


    public String getRealReturnDate()
    {
        return realReturnDate;
    }


    public String getLeaseId()
    {
        return leaseId;
    }


    public String getLeaseName()
    {
        return leaseName;
    }

    public String getIsMajor()
    {
        return isMajor;
    }

    public String getMajorOrderNo()
    {
        return majorOrderNo;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public String getOrderTime()
    {
        return orderTime;
    }

    public String getModifyPerson()
    {
        return modifyPerson;
    }

    /**
     * Fee getters return null, not "0", for fees the JSON omitted, so callers that parse them must
     * handle null.
     */
    public String getRentalFee()
    {
        return rentalFee;
    }

    public String getServiceFee()
    {
        return serviceFee;
    }

    public String getSafeFee()
    {
        return safeFee;
    }

    public String getInsuranceFee()
    {
        return insuranceFee;
    }

    public String getDepositFee()
    {
        return depositFee;
    }

    public String getIllegalFee()
    {
        return illegalFee;
    }

    public String getCouponsFee()
    {
        return couponsFee;
    }

    public String getVoucherFee()
    {
        return voucherFee;
    }

    /**
     * Comes from the unguarded block, so a JSON null here is not screened out as it is for the
     * later fees.
     */
    public String getFactorageFee()
    {
        return factorageFee;
    }

    public String getEmptdriveFee()
    {
        return emptdriveFee;
    }

    public String getActivityFee()
    {
        return activityFee;
    }

    public String getPayFee()
    {
        return payFee;
    }

    public String getPayTypeDetail()
    {
        return payTypeDetail;
    }

    /**
     * Plain text; any mapping to a payment name is left to callers.
     */
    public String getPayType()
    {
        return payType;
    }

    public String getPayCompany()
    {
        return payCompany;
    }

    public String getPayTime()
    {
        return payTime;
    }

    /**
     * Returns 0 both for an absent key and for a real 0, so callers cannot tell the two apart.
     */
    public int getBaseState()
    {
        return baseState;
    }

    public String getPayState()
    {
        return payState;
    }

    public String getTakeState()
    {
        return takeState;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public String getDeleteState()
    {
        return deleteState;
    }

    public String getMemberMessage()
    {
        return memberMessage;
    }

    public String getCanceledMessage()
    {
        return canceledMessage;
    }

    public String getCanceledTime()
    {
        return canceledTime;
    }

    /**
     * Text of key isrelet; a string, unlike the boolean from isCanRelet.
     */
    public String getIsRelet()
    {
        return isRelet;
    }

    public String getReletOrder()
    {
        return reletOrder;
    }

    /**
     * Text of key sourcorder.
     */
    public String getSourceOrder()
    {
        return sourceOrder;
    }

    public String getRefuseTime()
    {
        return refuseTime;
    }

    public String getActivityType()
    {
        return activityType;
    }

    public String getOriginalStatus()
    {
        return originalStatus;
    }

    /**
     * Text of key modify_num, kept as a string.
     */
    public String getModifyNum()
    {
        return modifyNum;
    }

    public String getModifyTime()
    {
        return modifyTime;
    }

    /**
     * The minutes value is kept as text; no countdown or arithmetic is done here.
     */
    public String getOrderNoPayAndCancelMinutes()
    {
        return orderNoPayAndCancelMinutes;
    }

    public String getDeliveryRecord()
    {
        return deliveryRecord;
    }

    /**
     * false when isCanRelet was missing, JSON null or not boolean-like.
     */
    public boolean isCanRelet()
    {
        return isCanRelet;
    }


}
