/*
 * Hosts a WebView for hourly-rental web pages: it loads the URL from the "constant_data" extra
 * after seeding session cookies, and it follows the page as it navigates. RealTimeWebViewClient
 * intercepts each navigation. Some URL patterns leave for native screens (main tabs, auth, pickup,
 * login), and the rest are loaded in place. onPageFinished then sets the top-right button to share
 * or help. loadShareConfig fetches red-packet share data for the order into redpackets, which both
 * share actions read. The url field tracks the latest page and decides what the top-right button
 * does. Back goes through WebView history, tearing the WebView down before finishing once history
 * runs out.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.annotation.TargetApi;
import android.content.Intent;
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
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.auth.AuthMainActivity;
import com.talvirio.kaikaitravel.bo.HourRedpacketsBo;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.event.EnergyLoginChangedEvent;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.setting.actions.DialogHelper;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.ShareUtils;

import java.util.HashMap;
import java.util.Map;

public class RealTimeWebViewActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * 视图逻辑
	 */
	private LinearLayout webViewLayout;
	private WebView webView;
	ProgressBar progressBar;
	private ImageView backButton;
	private TextView titleView;
	private TextView topRightButton;
    private Button redpacketsButton;
	/**
	 * 数据
	 */
	private String url;
	/**
	 * Passed to setVisibility during teardown; it has the same value as View.GONE.
	 */
	private static final int visibilityGone = 8;
	/**
	 * Stays null until the loadShareConfig callback fires, and both share actions do nothing while
	 * it is null.
	 */
	private HourRedpacketsBo redpackets;
	/**
	 * Starts as the "hourOrderNo" extra and is overwritten with the order number cut out of a
	 * reserveResult URL.
	 */
	private String hourOrderNo;
	/**
	 * Set to true once a navigation to an hourOrderContinue URL is loaded in place.
	 */
	private Boolean hourOrderContinue =false;
	/**
	 * Defaults to -1 when the extra is absent; -1 is not a shareable status, so the share button
	 * stays hidden.
	 */
	private int orderStatus= -1;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news_web_view);
		// The "constant_data" extra carries the first page URL, which is loaded only after the
		// cookies below are set.
		url = getIntent().getStringExtra("constant_data");
		orderStatus = getIntent().getIntExtra("orderStatus", -1);
		hourOrderNo=   getIntent().getStringExtra("hourOrderNo");
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.webView);
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.navTitle);
		
		topRightButton = (TextView) findViewById(R.id.navTopBtnRight);
		topRightButton.setOnClickListener(this);
        redpacketsButton = (Button) findViewById(R.id.btn_redpackets);
        redpacketsButton.setOnClickListener(this);

		webViewLayout = (LinearLayout) findViewById(R.id.webview_layout);
		setupWebView();
		// Cookies must be in place before loadUrl so that the very first request already carries
		// the session.
		syncCookies("https://m.carshare.example");
		// WebView加载web资源
		webView.loadUrl(url);
		// 添加分享按钮事件
		loadShareConfig(hourOrderNo);

	}

	/**
	 * 设置Cookie
	 *
	 * @param url
	 */
	private void syncCookies(String url) {
		// The stored value may already be a full cookie string. If it names neither session cookie
		// it is wrapped, e.g. "abc" becomes "JSESSIONID=abc;".
		String jsessionId = MemberUtils.getJsessionId();
		String cookie = jsessionId;
		if(!cookie.contains("JSESSIONID")&& !cookie.contains("XIAOER_SESSIONID")) {
			cookie = "JSESSIONID=" + jsessionId + ";";
		}

		//如果cookie为空，则不设置cookie
		CookieSyncManager.createInstance(this);
		// createInstance just above must run first, because CookieSyncManager.getInstance below
		// fails without it.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// An empty session id sets no cookie at all, and the second session cookie is set
		// independently when present.
		if(!TextUtils.isEmpty(jsessionId)) {
			cookieManager.setCookie(url, cookie);
		}
		if(!TextUtils.isEmpty(MemberUtils.getXiaoJsessionId())) {
			cookieManager.setCookie(url, "XIAOER_SESSIONID=" + MemberUtils.getXiaoJsessionId() + ";");
		}

		// Flushes the cookies to storage so the WebView's next request sees them.
		CookieSyncManager.getInstance().sync();

	}

	/**
	 * Handles login-changed events. On success it re-seeds the cookies and reloads, so a page
	 * opened before login now sees the new session.
	 */
	public void onEventMainThread(EnergyLoginChangedEvent event) {
		if(event.isSuccess()) {
			syncCookies("https://m.carshare.example");
			webView.reload();
		}
	}


	@Override
	protected String getActivityName() {
		return this.getClass().getName();
	}
	@SuppressWarnings("deprecation")
	public void setupWebView() {
		// Removes the searchBoxJavaBridge_ object that the WebView exposes to scripts on API
		// levels 11 to 16.
		if(Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
			removeSearchBoxBridge();
		}
		WebSettings settings = webView.getSettings();
		// The user agent is replaced only when the app supplies a non-empty one; otherwise the
		// WebView default stays.
		if(!TextUtils.isEmpty(ApiRequests.getUserAgent(KaiKaiApp.getAppContext()))) {
			settings.setUserAgentString(ApiRequests.getUserAgent(KaiKaiApp.getAppContext()));
		}
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
		settings.setDomStorageEnabled(true);
		settings.setRenderPriority(RenderPriority.HIGH);
		settings.setLoadWithOverviewMode(true);
		settings.setDatabaseEnabled(false);

		//地理位置
		settings.setGeolocationEnabled(true);

		/**
		 * API 11以上直接请求content资源
		 */
		if(Build.VERSION.SDK_INT >11){
			// Content-provider access is enabled only on API 12 and above.
			allowContentAccess();
		}

		//不使用缓存:
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);

		if(Build.VERSION.SDK_INT >= 8){
			enablePlugins(); // If using API level 8 or higher, enable plugins
		}
		// Focus is requested so page inputs can receive keyboard input.
		webView.requestFocus();
		//step 2:设置webView的webViewClient\webViewChromeClient
		webView.setWebViewClient(new RealTimeWebViewClient());
		// Both clients hold references to this activity's views and fields, so they must be
		// attached before the first page loads.
		webView.setWebChromeClient(new RealTimeChromeClient());
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void removeSearchBoxBridge() {
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void allowContentAccess(){
		webView.getSettings().setAllowContentAccess(true);
	}

    @TargetApi(Build.VERSION_CODES.FROYO)	private void enablePlugins() {
		webView.getSettings().setPluginState(PluginState.ON);
	}
	@TargetApi(Build.VERSION_CODES.FROYO)	private void loadUrlWithHeaders(String url,Map<String, String> extraHeaders) {
		webView.loadUrl(url, extraHeaders);
	}
	@Override
	public void onClick(View view) {
		Map<String, String> event = new HashMap<String, String>();
		switch (view.getId()) {
		case R.id.btn_redpackets:
		{
			Map<String, String> mapRedpacket = new HashMap<String, String>();
			mapRedpacket.put("redshare_hourlycar_click", "redshare_hourlycar_click_order");
			MobclickAgent.onEvent(this, "redshare_hourlycar", mapRedpacket);
			// Tapping before the share config has arrived records the analytics event but shares
			// nothing.
			if (redpackets != null && redpackets.getContent() != null) {
				ShareUtils.shareRedpacket(this, redpackets);
			}


		}
			break;
		case R.id.navBtnBack:
			// Steps back through page history first, and closes the screen only when no earlier
			// page remains.
			try {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					
					// Teardown order: clear, hide, detach from webViewLayout, then destroy, so the
					// view is out of the layout before it is destroyed.
					if (webView != null) {
						webView.clearCache(true);
						webView.clearHistory();
						webView.setFocusable(true);
                        webView.setVisibility(visibilityGone);
						webViewLayout.removeView(webView);
						webView.removeAllViews();
						webView.destroy();
					}
					finish();
				}
			}catch(Throwable e){
				// Any failure during teardown still closes the screen.
				e.printStackTrace();
				finish();
			}
			break;
		case R.id.navTopBtnRight:
            // url holds the last navigated page. On a vehicle-control page this button is "help"
            // rather than "share".
            if (url.contains("vehicleControl")) {
                // This local url shadows the field. The help page opens in a new instance of this
                // activity with the app's default coordinates appended.
                String url = "https://m.carshare.example/cars/?/help?inapp=android&lng="+KaiKaiApp.defaultLongitude+"&lat="+KaiKaiApp.defaultLatitude;
                Intent intent = new Intent(RealTimeWebViewActivity.this, RealTimeWebViewActivity.class);
                intent.putExtra("constant_data",url);
			    startActivity(intent);
            } else {
                Map<String, String> mapShare = new HashMap<String, String>();
                mapShare.put("share_hourlycar_click", "share_hourlycar_click_order");
                MobclickAgent.onEvent(this, "share_hourlycar", mapShare);
                if (redpackets != null && redpackets.getContent() != null) {
                    ShareUtils.shareRedpacket(this, redpackets);
                }

            }
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try{
				// Only the first key event goes back. Holding the key makes the repeated event
				// fall into the else branch and close the screen.
				if (webView.canGoBack() && event.getRepeatCount() == 0) {
					webView.goBack();// goBack()表示返回WebView的上一页面
					return true;
				}else{
					if (webView != null) {
						webView.clearCache(true);
						webView.clearHistory();
						webView.setFocusable(true);
                        webView.setVisibility(visibilityGone);
						webViewLayout.removeView(webView);
						webView.removeAllViews();
						webView.destroy();
					}
					finish();
					return true;
				}
			}catch(Throwable e){
				e.printStackTrace();
				finish();
			}
		}
		// Keys other than back keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

	private class RealTimeWebViewClient extends WebViewClient {

		/**
		 * Always returns true, so the WebView never navigates by itself; in-place loads happen
		 * only through view.loadUrl further down. The branches are tested in order and the first
		 * match wins.
		 */
		@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
			RealTimeWebViewActivity.this.url = url;
			if (url.contains("vehicleControl")) {
				topRightButton.setText("用车帮助");
				topRightButton.setVisibility(View.VISIBLE);
				// When opened with state "XIUGAI", reaching a vehicle-control page closes this
				// screen.
				String state = getIntent().getStringExtra("state");
				if (state != null && state.equals("XIUGAI")) {
					finish();
				}
			} else {
                topRightButton.setVisibility(View.GONE);
            }
			// Matches the order list but not a detail path: "/ordersHours" passes,
			// "/ordersHours/123" does not. It opens MainActivity on tab index 2, clearing
			// activities above it.
			if (url.contains("/ordersHours") && !url.contains("/ordersHours/")) {
				Intent intent = new Intent(RealTimeWebViewActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tabindex", 2);
				startActivity(intent);
				finish();
			}else if(url.contains("complete/information")){
				Intent intent = new Intent(RealTimeWebViewActivity.this, AuthMainActivity.class);
				intent.putExtra("memberStatus","notAudit");
				startActivity(intent);
				finish();
			} else if (url.contains("/reserveResult")) {
				// Cuts the text between "hour/" and "/reserveResult", e.g.
				// ".../hour/H123/reserveResult" gives "H123", which is passed on as the order
				// number.
				hourOrderNo= url.substring(url.indexOf("hour/")+5, url.indexOf("/reserveResult"));
				Intent intent = new Intent(RealTimeWebViewActivity.this,TakenTypeCarActivity.class);
				intent.putExtra("constant_data", hourOrderNo);
				startActivity(intent);
				finish();

			} else if (url.contains("/pay")) {
				// 支付页面不做处理
			} else if (url.contains("/login")) {
				// The login page is not loaded; LoginManager handles login, and a successful login
				// later reloads through onEventMainThread.
				LoginManager.login(RealTimeWebViewActivity.this);
			} else if (url.contains("/orderId")) {
					// An orderId URL simply closes this screen.
					finish();

			}else {
				// Falls through to the in-place load below, so the continue page still opens.
				if (url.contains("/hourOrderContinue")) {
					hourOrderContinue =  true;
				}
				view.loadUrl(url);
			}






			// Returning true tells the WebView the navigation was handled here.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Records the finished URL so the top-right button acts on the page actually shown.
			RealTimeWebViewActivity.this.url = url;
			// Sharing needs a shareable order status and a logged-in member. The red-packet button
			// also needs isShareEnabled, so it stays hidden if the config has not arrived when the
			// page finishes.
			if (isShareableStatus(orderStatus) && MemberUtils.isLogin()) {
				if (isShareEnabled(redpackets)) {
					redpacketsButton.setVisibility(View.VISIBLE);
				}
                topRightButton.setText("分享");
                topRightButton.setVisibility(View.VISIBLE);
			} else if (url.contains("vehicleControl")) {
                topRightButton.setText("用车帮助");
                topRightButton.setVisibility(View.VISIBLE);
			} else {
                topRightButton.setVisibility(View.GONE);
            }
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

		}

		/**
		 * Any certificate error cancels the load rather than proceeding.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书校验失败时取消加载
			handler.cancel();
		}
	}

		private class RealTimeChromeClient extends WebChromeClient {
			@Override public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if(!TextUtils.isEmpty(title)){
					// Html.fromHtml turns HTML entities in the page title into plain characters.
					titleView.setText(Html.fromHtml(title));
				}
			}

			@Override public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden at 100 percent and shown for any lower value.
				if(newProgress == 100){
					progressBar.setVisibility(View.GONE);
				}else{
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
			@Override public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
				// Asks the user before a page gets the location, and the answer is not
				// remembered.
				DialogHelper.showGeolocationPrompt(RealTimeWebViewActivity.this, origin, callback);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);


		}

	/**
	 * 获取分享信息
	 *
	 */
	public void loadShareConfig(String orderNo) {
		if(!TextUtils.isEmpty(orderNo)) {
			// No request is made for an empty order number. On success the callback replaces
			// redpackets, which the share buttons read on the next tap.
			ApiRequests.fetchRedPacket(RealTimeWebViewActivity.this, "https://api.carshare.example/hourlyRate/api/v1.0/share/config",
					orderNo, new ShareConfigCallback() {
						@Override
						public void onLoaded(HourRedpacketsBo bo) {
							RealTimeWebViewActivity.this.redpackets = bo;
						}
					});
		}
	}

	public interface ShareConfigCallback {
		public void onLoaded(HourRedpacketsBo bo);
	}

	/**
	 * Only a change value of exactly "1" enables sharing; null or any other string disables it.
	 */
	public boolean isShareEnabled(HourRedpacketsBo bo) {
		return bo != null && bo.getChange() != null &&  bo.getChange().equals("1") ;
	}

	// 可分享的订单状态
	private boolean isShareableStatus(int status) {
		// Order statuses for which the share button is offered.
		return status == 7 || status == 5  || status == 9 ||
				status == 15 || status == 16 || status == 17 || status == 19;
	}
	    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
