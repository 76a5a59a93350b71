/*
 * A return-car fee dialog: the constructor builds and shows a separate full-width inner
 * AlertDialog, fills it from a CarAnyReturnlBo, and hides the tip line and the payment row. The
 * host then attaches its own button handlers through setButtonListeners, and dismiss(), also used
 * by the close text, closes the inner dialog.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.adapter.CarReturnAdapter;
import com.talvirio.kaikaitravel.leaserent.bo.CarAnyReturnlBo;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.utils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnCarMoneyDialog extends AlertDialog {
	private CarReturnAdapter adapter;
	
	private int selectedIndex = 0;
	
	private Activity activity;

	private AlertDialog dialog;
	
	private TextView closeView;
	
	private LinearLayout leaseLayout;
	
	private LinearLayout paymentLayout;
	
	private Button pointButton;
	
	private Button returnButton;
	
	private ListView listView;

	private TextView carMoneyView;
	
	private List<Boolean> selections = new ArrayList<Boolean>();
	
	private TextView tipView;
	/**车辆实时费用*/
	private TextView payMoneyView;

	private CarAnyReturnlBo returnInfo;

	String hint;
	/**
	 * getBills() on the given object must not return null, since its size is read directly.
	 */
	public ReturnCarMoneyDialog(Activity activity,CarAnyReturnlBo carAnyReturnlBo,String hint) {
		super(activity);
		this.activity = activity;
		this.hint = hint;
		returnInfo=carAnyReturnlBo;
		dialog = new AlertDialog.Builder(this.activity).create();
		dialog.setCancelable(true);
	    dialog.setCanceledOnTouchOutside(true);
	    // The inner dialog is shown before its content view is set and its views are looked up, so
	    // it is already visible when the constructor returns.
	    dialog.show();
	    DisplayMetrics dm = new DisplayMetrics();  
	    this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    int screenWidth = dm.widthPixels;  
	    int screenHeight = dm.heightPixels; 
	    Window window = dialog.getWindow();
	    window.setContentView(R.layout.return_carmoney_dialog);
	    closeView = (TextView) window.findViewById(R.id.tv_return_car_close);

	    tipView = (TextView) window.findViewById(R.id.textView3);
	    tipView.setVisibility(View.GONE);//还车提示框上面的费用提示

		payMoneyView = (TextView) window.findViewById(R.id.real_time_native_pay_money_tv);

	    carMoneyView = (TextView) window.findViewById(R.id.tv_carmoney);

	    listView = (ListView) window.findViewById(R.id.ry_return_car_liset);

	    pointButton = (Button) window.findViewById(R.id.btn_carmoney_poin);
	    returnButton = (Button) window.findViewById(R.id.btn_carmoney_return);
	    leaseLayout = (LinearLayout) window.findViewById(R.id.ly_tielease);

	    paymentLayout = (LinearLayout) window.findViewById(R.id.tv_reservation_payment2);
	    paymentLayout.setVisibility(View.GONE);

	    closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	    // The server message in returnInfo is shown as given.
	    carMoneyView.setText(returnInfo.getMessage());

		// With at least one bill, the first bill's fee fills both the real-time fee view and the
		// return button label, e.g. fee "12.5" gives "付费还（12.5元）"; with no bills both keep the
		// layout's text.
		if(returnInfo.getBills().size()!=0){
			payMoneyView.setText(returnInfo.getBills().get(0).getFee());
			returnButton.setText("付费还（"+returnInfo.getBills().get(0).getFee()+"元）");
		}


	    // Full screen width here, while the confirm and select dialogs use 70% and 90%.
	    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	    params.width = screenWidth;
	    dialog.getWindow().setAttributes(params);
	}

	private void loadFeeList(){
		String url = null;
		try {
			url = PlaceholderUtils.fillTwoPlaceholders(ApiEndpoints.ruleConfigWidgetAltUrl,
					PreferenceUtils.getString("tou_cityCode","0431"),
					URLEncoder.encode("", "utf-8")) + "?action=fastReturnCarDialog";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiRequests.sendFormRequest(
				activity,
				0,
				url,
				null,
				new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(
							com.android.volley.error.VolleyError error) {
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

							String list = datas.getString("list");
							List<String> fees = JsonUtils.parseArray(list, String.class);

							adapter = new CarReturnAdapter(activity,fees);
							for (int i = 0; i < fees.size(); i++) {
								selections.add(false);
							}
							listView.setAdapter(adapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									System.out.println(position);
									CarReturnAdapter.CarReturnHolder cHolder=(CarReturnAdapter.CarReturnHolder) view.getTag();
									if(selections.get(position)) {

										cHolder.radioImage.setImageResource(R.mipmap.btn_choose_normal);
										selections.set(position, false);

									}else {
										cHolder.radioImage.setImageResource(R.mipmap.btn_s_1);
										selections.set(position, true);
									}
									for(Boolean selected : selections) {
										if(!selected) {
										}
									}

								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				,false
		);
	}

	/**
	 * The first listener goes to the point button and the second to the paid-return button; each
	 * replaces any listener set before.
	 */
	public void setButtonListeners(View.OnClickListener cancelListener,
								   View.OnClickListener confirmListener) {
		pointButton.setOnClickListener(cancelListener);
		returnButton.setOnClickListener(confirmListener);
	}


	/**
	 * Closes the inner dialog, which is the one on screen.
	 */
	@Override
	public void dismiss() {
		dialog.dismiss();
	}


}
