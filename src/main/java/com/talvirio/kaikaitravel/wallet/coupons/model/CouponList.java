/*
 * Parses a paged coupon response made of a record count and a "result" array. Each array element
 * is turned into a Coupon through Coupon.PARSER. Absent keys leave the count at 0 and the list
 * empty.
 */
package com.talvirio.kaikaitravel.wallet.coupons.model;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponList extends Entity {
	private int totalRecords;
	private List<Coupon> coupons = new ArrayList<Coupon>();

	public CouponList(JSONObject json) throws JSONException {
		parseFields(json);
	}

	private void parseFields(JSONObject json) throws JSONException {
		if (json.has("totalRecords"))
			this.totalRecords = json.getInt("totalRecords");
		// An element that is not a JSON object makes getJSONObject throw, so the whole list fails
		// to parse.
		JSONArray array = json.optJSONArray("result");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject couponObject = array.getJSONObject(i);
				Entity en = Coupon.PARSER.createFromJSONObject(couponObject);
				if (en instanceof Coupon) {
					Coupon coupon = (Coupon) en;
					coupons.add(coupon);
				}
			}
		}else{
			coupons.clear();
		}
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	/**
	 * Returns the internal list itself, so any change a caller makes affects this object.
	 */
	public List<Coupon> getCoupons() {
		return coupons;
	}

	public static final JsonParser.EntityParser PARSER = new JsonParser.EntityParser() {

		@Override
		public Entity createFromJSONObject(JSONObject json)
				throws JSONException {
			return parseCouponList(json);
		}

		public Entity parseCouponList(JSONObject json) throws JSONException {
			Entity en = new CouponList(json);
			return en;
		}

	};
}
