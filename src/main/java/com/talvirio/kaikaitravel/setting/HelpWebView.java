/*
 * Shows a help page, or any URL passed in the "url" intent extra, inside a full-screen WebView
 * with a title bar and a progress bar. onCreate picks the URL and calls loadPage, which configures
 * the WebView, attaches the two inner clients and copies the app's HTTP cookies for that URL into
 * the WebView cookie store before loading. The chrome client mirrors the page title and load
 * progress into the title bar and progress bar. The back button and the hardware back key share
 * one path: step back through WebView history, or tear the WebView down and finish once no history
 * is left.
 */
package com.talvirio.kaikaitravel.setting;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.setting.actions.DialogHelper;
import com.talvirio.kaikaitravel.utils.MemberUtils;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HelpWebView extends BaseActivity implements View.OnClickListener {
	ProgressBar progressBar;
	/**
	 * 8 is the value of View.GONE, so the WebView is hidden and takes no layout space during
	 * teardown.
	 */
	private static final int HIDDEN_VISIBILITY = 8;
	private WebView webView;
	private ImageView backButton;
	private TextView titleView;

	private LinearLayout webLayout;
	/**
	 * Replaced in onCreate when the intent carries a non-blank "url" extra; otherwise defaultUrl
	 * is loaded.
	 */
	private String currentUrl = "https://m.travel.example/my-set/help.html";
	private String defaultUrl = "https://m.travel.example/my-set/help.html";

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_news_web_view);
		this.progressBar = ((ProgressBar) findViewById(R.id.myProgressBar));
		this.webView = (WebView) findViewById(R.id.webView);
		this.backButton = (ImageView) findViewById(R.id.navBtnBack);
		this.backButton.setOnClickListener(this);
		this.titleView = (TextView) findViewById(R.id.navTitle);
		this.webLayout = (LinearLayout) findViewById(R.id.webview_layout);

		if (!ApiRequests.isNullOrBlank(getIntent().getStringExtra("url"))) {
			currentUrl = getIntent().getStringExtra("url");
			if (!currentUrl.contains("http")) {
				currentUrl = "http://" + currentUrl;
			}
			loadPage(currentUrl);
		} else {
			loadPage(defaultUrl);
		}
	}

	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}

	public void loadPage(String paramString) {
		// Applies only on API 11 to 16, where WebView exposes the "searchBoxJavaBridge_"
		// JavaScript interface.
		if ((Build.VERSION.SDK_INT > 10) && (Build.VERSION.SDK_INT < 17)) {
			removeSearchBoxBridge();
		}

		WebSettings settings = this.webView.getSettings();
		// The app user agent replaces the WebView default only when ApiRequests returns a
		// non-empty string.
		if (!(TextUtils.isEmpty(ApiRequests.getUserAgent(KaiKaiApp
				.getAppContext())))) {
			settings.setUserAgentString(ApiRequests.getUserAgent(KaiKaiApp
					.getAppContext()));
		}
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);

		settings.setDomStorageEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setLoadWithOverviewMode(true);
		settings.setDatabaseEnabled(true);
		settings.setGeolocationEnabled(true);
		// Runs on API 12 and above, since the check is strictly greater than 11.
		if (Build.VERSION.SDK_INT > 11) {
			enableContentAccess();
		}

		// Every load goes to the network rather than the WebView cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		if (Build.VERSION.SDK_INT >= 8) {
			enablePlugins();
		}
		this.webView.requestFocus();
		this.webView.setWebViewClient(new HelpWebViewClient());
		this.webView.setWebChromeClient(new HelpChromeClient());
		// createInstance must run before CookieSyncManager.getInstance() is called for the sync
		// below.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		// Each cookie that the OkHttp client holds for this URL is set on the WebView, so the page
		// request carries the same session as the app's API calls.
		for (HttpCookie cookie : cookiesFor(paramString)) {
			cookieManager.setCookie(paramString, cookie.toString());
		}
		CookieSyncManager.getInstance().sync();
		// Loading runs only after the sync, so the cookies set above are in place for the first
		// request.
		this.webView.loadUrl(paramString);
	}

	/**
	 * Returns an empty list when the URL cannot be parsed or has no host (for example
	 * "help.html"); otherwise it reads the cookie store for that URI.
	 */
	private List<HttpCookie> cookiesFor(String url) {
		try {
			URI uri = new URI(url);
			if (uri.getHost() == null) {
				return Collections.emptyList();
			}
			// Requires the OkHttp client's cookie handler to be a java.net.CookieManager, because
			// of this cast.
			return ((java.net.CookieManager) KaiKaiApp.okHttpClient
					.getCookieHandler()).getCookieStore().get(uri);
		} catch (URISyntaxException e) {
			return Collections.emptyList();
		}
	}

	@TargetApi(11)
	private void removeSearchBoxBridge() {
		this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
	}

	@TargetApi(11)
	private void enableContentAccess() {
		this.webView.getSettings().setAllowContentAccess(true);
	}

	@TargetApi(8)
	private void enablePlugins() {
		this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
	}

	@TargetApi(8)
	private void loadPageWithHeaders(String paramString,
			Map<String, String> paramMap) {
		this.webView.loadUrl(paramString, paramMap);
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.navBtnBack:
			try {
				// Walks back one page while WebView history remains; the activity closes only from
				// the first page.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					// The WebView is cleared, hidden and removed from its parent layout before
					// destroy() is called, then the activity finishes.
					if (null != webView) {
						webView.clearCache(true);
						webView.clearHistory();
						webView.setFocusable(true);
						webView.setVisibility(HIDDEN_VISIBILITY);
						webLayout.removeView(webView);
						webView.removeAllViews();
						webView.destroy();
					}
					finish();
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
				finish();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		if (paramInt == KeyEvent.KEYCODE_BACK) {
			try {
				// Only the first key-down event steps back; a repeated event from a held key skips
				// history, tears the WebView down and closes the page.
				if ((this.webView.canGoBack())
						&& (paramKeyEvent.getRepeatCount() == 0)) {
					this.webView.goBack();
					return true;
				}
				if (null != this.webView) {
					webView.clearCache(true);
					webView.clearHistory();
					webView.setFocusable(true);
					webView.setVisibility(HIDDEN_VISIBILITY);
					webLayout.removeView(webView);
					webView.removeAllViews();
					webView.destroy();
				}
				finish();
				return true;
			} catch (Throwable throwable) {
				throwable.printStackTrace();
				finish();
			}
		}
		// Keys other than back go to the default handling, and so does the back key after an
		// exception in the block above.
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	public void onPageFinished(String url) {

	}

	public void showShare(View v) {
		if (!MemberUtils.isLogin()) {
			LoginManager.login(HelpWebView.this);
		}
	}

	private class HelpChromeClient extends WebChromeClient {
		private HelpChromeClient() {
		}

		public void onReceivedTitle(WebView paramWebView, String paramString) {
			super.onReceivedTitle(paramWebView, paramString);
			// Html.fromHtml turns HTML entities in the page title into plain text; an empty title
			// keeps the previous text.
			if (!TextUtils.isEmpty(paramString))
				HelpWebView.this.titleView.setText(Html.fromHtml(paramString));
		}

		public void onProgressChanged(WebView paramWebView, int paramInt) {
			// The bar stays visible while progress is below 100 and is hidden at 100.
			if (paramInt == 100) {
				HelpWebView.this.progressBar.setVisibility(View.GONE);
			} else {
				HelpWebView.this.progressBar.setVisibility(View.VISIBLE);
			}
			HelpWebView.this.progressBar.setProgress(paramInt);
		}

		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			DialogHelper.showGeolocationPrompt(HelpWebView.this, origin, callback);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}

	private class HelpWebViewClient extends WebViewClient {
		private HelpWebViewClient() {
		}

		/**
		 * "tel:" links open through an ACTION_VIEW intent; every other URL loads in this same
		 * WebView, and returning true stops the WebView from handling the URL itself.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				HelpWebView.this.startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			return true;
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the request, so the page fails to load.
			handler.cancel();
		}
	}

}
