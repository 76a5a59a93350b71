/*
 * Runs an online payment page in a WebView and turns its completion into a native success screen.
 * onCreate reads the url, the title and two extras. loadUrl then installs PayWebViewClient, copies
 * the cookies that the shared OkHttp client holds for that url into the WebView cookie store, and
 * starts loading. When the page moves to a url containing "callback.action" or "changeUrl",
 * PayWebViewClient opens RechargeSuccessActivity or PaySuccessActivity, chosen by the
 * "constant_data" flag. Back calls KaiKaiApp.finishAllActivities.
 */
package com.talvirio.kaikaitravel.wallet.money.ui;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.wallet.WalletManager;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * 在线支付界面
 *
 */
public class PayWebViewActivity extends BaseActivity implements View.OnClickListener {
    ProgressBar progressBar;
    private WebView webView;
    private ImageView backButton;
	private TextView titleView;
    String url;
	String title;
	private boolean fromCallback;
	private String extraData;

    @Override
    protected String getPageName() {
        return getClass().getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_web_view);
        KaiKaiApp.registerActivity(this);
		WalletManager.getInstance().push(this);
		// The boolean "constant_data" picks the success screen. The string "constant_data1" is
		// only passed on to RechargeSuccessActivity.
		fromCallback = getIntent().getBooleanExtra("constant_data", false);
		extraData = getIntent().getStringExtra("constant_data1");
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (WebView) findViewById(R.id.webView);
        url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.navTitle);
		titleView.setText(title);
		loadUrl(url);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Below 100 its progress is updated, and a bar that is
				// INVISIBLE is shown again.
				if(newProgress == 100)
					progressBar.setVisibility(View.GONE);//加载完网页进度条消失
				else{
					if(View.INVISIBLE == progressBar.getVisibility()){
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public void loadUrl(String url){
		// 创建出WebViewClient对象
		// 保存到webview对象中
		webView.setWebViewClient(new PayWebViewClient());
		PayWebViewActivity.this.webView.getSettings().setJavaScriptEnabled(true);
		if(!TextUtils.isEmpty(ApiRequests.getUserAgent(KaiKaiApp.getAppContext()))){
			PayWebViewActivity.this.webView.getSettings().setUserAgentString(ApiRequests.getUserAgent(KaiKaiApp.getAppContext()));
		}
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The cast requires the OkHttp client's cookie handler to be a java.net.CookieManager; any
		// other handler type throws ClassCastException here.
		java.net.CookieManager manager = (java.net.CookieManager) KaiKaiApp.okHttpClient
				.getCookieHandler();
		CookieStore store = manager.getCookieStore();
		List<HttpCookie> list;
		try {
			// URI.create rejects a malformed url with IllegalArgumentException. In that case no
			// cookies are copied, but the url is still loaded.
			list = store.get(URI.create(url));
		} catch (IllegalArgumentException e) {
			list = Collections.emptyList();
		}
		for (HttpCookie httpCookie : list) {
			// Each HttpCookie is set in its toString form under the page url, so the page is
			// requested with the cookies the app's HTTP client stored for it.
			cookieManager.setCookie(url,httpCookie.toString());
		}
		// sync pushes the copied cookies into the WebView store before loadUrl requests the page.
		CookieSyncManager.getInstance().sync();
		webView.loadUrl(url);
	}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                    KaiKaiApp.finishAllActivities();
                break;
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        KaiKaiApp.finishAllActivities();
    }
	private class  PayWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false after starting the success screen lets the WebView keep loading the
			// callback url itself. The rechargeMoney extra this activity received is passed to
			// PaySuccessActivity unchanged.
			if(url.contains("callback.action")||url.contains("changeUrl")){
				if(fromCallback){
					Intent intent = new Intent(PayWebViewActivity.this,RechargeSuccessActivity.class);
					intent.putExtra("constant_data1", extraData);
					startActivity(intent);
				}else{
					Intent intent = new Intent(PayWebViewActivity.this,PaySuccessActivity.class);
					intent.putExtra("rechargeMoney", getIntent().getStringExtra("rechargeMoney"));
					startActivity(intent);
				}
				return false;
			}
			// Every other url is loaded in this same WebView and is not handed to an outside
			// browser.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// Any certificate error cancels the load, so such pages are not shown.
			handler.cancel();
		}
	}
}
