/*
 * Shows a payment page in a WebView and closes itself once the page navigates to a completion
 * address. onCreate reads the url, constant_data and title extras, then loadPage sets up the
 * progress bar, user agent and session cookie before loading the url. PayWebViewClient watches
 * each navigation. A completion address posts a PaySuccessResult on the EventBus, passes
 * constantData to PayDispatcher and finishes the activity. Any SSL error cancels the load.
 */
package com.talvirio.kaikaitravel.pay;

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
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.event.PaySuccessResult;
import com.talvirio.kaikaitravel.utils.MemberUtils;

import de.greenrobot.event.EventBus;

public class DayPayWebView extends BaseActivity implements View.OnClickListener{
	ProgressBar progressBar;
	private TextView titleView;
	private ImageView backButton;
	private WebView webView ;
	String url;
	private static final int GONE = 8;

	/**
	 * Kept only so it can be passed to PayDispatcher when payment completes; null if the intent
	 * lacks "constant_data".
	 */
	Entity constantData;
    String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_web_view);
		KaiKaiApp.registerActivity(this);

		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.webView);
		titleView = (TextView) findViewById(R.id.navTitle);
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);
		url = getIntent().getStringExtra("url");
		constantData = (Entity) getIntent().getSerializableExtra("constant_data");
        title = getIntent().getStringExtra("title");
		titleView.setText(title);
		loadPage(url);
	}

	/**
	 * The clients, JavaScript, user agent and cookie are all set before loadUrl, so the first
	 * request already carries the session cookie and custom user agent.
	 */
	public void loadPage(String url) {
		webView.setWebViewClient(new PayWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// At 100 the bar is hidden; below that it is shown again only if it is INVISIBLE,
				// then updated.
				if (progress == 100)
					progressBar.setVisibility(GONE);
				else {
					if (progressBar.getVisibility() == View.INVISIBLE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(progress);
				}
				super.onProgressChanged(view, progress);
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);

		if (!TextUtils.isEmpty(ApiRequests.getUserAgent(KaiKaiApp.getAppContext()))) {
			webView.getSettings().setUserAgentString(ApiRequests.getUserAgent(KaiKaiApp.getAppContext()));
		}

		// An id that already names its cookie is used as is; otherwise it is wrapped, so "abc"
		// becomes "JSESSIONID=abc;".
		final String ck = MemberUtils.getJsessionId();
		final String cookie;
		if (ck.contains("JSESSIONID")
				|| ck.contains("XIAOER_SESSIONID")) {
			cookie = ck;
		} else {
			cookie = "JSESSIONID=" + ck + ";";
		}

		// The cookie is stored only for the fixed host and only when an id exists; sync pushes it
		// to the store before the page loads.
		if (!TextUtils.isEmpty(ck)) {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie("https://m.carshare.example",
					cookie);
			CookieSyncManager.getInstance().sync();
		}

		webView.loadUrl(url);
	}

	@Override
	protected String getPageName() {
		return getClass().getName();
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

	/**
	 * 点击完成关闭
	 *
	 * @param v
	 */
	public void over(View v) {
		finish();
	}

	private class PayWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = true;
			// Payment finished: notify listeners and leave the web page
			if (url.contains("notifyFroFrontUnionPay.do") || url.contains("changeUrl")) {
				EventBus.getDefault().post(new PaySuccessResult());
				PayDispatcher.dispatch(DayPayWebView.this,constantData,true);
				finish();
				result = false;
			} else {
				view.loadUrl(url);
			}
			return result;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();// 拒绝无效证书
		}
	}

}
