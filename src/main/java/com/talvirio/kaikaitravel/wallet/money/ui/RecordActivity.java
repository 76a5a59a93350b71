/*
 * Shows the signed-in member's consumption records as a paged list, with pull-down refresh,
 * load-more on scroll, and a popup that filters by channel. loadRecords sends a form POST with
 * account, page size, page number and channel. Its success callback passes the body to
 * handleResponse, which replaces or appends to the records list that backs the adapter. pageNo is
 * shared state across requests: a refresh sets it to 1, a load-more advances it before sending,
 * and a failed load-more steps it back. A filter choice stores the channel and reloads page 1
 * behind the loading dialog.
 */
package com.talvirio.kaikaitravel.wallet.money.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.talvirio.kaikaitravel.utils.DensityUtils2;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshBase;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshListView;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.wallet.money.adapter.RecordAdapter;
import com.talvirio.kaikaitravel.wallet.money.model.WalletRecordList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消费记录
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener{

    /**
     * rightButton shows the label of the active filter and opens the filter popup. emptyText is
     * made visible only when a refresh returns no items.
     */
    private TextView rightButton, emptyText;
    private ImageView backButton;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TextView titleText;
    private RecordAdapter adapter;
    /**
     * This is the 1-based page of the latest request. After a refresh it is 1, the next load-more
     * sends pno=2, and if that load-more fails it drops back to 1.
     */
    private int pageNo = 1;
    private LoadingDialog loadingDialog;
    /**
     * The adapter renders this list. It is changed in place and the adapter is notified after each
     * change.
     */
    private List<Entity> records = new ArrayList<Entity>();
    private final int pageSize = 20;
    private String requestPath;
    private PopupWindow popupWindow;
    /**
     * These are the values sent as the "channel" form field. Each popup button maps to one of
     * them, and "0" is the unfiltered default.
     */
    private static final String channelAll = "0";
    private static final String channelDay = "6";
    private static final String channelHour = "5";
    private static final String channelCharge = "4";
    private String channel = channelAll;
    /**
     * Runs 0..3 in the popup's button order (all, day, hour, charge) and decides which button is
     * highlighted when the popup is rebuilt.
     */
    private int selectedIndex = 0;

    @Override
    protected String getPageName() {
        return getClass().getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_record);
        this.initViews();
        this.initData();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.navTopBtnRight);
        rightButton.setText("全部");
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.image_no_consumption);
        emptyText.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.navTitle);
        refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        listView = (ListView) refreshListView.getRefreshableView();
        listView.setCacheColorHint(getResources().getColor(R.color.listviewCacheColorHint));
        // listview分割线
        Drawable drawable = getResources().getDrawable(R.drawable.listviewDivider);
        listView.setDivider(drawable);// listview分割线控制
        // ListView divider height is in pixels, not dp.
        listView.setDividerHeight(20);
        listView.setFooterDividersEnabled(false);
        listView.setVerticalScrollBarEnabled(true);
        // 下拉刷新和加载更多监听
        refreshListView.setOnRefreshListener(this);
        // Pull-up loading is off, so load-more comes from scroll loading. Pull-down refresh stays
        // on.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(true);
        loadingDialog = new LoadingDialog(this);
    }

    private void initData() {
        adapter = new RecordAdapter(this, records);
        listView.setAdapter(adapter);
        titleText.setText("消费记录");
        // The path ends in "?" and is appended to the base URL. The parameters travel in the form
        // body, not the query string.
        requestPath = "front/wallet/listConsumptionRecords.do?";
        // The first load shows no dialog (isLoading false) and is a refresh, so it asks for page
        // 1.
        loadRecords(false, true);
    }

    /**
     * A successful login change calls loadRecords with isRefresh true, so it reloads page 1 and
     * replaces the list. A failed login clears the list.
     */
    public void onEventMainThread(EnergyLoginChangedEvent event) {
        if (event.isSuccess()) {
            loadRecords(false, true);
        } else {
            records.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * isLoading shows the modal loading dialog; only a filter change passes true. isRefresh picks
     * between page 1 replacing the list and the next page appended to it.
     */
    private void loadRecords(final boolean isLoading, final boolean isRefresh) {
        if (isLoading) {
            loadingDialog.show();
            loadingDialog.setMessage("正在加载...");
        }

        if (isRefresh) {
            pageNo = 1;
        } else {
            // pageNo is advanced before the request so the pno field carries the new page. Both
            // failure paths undo this for load-more.
            pageNo = pageNo + 1;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", MemberUtils.getTel());
        map.put("pageSize", String.valueOf(pageSize));
        map.put("pno", String.valueOf(pageNo));
        map.put("channel", channel);

        ApiRequests.postForm(this, "https://api.travel.example/newEnergy/" + requestPath, map, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This undoes the advance made before a load-more, so a retry asks for the same
                // page again.
                if (!isRefresh) {
                    pageNo--;
                }

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Ends both pull indicators on failure too, so the spinner does not stay on
                // screen.
                stopRefreshing();

                // A NetworkError is reported as a network-connection error; every other error
                // is reported as a server exception.
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(RecordActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(RecordActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // handleResponse stops the refresh indicators itself, so this path needs no
                // separate stopRefreshing call.
                handleResponse(isLoading, s, isRefresh);
            }
        }, false);
    }

    /**
     * A page with no items leaves pageNo as it is: a refresh clears the list and shows the
     * empty text, and a load-more keeps the list and shows a "no more data" toast. An empty load-more does not roll
     * pageNo back, so the next pull asks for one page further.
     */
    private void handleResponse(boolean isLoading, String response, boolean isRefresh) {
        // emptyText is hidden first, so it is visible only when this particular response is an
        // empty refresh.
        stopRefreshing();
        emptyText.setVisibility(View.GONE);
        // A null parse result is treated the same as a server exception below.
        ClientRecvObject recvObject = ClientDataParser.parseEntity(this, response, WalletRecordList.CREATOR);
        if (recvObject != null && recvObject.isSuccess()) {
            WalletRecordList list = (WalletRecordList) recvObject.getClientData();
            if (list.getItems() == null || list.getItems().isEmpty()) {
                if (isRefresh) {
                    records.clear();
                    adapter.notifyDataSetChanged();
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    ApiRequests.showToast(RecordActivity.this, R.string.no_more_data);
                }
                return;
            }
            if (isRefresh) {
                records.clear();
                records.addAll(list.getItems());
            } else {
                records.addAll(list.getItems());
            }
            adapter.notifyDataSetChanged();
            // Only a filter change passes both flags as true, so switching the filter scrolls back
            // to the first record.
            if (isLoading && isRefresh) {
                listView.setSelection(0);
            }
        } else {
            // A failed load-more steps pageNo back, as the network-error path does.
            if (!isRefresh) {
                pageNo--;
            }
            if (recvObject == null) {
                ApiRequests.showToast(RecordActivity.this, R.string.remoteserverexception);
            } else if (recvObject.getErrorCode() == 508) {
                // 508: 需要重新登录
                LoginManager.login(RecordActivity.this);
            } else {
                // For other server errors, the server's own message is shown.
                ApiRequests.showToast(RecordActivity.this, recvObject.getMessage());
            }
        }
    }

    /**
     * Besides ending both the pull-down and pull-up indicators, this also stamps the "last
     * updated" label with the current time.
     */
    private void stopRefreshing() {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        updateRefreshTime();
    }

    private void updateRefreshTime() {
        // Month-day and 24-hour hour:minute, formatted in the default locale.
        DateFormat df = new SimpleDateFormat("MM-dd HH:mm");
        String currentTime = df.format(new Date(System.currentTimeMillis()));
        refreshListView.setLastUpdatedLabel(currentTime);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always reloads page 1 and replaces the list.
        loadRecords(false, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Asks for the next page and appends to the list.
        loadRecords(false, false);
    }

    @Override
    public void onClick(View v) {
        // This handles the navigation buttons and also the popup's filter buttons, because
        // highlightSelected registers this activity as their listener.
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.navTopBtnRight:
                // The popup is rebuilt on every open so the highlight matches the current
                // selectedIndex.
                PopupWindow pw = createFilterPopup(selectedIndex);
                pw.showAsDropDown(rightButton);
                break;
            case R.id.btn_all:
                // selectedIndex is set before the reload so the next popup highlights this choice.
                selectedIndex = 0;
                onFilterSelected(channelAll, "全部");
                break;
            case R.id.btn_day:
                selectedIndex = 1;
                onFilterSelected(channelDay, "日租");
                break;
            case R.id.btn_hour:
                selectedIndex = 2;
                onFilterSelected(channelHour, "时租");
                break;
            case R.id.btn_charge:
                selectedIndex = 3;
                onFilterSelected(channelCharge, "充电桩");
                break;
            default:
                break;
        }
    }

    /**
     * The width is half of 250dp converted to pixels. At density 2.0, 250dp is 500px, giving a
     * 250px-wide popup. Being focusable and outside-touchable with a background set lets a tap
     * outside close it.
     */
    private PopupWindow createFilterPopup(int selectedIndex) {
        // Kept in a field so onFilterSelected can dismiss it after a choice.
        popupWindow = new PopupWindow(this);
        int w250 = DensityUtils2.dp2px(RecordActivity.this, 250f);
        popupWindow.setWidth(w250 / 2);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(drawable);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated fresh each time, so no highlight carries over from an earlier
        // popup.
        View layout = inflater.inflate(R.layout.records_slect_pop, null);
        highlightSelected(layout, selectedIndex);

        popupWindow.setContentView(layout);
        return popupWindow;
    }

    private void highlightSelected(View contentLayout, int selectedIndex) {
        Button allBtn = (Button) contentLayout.findViewById(R.id.btn_all);
        Button dayBtn = (Button) contentLayout.findViewById(R.id.btn_day);
        Button hourBtn = (Button) contentLayout.findViewById(R.id.btn_hour);
        Button chargeBtn = (Button) contentLayout.findViewById(R.id.btn_charge);
        allBtn.setOnClickListener(this);
        dayBtn.setOnClickListener(this);
        hourBtn.setOnClickListener(this);
        chargeBtn.setOnClickListener(this);

        // Only the selected button is recolored; the others keep the color from the layout.
        switch (selectedIndex) {
            case 0:
                allBtn.setTextColor(getResources().getColor(R.color.record_select_color));
                break;
            case 1:
                dayBtn.setTextColor(getResources().getColor(R.color.record_select_color));
                break;
            case 2:
                hourBtn.setTextColor(getResources().getColor(R.color.record_select_color));
                break;
            case 3:
                chargeBtn.setTextColor(getResources().getColor(R.color.record_select_color));
                break;
            default:
                break;
        }
    }

    /**
     * channel must be set before loadRecords, because the request reads the field. The label is
     * updated and the popup is dismissed if it is showing.
     */
    private void onFilterSelected(String channel, String text) {
        this.channel = channel;
        loadRecords(true, true);
        rightButton.setText(text);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
