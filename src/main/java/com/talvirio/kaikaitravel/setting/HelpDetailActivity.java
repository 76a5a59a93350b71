/*
 * Shows the help page chosen in HelpActivity. onCreate runs initViews before loadHelpUrl, because
 * the latter uses the title view and the WebView. The Help extra "help" supplies the title text
 * and the address loaded in a WebView with JavaScript enabled.
 */
package com.talvirio.kaikaitravel.setting;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Help;

public class HelpDetailActivity extends BaseActivity {
    private TextView titleText;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);
        initViews();
        loadHelpUrl();
    }
    @Override
    protected String getPageName() {
        return getClass().getName();
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("WebViewPage");  //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("WebViewPage");
        MobclickAgent.onPause(this);
    }


    private void loadHelpUrl() {
        // Expects the extra set by HelpActivity. Without it, help is null and the next line
        // throws.
        Help help = (Help)getIntent().getSerializableExtra("help");
        titleText.setText(help.helpTitle);
        String url = help.helpUrl;
        webView.loadUrl(url);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.bar_title);
        webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
    }

    /**
     * Cancels loading on every SSL error, so a page with a certificate problem is not shown.
     */
    class SslWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

    }

    /**
     * Click handler that closes the page.
     */
    public void over(View view) {
        finish();
    }


}
