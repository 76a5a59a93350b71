/*
 * Shows a web page passed in the start intent inside a WebView, with a progress bar and a close
 * button. onCreate reads the address, adds an http scheme when it lacks one, and hands it to
 * initWebView, which configures the settings and attaches both client classes before loading.
 * LeaseWebViewClient keeps navigation inside the view except for tel links, and LeaseChromeClient
 * drives the progress bar and geolocation prompts. Both the close button and the back key end the
 * activity.
 */
package com.talvirio.kaikaitravel.leaserent.mainpage;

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
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.setting.actions.DialogHelper;

import java.util.Map;

/**
 * 车辆出借webView跳转
 */
public class WebViewLeaseActivity extends BaseActivity implements View.OnClickListener {
 private WebView webView;
  ProgressBar progressBar;
    private ImageView  closeImage;
    String url;
    private static final int maxCount = 8;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lease_webview);
        progressBar = (ProgressBar)findViewById(R.id.myProgressBar);
        webView =(WebView)findViewById(R.id.webView);
        closeImage = (ImageView) findViewById(R.id.close_iv);
        closeImage.setOnClickListener(this);
        // An empty or missing extra skips the prefix step below and reaches initWebView unchanged.
        url = getIntent().getStringExtra("constant_data");
        if(!TextUtils.isEmpty(url)){
            if(!url.startsWith("http")&&!url.startsWith("https")){
                url="http://"+url;
            }
        }
        initWebView(url);
    }
    @Override
    protected String getActivityName() {
        return getClass().getName();
    }

    public void initWebView(String url) {
        // Only API levels 11 to 16 take this branch.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            removeSearchBoxBridge();
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT > 11) {
            enableContentAccess();
        }
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT >= 8) {
            enablePlugins();
        }
        webView.requestFocus();
        webView.setWebViewClient(new LeaseWebViewClient());
        webView.setWebChromeClient(new LeaseChromeClient());
        // The clients are attached before loadUrl, so even the first load reports progress and
        // sends its links through them.
        webView.loadUrl(url);
    }

    /**
     * Remove the searchBoxJavaBridge_ interface on API 11-16.
     */
    @TargetApi(11)
    private void removeSearchBoxBridge() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * Enable access to content URLs for 3.x+ versions of android.
     */
    @TargetApi(11)
    private void enableContentAccess() {
        webView.getSettings().setAllowContentAccess(true);
    }

    /**
     * Enable plugins for 2.2+ versions of android.
     */
    @TargetApi(8)
    private void enablePlugins() {
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    /**
     * Enable custom headers for 2.2+ versions of android.
     */
    @TargetApi(8)
    private void loadUrlWithHeaders(String url, Map<String, String> headers) {
            webView.loadUrl(url, headers);
    }

    private class LeaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel links open through an ACTION_VIEW intent and every other link loads in this same
            // view; returning true in both cases stops the WebView from handling the URL itself.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler abandons any page whose certificate check fails, with no
            // prompt shown to the user.
            handler.cancel();
        }
    }
    private class LeaseChromeClient extends WebChromeClient{
        @Override
        public void onReceivedTitle(WebView view, String s) {
            super.onReceivedTitle(view, s);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides only at exactly 100 and reappears for any lower value, so each new
            // page load shows it again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
            }
            progressBar.setProgress(newProgress);
        }
        @Override
        public void onGeolocationPermissionsShowPrompt(String s,
                                                       GeolocationPermissions.Callback callback) {
            DialogHelper.showGeolocationPrompt(WebViewLeaseActivity.this, s, callback);
            super.onGeolocationPermissionsShowPrompt(s, callback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_iv:
                finish();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity instead of stepping back through the page history, and the
        // event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
