/*
 * Holds one replenishment fee line, a fee and its remark, copied as optional strings from a JSON
 * object. RealTimeOrderDetailBo1 creates one per element of its replenishs array through
 * ENTITY_CREATOR and keeps them in order.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补车费用明细bean
 */
public class RealTimeReplenishsBo extends Entity {
	public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
		@Override
		public Entity createFromJSONObject(JSONObject jsonObject)
				throws JSONException {
			return new RealTimeReplenishsBo(jsonObject);
		}
	};

	private String feeRemark;
	private String replenishFee;

	public RealTimeReplenishsBo(JSONObject jsonObject) throws JSONException {
		this.parse(jsonObject);
	}

	/**
	 * Neither key is required, and each read fills its own field, so the order of the two reads
	 * does not matter.
	 */
	private void parse(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("replenishFee")) {
			replenishFee = jsonObject.getString("replenishFee");
		}
		if (jsonObject.has("feeRemark")) {
			feeRemark = jsonObject.getString("feeRemark");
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

}
