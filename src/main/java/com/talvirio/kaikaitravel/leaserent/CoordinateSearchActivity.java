/*
 * Reuses the keyword-search screen for free-return sites. The search box is hidden, the site
 * request gains isSupport=1, and picking a site opens the map list screen for it.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.leaserent.bo.CoordinatelistInfoBo;
import com.talvirio.kaikaitravel.nav.MapListActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 随意还站点：当前位置附近支持随意还的网点，选中后导航前往
 */
public class CoordinateSearchActivity extends PoiKeywordSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, ApiEndpoints.analyticsHourlyFreeStationView);
        ((TextView) findViewById(R.id.navTitle)).setText("随意还站点");
        searchView.setVisibility(View.GONE);
    }

    @Override
    protected Map<String, String> buildSiteParams() {
        Map<String, String> params = super.buildSiteParams();
        // Adds one filter while keeping every parameter the parent built.
        params.put("isSupport", "1");
        return params;
    }

    @Override
    protected void onSiteSelected(CoordinatelistInfoBo site) {
        Intent intent = new Intent(this, MapListActivity.class);
        // The map screen receives latitude and longitude as strings and the title under these
        // keys. The int 2 under constant_data3 is passed as is.
        intent.putExtra("constant_data", String.valueOf(site.getGeo().getLat()));
        intent.putExtra("constant_data1", String.valueOf(site.getGeo().getLongitude()));
        intent.putExtra("constant_data2", site.getTitle());
        intent.putExtra("constant_data3", 2);
        startActivity(intent);
    }
}
