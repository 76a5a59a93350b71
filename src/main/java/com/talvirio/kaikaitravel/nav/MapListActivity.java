/*
 * Lets the user pick an installed map app and starts route navigation to a destination passed in
 * the launch Intent. onCreate reads the destination and travel mode and scans installed packages
 * for the three known map package names. It falls back to one selected placeholder row when none
 * match. A click on that placeholder opens an app-store page. A click on a real app builds an
 * app-specific route URI from the stored current location and the destination, starts it, and
 * closes this activity.
 */
package com.talvirio.kaikaitravel.nav;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapListActivity extends Activity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private List<AppItem> mapApps;
    AppListAdapter adapter;
    final String autonaviPackage = "com.autonavi.minimap";
    final String baiduPackage = "com.baidu.BaiduMap";
    final String googlePackage = "com.google.android.apps.maps";
    /**
     * Only membership in this array matters; the row order follows the order getInstalledPackages
     * returns.
     */
    String[] mapPackages = {autonaviPackage, baiduPackage, googlePackage};
    final String tag = MapListActivity.class.getSimpleName();
    String destinationLat;
    String destinationLng;
    String destinationName;
    String extraText;
    private int travelMode = 1;//交通方式，默认为步行

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maplist);

        // The destination latitude, longitude and name arrive as string extras under the
        // constant_data keys. Absent extras give null, which later appends as the text "null" in
        // the route URIs.
        Intent intent = getIntent();
        destinationLat = intent.getStringExtra("constant_data");
        destinationLng = intent.getStringExtra("constant_data1");
        destinationName = intent.getStringExtra("constant_data2");
        // Missing extra gives 1. Any other value, for example 2, takes the non-1 branches below.
        travelMode = intent.getIntExtra("constant_data3", 1);

        // 设置列表视图
        listView = (ListView) findViewById(R.id.listview);
        listView.setCacheColorHint(getResources().getColor(R.color.listviewCacheColorHint));
        listView.setDivider(getResources().getDrawable(R.drawable.listviewDivider1));
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(this);

        // An empty match list gets one placeholder entry whose selected flag is true. The adapter
        // then shows it with the download button, and onItemClick sends it to the store.
        mapApps = queryInstalledMapApps(Arrays.asList(mapPackages));
        if (mapApps.size() == 0) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_gaode);
            AppItem app = new AppItem("高德地图", drawable, autonaviPackage, true);
            mapApps.add(app);
        }
        adapter = new AppListAdapter(mapApps, MapListActivity.this);
        listView.setAdapter(adapter);
    }

    /*
     * 获取安装的应用列表
     */
    private List<AppItem> queryInstalledMapApps(List<String> mapPackages) {
        List<AppItem> mapApps = new ArrayList<>();
        // Flags 0 asks only for basic package data, which still includes applicationInfo for the
        // label and icon.
        List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);

        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                String packageName = installedPackages.get(i).packageName;
                // Each installed package is tested against the short wanted list, so the result
                // holds one row per installed match and nothing for absent apps.
                if (mapPackages.contains(packageName)) {
                    PackageInfo packageInfo = installedPackages.get(i);
                    // 获取应用名
                    String label = packageInfo.applicationInfo
                        .loadLabel(getPackageManager()).toString();
                    // 获取应用图标
                    Drawable icon = packageInfo.applicationInfo
                        .loadIcon(getPackageManager());
                    AppItem item = new AppItem(label, icon, packageName);
                    mapApps.add(item);
                }
            }
        }
        return mapApps;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(tag, "<<<==onItemClick==>>>");
        // Only the placeholder row is created with selected true, so this branch runs when no map
        // app was found.
        if (mapApps.size() == 1 && mapApps.get(position).isSelected()) {
            try {
                Uri uri = Uri.parse("market://details?id=" + "com.autonavi.minimap");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MapListActivity.this, "请安装应用市场", Toast.LENGTH_LONG).show();
            }
        } else {
            // Exactly one of the three branches can match the stored package name; i stays null if
            // none match or if URI parsing throws.
            String packageName = mapApps.get(position).getPackageName();
            Intent i = null;
            if (packageName.equals(autonaviPackage)) {
                try {
                    int t;
                    // travelMode 1 maps to t=4 and any other mode to t=2 in the route URI.
                    if (travelMode == 1) {
                        t = 4;
                    } else {
                        t = 2;
                    }
                    // Origin comes from PreferenceUtils under latitude and longitude, with "0" as
                    // the second argument. Example with travelMode 2, destination 30.5/114.3 named
                    // X: the URI ends "&dlat=30.5&dlon=114.3&dname=X&dev=0&t=2". Values are
                    // appended as they are, without URL encoding.
                    StringBuffer stringBuffer  = new StringBuffer("androidamap://route?sourceApplication=示例应用&slat=").append(PreferenceUtils.getValue("latitude", "0"));
                    stringBuffer.append("&slon=").append(PreferenceUtils.getString("longitude", "0"));
                    stringBuffer.append("&dlat=").append(destinationLat).append("&dlon=").append(destinationLng);
                    stringBuffer.append("&dname=").append(destinationName).append("&dev=0&t=").append(t);
                    // Intent.getIntent parses the URI string into an Intent; a URISyntaxException
                    // is only logged.
                    i = Intent.getIntent(stringBuffer.toString());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if (packageName.equals(baiduPackage)) {
                try {
                    String type;
                    if(travelMode == 1){
                        type = "walking";
                    }else{
                        type = "driving";
                    }
                    // Travel mode maps to the mode text walking or driving. The string is an
                    // intent: URI whose #Intent;...;end part sets the scheme and target package,
                    // so Intent.getIntent builds an Intent aimed straight at baiduPackage.
                    StringBuffer stringBuffer = new StringBuffer("intent://map/direction?origin=latlng:").append(PreferenceUtils.getValue("latitude", "0"));
                    stringBuffer.append(",").append(PreferenceUtils.getString("longitude", "0")).append("|name:").append(PreferenceUtils.getString("poiName", ""));
                    stringBuffer.append("&destination=latlng:").append(destinationLat).append(",").append(destinationLng).append("|name:");
                    stringBuffer.append(destinationName).append("&mode=").append(type).append("&coord_type=gcj02");
                    stringBuffer.append("&src=com.example.maplisttest|MapListTest#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    i = Intent.getIntent(stringBuffer.toString());

                } catch (URISyntaxException e) {
                    e.printStackTrace();

                }
            } else if (packageName.equals(googlePackage)) {
                // The Google option is a plain http VIEW Intent with origin and destination as
                // "lat,lng" pairs. It goes to whichever app claims that address.
                StringBuffer stringBuffer = new StringBuffer("http://ditu.google.cn/maps?f=d&source=s_d&saddr=").append(PreferenceUtils.getValue("latitude", "0"));
                stringBuffer.append(",").append(PreferenceUtils.getString("longitude", "0"));
                stringBuffer.append("&daddr=").append(destinationLat).append(",").append(destinationLng).append("&hl=zh");
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            }
            // finish() after the launch removes this picker, so going back from the map app does
            // not return to the list.
            startActivity(i);
            finish();
        }
    }

    //经度，纬度
    private double[] convertCoordinate(double lng, double lat) {
        double[] result = new double[2];

        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * 52.35987755982988);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * 52.35987755982988);
        result[1] = z * Math.sin(theta) + 0.006;
        result[0] = z * Math.cos(theta) + 0.0065;

        return result;
    }
}
