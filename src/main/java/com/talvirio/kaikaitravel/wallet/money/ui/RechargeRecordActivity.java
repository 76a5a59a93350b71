/*
 * Shows the user's recharge history as a paged pull-to-refresh list. loadRecords posts the
 * account, page size and page number. parseRecords then either replaces or appends the returned
 * items in records, which the adapter shares, and decides whether more pages remain. pageNo is the
 * shared cursor: pull-down and login events reset it to 1, scrolling advances it before the
 * request, and a failure steps it back so the same page is requested again. Every outcome ends the
 * list's refresh animation through stopRefresh.
 */
package com.talvirio.kaikaitravel.wallet.money.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.event.EnergyLoginChangedEvent;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshBase;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshListView;
import com.talvirio.kaikaitravel.wallet.money.adapter.RechargeRecordAdapter;
import com.talvirio.kaikaitravel.wallet.money.model.WalletTransactionList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeRecordActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener {
	private ImageView backButton;
	private TextView titleView;
	private TextView emptyView;
	private PullToRefreshListView listView;
	/**
	 * Inner ListView wrapped by listView; the adapter is attached here.
	 */
	private ListView recordListView;
	/**
	 * 1-based page cursor, sent as "pno".
	 */
	private int pageNo = 1;
	/**
	 * Also the full-page threshold: a page shorter than this means the end has been reached.
	 */
	private final int pageSize = 20;

	/**
	 * The same list object is handed to the adapter, so changes made here show up after
	 * notifyDataSetChanged.
	 */
	private List<Entity> records = new ArrayList<Entity>();
	private RechargeRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_record);
		initViews();
		initData();
	}

	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}

	public void initViews() {
		emptyView = (TextView) findViewById(R.id.image_no_recharge);
		emptyView.setVisibility(View.GONE);
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.navTitle);
		titleView.setText("充值记录");

		listView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
		recordListView = listView.getRefreshableView();

		recordListView.setCacheColorHint(getResources().getColor(
				R.color.listviewCacheColorHint));
		recordListView.setDivider(getResources().getDrawable(
				R.drawable.listviewDivider));
		recordListView.setDividerHeight(0);
		recordListView.setFooterDividersEnabled(false);
		recordListView.setVerticalScrollBarEnabled(true);

		listView.setOnRefreshListener(this);
		// The pull-up gesture is off and scroll loading is on, so further pages come from
		// scrolling rather than pulling.
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(true);
		listView.setPullRefreshEnabled(true);
	}

	private void initData() {
		adapter = new RechargeRecordAdapter(this, records);
		recordListView.setAdapter(adapter);
		// The first load shows the blocking dialog and, as isLoading, clears records before
		// filling them.
		loadRecords(true, false);
	}

	/**
	 * After a login change, reloads from the first page on success and clears the list when logged
	 * out.
	 */
	public void onEventMainThread(EnergyLoginChangedEvent event) {
		if (event.isSuccess()) {
			pageNo = 1;
			loadRecords(false, true);
		} else {
			records.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * isLoading shows the loading dialog. Either isLoading or isRefresh makes parseRecords replace
	 * the list instead of appending to it.
	 */
	private void loadRecords(final boolean isLoading, final boolean isRefresh) {
		if (isLoading) {
			LoadingDialogUtils.showLoading(this);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", MemberUtils.getTel());
		map.put("pageSize", String.valueOf(pageSize));
		map.put("pno", String.valueOf(pageNo));
		ApiRequests.postForm(this, "https://api.travel.example/newEnergy/front/wallet/listRechargeRecords.do", map,
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Undoes the increment from onPullUpToRefresh so the next scroll retries the same
						// page.
						if (pageNo > 1) {
							pageNo--;
						}
						LoadingDialogUtils.dismissLoading();
						stopRefresh();
						if (error instanceof NetworkError) {
							ApiRequests.showToast(RechargeRecordActivity.this,
									R.string.networkconnecterror);
						} else {
							ApiRequests.showToast(RechargeRecordActivity.this,
									R.string.remoteserverexception);
						}
					}
				}, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LoadingDialogUtils.dismissLoading();
						parseRecords(response, isLoading, isRefresh);
					}
				}, false);
	}

	private void parseRecords(String response, boolean isLoading,
			boolean isRefresh) {
		stopRefresh();
		emptyView.setVisibility(View.GONE);
		ClientRecvObject recvObject = ClientDataParser.parseEntity(this,
				response, WalletTransactionList.CREATOR);
		// A null parse result only shows a toast; unlike the failure branch, it leaves pageNo as
		// it is.
		if (recvObject == null) {
			ApiRequests.showToast(this, "未请求到数据");
		} else {
			System.out.println("janedoe:" + response);
			if (recvObject.isSuccess()) {
				WalletTransactionList list = (WalletTransactionList) recvObject
						.getClientData();
				// Clearing comes before adding, so a refresh that returns no items leaves the list
				// empty and, on page 1, shows emptyView.
				if (isLoading || isRefresh) {
					records.clear();
					adapter.notifyDataSetChanged();
				}
				if (list.getItems() != null && list.getItems().size() > 0) {
					records.addAll(list.getItems());
					adapter.notifyDataSetChanged();
					// With pageSize 20, a page of 20 items keeps loading enabled and a page of 13
					// stops it. An exact multiple ends only when a later page comes back empty and
					// shows the no-more-data toast.
					if (list.getItems().size() < pageSize) {
						listView.setHasMoreData(false);
					} else {
						listView.setHasMoreData(true);
					}
				} else {
					listView.setHasMoreData(false);
					if (pageNo == 1) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						ApiRequests.showToast(this, R.string.no_more_data);
					}
				}
			} else {
				// A failure reply steps the cursor back, like the error listener does.
				if (pageNo > 1) {
					pageNo--;
				}
				// Error code 508 opens the login flow instead of showing the message.
				if (recvObject.getErrorCode() == 508) {
					LoginManager.login(this);
				} else {
					ApiRequests.showToast(this, recvObject.getMessage());
				}
			}
		}
	}

	/**
	 * Ends both indicators because the caller does not track which gesture started the load, then
	 * stamps the update time.
	 */
	private void stopRefresh() {
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();
		updateRefreshTime();
	}

	private void updateRefreshTime() {
		// Label shows month-day and hour:minute in the device's default locale.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		String label = format.format(new Date(System.currentTimeMillis()));
		listView.setLastUpdatedLabel(label);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pageNo = 1;
		emptyView.setVisibility(View.GONE);
		loadRecords(false, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Advanced before the request; both failure paths undo it.
		pageNo++;
		loadRecords(false, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navBtnBack:
			finish();
			break;

		default:
			break;
		}
	}
}
