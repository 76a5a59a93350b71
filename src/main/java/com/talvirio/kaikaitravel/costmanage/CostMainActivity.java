/*
 * Hub screen with three entries: oil deposit, break-law and other costs. Each opens its own
 * activity and shows a count badge. onResume refetches the counts each time the screen returns to
 * the front. The response handler hides a badge whose count is "0" or "null" and caps the rest at
 * maxBadgeCount.
 */
package com.talvirio.kaikaitravel.costmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CostMainActivity extends BaseActivity implements View.OnClickListener {
	/** 导航左上角显示的图标 **/
	private ImageView navBackButton;
	/** 导航文字 **/
	private TextView navTitleView;

	RelativeLayout rlOil, rlBreakLaw, rlOther;
	TextView tvOilNum, tvLawNum, tvOtherNum;
	/**
	 * Badge cap: a count of 150 displays as "99", while 42 displays as "42".
	 */
	int maxBadgeCount = 99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cost_activity);
		// Logs the analytics event page_home with page_home_click=order once per creation.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page_home_click", "order");
		MobclickAgent.onEvent(CostMainActivity.this, "page_home", map);
		initViews();
	}

	@Override
	protected String getPageTitle() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetched on every resume, so badges reflect changes made in the sub-screens.
		loadRecoveryNum("https://api.service.example/gateway/invoice/api/v1.0/recoveryFeeNum");
	}

	private void initViews() {
		rlOil = (RelativeLayout) findViewById(R.id.rel_oil);
		rlBreakLaw = (RelativeLayout) findViewById(R.id.rel_break_law);
		rlOther = (RelativeLayout) findViewById(R.id.rel_other);
		navBackButton = (ImageView) findViewById(R.id.navBtnBack);
		navBackButton.setOnClickListener(this);
		navTitleView = (TextView) findViewById(R.id.navTitle);
		navTitleView.setText("费用处理");


		tvOilNum = (TextView) findViewById(R.id.tv_oilnum);
		tvLawNum = (TextView) findViewById(R.id.tv_lawnum);
		tvOtherNum = (TextView) findViewById(R.id.tv_othernum);
		rlOil.setOnClickListener(this);
		rlBreakLaw.setOnClickListener(this);
		rlOther.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navBtnBack:
			this.finish();

			break;
		case R.id.rel_oil:
			startActivity(new Intent(CostMainActivity.this,
					OilDepositeActivity.class));
			break;
		case R.id.rel_break_law:
			startActivity(new Intent(CostMainActivity.this,
					BreakLawActivity.class));
			break;
		case R.id.rel_other:
			startActivity(new Intent(CostMainActivity.this,
					OtherCostActivity.class));
			break;

		}

	}

	private void loadRecoveryNum(String url) {
		// Sends no parameters. The empty error listener leaves the badges as they were when the
		// request fails.
		ApiRequests.sendFormRequest(this, 0, url, null,
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String code = json.optString("code");
							JSONObject data = json.optJSONObject("data");

							// Badges are touched only when the code is "200" and a data object is
							// present.
							if ("200".equals(code)
									&& data != null) {
								String oilNum = data.optString("depositeNum");
								String lawNum = data.optString("illegalNum");
								String otherNum = data
										.optString("replenishNum");

								// org.json's optString returns the text "null" for a JSON null, so
								// that value and "0" both hide the badge.
								if ("null".equals(oilNum)
										|| "0".equals(oilNum)) {
									tvOilNum.setVisibility(View.GONE);
								} else {
									tvOilNum.setVisibility(View.VISIBLE);

									// A non-numeric count throws NumberFormatException, which is
									// caught below.
									int oilInt = Integer.parseInt((oilNum));
									if (oilInt > maxBadgeCount) {
										tvOilNum.setText("" + maxBadgeCount);
									} else {
										tvOilNum.setText("" + oilInt);
									}
								}
								if ("null".equals(lawNum)
										|| "0".equals(lawNum)) {
									tvLawNum.setVisibility(View.GONE);
								} else {
									tvLawNum.setVisibility(View.VISIBLE);
									// A parse failure here jumps to the catch, so the other-cost
									// badge is left unchanged for that response.
									int lawInt = Integer.parseInt(lawNum);
									if (lawInt > maxBadgeCount) {
										tvLawNum.setText("" + maxBadgeCount);
									} else {
										tvLawNum.setText("" + lawInt);
									}
									
								}
								if ("null".equals(otherNum)
										|| "0".equals(otherNum)) {
									tvOtherNum.setVisibility(View.GONE);
								} else {
									tvOtherNum.setVisibility(View.VISIBLE);
									int otherInt = Integer.parseInt(otherNum);
									if (otherInt > maxBadgeCount) {
										tvOtherNum.setText("" + maxBadgeCount);
									} else {
										tvOtherNum.setText("" + otherInt);
									}
									
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

					}
				}, true);
	}

}
