/*
 * Holds one replenishment fee record: a number, a fee and a remark, each copied as a string from a
 * JSON object when its key is present. The public ENTITY_CREATOR lets JSON parsing code build it
 * from an object without calling the constructor directly.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补车费用信息bean
 */
public class ReplenishnfoBo extends Entity {
	public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
		@Override
		public Entity createFromJSONObject(JSONObject jsonObject)
				throws JSONException {
			return new ReplenishnfoBo(jsonObject);
		}
	};

	private String feeRemark;

	private String replenishFee;

	/**
	 * Filled from replenishNo; the other bean with feeRemark and replenishFee does not read this
	 * key.
	 */
	private String replenishNo;

	public ReplenishnfoBo(JSONObject jsonObject) throws JSONException {
		this.parse(jsonObject);
	}

	/**
	 * None of the three keys is required, so missing keys leave nulls and never throw. A numeric
	 * replenishFee such as 50 is stored as the text "50".
	 */
	private void parse(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("feeRemark")) {
			feeRemark = jsonObject.getString("feeRemark");
		}
		if (jsonObject.has("replenishNo")) {
			replenishNo = jsonObject.getString("replenishNo");
		}
		if (jsonObject.has("replenishFee")) {
			replenishFee = jsonObject.getString("replenishFee");
		}
	}

	public String getFeeRemark() {
		return feeRemark;
	}

	public void setFeeRemark(String feeRemark) {
		this.feeRemark = feeRemark;
	}

	public String getReplenishFee() {
		return replenishFee;
	}

	public void setReplenishFee(String replenishFee) {
		this.replenishFee = replenishFee;
	}

	public String getReplenishNo() {
		return replenishNo;
	}

	public void setReplenishNo(String replenishNo) {
		this.replenishNo = replenishNo;
	}

}
