/*
 * Shows a web authorization page in a WebView and, once it finishes, routes the user to a
 * follow-up screen chosen by the server's credit status. onCreate reads the intent extras, shows a
 * loading dialog and calls loadPage. loadPage configures the WebView through initWebView, stores
 * two session cookies and loads the start URL. ZimaWebViewClient watches each navigation: a URL
 * containing SUCCESS triggers queryCreditStatus and one containing FAIL closes the screen. The
 * orderType, extraData and money values read in onCreate are only used later to pick analytics
 * event names and to fill the next screen's intent.
 */
package com.talvirio.kaikaitravel.leaserent.zima;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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

public class ZimaWebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;

    private ImageView backButton;
    private TextView titleView;
    /**
     * Read from the "constant_data2" extra and 0 when absent; 1 selects the hourly-order analytics
     * event names, any other value the qualification ones.
     */
    private int orderType;
    /**
     * Passed on unchanged as "constant_data" to the NoPointActivity and NoDepositActivity screens,
     * never to OkDepositActivity.
     */
    private String extraData;
    /**
     * Defaults to 0 when the "money" extra is missing; only forwarded, never used in a calculation
     * here.
     */
    private double money;

    private static final int MAX_SIZE = 8;
    /**
     * Start page from the "constant_data" extra; loadPage takes it as a parameter that shadows
     * this field.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zima_web_view);
        KaiKaiApp.registerActivity(this);
        extraData = getIntent().getStringExtra("constant_data1");
        money = getIntent().getDoubleExtra("money", 0);
        orderType = getIntent().getIntExtra("constant_data2", 0);
        webView = (WebView) this.findViewById(R.id.webView);
        titleView = (TextView) this.findViewById(R.id.navTitle);
        backButton = (ImageView) this.findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        // Shown before any page request; dismissed when progress reaches 100 or when
        // ZimaWebViewClient reports a load error.
        LoadingDialogUtils.showLoading(ZimaWebViewActivity.this);
        url = getIntent().getStringExtra("constant_data");
        titleView.setText("芝麻授权");
        loadPage(url);
    }

    /**
     * initWebView runs first and the cookies are stored before loadUrl, so the first request
     * already goes through ZimaWebViewClient and carries both session cookies.
     */
    public void loadPage(String url) {
        initWebView();
        String cookies = "JSESSIONID=" + MemberUtils.getJsessionId();
        String xiaoercookies = "XIAOER_SESSIONID=" + MemberUtils.getXiaoJsessionId();
        CookieSyncManager.createInstance(this);  //Create a singleton CookieSyncManager within a context
        CookieManager ccm = CookieManager.getInstance();  // the singleton CookieManager instance
        // Both branches store the same two cookies for the payment host; Lollipop and later
        // persist them with flush, older versions through the CookieSyncManager created above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ccm.setAcceptCookie(true); // true表示同意SESSION cookies
            ccm.setCookie("https://api.travel.example/payment", cookies);
            ccm.setCookie("https://api.travel.example/payment", xiaoercookies);
            // Third-party cookie acceptance is set per WebView and this call exists only from
            // Lollipop, so the older branch has no equivalent.
            ccm.setAcceptThirdPartyCookies(webView, true);// true表示同意第三方的 cookies
            ccm.flush();
        } else {
            ccm.setAcceptCookie(true);
            ccm.setCookie("https://api.travel.example/payment", cookies);
            ccm.setCookie("https://api.travel.example/payment", xiaoercookies);
            CookieSyncManager.getInstance().sync();
        }
        webView.loadUrl(url);
    }

    private void initWebView() {
        // Without this client, navigations would not be checked for SUCCESS or FAIL and the credit
        // query would never run.
        webView.setWebViewClient(new ZimaWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Intermediate progress values keep the dialog up; only a fully loaded page at 100
                // dismisses it.
                if (100 == newProgress) {
                    LoadingDialogUtils.dismissLoading();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        WebSettings webSettings = webView.getSettings();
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
        webSettings.setAppCacheEnabled(true);
        // The version checks guard the calls in enableContentAccess and enablePlugins, whose
        // TargetApi annotations mark APIs 11 and 8.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            enableContentAccess();
        }

        // LOAD_NO_CACHE makes each load fetch the authorization page from the network rather than
        // from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.requestFocus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            enablePlugins();
        }
    }

    @TargetApi(11)
    private void enableContentAccess() {
        webView.getSettings().setAllowContentAccess(true);
    }

    @TargetApi(8)
    private void enablePlugins() {
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    @Override
    protected String getPageName() {
        return this.getClass().getName();
    }

    @Override
    public void onClick(View view) {
        // Only the navigation back button is handled; clicks from any other view fall through and
        // do nothing.
        switch (view.getId()) {
            case R.id.navBtnBack:
                this.finish();
                break;
        }
    }

    /**
     * 查询是否要交押金
     */
    public void queryCreditStatus() {
        // The loading dialog is dismissed in both the error and the response listener, so each
        // finished request closes it.
        LoadingDialogUtils.showLoading(ZimaWebViewActivity.this);
        ApiRequests.sendFormRequest(this, 0, "https://api.travel.example/payment/api/v2.0/zmxy/creditStatus", null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoadingDialogUtils.dismissLoading();
                // A NetworkError is reported as a network connection problem. Every other
                // error type gets the remote server message.
                if (volleyError instanceof NetworkError) {
                    ApiRequests.showToast(ZimaWebViewActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(ZimaWebViewActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LoadingDialogUtils.dismissLoading();
                // For example, a body of {"code":200,"data":{"creditStatus":3,...}} opens
                // NoDepositActivity; any other code or status just leaves the screen as it is, and
                // a missing key throws JSONException, which is printed and ignored.
                try {
                    JSONObject jObject = new JSONObject(s);
                    int code = jObject.getInt("code");
                    if (code == 200) {
                        int creditStatus = jObject.getJSONObject("data").getInt("creditStatus");
                        String zmScore = jObject.getJSONObject("data").getString("zmScore");
                        String zmScoreLimit = jObject.getJSONObject("data").getString("zmScoreLimit");
                        // Status 2 opens OkDepositActivity with only the score and the score
                        // limit.
                        if (creditStatus == 2) {
                            if (orderType == 1) {
                                MobclickAgent.onEvent(ZimaWebViewActivity.this, "hourly_order_sesame_save_visit");
                            } else {
                                MobclickAgent.onEvent(ZimaWebViewActivity.this, "qualification_sesamecredit_save_visit");
                            }
                            Intent intent = new Intent(ZimaWebViewActivity.this, OkDepositActivity.class);
                            intent.putExtra("constant_data1", zmScore);
                            intent.putExtra("constant_data2", zmScoreLimit);
                            ZimaWebViewActivity.this.startActivity(intent);
                        } else if (creditStatus == 4) {
                            if (orderType == 1) {
                                MobclickAgent.onEvent(ZimaWebViewActivity.this, "hourly_order_sesame_notsave_visit");
                            } else {
                                MobclickAgent.onEvent(ZimaWebViewActivity.this, "qualification_sesamecredit_notsave_visit");
                            }
                            Intent intent = new Intent(ZimaWebViewActivity.this, NoPointActivity.class);
                            intent.putExtra("constant_data", extraData);
                            intent.putExtra("constant_data1", zmScore);
                            intent.putExtra("constant_data2", zmScoreLimit);
                            intent.putExtra("money", money);
                            ZimaWebViewActivity.this.startActivity(intent);
                        } else if (creditStatus == 3) {
                            if (orderType == 1) {
                                MobclickAgent.onEvent(ZimaWebViewActivity.this, "hourly_order_sesame_notsave_visit");
                            } else {
                                MobclickAgent.onEvent(ZimaWebViewActivity.this, "qualification_sesamecredit_notsave_visit");
                            }
                            Intent intent = new Intent(ZimaWebViewActivity.this, NoDepositActivity.class);
                            intent.putExtra("constant_data", extraData);
                            intent.putExtra("constant_data1", zmScore);//信用分
                            intent.putExtra("money", money);
                            ZimaWebViewActivity.this.startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, false);
    }

    /**
     * Closes the screen in the same way as the navigation back button.
     */
    public void over(View view) {
        this.finish();
    }

    private class ZimaWebViewClient extends WebViewClient {

        /**
         * SUCCESS is tested before FAIL, so a URL containing both is treated as success; the
         * checks are case-sensitive substring matches. Returning false lets the WebView load the
         * matched URL itself, while other URLs are loaded explicitly into this view and true is
         * returned.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("SUCCESS")) {
                // Runs while the WebView goes on to load the success URL, so the next screen opens
                // over this one without finishing it.
                queryCreditStatus();
                return false;
            } else if (url.contains("FAIL")) {
                ZimaWebViewActivity.this.finish();
                return false;
            } else {
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Dismissing here keeps the dialog from staying up when the page never reaches 100%
            // progress.
            LoadingDialogUtils.dismissLoading();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load of any page whose certificate fails validation.
            handler.cancel();
        }
    }

}
