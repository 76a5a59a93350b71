/*
 * Shows the same map-app picker as a dialog over a host activity. The constructor builds and shows
 * the dialog, so creating the object is enough to display the list. The list comes from the same
 * installed-package scan with the same single-placeholder fallback. setDestination supplies the
 * target that onItemClick puts into the route URI for the chosen app, which then starts through
 * the host activity. Unlike the activity version, travelMode never changes here, so it stays 1 and
 * always selects the walking variants.
 */
package com.talvirio.kaikaitravel.nav;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapListDialog extends AlertDialog implements AdapterView.OnItemClickListener {
    private ListView listView;
    private List<AppItem> mapApps;
    AppListAdapter adapter;
    final String autonaviPackage = "com.autonavi.minimap";
    final String baiduPackage = "com.baidu.BaiduMap";
    final String googlePackage = "com.google.android.apps.maps";
    String[] mapPackages = {autonaviPackage, baiduPackage, googlePackage};
    final String tag = MapListDialog.class.getSimpleName();
    String destinationLat;
    String destinationLng;
    String destinationName;
    private int travelMode = 1;//交通方式，默认为步行
    /**
     * The context passed to the constructor, cast to Activity; it is used for resources, the
     * package manager, window metrics and starting other apps.
     */
    Activity activity;
    /**
     * The window actually displayed: a separate AlertDialog built from the activity, not this
     * object's own window.
     */
    AlertDialog dialog;
    int dialogWidth = 0;

    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public MapListDialog(Context context) {
        super(context);
        activity = (Activity) context;
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // show() runs before setContentView, so the window already holds the AlertDialog's
        // content, which the list layout then replaces.
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Integer division runs first: a 1080-pixel screen gives 108 * 9 = 972, and 1085 pixels
        // also gives 972 because the remainder is dropped.
        dialogWidth = screenWidth / 10 * 9;
        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_maplist);

        // Only width is changed on the window attributes; writing them back makes the dialog take
        // 90% of screen width.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = dialogWidth;
        dialog.getWindow().setAttributes(p);
        listView = (ListView) window.findViewById(R.id.listview);
        listView.setCacheColorHint(activity.getResources().getColor(R.color.listviewCacheColorHint));
        listView.setDivider(activity.getResources().getDrawable(R.drawable.listviewDivider1));
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(this);

        // No match gives one selected placeholder row, which the click handler sends to the store
        // page instead of navigation.
        mapApps = queryInstalledMapApps(Arrays.asList(mapPackages));
        if (mapApps.size() == 0) {
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.icon_gaode);
            AppItem app = new AppItem("高德地图", drawable, autonaviPackage, true);
            mapApps.add(app);
        }
        adapter = new AppListAdapter(mapApps, activity);
        listView.setAdapter(adapter);
    }

    /*
     * 获取安装的应用列表
     */
    private List<AppItem> queryInstalledMapApps(List<String> mapPackages) {
        List<AppItem> mapApps = new ArrayList<AppItem>();
        List<PackageInfo> installedPackages = activity.getPackageManager()
            .getInstalledPackages(0);

        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                String packageName = installedPackages.get(i).packageName;
                if (mapPackages.contains(packageName)) {
                    PackageInfo packageInfo = installedPackages.get(i);
                    // 获取应用名
                    String label = packageInfo.applicationInfo
                        .loadLabel(activity.getPackageManager()).toString();
                    // 获取应用图标
                    Drawable icon = packageInfo.applicationInfo
                        .loadIcon(activity.getPackageManager());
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
        // This branch is taken only when the single row is the selected placeholder; installed
        // apps are created unselected.
        if (mapApps.size() == 1 && mapApps.get(position).isSelected()) {
            try {
                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "请安装应用市场", Toast.LENGTH_LONG).show();
            }
        } else {
            // Builds the Intent for the chosen package; it stays null if the name matches none of
            // the three, or if parsing throws.
            String packageName = mapApps.get(position).getPackageName();
            Intent i = null;
            if (packageName.equals(autonaviPackage)) {
                try {
                    int t;
                    if (travelMode == 1) {
                        t = 4;
                    } else {
                        t = 2;
                    }
                    // With travelMode fixed at 1, t is always 4 here. Example destination
                    // 30.5/114.3 named X gives "&dlat=30.5&dlon=114.3&dname=X&dev=0&t=4".
                    StringBuffer stringBuffer  = new StringBuffer("androidamap://route?sourceApplication=示例应用&slat=").append(PreferenceUtils.getValue("latitude", "0"));
                    stringBuffer.append("&slon=").append(PreferenceUtils.getString("longitude", "0"));
                    stringBuffer.append("&dlat=").append(destinationLat).append("&dlon=").append(destinationLng);
                    stringBuffer.append("&dname=").append(destinationName).append("&dev=0&t=").append(t);
                    i = Intent.getIntent(stringBuffer.toString());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if (packageName.equals(baiduPackage)) {
                try {
                    String type;//默认为步行
                    if(travelMode == 1){
                        type = "walking";
                    }else{
                        type = "driving";
                    }
                    // The #Intent;scheme=bdapp;package=...;end suffix makes Intent.getIntent
                    // target baiduPackage directly. origin and destination are "lat,lng|name:"
                    // pairs.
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
                // A plain http VIEW Intent that goes to whatever app handles that address.
                StringBuffer stringBuffer = new StringBuffer("http://ditu.google.cn/maps?f=d&source=s_d&saddr=").append(PreferenceUtils.getValue("latitude", "0"));
                stringBuffer.append(",").append(PreferenceUtils.getString("longitude", "0"));
                stringBuffer.append("&daddr=").append(destinationLat).append(",").append(destinationLng).append("&hl=zh");
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            }
            // The launch goes through the host activity, and the dialog stays open afterwards.
            activity.startActivity(i);

        }
    }

    /**
     * Call this before any click: until it runs the three fields are null, and StringBuffer would
     * append the text "null" into the route URI.
     */
    public void setDestination(String destinationLat, String destinationLng, String destinationName) {
        this.destinationLat = destinationLat;
        this.destinationLng = destinationLng;
        this.destinationName = destinationName;
    }


}
