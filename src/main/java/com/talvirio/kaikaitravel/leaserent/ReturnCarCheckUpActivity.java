/*
 * Shows a return-car checklist that the user must tick off in full before going on to the return
 * step. onCreate reads the order, order number and return store id from the intent, builds the
 * list, then loadCheckItems fetches the item texts from the server and appends them to items for
 * the adapter to show. Each row tap toggles that row's checkbox and adds or removes its position
 * in selectedPositions, then updateConfirmButton enables confirm only when every row is ticked.
 * Confirm forwards the same three extras to ReturnCarAddressActivity and closes this screen;
 * cancel just closes it.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.adapter.CheckListAdapter;
import com.talvirio.kaikaitravel.leaserent.bo.CarOrderDetailBo;
import com.talvirio.kaikaitravel.leaserent.newcamera.MyListView;
import com.talvirio.kaikaitravel.utils.JsonUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 还车检查
 */
public class ReturnCarCheckUpActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


	private TextView titleView;
	private ImageView backButton;
	Button confirmButton;
	Button cancelButton;
	private MyListView listView;
	private CheckListAdapter adapter;
	/**
	 * Check item texts; the adapter is built on this same list instance, so rows appear once
	 * loadCheckItems appends to it.
	 */
	private List<String> items;
	/**
	 * Positions of ticked rows, kept free of duplicates by onItemClick so that its size can be
	 * compared with items.
	 */
	List<Integer>selectedPositions;
	String returnStoreId,orderNo;

	//orderDetail
	CarOrderDetailBo carOrder;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_checkup_return);
		// These three extras are passed on unchanged when confirm is pressed.
		carOrder=(CarOrderDetailBo)getIntent().getSerializableExtra("constant_data");
		orderNo=getIntent().getStringExtra("constant_data1");
		returnStoreId=getIntent().getStringExtra("constant_data2");
		items = new ArrayList<>();
		selectedPositions=new ArrayList<>();
		initViews();
		// Runs after initViews because the response handler calls notifyDataSetChanged on the
		// adapter created there.
		loadCheckItems();
	}

	private void initViews() {
		backButton=(ImageView)findViewById(R.id.navBtnBack);
		backButton.setVisibility(View.INVISIBLE);
		titleView=(TextView)findViewById(R.id.navTitle);
		titleView.setText("还车检查");
		confirmButton = (Button) findViewById(R.id.btn_confim);
		// Starts disabled, and only onItemClick re-evaluates it, so it stays disabled until a row
		// has been tapped.
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);

		listView=(MyListView)findViewById(R.id.gridview);
		listView.setCacheColorHint(this.getResources().getColor(R.color.listviewCacheColorHint));
		listView.setDivider(this.getResources().getDrawable(R.drawable.listviewDivider));
		listView.setFooterDividersEnabled(false);

		// Receives the items list itself, so addAll followed by notifyDataSetChanged refreshes the
		// rows without a new adapter.
		adapter = new CheckListAdapter(this, items);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected String getPageName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confim: {
			Intent intent = new Intent(this, ReturnCarAddressActivity.class);
			intent.putExtra("constant_data",carOrder);
			intent.putExtra("constant_data1",orderNo);
			intent.putExtra("constant_data2",returnStoreId);
			startActivity(intent);
			finish();
			break;
		}
		case R.id.btn_cancel: {
			finish();
			break;
		}
		}
	}

	/**
	 * 加载数据
	 */
	private void loadCheckItems() {
		try {
			// The URL fills two placeholders in ruleConfigWidgetAltUrl with the saved city code
			// (or the default given here) and the URL-encoded order number, then appends the
			// action query.
			ApiRequests.sendFormRequest(this, 0, PlaceholderUtils.fillTwoPlaceholders(
					ApiEndpoints.ruleConfigWidgetAltUrl, PreferenceUtils.getString(
							"tou_cityCode",
							"0431"),
					URLEncoder.encode(orderNo, "utf-8")) +"?action=fastReturnCarDialog", null, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// NetworkErrors get the network-connection message; every other failure gets the
					// server-error message.
					if (error instanceof NetworkError) {
						ApiRequests.showToast(ReturnCarCheckUpActivity.this,
								R.string.networkconnecterror);
					} else {
						ApiRequests
								.showToast(ReturnCarCheckUpActivity.this, R.string.remoteserverexception);
					}

				}
			}, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					try {
						// The response is expected to hold data.newlist as a JSON array of
						// strings; any parse failure falls to the catch and shows the server-error
						// toast, leaving items unchanged.
						JSONObject json = new JSONObject(result);
						JSONObject object = json.getJSONObject("data");
						String data=object.getString("newlist");
						List<String> list = JsonUtils.parseArray(data, String.class);

						// Appends rather than replaces; this runs once per onCreate, so rows are
						// not duplicated.
						items.addAll(list);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						ApiRequests
								.showToast(ReturnCarCheckUpActivity.this, R.string.remoteserverexception);
					}

				}
			},false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	private boolean isAllSelected(){
		// Compares counts only, not contents. Example: with 3 items and positions [0, 2], 2 ≠ 3
		// keeps confirm disabled; tapping row 1 gives [0, 2, 1] and enables it.
		return (selectedPositions.size() == items.size());
	}
	private void updateConfirmButton(){
		if(isAllSelected()){
			confirmButton.setEnabled(true);
			confirmButton.setBackgroundResource(R.drawable.btn_select_address);
		}else{
			confirmButton.setEnabled(false);
			confirmButton.setBackgroundResource(R.drawable.btn_unselect_fault);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

        // The row's checkbox state decides whether this tap selects or deselects the position.
        CheckBox rb=(CheckBox)view.findViewById(R.id.return_car_radio);
        if(rb.isChecked()){
            rb.setChecked(false);
            // The cast makes List.remove(Object) drop the value rather than the element at that
            // index: with [2, 0], removing (Integer) 0 leaves [2], whereas remove(0) would drop
            // the 2.
            selectedPositions.remove((Integer)position);
        }else{
            selectedPositions.add(position);
            rb.setChecked(true);
        }
		updateConfirmButton();
	}
}
