/*
 * Account screen: shows login state, phone number, certification badge, wallet balance, coupon
 * count and a deposit badge, and routes taps to the account sub-pages. refreshData runs on each
 * onResume and on a successful EnergyLoginChangedEvent. It first redraws the views from the cached
 * values in MemberUtils through updateUserInfo, then, when logged in, requests member info and the
 * deposit count from the server. The member-info response saves new values into MemberUtils and
 * calls updateUserInfo again. Balance and coupon counts missing from the cache are fetched by a
 * PayResultHelper that calls back into onMoneyLoaded or onCouponsLoaded. EventBus registration in
 * onCreate is paired with unregistering in onDestroy.
 */
package com.talvirio.kaikaitravel.setting;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.bo.MeMemberInfoBo;
import com.talvirio.kaikaitravel.bo.Member;
import com.talvirio.kaikaitravel.event.EnergyLoginChangedEvent;
import com.talvirio.kaikaitravel.order.NewRealTimeOrderActivity;
import com.talvirio.kaikaitravel.sales.activity.InviteGiftActivity;
import com.talvirio.kaikaitravel.setting.actions.AccountNavigator;
import com.talvirio.kaikaitravel.utils.ImageHelper;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.NetworkUtils;
import com.talvirio.kaikaitravel.view.PhoneDialog;
import com.talvirio.kaikaitravel.wallet.PayResultHelper;
import com.talvirio.kaikaitravel.wallet.WalletMainActivity;
import com.talvirio.kaikaitravel.wallet.coupons.ui.MainCouponsActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MeActivity extends BaseActivity implements View.OnClickListener,
		PayResultHelper.BalanceListener {
	/**
	 * Request code that ties the CALL_PHONE permission request in onClick to its result in
	 * onRequestPermissionsResult.
	 */
	public static final int REQUEST_CALL_PERMISSION = 2;
	/**
	 * Page name reported to MobclickAgent.onPageStart in onResume.
	 */
	public static final String PAGE_NAME = "MeFragment";

	String userName;
	String userPhone;
	String userId;

	private ImageView backButton;
	private TextView closeButton;

	// 用户信息
	private TextView nameView;
	private TextView phoneSuffixView;
	private ImageView avatarView;
	private TextView authView;
	private TextView couponsCountView;
	private TextView moneyCountView;
	private PayResultHelper walletPresenter;

	private Button loginButton;
	private LinearLayout nameLayout;
	private RelativeLayout namePhoneLayout;
	private RelativeLayout authLayout;
	private LinearLayout couponsLayout;
	private LinearLayout moneyLayout;
	private LinearLayout avatarLayout;
	private RelativeLayout orderLayout;
	private RelativeLayout unusedLayout;
	private RelativeLayout costHandLayout;
	private TextView contactButton;
	/**
	 * Dialog shown at the bottom of the screen once the CALL_PHONE permission is granted.
	 */
	private PhoneDialog callPermissionHelper;
	private TextView settingsButton;
	private TextView helpView;
	private TextView feedbackView;
	private TextView reimburseView;
	private MeMemberInfoBo memberInfo;
	private TextView depositView;
	private TextView inviteGiftView;
	private LinearLayout walletLayout;


	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets onEventMainThread receive login-change events on the main thread until
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);
		KaiKaiApp.registerActivity(this);
		setContentView(R.layout.me_activity_main1);
		initViews();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a granted result for REQUEST_CALL_PERMISSION opens the dialog; any other outcome,
		// including another request code or an empty result array, shows the "permission denied"
		// toast.
		if (requestCode == REQUEST_CALL_PERMISSION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
			callPermissionHelper.showAtBottom(MeActivity.this);
		}else{
			Toast.makeText(this,"权限已拒绝",Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	private void initViews() {
		HashMap<String, String> map = new HashMap<>();
		// Records a "page_home" analytics event with "page_home_click" set to "account" each time
		// the views are set up.
		map.put("page_home_click", "account");
		MobclickAgent.onEvent(this, "page_home", map);
		callPermissionHelper = new PhoneDialog(this);
		backButton = (ImageView)findViewById(R.id.navBtnBack);
		backButton.setVisibility(View.GONE);

		// The left slot of the shared nav bar acts as a close button, and the back arrow is
		// hidden.
		closeButton = (TextView)findViewById(R.id.navBtnleft);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setText("关闭");
		closeButton.setOnClickListener(this);

		// The right slot of the nav bar becomes the customer-service button.
		contactButton = (TextView)findViewById(R.id.navTopBtnRight);
		contactButton.setVisibility(View.VISIBLE);
		contactButton.setText("联系客服");
		contactButton.setOnClickListener(this);

		orderLayout = (RelativeLayout)findViewById(R.id.layout_order);
		orderLayout.setOnClickListener(this);

		costHandLayout = (RelativeLayout)findViewById(R.id.rl_costhand);
		costHandLayout.setOnClickListener(this);

		nameLayout = (LinearLayout)findViewById(R.id.me_name_layout);
		authView = (TextView)findViewById(R.id.tv_auth);
		authLayout = (RelativeLayout)findViewById(R.id.layout_auth);
		authLayout.setOnClickListener(this);
		couponsCountView = (TextView)findViewById(R.id.coupons_num);
		moneyCountView = (TextView)findViewById(R.id.money_num);
		depositView = (TextView)findViewById(R.id.tv_deposite);

		loginButton = (Button)findViewById(R.id.login);
		loginButton.setOnClickListener(this);

		namePhoneLayout = (RelativeLayout)findViewById(R.id.name_phone);
		nameView = (TextView)findViewById(R.id.me_name);
		phoneSuffixView = (TextView)findViewById(R.id.me_name1);

		couponsLayout = (LinearLayout)findViewById(R.id.coupons_layout);
		couponsLayout.setOnClickListener(this);
		moneyLayout = (LinearLayout)findViewById(R.id.moneny_layout);
		moneyLayout.setOnClickListener(this);
		avatarView = (ImageView)findViewById(R.id.img_userpic);
		avatarLayout = (LinearLayout)findViewById(R.id.lin_userpic);
		avatarLayout.setOnClickListener(this);
		helpView = (TextView)findViewById(R.id.help_tv);
		helpView.setOnClickListener(this);
		feedbackView = (TextView)findViewById(R.id.feedback_tv);
		feedbackView.setOnClickListener(this);
		reimburseView = (TextView)findViewById(R.id.reimburse_tv);
		reimburseView.setOnClickListener(this);
		settingsButton = (TextView)findViewById(R.id.btnSet);
		settingsButton .setOnClickListener(this);
		inviteGiftView = (TextView) findViewById(R.id.text_invite_gift);
		inviteGiftView.setOnClickListener(this);
		walletLayout =(LinearLayout)findViewById(R.id.wallet_layout);//钱包区域，登录后显示

	}
	/**
	 * The cached state is drawn first; the two network requests run only when MemberUtils reports
	 * a login.
	 */
	private void refreshData(){
		updateUserInfo();
		if (MemberUtils.isLogin()) {
			// The deposit badge URL is passed in here; fetchDepositCount uses whatever URL it
			// receives.
			fetchMemberInfo();
			  fetchDepositCount("https://api.travel.example/gateway/invoice/api/v1.0/recoveryFeeNum");
		}
	}

	/**
	 * A successful login change reloads everything; a failed one resets the avatar to the default
	 * head image.
	 */
	public void onEventMainThread(EnergyLoginChangedEvent event) {
		if (event.isSuccess()) {
			refreshData();
		} else {
			avatarView.refreshDrawableState();
			avatarView.setImageDrawable(getResources().getDrawable(R.mipmap.login_img_head_normal));
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PAGE_NAME);
		refreshData();
	}

	/**
	 * Redraws the whole header from MemberUtils, so it can be called again after any cache update.
	 */
	public void updateUserInfo() {
		boolean isLogin = MemberUtils.isLogin();
		String userCenterCert = MemberUtils.getUserCenterCert();

		if (isLogin) {
			authView.setVisibility(View.VISIBLE);
			// A new PayResultHelper is made on each logged-in call, with this activity as its
			// BalanceListener.
			walletPresenter = new PayResultHelper(this, this);
			walletLayout.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			namePhoneLayout.setVisibility(View.VISIBLE);

			showPhoneNumber(MemberUtils.getTel());
			// 1 通过认证
			if("1".equals(userCenterCert)) {
				authView.setText("已认证");
				authView.setTextColor(getResources().getColor(R.color.bt_brak));
				authView.setBackgroundResource(R.color.mtransport);
			} else {
				authView.setText("");
				authView.setBackgroundResource(R.mipmap.icon_luckymoney);

			}
			//钱包里的 优惠券数量 和 金额
			if(!TextUtils.isEmpty(MemberUtils.getCoupons())) {
				// A cached coupon count of "3" shows as "3 张"; an empty cache leaves the previous
				// text.
				couponsCountView.setText(MemberUtils.getCoupons() + " 张");
			}
			if(!TextUtils.isEmpty(MemberUtils.getMoney())) {
				// With a cached balance the text is set directly; otherwise fetchMoney runs, and
				// the result arrives in onMoneyLoaded.
				moneyCountView.setText(MemberUtils.getMoney() + " 元");
			}else{
				//获取余额
                 walletPresenter.fetchMoney();
			}

		} else {
			// The logged-out state also hides the deposit badge, which only fetchDepositCount
			// shows.
			depositView.setVisibility(View.GONE);
			authView.setVisibility(View.GONE);
			walletLayout.setVisibility(View.GONE);
			namePhoneLayout.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 会员个人信息
	 */
	private void fetchMemberInfo() {
		String apiName = "https://api.travel.example/web/member/v3/getMemberInfo.ihtml";
		// Posts with no parameters; the response listener alone handles the result.
		ApiRequests.postForm(this, apiName,
				null,
				null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String responseInfo) {
						// 用户信息处理
						JSONObject subJsonObject = null;
						try {
							subJsonObject = new JSONObject(responseInfo);
							Gson gson = new Gson();
							Type listType = new TypeToken<Member>() {
							}.getType();
							// Code 200 stores the Member parsed from "datas"; any other code calls
							// saveMemberInfo(false, null). The avatar is reloaded only when the
							// cached image URL is non-empty.
							if (subJsonObject.getInt("code") == 200) {
								MemberUtils.saveMemberInfo(true, (Member) gson
										.fromJson(subJsonObject.getString("datas"),
												listType));
								String avatarUrl = MemberUtils.getImage();
								if (!TextUtils.isEmpty(MemberUtils.getImage())) {

									ImageHelper.getImageLoader(MeActivity.this)
											.displayImage(
													avatarUrl,
													avatarView,
													ImageHelper
															.createRoundedHeadOptions());
								}
							} else {

								MemberUtils.saveMemberInfo(false, null);
							}
							// Runs for both branches, so the header reflects the stored values; a
							// JSON parse error skips the redraw.
							updateUserInfo();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}


				}

				, false);
	}

    @Override
    public void onClick(View v) {
		// Close works offline; every other tap needs an active network connection, and without one
		// shows a toast and returns before the switch.
		if (v.getId() == R.id.navBtnleft) {
			finish();
		} else {
			if (NetworkUtils.getActiveNetworkInfo(this) == null) {
				ApiRequests.showToast(this, R.string.networkconnecterror);
				return ;
			}
		}

		switch (v.getId()) {
            case R.id.text_invite_gift:      //邀请有礼
                AccountNavigator.openAccountPage(this, true, InviteGiftActivity.class, "account_click_invite_gift");
                break;
            case R.id.layout_auth:           //认证入口
                AccountNavigator.openIdentity(this);
                break;
            case R.id.coupons_layout:        //优惠券入口
                AccountNavigator.openAccountPage(this ,true,MainCouponsActivity.class, "account_click_coupon");
                break;
			case R.id.moneny_layout:         //钱包入口
	            // requireLogin is passed the wallet page, and the tap is recorded as
	            // "account_click_wallet".
	            MemberUtils.requireLogin(MeActivity.this,WalletMainActivity.class,false);
	            //跳转到余额界面（在登录状态下）
	            AccountNavigator.trackEvent(this,
			            "account_click", "account_click_wallet","account");
	            break;
            case R.id.lin_userpic:            //头像与修改资料入口
			    AccountNavigator.openAccountPage(this, true, MeInfoActivity.class, "account_click_photo");
			    break;
            case R.id.help_tv:              //帮助
        	   AccountNavigator.openAccountPage(this, false, HelpWebView.class, "account_click_help");
               break;
            case R.id.login:
            MemberUtils.startLoginActivity(this);
                break;
			case R.id.reimburse_tv:
				AccountNavigator.openAccount(this);
				break;
            case R.id.navTopBtnRight:       //联系客服
				// CALL_PHONE is a runtime permission; when it is missing the dialog waits for
				// onRequestPermissionsResult.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
						!= PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PERMISSION);
				} else {
					callPermissionHelper.showAtBottom(MeActivity.this);
				}
				break;
             case R.id.rl_costhand:
	                AccountNavigator.openDeposit(this);
                break;
            case R.id.layout_order:
                 AccountNavigator.openAccountPage(this, true, NewRealTimeOrderActivity.class, null);
                 break;
            case R.id.btnSet:
	                AccountNavigator.openAccountPage(this,true,MeSetActivity.class, "account_click_setup");
                 break;
			case R.id.feedback_tv:          //意见反馈
	            AccountNavigator.openAccountPage(this, false, FeedBackView.class, "account_click_feedback");
                 break;
            default:
                break;
		}

    }
	/**
	 * 查询押金、违法、保障金
	 */
	private void fetchDepositCount(String url) {
		// Request errors are ignored, leaving the badge as it was.
		ApiRequests.sendFormRequest(this, 0, url, null,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo);
							String code = obj.optString("code");
							JSONObject data = obj.optJSONObject("data");
							// Other codes or a missing "data" object leave the badge unchanged.
							if ("200".equals(code) && null != data) {
								String depositeNum = data.optString("depositeNum");
								String illegalNum = data.optString("illegalNum");
								String replenishNum = data.optString("replenishNum");
								// optString yields "null" for a JSON null value, and any such
								// field hides the badge; a missing field yields "" and parseInt
								// then throws, which the catch below swallows.
								if (!("null".equals(depositeNum) || "null".equals(illegalNum) || "null".equals(replenishNum))) {
									int depositCount = Integer.parseInt(depositeNum)
											+ Integer.parseInt(illegalNum);
									// Example: depositeNum "2", illegalNum "1" and replenishNum
									// "0" give 3, shown as "3"; a total of 120 is capped and shown
									// as "99"; a total of 0 hides the badge.
									int sumCount = depositCount + Integer.parseInt(replenishNum);
									if (sumCount != 0) {
										depositView.setVisibility(View.VISIBLE);
										if(sumCount > 99){
											depositView.setText("99");
										} else {
											depositView.setText(""+sumCount);
										}
									} else {
										depositView.setVisibility(View.GONE);
									}
								} else {
									depositView.setVisibility(View.GONE);
								}
							}
						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
						}
					}
			}, false);
	}

	/**
	 * 查询认证状态
	 */
	private void fetchCertificationStatus(String url) {
		ApiRequests.sendFormRequest(this, 0, url, null,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo);
							String code = obj.optString("code");
							JSONObject data = obj.optJSONObject("data");
							if ("200".equals(code) && null != data) {
								// 1 通过认证
								if("1".equals(data.optString("IsCertification"))) {
									authView.setText("已认证");
									authView.setTextColor(getResources().getColor(R.color.bt_brak));
									authView.setBackgroundResource(R.color.mtransport);

								} else {
									authView.setText("");
									authView.setBackgroundResource(R.mipmap.icon_luckymoney);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, false);
	}

	/**
	 * 显示电话号码
	 */
	private void showPhoneNumber(final String userTel) {
		if(TextUtils.isEmpty(userTel)) {
			nameLayout.setVisibility(View.GONE);
			return;
		}
		if(userTel.length() == 11) {
			nameView.setText(userTel.substring(0, 3) + " ");
			phoneSuffixView.setText(" "+userTel.substring(7, userTel.length()));
			nameLayout.setVisibility(View.VISIBLE);
		} else {
			nameLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreditPointLoaded() {

	}

	@Override
	public void onMoneyLoaded() {
		if(!TextUtils.isEmpty(MemberUtils.getMoney())) {
			moneyCountView.setText(MemberUtils.getMoney() + " 元");
		}
	}

	@Override
	public void onCouponsLoaded() {
		if(!TextUtils.isEmpty(MemberUtils.getCoupons())) {
			couponsCountView.setText(MemberUtils.getCoupons() + " 张");
		}
	}
}
