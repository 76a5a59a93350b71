/*
 * Hosts an authorization web page in a WebView and, once the page redirects back, asks the server
 * for the user's credit status to pick the next screen. onCreate reads the page URL and an order
 * type from the intent, shows a loading dialog and calls loadUrlWithCookies. That method
 * configures the WebView through setupWebView, seeds two session cookies for the payment host and
 * loads the page. ZimaWebViewClient watches each navigation: a URL containing "SUCCESS" starts
 * checkCreditStatus, one containing "FAIL" closes the screen. The status response, together with
 * orderType, decides which deposit activity is started and which analytics event is logged.
 */
package com.talvirio.kaikaitravel.zima;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.MemberUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 芝麻授权
 */
public class ZimaWebViewActivity extends BaseActivity implements View.OnClickListener{
    private WebView webView;
    /**
     * Page URL taken from the "constant_data" intent extra in onCreate.
     */
    String url;
    private TextView navTitleView;
    private ImageView backButton;

    /**
     * From the "constant_data1" extra, default 0; the value 1 selects the hourly-order analytics
     * events and YaJin screens in checkCreditStatus, and it is forwarded to OkDepositActivity.
     */
    private int orderType;

    /**
     * Lowest SDK level at which setupWebView turns plugins on.
     */
    private static final int MIN_SDK_FOR_PLUGIN = 8;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zima_web_view);
        webView = (WebView)findViewById(R.id.webView);
        navTitleView = (TextView)findViewById(R.id.navTitle);
        backButton = (ImageView)findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        // Dismissed either when page progress reaches 100 or when the WebView reports a load
        // error.
        LoadingDialogUtils.showLoading(this);
        url = getIntent().getStringExtra("constant_data");
        orderType = getIntent().getIntExtra("constant_data1",0);

        navTitleView.setText("芝麻授权");
        loadUrlWithCookies(url);
    }

    /**
     * Configures the WebView before loading, then replaces the session cookies so the page request
     * carries the app's two login sessions; the url parameter shadows the field of the same name.
     */
    public void loadUrlWithCookies(String url) {
        setupWebView();
        // String concatenation turns a null session id into the text "null", so a cookie is always
        // set.
        String cookiesession1_old = "JSESSIONID="+ MemberUtils.getJsessionId()+"";
        String cookiesession1_new = "XIAOER_SESSIONID="+MemberUtils.getXiaoJsessionId()+"";
        // The instance is created first because the pre-Lollipop branch calls
        // CookieSyncManager.getInstance().sync().
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // API 21 and later use removeSessionCookies, third-party cookie control and flush; older
        // releases use the deprecated removeSessionCookie and CookieSyncManager sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie("https://api.carshare.example/payment", cookiesession1_old);
            cookieManager.setCookie("https://api.carshare.example/payment", cookiesession1_new);
            // From API 21 a WebView rejects third-party cookies by default, so they are allowed
            // here explicitly.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie("https://api.carshare.example/payment", cookiesession1_old);
            cookieManager.setCookie("https://api.carshare.example/payment", cookiesession1_new);
            CookieSyncManager.getInstance().sync();
        }
        webView.loadUrl(url);
    }

    /**
     * Sets the navigation client, the progress callback that closes the loading dialog, and the
     * settings the page runs with.
     */
    private void setupWebView() {
        webView.setWebViewClient(new ZimaWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            /**
             * 加载进度条
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs 0 to 100; only full completion dismisses the dialog, so partial
                // loads keep it visible.
                if(newProgress==100){
                    LoadingDialogUtils.dismissLoading();
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        // getUserAgent is called twice, once to test and once to apply.
        WebSettings webSettings = webView.getSettings();
        // A custom user agent is applied only when getUserAgent returns a non-empty string;
        // otherwise the WebView default stays.
        if (!TextUtils.isEmpty(ApiRequests.getUserAgent(KaiKaiApp.getAppContext()))) {
            webSettings.setUserAgentString(ApiRequests.getUserAgent(KaiKaiApp.getAppContext()));
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // HONEYCOMB is API 11, so this branch runs from API 12 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            enableContentAccess();
        }
        // With LOAD_NO_CACHE every load goes to the network and never reuses cached pages.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.requestFocus();

        if(Build.VERSION.SDK_INT>=MIN_SDK_FOR_PLUGIN)  enablePlugins();
    }


    /**
     * Only called behind the SDK check in setupWebView.
     */
    @TargetApi(11)
    private void enableContentAccess() {
            webView.getSettings().setAllowContentAccess(true);
    }
    @TargetApi(8)
    private void enablePlugins() {
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }


    /**
     * Returns the fully qualified class name as this screen's page name.
     */
    @Override
    protected String getPageName() {
        return getClass().getName();
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener; it closes the screen.
        switch (view.getId()){
            case R.id.navBtnBack:
                finish();
                break;
        }
    }

    /**
     * Routes navigations by URL text: success and failure markers end the authorization flow,
     * everything else keeps browsing in the same WebView.
     */
    private class ZimaWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView not to load the URL itself; the else branch loads
            // it explicitly. The SUCCESS and FAIL branches return false, so the WebView still
            // loads that URL. Matching is case-sensitive and SUCCESS is tested first, so a URL
            // holding both markers takes the success path.
            boolean flage = false;
            if (url.contains("SUCCESS")) {
                checkCreditStatus();
            }else if(url.contains("FAIL")){
                finish();
            } else {
                flage = true;
                view.loadUrl(url);
            }
            return flage;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Without this the loading dialog would stay up after a failed page load.
            LoadingDialogUtils.dismissLoading();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request, so such a page is never shown.
            handler.cancel();
        }
    }

    /**
     * Fetches the credit status with no parameters; the loading dialog shown here is dismissed in
     * both the error and the response callback.
     */
    public void checkCreditStatus() {  // 查看验证状态
        LoadingDialogUtils.showLoading(this);
        ApiRequests.sendFormRequest(this, 0, "https://api.carshare.example/payment/api/v2.0/zmxy/creditStatus", null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissLoading();
                // NetworkErrors show the connection-error toast; any other error shows the
                // server-exception toast.
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(ZimaWebViewActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(ZimaWebViewActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoadingDialogUtils.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 is acted on; any other code just leaves the user on this page
                    // with the dialog closed.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // A missing data field or key throws JSONException, which is caught below,
                        // so no screen opens.
                        int creditStatus = jsonObject.getJSONObject("data").getInt("creditStatus");
                        String zmScore = jsonObject.getJSONObject("data").getString("zmScore");
                        String zmScoreLimit = jsonObject.getJSONObject("data").getString("zmScoreLimit");
                        // Status 2 opens OkDepositActivity, status 4 the NoPoint screens, any
                        // other status the NoDeposit screens. Example: orderType 1 with status 4
                        // logs the hourly notsave event and opens YaJinNoPointActivity.
                        if (creditStatus == 2) {  //“芝麻押金”（已授权并充值押金）
                            if(orderType==1) {
                                MobclickAgent.onEvent(ZimaWebViewActivity.this, "hourly_order_sesame_save_visit");
                            }else{
                                MobclickAgent.onEvent(ZimaWebViewActivity.this, "qualification_sesamecredit_save_visit");
                            }
                            Intent intent = new Intent(ZimaWebViewActivity.this, OkDepositActivity.class);
                            // Every target gets 1, the score and the score limit in the same
                            // extras; only OkDepositActivity also receives orderType, under
                            // "constant_data4".
                            intent.putExtra("constant_data", 1);
                            intent.putExtra("constant_data1", zmScore);
                            intent.putExtra("constant_data2", zmScoreLimit);
                            intent.putExtra("constant_data4",orderType);
                            // This activity is not finished, so it stays on the back stack below
                            // the new screen.
                            ZimaWebViewActivity.this.startActivity(intent);
                        } else if (creditStatus == 4) {//“无押金”（已授权但芝麻分未达标，不可充值）
                            if(orderType==1){
                                MobclickAgent.onEvent(ZimaWebViewActivity.this, "hourly_order_sesame_notsave_visit");
                                Intent intent = new Intent(ZimaWebViewActivity.this, YaJinNoPointActivity.class);
                                intent.putExtra("constant_data", 1);
                                intent.putExtra("constant_data1", zmScore);
                                intent.putExtra("constant_data2", zmScoreLimit);
                                ZimaWebViewActivity.this.startActivity(intent);
                            }else {
                                MobclickAgent.onEvent(ZimaWebViewActivity.this, "qualification_sesamecredit_notsave_visit");
                                Intent intent = new Intent(ZimaWebViewActivity.this, NoPointActivity.class);
                                intent.putExtra("constant_data", 1);
                                intent.putExtra("constant_data1", zmScore);
                                intent.putExtra("constant_data2", zmScoreLimit);
                                ZimaWebViewActivity.this.startActivity(intent);
                            }
                        } else {
                            if(orderType==1) {
                                MobclickAgent.onEvent(ZimaWebViewActivity.this, "hourly_order_sesame_notsave_visit");
                                Intent intent = new Intent(ZimaWebViewActivity.this, YaJinNoDepositActivity.class);
                                intent.putExtra("constant_data", 1);
                                intent.putExtra("constant_data1", zmScore);
                                intent.putExtra("constant_data2", zmScoreLimit);
                                ZimaWebViewActivity.this.startActivity(intent);
                            }else{
                                MobclickAgent.onEvent(ZimaWebViewActivity.this, "qualification_sesamecredit_notsave_visit");
                                Intent intent = new Intent(ZimaWebViewActivity.this, NoDepositActivity.class);
                                intent.putExtra("constant_data", 1);
                                intent.putExtra("constant_data1", zmScore);
                                intent.putExtra("constant_data2", zmScoreLimit);
                                ZimaWebViewActivity.this.startActivity(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * Has the public void method(View) signature Android needs for an onClick handler named in a
     * layout.
     */
    public void over(View view) {
        finish();
    }
}
