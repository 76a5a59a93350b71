/*
 * Shows a protocol page in a WebView, with a confirm button as the exit. onCreate takes the "url"
 * extra, adds a scheme if missing, and appends channel and member query parameters before
 * setupWebView configures and loads it. Links stay inside the WebView, except tel: links, which go
 * to the system. A progress bar follows the load. Since onKeyDown consumes every key, the confirm
 * button is the way to leave.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.setting.actions.DialogHelper;
import com.talvirio.kaikaitravel.utils.MemberUtils;

import java.util.Map;

/**
 * 协议网页页面
 */

public class WebProtocolActivity extends BaseActivity implements View.OnClickListener {
    /**
     * API level 8 is the FROYO level that enablePlugins is annotated for; plugins are switched on
     * only at or above it.
     */
    private static final int MIN_PLUGIN_SDK_VERSION = 8;

    private WebView webView;
    private Button confirmButton;
    ProgressBar progressBar;
    String url;
    private LinearLayout webViewLayout;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol_web_view);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (WebView) findViewById(R.id.webView);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
        webViewLayout = (LinearLayout) findViewById(R.id.webview_layout);

        // The caller must supply the "url" extra; a null value would throw on the startsWith
        // check.
        url = getIntent().getStringExtra("url");
        if (!url.startsWith("http") && !url.startsWith("https")) {
            url = "http://" + url;
        }
        if(!url.contains("?")){
            url = url + "?";
        }
        url = url + "&channelId=" +ApiEndpoints.defaultCode +"&memberId="+MemberUtils.getId();

        setupWebView(url);
    }

    @Override
    protected String getPageName() {
        return getClass().getName();
    }


    @SuppressWarnings("deprecation")
    public void setupWebView(String url) {
        // Runs only on API levels 11 to 16, where it removes the WebView's built-in
        // "searchBoxJavaBridge_" JavaScript interface.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            removeSearchBoxBridge();
        }
        WebSettings settings = webView.getSettings();
        // Uses the app's user agent when one exists; otherwise the WebView keeps its default.
        if (!TextUtils.isEmpty(ApiRequests.getUserAgent(KaiKaiApp.getAppContext()))) {
            settings.setUserAgentString(ApiRequests.getUserAgent(KaiKaiApp.getAppContext()));
        }
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // 开启 DOM
        settings.setDomStorageEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        // Content access is turned on only above API 11, matching the method's HONEYCOMB
        // annotation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            allowContentAccess();
        }
        // No cache, so each load fetches the page from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT >= MIN_PLUGIN_SDK_VERSION) {
            enablePlugins();
        }
        webView.requestFocus();
        // The clients are set before loadUrl so that the first load is already routed through
        // them.
        webView.setWebViewClient(new ProtocolWebViewClient());
        webView.setWebChromeClient(new ProtocolChromeClient());
        webView.loadUrl(url);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeSearchBoxBridge() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void allowContentAccess() {
        webView.getSettings().setAllowContentAccess(true);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private void enablePlugins() {
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private void loadUrlWithHeaders(final String url, final Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    /**
     * The confirm button simply finishes the activity, returning to the screen that opened it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                WebProtocolActivity.this.finish();
                break;
            case R.id.navBtnBack:
                WebProtocolActivity.this.finish();
                break;

        }
    }


    /**
     * Keeps navigation inside this WebView and handles SSL errors.
     */
    private class ProtocolWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                WebProtocolActivity.this.startActivity(intent);
            } else {
                webView.loadUrl(url);
            }
            return true;
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels any load that hits a certificate error, so that page is not shown.
            handler.cancel();
        }
    }

    /**
     * Drives the progress bar and geolocation prompts for the WebView.
     */
    private class ProtocolChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(final WebView webView, final int newProgress) {
            // The bar is hidden only at 100 and shown for every other value, so it reappears when
            // a new navigation starts.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // DialogHelper shows the geolocation prompt for this origin, using the callback to
            // report the user's choice.
            DialogHelper.showGeolocationPrompt(WebProtocolActivity.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * Returns true for every key, back included, so keys never close or leave this screen;
     * bt_confirm is the way out.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

      return  true;

    }
}
