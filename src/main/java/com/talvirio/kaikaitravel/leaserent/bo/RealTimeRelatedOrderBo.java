/*
 * Represents one related order as an order number and a status, both read as optional strings from
 * a JSON object. RealTimeOrderDetailBo1 builds one per element of its relatedOrder array through
 * ENTITY_CREATOR.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联订单bean
 */
public class RealTimeRelatedOrderBo extends Entity {
	public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
		@Override
		public Entity createFromJSONObject(JSONObject jsonObject)
				throws JSONException {
			return new RealTimeRelatedOrderBo(jsonObject);
		}
	};

	private String orderNo;
	private String status;

	public RealTimeRelatedOrderBo(JSONObject jsonObject) throws JSONException {
		this.parse(jsonObject);
	}

	/**
	 * A missing key leaves its field null. Numeric values are stored in text form, so a status of
	 * 3 becomes "3".
	 */
	private void parse(JSONObject jsonObject) throws JSONException {

		if (jsonObject.has("orderNo")) {
			orderNo = jsonObject.getString("orderNo");
		}
		if (jsonObject.has("status")) {
			status = jsonObject.getString("status");
		}

	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
