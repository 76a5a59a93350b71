/*
 * Shows the details of a bound credit card and lets the user unbind it or call a support number.
 * The bank name, logo URL and card number come from intent extras and are bound in initViews. The
 * unbind button logs an analytics event and builds a confirm dialog. Confirming sends the
 * remove-binding request for the member's phone number, and only a response with code 200 closes
 * the dialog and the screen. Calling first checks the CALL_PHONE permission, asks for it if
 * missing, and places the call from onRequestPermissionsResult once it is granted.
 */
package com.talvirio.kaikaitravel.wallet.card.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.utils.ImageHelper;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.wallet.card.view.CardReleaseDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已绑卡详细信息
 *
 */
public class CardAlreadyBindActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backButton;
    private TextView titleView;
    private TextView unbindButton;
    private ImageView bankLogo;
    private TextView bankNameView;
    private TextView accountView;
    private LinearLayout telLayout;
    private CardReleaseDialog unbindDialog;

    /**
     * Request code that ties the permission prompt to its result callback.
     */
    public static final int REQUEST_CALL_PHONE = 2;
    String bankName;
    String bankNameImg;
    String storableCardNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_already_bind);

        bankName=getIntent().getStringExtra("bankName");
        bankNameImg=getIntent().getStringExtra("bankNameImg");
        storableCardNo=getIntent().getStringExtra("storableCardNo");

        initViews();
    }

    @Override
    protected String getPageName() {
        return getClass().getName();
    }

    public void initViews() {
        unbindButton = (TextView) findViewById(R.id.navTopBtnRight);
        unbindButton.setText("解绑");
        unbindButton.setVisibility(View.VISIBLE);
        unbindButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("绑定信用卡");
        bankLogo = (ImageView) findViewById(R.id.iv_card_already_bind_bank_logo);
        bankNameView = (TextView) findViewById(R.id.tv_bind_bankname);
        bankNameView.setText(bankName);
        accountView = (TextView) findViewById(R.id.tv_bind_account);
        accountView.setText(storableCardNo);


        // bankNameImg must be non-null because isEmpty is called on it. An empty string falls back
        // to the bundled logo, and any other value is loaded as an image URL.
        if(bankNameImg.isEmpty()){
            bankLogo.setImageDrawable(getResources().getDrawable(R.mipmap.logo_zhaoshang));
        }else{
            ImageHelper.getImageLoader(this).displayImage(bankNameImg, bankLogo, ImageHelper.createZhaoshangOptions());
        }


        telLayout=(LinearLayout)findViewById(R.id.ll_card_already_bind_tel);
        telLayout.setOnClickListener(this);
    }

    public void showUnbindDialog() {
        unbindDialog = new CardReleaseDialog(this);
        unbindDialog.setExplain("您确定要解绑信用卡吗？");

        // Here the positive button is the cancel choice and the negative button performs the
        // unbind. Each button logs its own analytics event first.
        unbindDialog.setPositiveButton("不解绑", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String ,String> map = new HashMap<>();
                map.put("credit_unbinding","credit_unbinding_click");
                MobclickAgent.onEvent(CardAlreadyBindActivity.this,"credit_unbinding_cancel",map);
                unbindDialog.dismiss();
            }
        });
        unbindDialog.setNegativeButton("解绑", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String ,String> map = new HashMap<>();
                map.put("credit_unbinding","credit_unbinding_submit");
                MobclickAgent.onEvent(CardAlreadyBindActivity.this, "https://api.payment.example/payment/api/credit/removeBinding/",map);
                unbindCard();
            }
        });
    }

    /**
     * 解绑
     */
    public void unbindCard(){
        // The member's phone number is appended to the path, and no form parameters are sent.
        ApiRequests.sendFormRequest(CardAlreadyBindActivity.this, 0,"https://api.payment.example/payment/api/credit/removeBinding/"+ MemberUtils.getTel(),null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(CardAlreadyBindActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(CardAlreadyBindActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Gson gson = new Gson();
                    // Any code other than 200 leaves the dialog open and the screen unchanged,
                    // with no message shown. A body that cannot be parsed is only logged.
                    if (jsonObject.getInt("code") == 200) {
                        unbindDialog.dismiss();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * 打电话
     */
    public void callBankPhone(){
     // Without the permission, the call is put off: the system prompt is shown, and
     // onRequestPermissionsResult places the call if the permission was granted.
     if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        }else{
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000-00000000")));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked again instead of reading grantResults, so the call goes ahead
        // only when the permission is actually held.
        if (requestCode == REQUEST_CALL_PHONE) {
            Intent intent =  new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000-00000000"));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this,"权限已拒绝",Toast.LENGTH_LONG).show();
            }else{
                startActivity(intent);
            }
        }else{
            Toast.makeText(this,"权限已拒绝",Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case  R.id.navBtnBack:
                finish();
                break;
            case  R.id.navTopBtnRight:

                // Tapping unbind only logs the click and opens the confirm dialog; nothing is sent
                // until the user confirms.
                Map<String ,String> map = new HashMap<>();
                map.put("credit_unbinding","credit_unbinding_click");
                MobclickAgent.onEvent(this, "https://api.payment.example/payment/api/credit/removeBinding/",map);
                showUnbindDialog();
                break;
            case  R.id.ll_card_already_bind_tel:
                callBankPhone();
                break;
        }
    }
}
