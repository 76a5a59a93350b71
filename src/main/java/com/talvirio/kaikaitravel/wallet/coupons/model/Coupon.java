/*
 * Holds one coupon parsed from a JSON object, plus two flags used only by the list UI. Most string
 * fields are set only when their key exists and otherwise stay null. amount and firstDayNoPay come
 * from optString, so they are never null after parsing. PARSER wraps the JSON constructor so
 * coupons can be built through the shared JsonParser.EntityParser interface, as CouponList does.
 */
package com.talvirio.kaikaitravel.wallet.coupons.model;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon extends Entity {

	public static final String LIST_URL = "web/member/couponslistAll.ihtml";

	private String couponCode;
	private String amount;
	private String couponName;
	private String expiredDate;
	private String id;
	private String reduceAmount;
	private String startDate;
	/**
	 * Not read from JSON; stays 0.0 unless set.
	 */
	private double discountValue;
	private boolean selected;
	private String useComment;
	/**
	 * View state for the list row, toggled by the adapter to show or hide the usage note.
	 */
	private boolean expanded;
	/**
	 * Defaults to "0" and is not parsed from JSON, so only the String constructor or the setter
	 * changes it.
	 */
	private String useStatus = "0";
	private String firstDayNoPay;

	public Coupon() {
	}

	public Coupon(String useStatus) {
		this.useStatus = useStatus;
	}

	public Coupon(JSONObject json) throws JSONException {
		parseFields(json);
	}

	private void parseFields(JSONObject json) throws JSONException {
		if (json.has("couponCode")) {
			this.couponCode = json.getString("couponCode");
		}

		// optString returns "" when the key is missing, which the adapter treats like "0" by
		// hiding the spending threshold.
		this.amount = json.optString("amount");
		if (json.has("couponName")) {
			this.couponName = json.getString("couponName");
		}
		if (json.has("expiredDate")) {
			this.expiredDate = json.getString("expiredDate");
		}
		if (json.has("id")) {
			this.id = json.getString("id");
		}
		if (json.has("startDate")) {
			this.startDate = json.getString("startDate");
		}
		if (json.has("reduceAmount")) {
			this.reduceAmount = json.getString("reduceAmount");
		}
		// The JSON key is all lower case, unlike the field name.
		if (json.has("usecomment")) {
			this.useComment = json.getString("usecomment");
		}
		
		// Stored as raw text from a key with an "is" prefix that the field name drops.
		firstDayNoPay=json.optString("isFirstDayNoPay");
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReduceAmount() {
		return reduceAmount;
	}

	public void setReduceAmount(String reduceAmount) {
		this.reduceAmount = reduceAmount;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public double getDiscountValue() {
		return discountValue;
	}

	public void setDiscountValue(double discountValue) {
		this.discountValue = discountValue;
	}

	public String getUseComment() {
		return useComment;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public String getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(String useStatus) {
		this.useStatus = useStatus;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	

	public String getFirstDayNoPay() {
		return firstDayNoPay;
	}

	public void setFirstDayNoPay(String firstDayNoPay) {
		this.firstDayNoPay = firstDayNoPay;
	}

	/**
	 * Holds no state, so one shared instance serves all parsing; each call returns a new Coupon.
	 */
	public static final JsonParser.EntityParser PARSER = new JsonParser.EntityParser() {

		@Override
		public Entity createFromJSONObject(JSONObject json)
				throws JSONException {
			return parseCoupon(json);
		}

		public Entity parseCoupon(JSONObject json) throws JSONException {
			Entity en = new Coupon(json);
			return en;
		}

	};

}
