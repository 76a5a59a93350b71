/*
 * Lists one status's records (BreakLawItemBo) page by page and lets the user select some and pay
 * for them together. Becoming visible, or pulling down, calls requestList with the
 * offset/limit/status map from buildRequestParams. Its success handler either replaces items or
 * appends to them, sets the has-more flag and shows or hides the pay bar. Selection is held in
 * three places: each item's checked flag, selectedItems and allSelected. The select-all handler,
 * onItemChecked and the success handler keep them in step, and updateTotalAmount sums the selected
 * amounts. The pay button registers this fragment with PayResultDispatcher before starting
 * NativePayActivity, so onResult can open the success or fail screen.
 */
package com.talvirio.kaikaitravel.costmanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.costmanage.adapter.BreakLawAdapter;
import com.talvirio.kaikaitravel.costmanage.bo.BreakLawItemBo;
import com.talvirio.kaikaitravel.costmanage.bo.CostPayBo;
import com.talvirio.kaikaitravel.pay.NativePayActivity;
import com.talvirio.kaikaitravel.pay.manager.PayResultDispatcher;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshBase;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshListView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakLawFragment extends Fragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, BreakLawAdapter.ItemCheckListener,
		PayResultDispatcher.PayResultListener {
	public static final String TAG = "BreakLawFragment";
	private View rootView;
	private PullToRefreshListView pullListView;
	private android.widget.ListView listView;
	private BreakLawAdapter adapter;

	private LinearLayout handleLayout;
	private TextView emptyHint;

	/**
	 * Status code sent to the server. "0" adds the bottom margin and the pay bar; "0", "1" and "2"
	 * each pick their own empty-list hint.
	 */
	private String status;

	private List<BreakLawItemBo> items = new ArrayList<BreakLawItemBo>();

	private int pageSize = 10;

	/**
	 * One-based page number, sent as "offset". Pull-up increments it before requesting, and each
	 * failure path on an append decrements it again, so the same page is retried next time.
	 */
	private int pageIndex = 1;

	private TextView totalAmountText;
	private ImageView selectAllImage;
	private Button payButton;

	private boolean allSelected = false;

	/**
	 * The checked records, always a subset of items. A refresh clears it together with items.
	 */
	private List<BreakLawItemBo> selectedItems = new ArrayList<BreakLawItemBo>();

	private float totalAmount = 0;

	/**
	 * Set when the fragment becomes visible before it is attached. onActivityCreated then runs the
	 * first load once the views exist.
	 */
	private boolean pendingLoad = false;

	/**
	 * True once a page returns fewer than pageSize records. onScroll reads it so the footer stops
	 * offering more data.
	 */
	private boolean lastPageLoaded = false;

	/**
	 * Status is set on the field and also kept in arguments, so a fragment recreated by the system
	 * restores it in onCreate.
	 */
	public static BreakLawFragment newInstance(String status) {
		BreakLawFragment fragment = new BreakLawFragment();
		fragment.status = status;
		Bundle args = new Bundle();
		args.putString("status", status);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a system-recreated instance reaches here with status null; newInstance has already
		// set the field.
		if (status == null && getArguments() != null) {
			status = getArguments().getString("status");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_breaklaw_list, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		emptyHint = (TextView) rootView.findViewById(R.id.tv_hint);
		handleLayout = (LinearLayout) rootView.findViewById(R.id.lin_handle);
		totalAmountText = (TextView) rootView.findViewById(R.id.tv_allpay);
		selectAllImage = (ImageView) rootView.findViewById(R.id.im_select);
		payButton = (Button) rootView.findViewById(R.id.btn_pay);
		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Registers as the payment-result receiver on every tap, so onResult gets the
				// outcome of the payment started below.
				PayResultDispatcher.getInstance().setListener(
						BreakLawFragment.this);
				if (selectedItems.size() != 0) {
					// Collects each selected record's illegalNo in selection order; two selected
					// records give a two-element array.
					String[] chargeNodes = new String[selectedItems.size()];
					for (int num = 0; num < selectedItems.size(); num++) {
						chargeNodes[num] = selectedItems.get(num).getIllegalNo();
					}
					// updateTotalAmount both refreshes the label and returns the summed amount
					// that goes into the payment request.
					CostPayBo costPayBo = new CostPayBo(chargeNodes, "4",
							updateTotalAmount());
					costPayBo.setWallet(false);
					Intent intent = new Intent(getActivity(),
							NativePayActivity.class);
					intent.putExtra("constant_data", costPayBo);
					startActivity(intent);
				}
			}
		});

		pullListView = (PullToRefreshListView) rootView
				.findViewById(R.id.mPullToRefreshListView);
		listView = pullListView.getRefreshableView();

		listView.setCacheColorHint(getResources().getColor(
				R.color.listviewCacheColorHint));
		listView.setDivider(getResources().getDrawable(
				R.drawable.listviewDivider));
		listView.setDividerHeight(getResources().getDimensionPixelSize(
				R.dimen.divider_height));
		listView.setSelector(R.drawable.listview_select);
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(emptyHint);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		pullListView.setPullRefreshEnabled(true);
		pullListView.setOnScrollListener(this);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) listView
				.getLayoutParams();
		// Only status "0" reserves 92 px under the list, the space handleLayout takes up when it
		// is shown.
		if ("0".equals(status)) {
			lp.setMargins(0, 0, 0, 92);
		} else {
			lp.setMargins(0, 0, 0, 0);
		}
		adapter = new BreakLawAdapter(getActivity(), items, status, this);
		listView.setAdapter(adapter);
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<android.widget.ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<android.widget.ListView> refreshView) {
						// Pull-down restarts from page 1, and false makes the success handler
						// replace the list.
						pageIndex = 1;
						requestList(buildRequestParams(), "https://api.service.example/gateway/invoice/api/v1.0/illegal/list", false);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<android.widget.ListView> refreshView) {
						// Pull-up asks for the next page, and true makes the handler append it.
						pageIndex++;
						requestList(buildRequestParams(), "https://api.service.example/gateway/invoice/api/v1.0/illegal/list", true);
					}

				});

		selectAllImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing first means the selection is rebuilt from scratch, so re-selecting all
				// adds no duplicates.
				selectedItems.clear();
				if (allSelected) {
					selectAllImage
							.setImageResource(R.mipmap.btn_choose_sel_kong);
					allSelected = false;
					for (BreakLawItemBo bo : items) {
						bo.setChecked(false);
					}
				} else {
					selectAllImage.setImageResource(R.mipmap.btn_choose_sel);
					allSelected = true;
					for (BreakLawItemBo bo : items) {
						bo.setChecked(true);
						selectedItems.add(bo);
					}
				}
				adapter.notifyDataSetChanged();
				updateTotalAmount();
			}
		});

		// Runs the load that setUserVisibleHint could not start because there was no activity yet.
		if (pendingLoad) {
			// 显示进度框
			LoadingDialogUtils.showLoading(getActivity());
			pageIndex = 1;
			requestList(buildRequestParams(), "https://api.service.example/gateway/invoice/api/v1.0/illegal/list", false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Assumes more data exists whenever the list overflows the screen, unless the success
		// handler has already found the last page using the page size.
		if (totalItemCount > visibleItemCount && !lastPageLoaded) {
			pullListView.setHasMoreData(true);
		} else {
			pullListView.setHasMoreData(false);
		}
	}

	/**
	 * For status "0" this only ever shows the bar when there are records, then refreshes the
	 * total. Other statuses always hide it.
	 */
	public void updateBottomBar() {
		if (!"0".equals(status)) {
			handleLayout.setVisibility(View.GONE);

		} else {
			if (!items.isEmpty()) {
				handleLayout.setVisibility(View.VISIBLE);
			}
			updateTotalAmount();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only the first time the tab is shown, while the list is still empty, and only when
		// attached.
		if (isVisibleToUser && items.isEmpty() && getActivity() != null) {
			LoadingDialogUtils.showLoading(getActivity());
			requestList(buildRequestParams(), "https://api.service.example/gateway/invoice/api/v1.0/illegal/list", false);
		}
		// Any later call clears pendingLoad unless it is again a visible-but-detached call for
		// status "0" or "1".
		if (isVisibleToUser && getActivity() == null
				&& ("0".equals(status)
						|| "1".equals(status))) {
			pendingLoad = true;
		} else {
			pendingLoad = false;
		}
	}

	private Map<String, String> buildRequestParams() {
		Map<String, String> params = new HashMap<String, String>();
		// The page number is sent, not an item offset. pageIndex 3 with pageSize 10 sends
		// offset=3, limit=10.
		params.put("offset", String.valueOf(pageIndex));
		params.put("limit", String.valueOf(pageSize));
		params.put("status", status);
		return params;
	}

	/**
	 * isLoadImage true means append a pull-up page; false means replace the list.
	 */
	private void requestList(Map<String, String> params, String url,
			final boolean isLoadImage) {
		ApiRequests.sendFormRequest(this, 0, url, params,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// UI work only while the fragment is added; the page rollback and
						// finishRefresh run either way.
						if (BreakLawFragment.this.isAdded()) {
							LoadingDialogUtils.dismissLoading();
							if (error instanceof NetworkError) {
								ApiRequests.showToast(getActivity(), R.string.networkconnecterror);
							} else {
								ApiRequests.showToast(getActivity(), R.string.remoteserverexception);
							}
							if ("0".equals(status)) {
								emptyHint.setText("暂无未处理的违章");
							}
							if ("1".equals(status)) {
								emptyHint.setText("暂无已处理的违章");
							}
							if ("2".equals(status)) {
								emptyHint.setText("暂无处理中的违章");
							}
							handleLayout.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						}

						// Undoes the increment from onPullUpToRefresh so the failed page is
						// requested again.
						if (isLoadImage) {
							pageIndex--;
						}
						finishRefresh();

					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LoadingDialogUtils.dismissLoading();
						try {
							JSONObject json = new JSONObject(response);
							String code = json.optString("code");
							JSONObject data = json.optJSONObject("data");
							// Treated as success only when the code is "200" and a data object
							// exists.
							if ("200".equals(code)
									&& data != null) {
								List<BreakLawItemBo> list = JSON.parseArray(
										data.optString("list"),
										BreakLawItemBo.class);
								if (list != null) {
									// With pageSize 10, a page of 7 sets lastPageLoaded and turns
									// off has-more; a page of 10 keeps loading enabled.
									lastPageLoaded = list.size() < pageSize;
									if (list.size() < pageSize) {
										pullListView.setHasMoreData(false);
									} else {
										pullListView.setHasMoreData(true);
									}
									// A refresh drops the old records, so any selection of them is
									// cleared and select-all is reset too.
									if (!isLoadImage) {
										items.clear();
										selectedItems.clear();
										selectAllImage
												.setImageResource(R.mipmap.btn_choose_sel_kong);
										allSelected = false;
									}
									items.addAll(list);

									if ("0"
											.equals(status)
											&& items.size() != 0) {
										handleLayout
												.setVisibility(View.VISIBLE);
									} else {
										handleLayout.setVisibility(View.GONE);
									}
									// Appended records arrive unchecked. If all 10 were selected
									// and 10 more arrive, 10 != 20 and select-all is cleared.
									if (selectedItems.size() != items.size()) {
										selectAllImage
												.setImageResource(R.mipmap.btn_choose_sel_kong);
										allSelected = false;
									}
									adapter.notifyDataSetChanged();
									updateTotalAmount();
									// The hint text is set only when a refresh comes back empty;
									// the list shows emptyHint as its empty view.
									if (!isLoadImage && items.size() == 0) {

										if ("0"
												.equals(status)) {
											emptyHint.setText("暂无未处理的违章");
										}
										if ("1"
												.equals(status)) {
											emptyHint.setText("暂无已处理的违章");
										}
										if ("2"
												.equals(status)) {
											emptyHint.setText("暂无处理中的违章");
										}
									}
								} else {
									// A missing list counts as the last page; pageIndex is not
									// rolled back here.
									lastPageLoaded = true;
									pullListView.setHasMoreData(false);
								}
							} else {
								if ("0".equals(status)) {
									emptyHint.setText("暂无未处理的违章");
								}
								if ("1".equals(status)) {
									emptyHint.setText("暂无已处理的违章");
								}
								if ("2".equals(status)) {
									emptyHint.setText("暂无处理中的违章");
								}

								// A non-200 code or missing data on an append rolls back the page
								// just like a network error.
								if (isLoadImage) {
									pageIndex--;
								}
							}

						} catch (JSONException e) {
							// Malformed JSON only rolls back an append's page; the list and bar
							// stay as they were.
							if (isLoadImage) {
								pageIndex--;
							}

							e.printStackTrace();
						}

						// Both pull indicators are closed and the time label updated whatever the
						// outcome.
						finishRefresh();
						if (BreakLawFragment.this.isAdded()) {
							LoadingDialogUtils.dismissLoading();
						}
					}
				}, false);
	}

	private void finishRefresh() {
		// pullListView is null until onActivityCreated has run.
		if (pullListView != null) {
			pullListView.onPullDownRefreshComplete();
			pullListView.onPullUpRefreshComplete();
			pullListView.onPullUpRefreshComplete();
			updateRefreshTime();
		}
	}

	private void updateRefreshTime() {
		// Label shows the local month-day hour:minute of the moment the request completed.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		Date d = new Date(System.currentTimeMillis());
		String str = sdf.format(d);
		pullListView.setLastUpdatedLabel(str);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads through the adapter view, so any row that is not a BreakLawItemBo is ignored.
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof BreakLawItemBo) {
			BreakLawItemBo item = (BreakLawItemBo) obj;
			Intent intent = new Intent(getActivity(),
					BreakLawDetailActivity.class);
			intent.putExtra("constant_data", item.getIllegalNo());
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Toggles one record and recomputes select-all from counts: with 3 records and 2 selected,
	 * checking the third makes 3 == 3, so allSelected becomes true.
	 */
	@Override
	public void onItemChecked(BreakLawItemBo bo) {
		if (selectedItems.contains(bo)) {
			selectedItems.remove(bo);
			bo.setChecked(false);
			if (selectedItems.size() != items.size()) {
				selectAllImage.setImageResource(R.mipmap.btn_choose_sel_kong);
				allSelected = false;
			}
		} else {
			selectedItems.add(bo);
			bo.setChecked(true);
			if (selectedItems.size() == items.size()) {
				selectAllImage.setImageResource(R.mipmap.btn_choose_sel);
				allSelected = true;
			}
		}
		updateTotalAmount();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sums getAmount of each selected record with BigDecimal to avoid float rounding while adding.
	 * An amount that throws on conversion is skipped. For example "12.5" + "30" shows "42.5元", and
	 * the float is returned for the payment request.
	 */
	private float updateTotalAmount() {
		BigDecimal totalFloat = new BigDecimal("0.0");
		BigDecimal zeroFloat = new BigDecimal("0");

		if (selectedItems.size() != 0) {
			for (BreakLawItemBo bo : selectedItems) {
				try {
					totalFloat = totalFloat
							.add(new BigDecimal(bo.getAmount()));
				} catch (Exception e) {

				}
			}
			// compareTo ignores scale, so a sum like 0.00 still counts as zero and prints "0元".
			if (totalFloat.compareTo(zeroFloat) == 0) {
				totalAmountText.setText("0元");
			} else {
				totalAmountText.setText(totalFloat.floatValue() + "元");
			}
			payButton.setEnabled(true);
			// The background differs by selection (normal1 with items selected, normal2 with
			// none), while the button stays enabled in both.
			payButton.setBackgroundResource(R.drawable.btn_bg_normal1);
		} else {
			totalAmountText.setText("0元");
			payButton.setEnabled(true);
			payButton.setBackgroundResource(R.drawable.btn_bg_normal2);

		}
		return totalFloat.floatValue();
	}

	@Override
	public void onResult(Entity bo, boolean isSuccess, boolean isReturn) {
		// Only CostPayBo results are handled. Success passes the order number as "constant_data";
		// failure passes it as "orderNo", the key CostPayFailActivity reads.
		if (bo instanceof CostPayBo) {
			CostPayBo payBo = (CostPayBo) bo;
			if (isSuccess) {
				Intent intent = new Intent(getActivity(),
						CostPaySuccessActivity.class);
				intent.putExtra("constant_data", payBo.getOrderNo());
				startActivity(intent);

			} else {
				Intent intent = new Intent(getActivity(),
						CostPayFailActivity.class);
				intent.putExtra("orderNo", payBo.getOrderNo());
				startActivity(intent);
			}
		}
	}
}
