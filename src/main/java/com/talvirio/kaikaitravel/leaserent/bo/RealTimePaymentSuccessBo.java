/*
 * Holds the figures of a payment-success response parsed from one JSON object. The constructor
 * calls parse, which copies each of fourteen keys as text into the field of the same name and
 * skips any absent key, so that field stays null. Every value, including status and the amounts,
 * is kept as a string, so callers convert numbers themselves.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功页bean
 */
public class RealTimePaymentSuccessBo extends Entity {
	/**
	 * Factory for the JSON parsing layer. It forwards to the constructor, so a JSONException from
	 * parse propagates to whoever calls createFromJSONObject.
	 */
	public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
		@Override
		public Entity createFromJSONObject(JSONObject jsonObject)
				throws JSONException {
			return new RealTimePaymentSuccessBo(jsonObject);
		}
	};

	/**
	 * Amount values are stored exactly as the response text; no rounding or number parsing is done
	 * on them here.
	 */
	private String arreargeAmount;
	private String code;
	private String depositeAmount;
	private String message;
	private String orderNo;
	private String payAmount;
	private String preAmount;
	private String reletAmount;
	/** 还车地点 */
	private String returnSite;
	/** 还车时间 */
	private String returnTime;
	/**
	 * Status is a string here. getString turns a numeric JSON value into its text, so 2 becomes
	 * "2".
	 */
	private String status;
	/** 取车地点 */
	private String takeSite;
	/** 取车时间 */
	private String takeTime;
	private String orderType;

	public RealTimePaymentSuccessBo(JSONObject jsonObject) throws JSONException {
		this.parse(jsonObject);
	}

	/**
	 * No key is required, so a missing key never throws. A JSON null value arrives as the text
	 * "null" rather than Java null, because no key here is checked for that text.
	 */
	private void parse(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("arreargeAmount")) {
			arreargeAmount = jsonObject.getString("arreargeAmount");
		}
		if (jsonObject.has("code")) {
			code = jsonObject.getString("code");
		}
		if (jsonObject.has("depositeAmount")) {
			depositeAmount = jsonObject.getString("depositeAmount");
		}
		if (jsonObject.has("message")) {
			message = jsonObject.getString("message");
		}
		if (jsonObject.has("orderNo")) {
			orderNo = jsonObject.getString("orderNo");
		}
		if (jsonObject.has("payAmount")) {
			payAmount = jsonObject.getString("payAmount");
		}
		if (jsonObject.has("preAmount")) {
			preAmount = jsonObject.getString("preAmount");
		}
		if (jsonObject.has("reletAmount")) {
			reletAmount = jsonObject.getString("reletAmount");
		}
		if (jsonObject.has("returnSite")) {
			returnSite = jsonObject.getString("returnSite");
		}
		if (jsonObject.has("returnTime")) {
			returnTime = jsonObject.getString("returnTime");
		}
		if (jsonObject.has("status")) {
			status = jsonObject.getString("status");
		}
		if (jsonObject.has("takeSite")) {
			takeSite = jsonObject.getString("takeSite");
		}
		if (jsonObject.has("takeTime")) {
			takeTime = jsonObject.getString("takeTime");
		}
		if (jsonObject.has("orderType")) {
			orderType = jsonObject.getString("orderType");
		}
	}

	/**
	 * Null when the response had no orderType key.
	 */
	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getArreargeAmount() {
		return arreargeAmount;
	}

	public void setArreargeAmount(String arreargeAmount) {
		this.arreargeAmount = arreargeAmount;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDepositeAmount() {
		return depositeAmount;
	}

	public void setDepositeAmount(String depositeAmount) {
		this.depositeAmount = depositeAmount;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getPreAmount() {
		return preAmount;
	}

	public void setPreAmount(String preAmount) {
		this.preAmount = preAmount;
	}

	public String getReletAmount() {
		return reletAmount;
	}

	public void setReletAmount(String reletAmount) {
		this.reletAmount = reletAmount;
	}

	public String getReturnSite() {
		return returnSite;
	}

	public void setReturnSite(String returnSite) {
		this.returnSite = returnSite;
	}

	public String getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}

	/**
	 * Returns the status text as received, or null if the key was absent.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTakeSite() {
		return takeSite;
	}

	public void setTakeSite(String takeSite) {
		this.takeSite = takeSite;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

}
