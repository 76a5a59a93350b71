/*
 * Shows the activity rules page in a WebView after configuring it and copying the member's session
 * ids into the WebView cookie store. onCreate runs these steps in a fixed order: settings first,
 * then cookies for the site's base URL, then the page load. That order means the first request for
 * the rules page already carries the session cookies. The back button only closes the screen.
 */
package com.talvirio.kaikaitravel.sales.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.utils.MemberUtils;

import java.util.Map;

public class InviteRulesActivity extends BaseActivity implements View.OnClickListener{
    private static final int PLUGIN_API_LEVEL = 8;
    private TextView titleText;
    private ImageView backButton;
    WebView webView;
    String ruleUrl;
    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaikai_invite_rules);
        webView = (WebView) findViewById(R.id.webView);
        backButton = (ImageView)findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.navTitle);
        titleText.setText("活动规则");
        configureWebSettings();

        syncCookies("https://m.carrental.example");
        ruleUrl = "https://m.carrental.example/invite/rules?inapp=android";
        if (ruleUrl != null) {
            webView.loadUrl(ruleUrl);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
        }
    }

    /**
     * Removes the JavaScript object that WebView registers under this name on some older releases;
     * configureWebSettings calls it only on API 12 through 16.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeSearchBoxBridge() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableContentAccess() {
        WebSettings settings = webView.getSettings();
        settings.setAllowContentAccess(true);
    }

    @TargetApi(PLUGIN_API_LEVEL)
    private void enablePlugins() {
        WebSettings settings = webView.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
    }

    @TargetApi(PLUGIN_API_LEVEL)
    private void loadUrlWithHeaders(String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    /**
     * Builds the session cookie. A bare id such as abc123 becomes JSESSIONID=abc123;, while a
     * value already containing JSESSIONID or XIAOER_SESSIONID is used as it is. Each cookie is
     * stored against urlStr, so it is sent with requests to that site.
     */
    private void syncCookies(String urlStr){
        String jSessionId = MemberUtils.getJsessionId();
        String cookie = !jSessionId.contains("JSESSIONID") && !jSessionId.contains("XIAOER_SESSIONID")
                ? "JSESSIONID="+jSessionId+";" : jSessionId;
        // createInstance must run before CookieSyncManager.getInstance, which the final sync
        // relies on.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if(!TextUtils.isEmpty(jSessionId)) {
            cookieManager.setCookie(urlStr, cookie);
        }
        if(!TextUtils.isEmpty(MemberUtils.getXiaoJsessionId())) {
            cookieManager.setCookie(urlStr, "XIAOER_SESSIONID="+MemberUtils.getXiaoJsessionId()+";");
        }
        // Writes the cookies to storage before onCreate loads the page.
        CookieSyncManager.getInstance().sync();
    }

    public void configureWebSettings() {
        // Holds for API 12 to 16 only.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < 17) {
            removeSearchBoxBridge();
        }
        WebSettings webSettings = webView.getSettings();
        if (!TextUtils.isEmpty(ApiRequests.getUserAgent(KaiKaiApp.getAppContext()))) {
            webSettings.setUserAgentString(ApiRequests.getUserAgent(KaiKaiApp.getAppContext()));
        }
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);

        // These later calls override the earlier setAllowFileAccess(true), so file access ends up
        // off, and file URLs may not reach other files or other origins.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Content access is turned on only above API 11.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            enableContentAccess();
        }
        // Every load goes to the network instead of the cache, so changed rules appear on the next
        // visit.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        if(Build.VERSION.SDK_INT >= PLUGIN_API_LEVEL) {
            enablePlugins();
        }
        webView.requestFocus();
    }
}
