/*
 * Shows a paged, pull-to-refresh list of coupons the user can apply to a booking, with a header
 * row for redeeming a coupon code. The booking details arrive as intent extras in onCreate, and
 * buildParams resends them with every list request together with the current pageNo. loadCoupons
 * is the single path for list fetches. A pull-down, a tap on the failure layout or a successful
 * redemption resets pageNo to 1 and replaces the list, while a pull-up increments pageNo and
 * appends. Choosing a coupon, or tapping the top-right button, hands a Coupon to
 * EntityChangeNotifier and closes the screen.
 */
package com.talvirio.kaikaitravel.wallet.coupons.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.utils.EntityChangeNotifier;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshBase;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshListView;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.wallet.coupons.adapter.CouponAdapter;
import com.talvirio.kaikaitravel.wallet.coupons.model.Coupon;
import com.talvirio.kaikaitravel.wallet.coupons.model.CouponList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for clicks, list item clicks and refresh gestures, so onClick
 * dispatches by view id.
 */
public class UseCouponsActivity extends BaseActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener {
    public static final String PAGE_NAME = "UseCouponsActivity";
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listView;
    private CouponAdapter couponAdapter;
    private RelativeLayout progressLayout;
    private RelativeLayout failLayout;
    private TextView topRightButton;
    private ImageView backButton;
    private TextView title;
    private RelativeLayout layout;
    private EditText et;
    private Button exchange;
    private LoadingDialog loadingDialog;
    /**
     * Passed to CouponAdapter, and set to an empty string in onCreate when the extra is absent.
     */
    private String constantData;
    /**
     * These booking extras are read once in onCreate and copied unchanged into every list request;
     * any missing extra goes into the request map as a null value.
     */
    private String bussinessType;
    private String consumeAmount;
    private String rentAmount;
    private String takeCarTime;
    private String couponCity;
    private String city;

    /**
     * Backing list shared by reference with couponAdapter; loadCoupons clears and fills it in
     * place and then notifies the adapter, so it must not be reassigned.
     */
    private List<Entity> coupons = new ArrayList<Entity>();
    /**
     * One-based page index sent as pno; it is raised before a load-more request and lowered again
     * when that page comes back empty or rejected.
     */
    private int pageNo = 1;
    private final int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usecoupon);
        constantData = getIntent().getStringExtra("constant_data");
        bussinessType = getIntent().getStringExtra("bussinessType");
        consumeAmount = getIntent().getStringExtra("consumeAmount");
        rentAmount = getIntent().getStringExtra("rentAmount");
        takeCarTime = getIntent().getStringExtra("date_time");
        couponCity = getIntent().getStringExtra("couponCity");
        city = getIntent().getStringExtra("city");
        // A missing constant_data extra becomes an empty string, so the adapter never receives
        // null for it.
        if (constantData == null)
            constantData = "";
        // initViews also starts the first page load, so every extra must be read before this call.
        initViews();
    }


    @Override
    protected String getPageName() {
        return null;
    }

    private void initViews() {
        topRightButton = (TextView) findViewById(R.id.navTopBtnRight);
        topRightButton.setVisibility(View.VISIBLE);
        topRightButton.setText("不使用");
        topRightButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        title = (TextView) findViewById(R.id.navTitle);
        title.setText("我的优惠券");
        // The redemption row is inflated separately and added as a list header, so its views are
        // looked up on header rather than on the activity.
        LayoutInflater lif=LayoutInflater.from(this);
        View header=lif.inflate(R.layout.add_coupons, null, false);
        et = (EditText)header.findViewById(R.id.coupons_et);
        // The keyboard's done action is routed to the redeem button's handler, which shares the
        // empty-input check; exchange is assigned a few lines below, before any editor action can
        // fire.
        et.setImeActionLabel("兑换", EditorInfo.IME_ACTION_DONE);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClick(exchange);
                    handled = true;
                }
                return handled;
            }
        });
        loadingDialog = new LoadingDialog(this);
        exchange = (Button) header.findViewById(R.id.btn_coupons);
        exchange.setOnClickListener(this);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progressbar_car);
        failLayout = (RelativeLayout) findViewById(R.id.rl_progressbar_car_fail);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        listView = mPullToRefreshListView.getRefreshableView();
        // With the header added, position 0 is the header, which is why onItemClick reads
        // getItemAtPosition and checks the type instead of indexing coupons directly.
        listView.addHeaderView(header);
        listView.setCacheColorHint(getResources().getColor(R.color.listviewCacheColorHint));
        listView.setDivider(getResources().getDrawable(R.drawable.listviewDivider));
        listView.setDividerHeight(0);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(this);
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setScrollLoadEnabled(true);
        mPullToRefreshListView.setPullRefreshEnabled(true);

        // Plays the animated loading image from the app assets while the first page is fetched.
        SimpleDraweeView sv = (SimpleDraweeView) findViewById(R.id.dv_welcome);
        DraweeController controller = Fresco.newDraweeControllerBuilder().
                setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset://com.talvirio.kaikaitravel/laoding_car.gif"))
                .build();
        sv.setController(controller);

        // Retry after a failed load: the progress view is shown again and the list reloads from
        // page 1.
        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                pageNo = 1;
                loadCoupons(buildParams(), ApiEndpoints.couponListUrl, CouponList.PARSER, false);
            }
        });

        // coupons is passed by reference, so later changes to it show once notifyDataSetChanged is
        // called.
        couponAdapter = new CouponAdapter(this, coupons, "0", constantData);
        listView.setAdapter(couponAdapter);
        mPullToRefreshListView.setOnRefreshListener(this);
        pageNo = 1;
        loadCoupons(buildParams(), ApiEndpoints.couponListUrl, CouponList.PARSER, false);
    }

    @Override
    public void onResume () {
        super.onResume();
        // When coupons are already loaded, the progress view is hidden, because only a response
        // from loadCoupons hides it otherwise.
        if (coupons.size() > 0)
            progressLayout.setVisibility(View.GONE);
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A fresh map is built per request so it carries the current pageNo; for example, after two
     * pull-ups from the first page it sends pno=3 with pageSize=10. type and orderType are always
     * sent as 0.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel", KaiKaiApp.platform);
        params.put("bussinessType", bussinessType);
        params.put("consumeAmount", consumeAmount);
        params.put("rentAmount", rentAmount);
        params.put("takeCarTime", takeCarTime);
        params.put("couponCity", couponCity);
        params.put("city", city);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pno", String.valueOf(pageNo));
        params.put("type", "0");
        params.put("orderType", "0");
        return params;
    }

    /**
     * Sends the list request and applies the result to coupons. Whether the page replaces or
     * extends the list depends on pageNo when the response arrives; isAddData only decides whether
     * the end-of-list toast is shown.
     */
    private void loadCoupons(Map<String, String> params, String url, final JsonParser.EntityParser parser, final boolean isAddData) {
        ApiRequests.sendFormRequest(this, 0, url, params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(UseCouponsActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(UseCouponsActivity.this, R.string.remoteserverexception);
                }
                // The failure layout doubles as a retry button, as set up in initViews.
                failLayout.setVisibility(View.VISIBLE);
                finishRefresh();
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ClientRecvObject recvObject = ClientDataParser.parseEntity(UseCouponsActivity.this, response,parser);
                // Refresh indicators stop before the result is checked, so they end on both
                // success and rejection.
                finishRefresh();
                progressLayout.setVisibility(View.GONE);
                if (recvObject != null && recvObject.isSuccess()) {
                    Object data = recvObject.getClientData();
                    if (data instanceof CouponList) {
                        CouponList list = (CouponList) data;
                        // Page 1 replaces the list: old entries are cleared first, so a refresh
                        // shows only the newly returned page.
                        if (pageNo == 1) {
                            coupons.clear();
                            couponAdapter.notifyDataSetChanged();
                        }
                        if (list.getCoupons().size() > 0) {
                            coupons.addAll(list.getCoupons());
                            couponAdapter.notifyDataSetChanged();
                        } else {
                            // An empty first page leaves the list empty. An empty later page
                            // undoes the increment from onPullUpToRefresh: if pno 3 returns
                            // nothing, pageNo goes back to 2 and the next pull-up asks for 3
                            // again.
                            if (pageNo == 1)
                                progressLayout.setVisibility(View.GONE);
                            else {
                                if (pageNo > 1)
                                    pageNo -= 1;
                                if (isAddData) {
                                    ApiRequests.showToast(UseCouponsActivity.this, "没有更多内容了！");
                                }
                            }
                        }
                    }
                } else {
                    // A rejected request also rolls back a load-more page; error code 508 starts
                    // the login flow instead of showing the server message.
                    if (pageNo > 1)
                        pageNo -= 1;
                    if (recvObject.getErrorCode() == 508){
                        LoginManager.login(UseCouponsActivity.this);
                    } else {
                        ApiRequests.showToast(UseCouponsActivity.this, recvObject.getMessage());
                    }
                }
            }
        }, true);
    }

    /**
     * Both pull directions are ended because either may be the active one, and then the refresh
     * time label is updated.
     */
    private void finishRefresh() {
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onPullDownRefreshComplete();
            mPullToRefreshListView.onPullUpRefreshComplete();
            updateLastUpdatedLabel();
        }
    }

    private void updateLastUpdatedLabel() {
        // Formats the current time as two-digit month and day plus 24-hour hour and minute, in the
        // device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        mPullToRefreshListView.setLastUpdatedLabel(date);
    }

    /**
     * Every tap logs an analytics event, but only a tap on a Coupon row sends that coupon to
     * EntityChangeNotifier with true and closes the screen; a header tap does neither.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("daycar_coupon", "daycar_coupon_select");
        MobclickAgent.onEvent(this, "daycar_coupon", eventParams);
        Object object = parent.getItemAtPosition(position);
        if (object instanceof Coupon) {
            Coupon coupon = (Coupon) object;
            EntityChangeNotifier.getInstance().notifyListener(coupon, true);
            finish();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down reloads from page 1, which replaces the current list once the response
        // arrives.
        pageNo = 1;
        loadCoupons(buildParams(), ApiEndpoints.couponListUrl, CouponList.PARSER, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageNo is raised before the params are built, so the request asks for the next page;
        // loadCoupons lowers it again if that page is empty or rejected.
        pageNo += 1;
        loadCoupons(buildParams(), ApiEndpoints.couponListUrl, CouponList.PARSER, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_coupons:
                // An empty code is stopped here with a toast; input made only of spaces is not
                // empty and is still sent.
                if(TextUtils.isEmpty(et.getText().toString())) {
                    ApiRequests.showToast(this, "请输入优惠券号码");
                }else{
                    addCoupon();
                }
                break;
            case R.id.navBtnBack:
                finish();
                break;
            // Declines all coupons: a Coupon built from "1" is sent with false, unlike the true
            // sent for a chosen coupon, and the screen closes.
            case R.id.navTopBtnRight:
                Coupon c = new Coupon("1");
                EntityChangeNotifier.getInstance().notifyListener(c, false);
                finish();
                break;
        }
    }

    /**
     * Redeems the typed code through couponExchangeUrl behind a loading dialog and logs an
     * analytics event. On success it reloads the list from page 1 so the new coupon appears.
     */
    private void addCoupon() {
        loadingDialog.show();
        loadingDialog.setMessage("正在添加...");
        HashMap<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("coupon_add_account", "coupon_add_submit");
        MobclickAgent.onEvent(this, "coupon", eventParams);
        Map<String, String> params = new HashMap<String, String>();
        params.put("couponCode", this.et.getText().toString());
        ApiRequests.sendFormRequest(this, 0, ApiEndpoints.couponExchangeUrl, params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading dialog is dismissed on both the error and the response path, so it
                // never stays on screen after the request ends.
                if (loadingDialog!=null)
                    loadingDialog.dismiss();
                if (error instanceof NetworkError){
                    ApiRequests.showToast(UseCouponsActivity.this, R.string.networkconnecterror);
                }else{
                    ApiRequests.showToast(UseCouponsActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (loadingDialog!=null)
                    loadingDialog.dismiss();
                // No parser is passed here because only the success flag and the message of the
                // result are used.
                ClientRecvObject recvObject = ClientDataParser.parseEntity(UseCouponsActivity.this, response,null);
                if (recvObject != null && recvObject.isSuccess()) {
                    ApiRequests.showToast(UseCouponsActivity.this, "添加成功");
                    // Resetting to page 1 makes the reload replace the list rather than append to
                    // it.
                    pageNo = 1;
                    loadCoupons(buildParams(), ApiEndpoints.couponListUrl, CouponList.PARSER, false);
                } else {
                    ApiRequests.showToast(UseCouponsActivity.this, recvObject.getMessage());
                }
            }
        }, true);
    }



}
