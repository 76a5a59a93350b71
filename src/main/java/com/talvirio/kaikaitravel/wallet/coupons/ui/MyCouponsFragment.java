/*
 * Shows one paged list of the user's coupons, of the type given to newInstance, inside a
 * pull-to-refresh list. Every load goes through loadCoupons, which posts the result of
 * buildRequestParams to the coupon list endpoint. pageNumber is shared state: callers set it
 * before building the parameters, and the reply handlers roll it back when a later page fails or
 * comes back empty. A page 1 reply replaces the list, and later pages append to it. The first load
 * starts in setUserVisibleHint once the page is visible and attached, or for the usable type in
 * onActivityCreated through needLoad when the hint arrived before attachment.
 */
package com.talvirio.kaikaitravel.wallet.coupons.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.common.JsonParser.EntityParser;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshBase;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshBase.OnRefreshListener;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshListView;
import com.talvirio.kaikaitravel.wallet.coupons.adapter.CouponAdapter;
import com.talvirio.kaikaitravel.wallet.coupons.dialog.CouponAddDialog.OnCouponAddListener;
import com.talvirio.kaikaitravel.wallet.coupons.model.CouponList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class MyCouponsFragment extends Fragment implements OnRefreshListener,
		OnCouponAddListener {

	private View rootView;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private CouponAdapter couponAdapter;
	/**
	 * Backing list shared with CouponAdapter; the reply handler changes it in place and then
	 * notifies the adapter.
	 */
	private List<Entity> coupons = new ArrayList<Entity>();

	/**
	 * 1-based page that buildRequestParams requests next.
	 */
	private int pageNumber = 1;
	/**
	 * Also the end-of-data threshold: a page shorter than this marks the last one.
	 */
	private final int pageSize = 10;
	private LinearLayout emptyLayout;
	private TextView emptyHint;

	private String couponType = "";
	public static final String PAGE_NAME = "MyCouponsFragment";
	/**
	 * Set only for the usable type when the visibility hint comes before the fragment has an
	 * activity, so that onActivityCreated does the first load; any later hint clears it.
	 */
	private boolean needLoad = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Restores the type when the system recreates the fragment without going through
			// newInstance.
			couponType = getArguments().getString("type");
		}
	}

	/**
	 * The type is "0" usable, "1" used or "2" expired. It is sent to the server as "type" and
	 * selects the empty-state hint. It is also kept in arguments, so a fragment recreated by the
	 * system restores it in onCreate.
	 */
	public static MyCouponsFragment newInstance(String type) {
		MyCouponsFragment f = new MyCouponsFragment();
		f.couponType = type;
		Bundle args = new Bundle();
		args.putString("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PAGE_NAME);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only while the list is empty, so returning to a tab that already shows coupons
		// does not reload it.
		if (isVisibleToUser && coupons.isEmpty() && getActivity() != null) {
			LoadingDialogUtils.showLoading(getActivity());
			pageNumber = 1;
			loadCoupons(buildRequestParams(), ApiEndpoints.couponListUrl,
					CouponList.PARSER, false);
		}
		if (getActivity() == null && "0".equals(couponType)) {
			needLoad = true;
		} else {
			needLoad = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_coupon, container, false);
		pullListView = (PullToRefreshListView) rootView
				.findViewById(R.id.mPullToRefreshListView);
		listView = (ListView) pullListView.getRefreshableView();
		listView.setCacheColorHint(getResources().getColor(
				R.color.listviewCacheColorHint));
		listView.setDivider(getResources()
				.getDrawable(R.drawable.listviewDivider));
		listView.setDividerHeight(0);

		emptyLayout = (LinearLayout) rootView
				.findViewById(R.id.image_no_couon);
		emptyLayout.setVisibility(View.GONE);
		emptyHint = (TextView) rootView.findViewById(R.id.tv_hint);
		listView.setFooterDividersEnabled(false);

		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		pullListView.setPullRefreshEnabled(true);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built here, after onCreateView, so the list view exists; replies arriving
		// later notify this adapter.
		couponAdapter = new CouponAdapter(getActivity(), coupons, couponType,
				null);
		listView.setAdapter(couponAdapter);
		pullListView.setOnRefreshListener(this);

		if (needLoad) {
			LoadingDialogUtils.showLoading(getActivity());
			pageNumber = 1;
			loadCoupons(buildRequestParams(), ApiEndpoints.couponListUrl,
					CouponList.PARSER, false);
		}
	}

	private Map<String, String> buildRequestParams() {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("couponCity", KaiKaiApp.cityPinyin);
		requestParams.put("channel", KaiKaiApp.platform);
		requestParams.put("pageSize", String.valueOf(pageSize));
		// Read at call time, so pageNumber must be set before this method is called.
		requestParams.put("pno", String.valueOf(pageNumber));
		requestParams.put("type", couponType);
		requestParams.put("orderType", "1");
		return requestParams;
	}

	/**
	 * isLoadMore only decides whether an empty later page shows the no-more toast.
	 */
	private void loadCoupons(Map<String, String> param, String url,
			final EntityParser parser, final boolean isLoadMore) {
		ApiRequests.sendFormRequest(this, 0, url, param, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingDialogUtils.dismissLoading();
						// Undoes the increment from onPullUpToRefresh, as a failed reply does.
						if (pageNumber > 1) {
							pageNumber--;
						}
						// The toast needs an attached activity; a reply that arrives after the
						// fragment is detached shows nothing.
						if (isAdded()) {
							if (error instanceof com.android.volley.error.NetworkError) {
								ApiRequests.showToast(getActivity(),
										R.string.networkconnecterror);
							} else {
								ApiRequests.showToast(getActivity(),
										R.string.remoteserverexception);
							}
						}
						stopRefreshing();
					}

				}, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LoadingDialogUtils.dismissLoading();
						ClientRecvObject rObject = ClientDataParser.parseEntity(getActivity(), response, parser);
						// Both refresh indicators stop and the empty view is hidden first; the
						// result then decides whether to show it again.
						stopRefreshing();
						showEmptyView(false);

						if (rObject == null || !rObject.isSuccess()) {
							// Undoes the increment from onPullUpToRefresh, so the next scroll
							// retries the same page. Page 1 is never rolled back.
							if (pageNumber > 1) {
								pageNumber--;
							}
							// 508：登录失效，需要重新登录
							if (rObject.getErrorCode() == 508) {
								LoginManager.login(getActivity());
							} else {
								ApiRequests.showToast(getActivity(), rObject.getMessage());
							}
						} else {
							Object entities = rObject.getClientData();
							if (entities instanceof CouponList) {
								CouponList searchResultsParsed = (CouponList) entities;
								// A first-page reply replaces whatever was listed, as after a
								// pull-down or an exchange.
								if (pageNumber == 1) {
									coupons.clear();
									couponAdapter.notifyDataSetChanged();
								}
								if (searchResultsParsed.getCoupons().size() > 0) {
									coupons.addAll(searchResultsParsed
											.getCoupons());
									couponAdapter.notifyDataSetChanged();
									// For example, 10 coupons returned keeps load-more on, while 7
									// ends it.
									if (searchResultsParsed.getCoupons()
											.size() < pageSize) {
										pullListView.setHasMoreData(false);
									} else {
										pullListView.setHasMoreData(true);
									}
								} else {
									pullListView.setHasMoreData(false);
									// An empty first page shows the type's empty hint. An empty
									// later page, say page 3, rolls pageNumber back to 2, so a
									// later load asks for page 3 again.
									if (pageNumber == 1) {
										showEmptyView(true);
									} else {
										if (pageNumber > 1) {
											pageNumber--;
										}
										if (isAdded() && isLoadMore) {
											ApiRequests.showToast(getActivity(), "没有更多内容了！");
										}
									}
								}
							}
						}
					}
				}, false);
	}

	/**
	 * Completes both the pull-down and pull-up indicators, because one reply handler serves both;
	 * the null check covers replies that arrive before onCreateView.
	 */
	private void stopRefreshing() {
		if (pullListView != null) {
			pullListView.onPullDownRefreshComplete();
			pullListView.onPullUpRefreshComplete();
			updateLastUpdatedTime();
		}
	}

	private void updateLastUpdatedTime() {
		// Stamps the refresh time as month-day hour:minute in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		// 格式化后的日期
		String date = format.format(new Date(System.currentTimeMillis()));
		pullListView.setLastUpdatedLabel(date);
	}

	@Override
	public void onCouponAdded() {
		// Only the usable list reloads; the other types ignore the call. Resetting to page 1 makes
		// the reply replace the list.
		if (couponType.equals("0")) {
			pageNumber = 1;
			loadCoupons(buildRequestParams(), ApiEndpoints.couponListUrl,
					CouponList.PARSER, false);
			ApiRequests.showToast(getActivity(), "添加成功");
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Restarts from page 1 so the reply replaces the list.
		pageNumber = 1;
		LoadingDialogUtils.showLoading(getActivity());
		showEmptyView(false);
		loadCoupons(buildRequestParams(), ApiEndpoints.couponListUrl, CouponList.PARSER, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		LoadingDialogUtils.showLoading(getActivity());
		// Incremented before the parameters are built, so the request asks for the next page; the
		// reply handlers undo this on failure or on an empty page.
		pageNumber++;
		loadCoupons(buildRequestParams(), ApiEndpoints.couponListUrl, CouponList.PARSER, true);
	}

	private void showEmptyView(boolean show) {
		if (show) {
			emptyLayout.setVisibility(View.VISIBLE);
			// Types other than 0, 1 and 2 keep the hint text the layout already shows.
			if (couponType.equals("0")) {
				emptyHint.setText("暂无可使用优惠券");
			}
			if (couponType.equals("1")) {
				emptyHint.setText("暂无已使用优惠券");
			}
			if (couponType.equals("2")) {
				emptyHint.setText("暂无已过期优惠券");
			}
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}
}
