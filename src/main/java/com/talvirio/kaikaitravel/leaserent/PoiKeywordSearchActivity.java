/*
 * Lists return sites near a reference point. onCreate takes the center from the intent's Object
 * extra (a site, a search tip or an order); without a usable one, it uses the stored last
 * location. loadSites then asks the server for sites around that center. Each site that has
 * coordinates gets its straight-line distance from the center, and the list is shown as rows,
 * nearest first. A row's button either posts a ReturnAddressdEvent and closes the screen, or, in
 * taken mode, sends the site to the server as the order's new return site and closes only if the
 * server accepts it.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Tip;
import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.WebUrls;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.event.ReturnAddressdEvent;
import com.talvirio.kaikaitravel.leaserent.bo.CarOrderDetailBo;
import com.talvirio.kaikaitravel.leaserent.bo.CoordinatelistInfoBo;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.LeaseNewItemBo;
import com.talvirio.kaikaitravel.leaserent.view.CoordinateOverlayView;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择还车点：列出"Object"（取车网点、搜索到的地址或订单的还车点）附近的网点，按距离排序。
 * 选中后发送ReturnAddressdEvent；从用车中订单进入（"activity"为"takend"）时直接修改订单的还车点。
 */
public class PoiKeywordSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate before loadSites runs; every branch there assigns it. It is read by
     * buildSiteParams and by each distance calculation.
     */
    protected LatLng center;
    /**
     * Sent as siteId in the site query and passed on to the search screen. It may be null.
     */
    private String takeAddressId;
    private String orderNo;
    /**
     * True only when the activity extra equals "takend" exactly; a missing extra gives false.
     */
    private boolean takenMode;
    protected TextView searchView;
    private TextView emptyView;
    private LinearLayout siteLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_keyword_search);
        takeAddressId = getIntent().getStringExtra("takeAddressId");
        orderNo = getIntent().getStringExtra("orderNo");
        takenMode = "takend".equals(getIntent().getStringExtra("activity"));
        ((TextView) findViewById(R.id.navTitle)).setText("选择还车点");
        findViewById(R.id.navBtnBack).setOnClickListener(this);
        searchView = (TextView) findViewById(R.id.tv_poi_search);
        searchView.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.tv_poi_empty);
        siteLayout = (LinearLayout) findViewById(R.id.ly_poi_sites);

        String address = getIntent().getStringExtra("address");
        // getExtras is null when the intent carries no extras at all, and the check sends that
        // case to the stored-location branch.
        Object object = getIntent().getExtras() == null ? null : getIntent().getExtras().get("Object");
        // A site or tip without coordinates is not used here and falls through, in the end to the
        // stored location.
        if (object instanceof LeaseNewItemBo && ((LeaseNewItemBo) object).getGeoBo() != null) {
            LeaseNewItemBo site = (LeaseNewItemBo) object;
            center = new LatLng(site.getGeoBo().getLat(), site.getGeoBo().getLongitude());
            // An address extra passed by the caller wins over the object's own name.
            if (TextUtils.isEmpty(address)) {
                address = site.getTitle();
            }
        } else if (object instanceof Tip && ((Tip) object).getPoint() != null) {
            Tip tip = (Tip) object;
            center = new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
            if (TextUtils.isEmpty(address)) {
                address = tip.getName();
            }
        } else if (object instanceof CarOrderDetailBo) {
            // Precondition: an order object must carry a return address with gdGeo, because this
            // branch does not check for null.
            CarOrderDetailBo.ReturnAddressBean returnAddress = ((CarOrderDetailBo) object).getReturnAddress();
            // The order's coordinates arrive as text scaled by one million. Example: "31230416"
            // becomes 31.230416 degrees. Text that is not a number makes Double.valueOf throw.
            center = new LatLng(Double.valueOf(returnAddress.getGdGeo().getLat()) / 1000000,
                    Double.valueOf(returnAddress.getGdGeo().getLongitude()) / 1000000);
            if (TextUtils.isEmpty(address)) {
                address = returnAddress.getTitle();
            }
        } else {
            // 无参照点时以当前位置为中心
            center = new LatLng(Double.valueOf(PreferenceUtils.getString("latitude", String.valueOf(KaiKaiApp.defaultLatitude))),
                    Double.valueOf(PreferenceUtils.getString("longitude", String.valueOf(KaiKaiApp.defaultLongitude))));
        }
        // With no address from either source, the search box keeps the text from its layout.
        if (!TextUtils.isEmpty(address)) {
            searchView.setText(address);
        }
        // 搜索页只带回takeAddressId，用车中修改还车点时不提供搜索
        if (takenMode) {
            searchView.setVisibility(View.GONE);
        }
        // Runs only after center is set, because buildSiteParams and the distance step both read
        // it.
        loadSites();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.tv_poi_search:
                // 搜索结果会重新打开本页面
                Intent intent = new Intent(this, CarAddressSearchActivity.class);
                // An empty string is passed instead of null, so the search screen always finds
                // this extra.
                intent.putExtra("takeAddressId", takeAddressId == null ? "" : takeAddressId);
                startActivity(intent);
                // Finishing here means the back key on the search screen does not return to this
                // list.
                finish();
                break;
        }
    }

    /**
     * Sends the center as decimal lat and lng strings. siteId is added only when takeAddressId is
     * non-empty. The method is protected, so a subclass can change the query.
     */
    protected Map<String, String> buildSiteParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lat", String.valueOf(center.latitude));
        params.put("lng", String.valueOf(center.longitude));
        if (!TextUtils.isEmpty(takeAddressId)) {
            params.put("siteId", takeAddressId);
        }
        return params;
    }

    private void loadSites() {
        LoadingDialogUtils.showLoading(this);
        ApiRequests.sendFormRequest(this, 0, ApiEndpoints.sitesCoordinateUrl, buildSiteParams(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismissLoading();
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(PoiKeywordSearchActivity.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(PoiKeywordSearchActivity.this, R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoadingDialogUtils.dismissLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            // A code that is missing or not a number makes getInt throw. The catch
                            // below then only logs it, so neither rows nor a toast appear.
                            if (json.getInt("code") != 200) {
                                ApiRequests.showToast(PoiKeywordSearchActivity.this, json.optString("msg"));
                                return;
                            }
                            // The list must sit under data.list. If it is absent, the same catch
                            // applies and the old rows stay.
                            JSONArray array = json.getJSONObject("data").getJSONArray("list");
                            List<CoordinatelistInfoBo> sites = new ArrayList<CoordinatelistInfoBo>();
                            for (int i = 0; i < array.length(); i++) {
                                CoordinatelistInfoBo site = (CoordinatelistInfoBo) CoordinatelistInfoBo.ENTITY_CREATOR.createFromJSONObject(array.getJSONObject(i));
                                // Sites without coordinates are dropped, so every site passed to
                                // showSites has a distance.
                                if (site.getGeo() != null) {
                                    // calculateLineDistance returns straight-line meters as a
                                    // float, which is widened to double for sorting and display.
                                    site.setDistance((double) AMapUtils.calculateLineDistance(center, new LatLng(site.getGeo().getLat(), site.getGeo().getLongitude())));
                                    sites.add(site);
                                }
                            }
                            showSites(sites);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
    }

    private void showSites(List<CoordinatelistInfoBo> sites) {
        // Sorts ascending, so the nearest site is first. Boxed Double values are compared, which
        // works because loadSites set a distance on every site it kept.
        Collections.sort(sites, new Comparator<CoordinatelistInfoBo>() {
            @Override
            public int compare(CoordinatelistInfoBo a, CoordinatelistInfoBo b) {
                return a.getDistance().compareTo(b.getDistance());
            }
        });
        // Old rows are removed first, so a reload replaces the list instead of appending to it.
        siteLayout.removeAllViews();
        // The empty hint shows only when no site is left after filtering.
        emptyView.setVisibility(sites.isEmpty() ? View.VISIBLE : View.GONE);
        // Distances are shown in kilometers with one decimal. Example: 1234 m becomes 1.234, shown
        // as "1.2km".
        DecimalFormat format = new DecimalFormat("0.0");
        for (final CoordinatelistInfoBo site : sites) {
            // The row view comes from CoordinateOverlayView; its title and addr texts are then set
            // here.
            View row = new CoordinateOverlayView(this, site).getView();
            ((TextView) row.findViewById(R.id.title)).setText(site.getTitle());
            ((TextView) row.findViewById(R.id.addr)).setText(site.getDetail() + "  " + format.format(site.getDistance() / 1000) + "km");
            // Only the bt_xuanzher button selects a site. A tap elsewhere on the row does nothing
            // here.
            row.findViewById(R.id.bt_xuanzher).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSiteSelected(site);
                }
            });
            siteLayout.addView(row);
        }
    }

    /**
     * Records an analytics event with the site title, then branches on takenMode. The method is
     * protected, so a subclass can replace what a selection does.
     */
    protected void onSiteSelected(CoordinatelistInfoBo site) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(ApiEndpoints.analyticsHourlyEndStationName, site.getTitle());
        MobclickAgent.onEvent(this, ApiEndpoints.analyticsHourlyEndStationSelectName, map);
        if (takenMode) {
            modifyReturnSite(site);
        } else {
            // Subscribers receive the title, siteId and detail, and the screen closes right after
            // posting.
            EventBus.getDefault().post(new ReturnAddressdEvent(site.getTitle(), site.getSiteId(), site.getDetail()));
            finish();
        }
    }

    // 用车中修改订单的还车点，订单页onResume时重新加载
    private void modifyReturnSite(final CoordinatelistInfoBo site) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("orderNo", orderNo);
        // The server receives the site's siteId under the key returnSiteCode.
        body.put("returnSiteCode", site.getSiteId());
        LoadingDialogUtils.showLoading(this);
        // The path is WebUrls.cardReturn with the order number filled in, followed by the
        // modifySite action.
        ApiRequests.sendJsonWithHeaders(this, 2, PlaceholderUtils.fillAllPlaceholders(WebUrls.cardReturn, orderNo) + "?action=modifySite", null, body,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismissLoading();
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(PoiKeywordSearchActivity.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(PoiKeywordSearchActivity.this, R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        LoadingDialogUtils.dismissLoading();
                        JSONObject data = json.optJSONObject("data");
                        // Success is read from the nested data.code, not from a top-level code as
                        // in loadSites. optString also turns a numeric 200 into "200", so both
                        // forms pass.
                        if (data != null && "200".equals(data.optString("code"))) {
                            MobclickAgent.onEvent(PoiKeywordSearchActivity.this, ApiEndpoints.analyticsHourlyOwnCarOrderChangeEndStationConfirm);
                            ApiRequests.showToast(PoiKeywordSearchActivity.this, "还车点已修改为" + site.getTitle());
                            // The screen closes only on success. On a failure the list stays, so
                            // another site can be chosen.
                            finish();
                        } else {
                            // The message comes from data.message when data exists, otherwise from
                            // the top-level msg.
                            ApiRequests.showToast(PoiKeywordSearchActivity.this, data != null ? data.optString("message") : json.optString("msg"));
                        }
                    }
                }, true);
    }
}
