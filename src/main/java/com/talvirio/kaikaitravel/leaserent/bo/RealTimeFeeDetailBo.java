/*
 * Carries a trip's fee breakdown parsed from one JSON object: pre-fees for mileage and time, take
 * and return times, usage time, mileage, the fees for each, and an amount. The constructor calls
 * parse, which copies each present key as text with getString; a missing key leaves its field
 * null. No arithmetic happens here, so amount is whatever the server sent and is not checked
 * against the other fees. ENTITY_CREATOR exposes the constructor through JsonParser.EntityParser.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeFeeDetailBo extends Entity{
	
	/**
	 * All values are Strings, including fees and times, so callers format or convert them.
	 */
	private String preFee;
	private String preMileageFee;
	private String preTimeFee;
	private String takeTime;
	private String returnTime;
	private String userTime;
	private String mileage;
	private String  userTimeFee;
	private String mileageFee;
	private String amount;
	
	/**
	 * A JSONException from parse propagates out of the constructor.
	 */
	public RealTimeFeeDetailBo(JSONObject jsonObject)throws JSONException {
		
		parse(jsonObject);
	}
	
	/**
	 * Each key is guarded by has(), so a partial object such as {"amount":"12"} sets only amount
	 * and leaves the other nine fields null.
	 */
	private void parse(JSONObject jsonObject) throws JSONException {
		if(jsonObject.has("preFee")){
        	   this.preFee = jsonObject.getString("preFee");
           }
		
		if(jsonObject.has("preMileageFee")){
			this.preMileageFee = jsonObject.getString("preMileageFee");
		}
		
		if(jsonObject.has("preTimeFee")){
			this.preTimeFee = jsonObject.getString("preTimeFee");
		}
		
		// The read order differs from the field order, but each key is independent, so the order
		// has no effect.
		if(jsonObject.has("mileage")){
			this.mileage = jsonObject.getString("mileage");
		}
		
		if(jsonObject.has("takeTime")){
			this.takeTime = jsonObject.getString("takeTime");
		}
		
		if(jsonObject.has("returnTime")){
			this.returnTime = jsonObject.getString("returnTime");
		}
		
		if(jsonObject.has("userTime")){
			this.userTime = jsonObject.getString("userTime");
		}
		
		if(jsonObject.has("userTimeFee")){
			this.userTimeFee = jsonObject.getString("userTimeFee");
		}
		
		if(jsonObject.has("mileageFee")){
			this.mileageFee = jsonObject.getString("mileageFee");
		}
		
		// amount is read last and stored as given, without being derived from the fee fields
		// above.
		if(jsonObject.has("amount")){
			this.amount = jsonObject.getString("amount");
		}
	}

	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	public String getMileageFee() {
		return mileageFee;
	}
	public void setMileageFee(String mileageFee) {
		this.mileageFee = mileageFee;
	}
	public String getPreFee() {
		return preFee;
	}
	public void setPreFee(String preFee) {
		this.preFee = preFee;
	}
	public String getPreMileageFee() {
		return preMileageFee;
	}
	public void setPreMileageFee(String preMileageFee) {
		this.preMileageFee = preMileageFee;
	}
	public String getPreTimeFee() {
		return preTimeFee;
	}
	public void setPreTimeFee(String preTimeFee) {
		this.preTimeFee = preTimeFee;
	}
	public String getReturnTime() {
		return returnTime;
	}
	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}
	public String getTakeTime() {
		return takeTime;
	}
	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}
	public String getUserTime() {
		return userTime;
	}
	public void setUserTime(String userTime) {
		this.userTime = userTime;
	}
	public String getUserTimeFee() {
		return userTimeFee;
	}
	public void setUserTimeFee(String userTimeFee) {
		this.userTimeFee = userTimeFee;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	/**
	 * Builds a RealTimeFeeDetailBo from a JSON object; parsing errors pass through.
	 */
	public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
		@Override
		public Entity createFromJSONObject(JSONObject jsonObject) throws JSONException {
			return new RealTimeFeeDetailBo(jsonObject);
		}
	};
}
