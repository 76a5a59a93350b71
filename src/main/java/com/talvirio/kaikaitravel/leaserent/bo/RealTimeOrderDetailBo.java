/*
 * Extracts a few values from a nested order JSON: the plate from carInfo, a status code from
 * status, and lat and "long" from takeAddress.geo. Each nested value is read as text and re-parsed
 * as a JSON object, so text that is not an object throws JSONException out of the constructor.
 * orderNo is not read here and is set only through its setter.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeOrderDetailBo extends Entity{

	public RealTimeOrderDetailBo(JSONObject jsonObject)throws JSONException {
		parse(jsonObject);
	}
	private void parse(JSONObject jsonObject) throws JSONException {
		if(jsonObject.has("carInfo")){
			// optString yields the nested value as text; new JSONObject parses it, and carCard
			// falls back to "" when the key is missing.
			JSONObject carInfoObj = new JSONObject(jsonObject.optString("carInfo", ""));
			if (carInfoObj != null) {
				this.carCard = carInfoObj.optString("carCard", "");
			}
		}
		if(jsonObject.has("status")){
			JSONObject statusObj = new JSONObject(jsonObject.optString("status", ""));
			if (statusObj != null) {
				// A status without a numeric "code" gives -1, while a missing "status" key leaves
				// the int at 0, e.g. {"code":3} gives 3 and {} gives -1.
				this.statusCode = statusObj.optInt("code", -1);
			}
		}
		if(jsonObject.has("takeAddress")){
			JSONObject takeAddressObj = new JSONObject(jsonObject.optString("takeAddress", ""));
			if (takeAddressObj != null) {
				// A takeAddress without "geo" leaves geoObj null, because new JSONObject("")
				// throws JSONException.
				JSONObject geoObj = takeAddressObj.has("geo") ? new JSONObject(takeAddressObj.optString("geo", "")) : null;
				if(geoObj != null){
					// lat and lo default to "" when geo lacks "lat" or "long"; with no geo at all
					// they stay null.
					this.lat = geoObj.optString("lat", "");
					this.lo = geoObj.optString("long", "");
				}
			}
		}
	}
	
	/**
	 * 订单号
	 */
	private String orderNo;
	
	/**
	 * 用车订单状态
	 */
	private int statusCode;
	
    /**
     * 车牌号
     */
	private String carCard;
	
	private String lat;
	private String lo;
	public String getCarCard() {
		return carCard;
	}
	public void setCarCard(String carCard) {
		this.carCard = carCard;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLo() {
		return lo;
	}
	public void setLo(String lo) {
		this.lo = lo;
	}
	
	
}
