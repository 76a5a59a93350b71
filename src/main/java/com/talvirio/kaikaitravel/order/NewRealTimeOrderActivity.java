/*
 * Shows the signed-in user's hourly car-sharing orders in a pull-to-refresh list, fetched one page
 * at a time from the orders endpoint. A pull-down, a resume while logged in, or a successful
 * login-change event each set pageIndex back to 1 and fetch again. Scrolling to the bottom
 * advances pageIndex and fetches with loadMore set. Every fetch goes through requestOrders, whose
 * callbacks edit the orders list that the adapter also reads: page 1 replaces it, later pages
 * append, and an error empties it and shows a tappable retry hint. Tapping a row opens either a
 * native screen or a web page, chosen by the item's type.
 */
package com.talvirio.kaikaitravel.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.bo.RealTimeOrderListBo;
import com.talvirio.kaikaitravel.bo.RealTimeOrderNewitemBo;
import com.talvirio.kaikaitravel.bo.RealTimeOrderitemBo;
import com.talvirio.kaikaitravel.event.EnergyLoginChangedEvent;
import com.talvirio.kaikaitravel.leaserent.RealTimeWebViewActivity;
import com.talvirio.kaikaitravel.leaserent.TakenTypeCarActivity;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.order.adapter.RealTimeOrderAdapter;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.NetErrorHandler;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshBase;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewRealTimeOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    public static final String TAG = "NewRealTimeOrderActivity";
    /**
     * Sent as "limit" on every request; a page that comes back shorter than this is taken as the
     * last one, and scroll loading stops.
     */
    private static final int PAGE_SIZE = 20;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private RealTimeOrderAdapter adapter;
    /**
     * 1-based page number sent as "offset", so the request carries a page number, not an item
     * count. It is set back to 1 on refresh, resume, login change and any request error, and
     * raised by one on each scroll load.
     */
    private int pageIndex = 1;
    /**
     * The adapter is given this same list instance, and it is never reassigned here, so every
     * change to it must be followed by adapter.notifyDataSetChanged() for the rows to update.
     */
    private List<Entity> orders = new ArrayList<Entity>();
    private ImageView backButton;
    private TextView titleText;
    private ImageView hintImage;
    private TextView hintText;
    /**
     * Holds both the retry hint and the empty-state hint; showHint fills it and makes it visible.
     */
    LinearLayout failLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // login-change events on the main thread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_realtime);

        initViews();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.navTitle);
        titleText.setText("共享汽车订单");


        refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        listView = refreshListView.getRefreshableView();

        failLayout = (LinearLayout)findViewById(R.id.rl_progressbar_car_fail);

        listView.setCacheColorHint(getResources().getColor(R.color.listviewCacheColorHint));
        listView.setDivider(getResources().getDrawable(R.drawable.listviewDivider));
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(this);
        // 两个item间分割线的宽度
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_height);
        listView.setDividerHeight(dividerHeight);
        listView.setSelector(R.drawable.listview_select);

        // Paging is driven by scrolling to the bottom rather than a pull-up gesture. onPullUpToRefresh
        // fires from that scroll.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);

        // The adapter reads the orders list directly rather than a copy, which is why the
        // callbacks mutate orders and then notify.
        adapter = new RealTimeOrderAdapter(this, orders);
        listView.setAdapter(adapter);
    }

    /**
     * A successful login reloads from page 1. A failed or ended login stops any running refresh
     * indicator and empties the list. The null checks cover an event that arrives before initViews
     * has set the adapter.
     */
    public void onEventMainThread(EnergyLoginChangedEvent event) {
        pageIndex = 1;

        if (event.isSuccess()) {
            // loadMore is false, so an empty first page shows the empty-state hint and no toast.
            requestOrders(buildQueryParams(), "https://api.carshare.example/hourlyRate/api/v2.0/orders",
                    RealTimeOrderListBo.ENTITY_CREATOR, false);
        } else {
            resetRefreshState();
            if (orders != null && adapter != null) {
                orders.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        requestOrders(buildQueryParams(), "https://api.carshare.example/hourlyRate/api/v2.0/orders",
                RealTimeOrderListBo.ENTITY_CREATOR, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The counter is advanced before the request is built, so the new value is the one sent. A
        // failed request wipes the list and sets it back to page 1.
        pageIndex++;
        requestOrders(buildQueryParams(), "https://api.carshare.example/hourlyRate/api/v2.0/orders",
                RealTimeOrderListBo.ENTITY_CREATOR, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MemberUtils.isLogin()) {
            if (orders.size() <= 0) {
                LoadingDialogUtils.showLoading(this);
            }
            pageIndex = 1;
            requestOrders(buildQueryParams(), "https://api.carshare.example/hourlyRate/api/v2.0/orders",
                    RealTimeOrderListBo.ENTITY_CREATOR, false);
        }
        // The reload above has not finished at this point, so this check sees the rows from before
        // it: the hint is hidden only if earlier data is already on screen.
        if(orders.size() > 0){
            failLayout.setVisibility(View.GONE);
        }
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops pending requests tagged with this activity while it is paused; onResume sends a
        // fresh one.
        ApiRequests.cancelByTag(this);
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads pageIndex when called, so callers must change the counter before building the params.
     * Example: after two scroll loads from page 1, pageIndex is 3 and the params are offset=3,
     * limit=20.
     */
    private Map<String, String> buildQueryParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("offset", String.valueOf(pageIndex));
        params.put("limit", String.valueOf(PAGE_SIZE));
        return params;
    }

    /**
     * Every call site passes the same URL and parser. loadMore only decides whether an empty page
     * after the first shows the "no more content" toast.
     */
    private void requestOrders(Map<String, String> params, String url,
                               final JsonParser.EntityParser parser, final boolean loadMore) {
        ApiRequests.sendFormRequest(this, 0, url, params,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Dismissed on every outcome, even when onResume did not show the dialog.
                        LoadingDialogUtils.dismissLoading();

                        // A connection failure and a server-side failure get different toast
                        // messages; the recovery that follows is the same for both.
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(NewRealTimeOrderActivity.this,
                                    R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(NewRealTimeOrderActivity.this,
                                    R.string.remoteserverexception);
                        }
                        orders.clear();
                        pageIndex = 1;
                        adapter.notifyDataSetChanged();

                        // Clickable hint: tapping it hides the hint and refetches with pageIndex,
                        // which was just set to 1.
                        showHint(true, R.mipmap.img_wifi, "加载失败，轻触屏幕重新加载");
                        resetRefreshState();
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoadingDialogUtils.dismissLoading();

                        ClientRecvObject clientReceive = ClientDataParser.parseEntity(
                                NewRealTimeOrderActivity.this, response, parser);
                        if (clientReceive != null && clientReceive.isSuccess()) {
                            Object clientData = clientReceive.getClientData();
                            if (clientData instanceof RealTimeOrderListBo) {

                                // Stops both refresh indicators before the list changes, whichever
                                // gesture started the request.
                                resetRefreshState();
                                RealTimeOrderListBo orderListBo = (RealTimeOrderListBo) clientData;

                                // The first page replaces the old rows, so a pull-down or a resume
                                // does not append duplicates.
                                if (pageIndex == 1) {
                                    orders.clear();
                                    adapter.notifyDataSetChanged();
                                }

                                if (orderListBo.getRealTimeOrderitemBos().size() > 0) {
                                    orders.addAll(orderListBo.getRealTimeOrderitemBos());
                                    adapter.notifyDataSetChanged();

                                    // Example: 20 items back means a full page, so scroll loading
                                    // stays on; 7 items means the end is reached, and no further
                                    // scroll load is triggered.
                                    if (orderListBo.getRealTimeOrderitemBos().size() < PAGE_SIZE) {
                                        refreshListView.setHasMoreData(false);
                                    } else {
                                        refreshListView.setHasMoreData(true);
                                    }
                                } else {
                                    refreshListView.setHasMoreData(false);

                                    // An empty first page shows the static, non-clickable
                                    // empty-state hint. An empty later page changes nothing on
                                    // screen and only toasts when the request came from a scroll
                                    // load.
                                    if (pageIndex == 1) {

                                        showHint(false, R.mipmap.img_orders, "您当前没有订单哦");
                                    } else {
                                        if (loadMore) {
                                            ApiRequests.showToast(NewRealTimeOrderActivity.this,
                                                    "没有更多内容了！");
                                        }
                                    }
                                }
                            }
                        } else if (clientReceive.getErrorCode() == 401) {
                            // A 401 error code empties the list and starts the login flow;
                            // onEventMainThread reloads the list when a login-change event
                            // arrives.
                            orders.clear();
                            resetRefreshState();
                            adapter.notifyDataSetChanged();
                            LoginManager.login(NewRealTimeOrderActivity.this);
                        } else {
                            // Any other failure keeps the rows already loaded and passes the
                            // response to the shared error handler.
                            resetRefreshState();
                            NetErrorHandler.handleResponse(NewRealTimeOrderActivity.this,
                                    clientReceive);
                        }
                    }
                }, true);
    }

    private void resetRefreshState() {
        // The null check covers a call that comes before initViews has found the list view.
        if (refreshListView != null) {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            updateRefreshTime();
        }
    }

    private void updateRefreshTime() {
        // Month-day hour:minute in the device's default locale and time zone, shown as the
        // pull-down label's last-updated time.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        String value = format.format(new Date(System.currentTimeMillis()));
        refreshListView.setLastUpdatedLabel(value);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Looked up through the ListView rather than the orders list, so the position already
        // accounts for any header rows the pull-to-refresh view adds.
        Object item = parent.getItemAtPosition(position);
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("order_view", "orderlist_view_hourlycar");
        // The analytics event is logged before the type checks, so every tap counts, even one on a
        // row that opens nothing.
        MobclickAgent.onEvent(this, "order_view", pairs);
        if (item instanceof RealTimeOrderNewitemBo) {
            RealTimeOrderNewitemBo rTonbBo = (RealTimeOrderNewitemBo) item;

            Intent intent = new Intent(this, TakenTypeCarActivity.class);
            // The native screen gets the order number plus a true flag under its own extra keys.
            intent.putExtra("constant_data", rTonbBo.getOrderNo());
            intent.putExtra("constant_data3", true);
            this.startActivity(intent);
        }
        if (item instanceof RealTimeOrderitemBo) {
            RealTimeOrderitemBo rTobItemBo = (RealTimeOrderitemBo) item;

            // The web order page is built from the order number and the app's default longitude
            // and latitude; the status and order number also go along as separate extras.
            String url = "https://m.carshare.example/ordersHours/" + rTobItemBo.getOrderNo()
                    + "?inapp=android" + "&lng=" + KaiKaiApp.defaultLongitude + "&lat=" + KaiKaiApp.defaultLatitude;
            Intent intent = new Intent(this, RealTimeWebViewActivity.class);
            intent.putExtra("constant_data", url);
            intent.putExtra("orderStatus", rTobItemBo.getStatus());
            intent.putExtra("hourOrderNo", rTobItemBo.getOrderNo());
            this.startActivity(intent);
        }
    }

    private void showHint(boolean isClick, int imgId, String text) {

        hintImage = (ImageView) findViewById(R.id.img_hint);
        hintText = (TextView) findViewById(R.id.text_hint1);

        if (isClick) {
            failLayout.setClickable(true);
            failLayout.setVisibility(View.VISIBLE);
            hintImage.setImageResource(imgId);
            hintText.setText(text);
            // A new listener replaces the previous one on each failure, so only one retry runs per
            // tap.
            failLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failLayout.setVisibility(View.GONE);

                    // loadMore is true here, so an empty page after a retry toasts instead of
                    // staying silent.
                    requestOrders(buildQueryParams(), "https://api.carshare.example/hourlyRate/api/v2.0/orders",
                            RealTimeOrderListBo.ENTITY_CREATOR, true);
                }
            });
        } else {
            failLayout.setClickable(false);
            failLayout.setVisibility(View.VISIBLE);
            hintImage.setImageResource(imgId);
            hintText.setText(text);
        }
    }
}
