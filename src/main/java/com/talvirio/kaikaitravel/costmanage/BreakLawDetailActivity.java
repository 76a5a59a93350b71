/*
 * Shows one traffic-violation record and lets the user move on to handling it. The "constant_data"
 * extra is a parameter string that fills the placeholders of the detail URL. The request is sent
 * in every onResume, so coming back from another screen reloads the record. A response whose code
 * is "200" is parsed into BreakLawDetailBo, kept in detail and rendered by showDetail. The status
 * sets the label and which of the handle row and the proof-image grid are visible. Other responses
 * only show their msg as a toast.
 */
package com.talvirio.kaikaitravel.costmanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.costmanage.adapter.PhotoAdapter;
import com.talvirio.kaikaitravel.costmanage.bo.BreakLawDetailBo;
import com.talvirio.kaikaitravel.leaserent.TakenTypeCarActivity;
import com.talvirio.kaikaitravel.utils.DateUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakLawDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleText;
	private TextView statusText;
	private TextView timeText;
	private TextView addressText;
	private TextView explainText;
	private TextView scoreText;
	private TextView payText;
	private TextView serviceFeeText;
	private TextView cancelReasonText;
	private TextView numberText;
	private TextView orderText;
	private LinearLayout handleLayout;
	private LinearLayout proofLayout;
	private PhotoAdapter proofAdapter;
	private GridView proofGrid;
	private ImageView handleButton;
	private LinearLayout aboutLayout;
	/**
	 * The raw parameter string; it is used both to build the request URL and to forward to
	 * HandleCost1Activity.
	 */
	private String queryParams;
	private LinearLayout cancelReasonLayout;
	private ImageView placeholderImage;
	/**
	 * Backing list shared with PhotoAdapter; it is cleared and refilled in place so the adapter
	 * sees the new items.
	 */
	List<String> proofUrls = new ArrayList<String>();
	/**
	 * Null until the first successful response; openCarRental checks for that before using it.
	 */
	private BreakLawDetailBo detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.break_law_detail_activity);
		queryParams = getIntent().getStringExtra("constant_data");
		initViews();
	}
	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the record each time the screen comes
		// back into view.
		loadDetail(queryParams);
	}
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.navTitle);
		titleText.setText("违章详情");
		
		proofLayout = (LinearLayout) findViewById(R.id.lin_proof);
		aboutLayout = (LinearLayout) findViewById(R.id.lin_about);
		
		statusText = (TextView) findViewById(R.id.tv_status);
		timeText = (TextView) findViewById(R.id.tv_time);
		addressText = (TextView) findViewById(R.id.tv_adress);
		explainText = (TextView) findViewById(R.id.tv_explain);
		scoreText = (TextView) findViewById(R.id.tv_score);
		payText = (TextView) findViewById(R.id.tv_pay);
		serviceFeeText = (TextView) findViewById(R.id.tv_service);
		numberText = (TextView) findViewById(R.id.tv_no);
		orderText = (TextView) findViewById(R.id.tv_order);
		handleLayout = (LinearLayout) findViewById(R.id.lin_handle);
		handleButton = (ImageView) findViewById(R.id.im_handle);
		cancelReasonLayout = (LinearLayout) findViewById(R.id.co_reason);
		cancelReasonText = (TextView) findViewById(R.id.tv_reason);
		
		handleButton.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		handleLayout.setOnClickListener(this);

	}

	/**
	 * Status "0" shows the handle row and hides proofs. "1" hides both. "2" and "3" show the proof
	 * grid. Any other status leaves the label and visibilities as the layout or an earlier load
	 * left them.
	 */
	private void showDetail(BreakLawDetailBo detail) {
		String status = detail.getStatus();
		timeText.setText(detail.getIllegalTime());
		addressText.setText(detail.getIllegalAddress());
		explainText.setText(detail.getIllegalDetail());
		// The points, fine and extra fee values are shown with unit suffixes appended to whatever
		// the record returns.
		scoreText.setText(detail.getPunishPoint()+"分");
		payText.setText(detail.getPunishMoney()+"元");
		serviceFeeText.setText(detail.getExtraFee()+"元");
		numberText.setText(detail.getIllegalNumber());
		orderText.setText(detail.getOrderNo());
		
		// The time is parsed as epoch milliseconds and replaces the raw text set above with a date
		// formatted by DateUtils.DATE_FORMAT.
		if(detail.getIllegalTime()!=null){
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(Long.valueOf(Long.parseLong(detail.getIllegalTime())));
			timeText.setText(DateUtils.DATE_FORMAT.format(c.getTime()));
		}
		
		if("0".equals(status)){
			statusText.setText("未处理");
			proofLayout.setVisibility(View.GONE);
			handleLayout.setVisibility(View.VISIBLE);
		}
		if("1".equals(status)){
			statusText.setText("已支付平台处理");
			proofLayout.setVisibility(View.GONE);
			handleLayout.setVisibility(View.GONE);
		}
		if("2".equals(status)){
			statusText.setText("处理中");
			proofLayout.setVisibility(View.VISIBLE);
			handleLayout.setVisibility(View.GONE);
			showProofImages(detail);
		}
		if("3".equals(status)){
			statusText.setText("自处理已确认");
			proofLayout.setVisibility(View.VISIBLE);
			handleLayout.setVisibility(View.GONE);
			showProofImages(detail);
		}
		// The cancel-reason row is only shown or hidden for status "0"; for other statuses its
		// visibility is left untouched.
		if("0".equals(status)){
			if(TextUtils.isEmpty(detail.getCancelReason())){
				cancelReasonLayout.setVisibility(View.GONE);
			}
			else{
				cancelReasonLayout.setVisibility(View.VISIBLE);
				cancelReasonText.setText(detail.getCancelReason());
			}
		}
		
	}

	/**
	 * Turns the comma-separated agent certificate into image URLs for the grid. For example,
	 * "a.jpg,b.jpg" yields two entries. A new adapter is attached on each call, so images from an
	 * earlier load are not kept.
	 */
	private void showProofImages(BreakLawDetailBo detail) {
		// The detail is reloaded on every resume, so drop images from the previous load.
		proofUrls.clear();
		proofAdapter = new PhotoAdapter(this, proofUrls);
			proofGrid = (GridView) findViewById(R.id.grid_img);
			proofGrid.setAdapter(proofAdapter);
			
			String certificate = detail.getAgentCertificate();
			List<String> allPics = new ArrayList<String>();
			if(certificate!=null){
				String proofs[] = certificate.split(",");
				String proofJson = JSON.toJSONString(proofs);
				List<String> list = JSON.parseArray(proofJson, String.class);
				// Not every non-null value yields entries: a value of only commas, such as ",",
				// splits to an empty array and leaves the grid empty.
				if(list.size()!=0){	
					allPics.addAll(list);
					proofUrls.addAll(allPics);
					proofAdapter.notifyDataSetChanged();
			  }	
		  }
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.lin_about:
			openCarRental(detail);
			break;
		case R.id.im_handle:
			break;
		case R.id.lin_handle:
			// Forwards the same parameter string so the handling screen works on the same record.
			intent = new Intent(this, HandleCost1Activity.class);
			intent.putExtra("constant_data", queryParams);
			startActivity(intent);
			break;
		case R.id.navBtnBack:
			finish();
			break;
		}
	}
	
	/**
	 * The error listener tells a Volley NetworkError apart from every other failure and shows a
	 * different toast for each. A body that is not valid JSON is only logged.
	 */
	public void loadDetail(String params) {
		ApiRequests.sendFormRequest(
			this, 
			0,
			PlaceholderUtils.fillAllPlaceholders("https://service.example/gateway/invoice/api/v1.0/illegal/detail/?", params),
			null, 
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(error instanceof com.android.volley.error.NetworkError){
						ApiRequests.showToast(BreakLawDetailActivity.this, R.string.networkconnecterror);
					} else {
						ApiRequests.showToast(BreakLawDetailActivity.this, R.string.remoteserverexception);
					}
				}
			}, 
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						final JSONObject jobject = new JSONObject(response);
						if ("200"
								.equals(jobject.optString("code"))) {
							final String data = jobject.optString("data");
							detail = JSON.parseObject(
									data, BreakLawDetailBo.class);
							showDetail(detail);
						} else {
							String msg = jobject
									.optString("msg");
							// A non-200 response with no msg gives no feedback at all.
							if (!TextUtils.isEmpty(msg)) {
								ApiRequests.showToast(BreakLawDetailActivity.this, msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			},
			false
		);
	}
	/**
	 * Does nothing until a detail has loaded. Only business type "2" opens TakenTypeCarActivity,
	 * passing the order number and a true "constant_data3" flag.
	 */
	private void openCarRental(BreakLawDetailBo detail) {
		if(detail!=null){
			String type = detail.getBusinessType();
			if("2".equals(type)){
				Intent intent = new Intent(this, TakenTypeCarActivity.class);
				intent.putExtra("constant_data", detail.getOrderNo());
				intent.putExtra("constant_data3", true);
				startActivity(intent);
			}
		}
	}
}
