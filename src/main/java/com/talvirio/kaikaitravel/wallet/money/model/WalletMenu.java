/*
 * Parses the wallet menu response: an activity title, the current balance as a string, a flag for
 * a running recharge activity, the recharge options and, only during an activity, the limit rules.
 * Parsing happens once, in the constructor: RechargeItem.CREATOR builds the menu entries and
 * RechargeLimit.FACTORY builds the rules. The getters return the internal lists themselves, so a
 * caller that modifies them changes this object.
 */
package com.talvirio.kaikaitravel.wallet.money.model;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletMenu extends Entity {
	/**
	 * A relative request path that ends in "?" so query parameters can be appended.
	 */
	public static final String MENU_URL = "front/wallet/menuList.do?";
	private String title;
	private String currentMoney;
	private boolean activity;
	private List<Entity> menus = new ArrayList<Entity>();
	private List<RechargeLimit> rules = new ArrayList<RechargeLimit>();

	public WalletMenu(JSONObject jsonObj) throws JSONException {
		super();
		parseJson(jsonObj);
	}

	public static final JsonParser.EntityParser CREATOR = new JsonParser.EntityParser() {

		@Override
		public Entity createFromJSONObject(JSONObject jsonObj) throws JSONException {
			return createEntity(jsonObj);
		}

		public Entity createEntity(JSONObject jsonObj) throws JSONException {
			return new WalletMenu(jsonObj);
		}

	};

	private void parseJson(JSONObject json) throws JSONException {
		if (json.has("activityTitle")) {
			title = json.getString("activityTitle");
		}
		if (json.has("currentMoney")) {
			currentMoney = json.getString("currentMoney");
		}
		if (json.has("isActivity")) {
			// This must run before the rule block below, which reads the flag; if the key is
			// missing the flag stays false and no rules are read.
			activity = json.getBoolean("isActivity");
		}
		JSONArray subArray = json.optJSONArray("menu");
		if (subArray != null && subArray.length() > 0) {
			for (int i = 0; i < subArray.length(); i++) {
				// getJSONObject throws if an element is not an object, and that aborts the whole
				// constructor.
				JSONObject sub = subArray.getJSONObject(i);
				Entity item = RechargeItem.CREATOR.createFromJSONObject(sub);
				menus.add(item);
			}
		} else {
			// The list was just created and is still empty here, so clearing it leaves it empty.
			menus.clear();
		}
		// Rules are only read while a recharge activity is running
		if (activity) {
			JSONArray ruleArray = json.optJSONArray("rule");
			if (ruleArray != null && ruleArray.length() > 0) {
				for (int i = 0; i < ruleArray.length(); i++) {
					JSONObject sub = ruleArray.getJSONObject(i);
					RechargeLimit l = (RechargeLimit) RechargeLimit.FACTORY
							.createFromJSONObject(sub);
					rules.add(l);
				}
			} else {
				rules.clear();
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public String getCurrentMoney() {
		return currentMoney;
	}

	public boolean isActivity() {
		return activity;
	}

	public List<Entity> getMenus() {
		return menus;
	}

	public List<RechargeLimit> getRules() {
		return rules;
	}

}
