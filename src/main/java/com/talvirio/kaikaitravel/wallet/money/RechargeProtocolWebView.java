/*
 * Shows the payment agreement page in a WebView under a fixed title, with a progress bar tracking
 * the load. onCreate binds the views and calls loadPage once, and loadPage configures the settings
 * and installs the two inner clients before loading. Links stay inside the same WebView except
 * tel: links, which go to the system. The back arrow and the back key both close the screen.
 */
package com.talvirio.kaikaitravel.wallet.money;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.setting.actions.DialogHelper;

public class RechargeProtocolWebView extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private TextView titleView;
	private ImageView backButton;
	ProgressBar progressBar;

	/**
	 * Built when the activity object is created, so it carries whatever default longitude and
	 * latitude KaiKaiApp holds at that moment.
	 */
	String payAgreementUrl = "https://m.service.example/payAgreement?inapp=android&lng=" + KaiKaiApp.defaultLongitude + "&lat=" + KaiKaiApp.defaultLatitude;
	private LinearLayout webViewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_web_view);
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.webView);
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.navTitle);
		webViewLayout = (LinearLayout) findViewById(R.id.webview_layout);
		titleView.setText("支付协议");
		loadPage(payAgreementUrl);

	}

	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}

	public void loadPage(String url) {
		WebSettings ws = webView.getSettings();

		// The app user agent replaces the WebView default only when it is non-empty; otherwise the
		// default stays.
		if (!TextUtils.isEmpty(
				ApiRequests.getUserAgent(KaiKaiApp.getAppContext()))) {
			ws.setUserAgentString(ApiRequests.getUserAgent(KaiKaiApp.getAppContext()));
		}
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setAllowFileAccess(true);
		ws.setSupportZoom(true); // 支持缩放
		ws.setBuiltInZoomControls(true); // 设置内置的缩放控件
		ws.setDomStorageEnabled(true);
		ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 设置自适应屏幕
		ws.setLoadWithOverviewMode(true);
		ws.setDatabaseEnabled(true);
		ws.setGeolocationEnabled(true);
		// With no cache, each opening fetches the agreement again.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不用缓存
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.requestFocus();
		// Both clients are set before loadUrl so the first navigation already goes through them.
		webView.setWebViewClient(new ProtocolWebViewClient());
		webView.setWebChromeClient(new ProtocolChromeClient());
		webView.loadUrl(url);

	}

	private class ProtocolWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links open the system handler via ACTION_VIEW and every other link loads in
			// this WebView; returning true tells WebView the navigation is handled here.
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
			// Any SSL error cancels the load, so that page is not shown.
			handler.cancel();
		}
	}

	private class ProtocolChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar hides only at 100 and reappears for any later partial progress.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// The prompt is delegated to DialogHelper with the callback, and the superclass call
			// follows it.
			DialogHelper.showGeolocationPrompt(RechargeProtocolWebView.this, origin, callback);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navBtnBack:
			finish();
			break;
		default:
			break;
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	public void over(View v) {
		finish();
	}

}
