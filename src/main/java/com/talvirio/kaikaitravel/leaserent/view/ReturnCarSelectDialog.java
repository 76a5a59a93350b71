/*
 * A return-car checklist dialog: the constructor shows a 90%-width inner AlertDialog, and
 * loadOptions fetches the city's list of option strings from the rule-config endpoint into a
 * ListView. Each tap toggles one row's radio image and its flag in selections. Once every row is
 * checked at the same time, the dialog logs an analytics event, opens ReturnCarAddressActivity
 * with the order, city and address, and closes.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.ReturnCarAddressActivity;
import com.talvirio.kaikaitravel.leaserent.adapter.CarReturnAdapter;
import com.talvirio.kaikaitravel.leaserent.bo.CarOrderDetailBo;
import com.talvirio.kaikaitravel.utils.JsonUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnCarSelectDialog extends AlertDialog {
	private CarReturnAdapter adapter;
	
	private int dialogWidth = 0;// 长度

	private Activity activity;

	private AlertDialog dialog;
	
	private TextView closeView;
	
	private LinearLayout leaseLayout;//下一步button
	
	private TextView outOfScopeView;//超出服务范围
	
	private ListView listView;
	
	private String extraInfo;//异常事由
	
	/**
	 * One flag per list row, in row order, filled with false when the list arrives.
	 */
	private List<Boolean> selections = new ArrayList<Boolean>();
	
	String pickupCity;//还车网点城市名
	String pickupAddress;//还车网点地址
	CarOrderDetailBo orderDetail;
	
	/**
	 * city is URL-encoded for the request and passed on to the address screen, so it must not be
	 * null, as URLEncoder.encode throws NullPointerException on null.
	 */
	public ReturnCarSelectDialog(Activity activity,String city,CarOrderDetailBo carOrder,String address,String carInfo) {
		super(activity);
		this.activity = activity;
		pickupCity = city;
		pickupAddress = address;
		pickupAddress = address;
		extraInfo = carInfo;
		orderDetail=carOrder;
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(true);
	    dialog.setCanceledOnTouchOutside(true);
	    dialog.show();
	    DisplayMetrics dm = new DisplayMetrics();  
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    int screenWidth = dm.widthPixels;  
	    int screenHeight = dm.heightPixels; 
	    
	    // Example: a 1080 px screen gives (1080/10)*9 = 972 px.
	    dialogWidth = (screenWidth / 10) * 9;
	    
	    Window window = dialog.getWindow();
	    window.setContentView(R.layout.return_card_dialog);
	    closeView = (TextView) window.findViewById(R.id.tv_return_car_close);
	    
	    listView = (ListView) window.findViewById(R.id.ry_return_car_liset);
	    
	    outOfScopeView = (TextView) window.findViewById(R.id.tv_scope_out);
	    leaseLayout = (LinearLayout) window.findViewById(R.id.ly_tielease);
	    closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	    // The list request starts before the width is applied; rows appear only once its response
	    // is handled.
	    loadOptions();
	    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	    params.width = dialogWidth;
	    dialog.getWindow().setAttributes(params);
	}
	
	private void loadOptions() {
		String url ;
		try {
			// The URL takes the saved tou_cityCode preference, falling back to "0431", and the
			// encoded city name, then appends the fastReturnCarDialog action.
			url = PlaceholderUtils.fillTwoPlaceholders(ApiEndpoints.ruleConfigWidgetAltUrl,
					PreferenceUtils.getString("tou_cityCode","0431"),
					URLEncoder.encode(pickupCity, "utf-8")) + "?action=fastReturnCarDialog";
			
			ApiRequests.sendFormRequest(
					activity,
					0,
					url,
					null,
					new com.android.volley.Response.ErrorListener() {

						@Override
						public void onErrorResponse(com.android.volley.error.VolleyError error) {
							// Network errors and other errors get different toasts; the list stays
							// empty either way.
							if(error instanceof com.android.volley.error.NetworkError) {
								ApiRequests.showToast(activity, R.string.networkconnecterror);
							} else {
								ApiRequests.showToast(activity, R.string.remoteserverexception);
							}
						}
					},
					new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							
							try {
								
								JSONObject object = new JSONObject(response);
								
								JSONObject datas = object.getJSONObject("data");
								
								// data.list is a JSON array of strings, each becoming one row of
								// CarReturnAdapter.
								String list = datas.getString("list");
								List<String> fees = JsonUtils.parseArray(list, String.class);
								
								adapter = new CarReturnAdapter(activity,fees);
								// selections must match the adapter's size, since taps index it by
								// row position.
								for (int i = 0; i < fees.size(); i++) {
									selections.add(false);
								}
								listView.setAdapter(adapter);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
										
										
										// Each row's tag must be a CarReturnHolder; its radio
										// image is switched to match the toggled flag.
										CarReturnAdapter.CarReturnHolder cHolder=(CarReturnAdapter.CarReturnHolder) view.getTag();
										// Tapping a checked row unchecks it, so every row has to
										// be checked at once before the dialog moves on.
										if(selections.get(position)) {

											cHolder.radioImage.setImageResource(R.mipmap.btn_choose_normal);
											selections.set(position, false);
											
										}else {
											cHolder.radioImage.setImageResource(R.mipmap.btn_s_1);
											selections.set(position, true);
										}
										// Each flag is copied into isAll and the loop stops at the
										// first false, so isAll stays true only if all are true;
										// e.g. flags true, false, true stop at the second with
										// isAll false.
										boolean isAll= true;
										for(Boolean selected : selections) {
											//取反计算
											 if(!(isAll = selected)) {
												 break;
											 }
										}
										// With three rows, tapping each once arrives here on the
										// third tap; an empty list never gets a tap, so it never
										// reaches this step.
										if(isAll) {
											MobclickAgent.onEvent(activity,"hourly_owncar_next");
											Intent intent=new Intent(activity, ReturnCarAddressActivity.class);
											intent.putExtra("constant_data",orderDetail);
											intent.putExtra("constant_data1",pickupCity);
											intent.putExtra("constant_data2",pickupAddress);
											activity.startActivity(intent);
											dismiss();
										}
										
									}
								});
								
							} catch (JSONException e) {
								// A malformed reply is only logged and leaves the list empty.
								e.printStackTrace();
							}
						}
					}
					,false
					);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this catch is not reached in
			// practice.
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the inner dialog; the close text and the all-checked path both go through here.
	 */
	@Override
	public void dismiss() {
		dialog.dismiss();
	}
}
