/*
 * Fetches the member's credit points, wallet balance or coupons by posting the account phone
 * number, stores the returned data string in MemberUtils, and notifies the BalanceListener. The
 * three public fetch methods share request, and the request path is carried through to
 * handleResponse, where it chooses which value to store and which callback to fire. On errors a
 * toast is shown and no callback is fired.
 */
package com.talvirio.kaikaitravel.wallet;

import android.content.Context;

import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.utils.MemberUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultHelper {
	
	private final static String CREDIT_POINT_PATH = "front/credit/currentCreditPoint.do?";
	private final static String MONEY_PATH = "front/wallet/getMoney.do?";
	private final static String COUPONS_PATH = "web/member/getCurrentCoupons.ihtml?";
	
	private Context context;
	private BalanceListener callback;
	
	public PayResultHelper(Context context, BalanceListener listener) {
		this.callback = listener;
		this.context = context;
	}
	
	public void fetchCreditPoint() {
		request(context, CREDIT_POINT_PATH);
	}
	
	public void fetchMoney() {
		request(context, MONEY_PATH);
	}
	
	public void fetchCoupons() {
		request(context, COUPONS_PATH);
	}
	
	/**
	 * Picks the host from the path: the coupons path has its own base, and the other two share
	 * another; only the credit request adds type=1.
	 */
	private void request(Context context, final String path) {
		String API_HOST = "";
		if (path.equals(COUPONS_PATH)) {
			API_HOST = "https://api.service.example/";
		} else {
			API_HOST = "https://api.service.example/newEnergy/";
		}
		Map<String, String> params = new HashMap<String, String> ();
		if (path.equals(CREDIT_POINT_PATH)) {
			params.put("type",String.valueOf(1));
		}
		params.put("account", MemberUtils.getTel());
		ApiRequests.postForm(PayResultHelper.this, API_HOST + path, params,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof com.android.volley.error.NetworkError) {
							ApiRequests.showToast(context,
									R.string.networkconnecterror);
						} else {
							ApiRequests.showToast(context,
									R.string.remoteserverexception);
						}
					}

				},
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							// path is matched with equals against the constants in handleResponse,
							// so it must be one of the three.
							handleResponse(result,path);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, false);
	}
	
	/**
	 * Only code 200 is acted on; any other code, or a path matching none of the constants, is
	 * dropped without notice. A missing code or data key throws JSONException, which the caller
	 * prints.
	 */
	private void handleResponse(String result,String type) throws JSONException {
		JSONObject json = new JSONObject(result);
		int code = json.getInt("code");
		if (code == 200) {
			String data = json.getString("data");
			if (type.equals(CREDIT_POINT_PATH)) {
				MemberUtils.setCredit(data);
				if (callback != null) {
					callback.onCreditPointLoaded();
				}
			} else if (type.equals(MONEY_PATH)) {
				MemberUtils.setMoney(data);
				if (callback != null) {
					callback.onMoneyLoaded();
				}
			} else if (type.equals(COUPONS_PATH)) {
				MemberUtils.setCoupons(data);
				if (callback != null) {
					callback.onCouponsLoaded();
				}
			}
		}
	}
	
	public interface BalanceListener {
		public void onCreditPointLoaded();
		public void onMoneyLoaded();
		public void onCouponsLoaded();
	}

}
