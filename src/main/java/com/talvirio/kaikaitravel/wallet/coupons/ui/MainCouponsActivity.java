/*
 * Shows a three-page coupon screen: a ViewPager holds one MyCouponsFragment per coupon type, and
 * three tab labels with a sliding underline track which page is selected. Tapping a label moves
 * the pager. The pager's onPageSelected callback then recolors the labels and animates the
 * underline between precomputed offsets. A code typed into the edit box is sent to the exchange
 * endpoint, and on success the box is cleared and the usable-coupons fragment is told to reload.
 * onCreate must compute the offsets first, because both the starting animation and onPageSelected
 * read them.
 */
package com.talvirio.kaikaitravel.wallet.coupons.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.view.MyFragmentPagerAdapter;
import com.talvirio.kaikaitravel.wallet.coupons.dialog.CouponAddDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainCouponsActivity extends FragmentActivity implements OnClickListener {

	private ViewPager viewPager;

	/** 提示文字，可使用、已使用、已过期 */
	private TextView tabText1, tabText2, tabText3;
	/** 下方条*/
	private ImageView bottomLine;
	/** 每个Tab条目应该移动的位置 */
	private int tab1Offset = 0, tab2Offset = 0, tab3Offset = 0;
	/**
	 * Index of the last selected page; onPageSelected reads it as the animation start before
	 * overwriting it.
	 */
	private int currentTab = 0;

	/** Title栏 */
	private ImageView backButton, topRightImage;
	private TextView titleLabel, titleView;
	/**优惠券兑换*/
	private Button exchangeButton;
	private EditText couponEdit;
	/**添加优惠券提示框*/
	private LoadingDialog loadingDialog;
	/**
	 * Points at the usable fragment only, so only that list is reloaded after a successful
	 * exchange.
	 */
	private CouponAddDialog.OnCouponAddListener couponsRefresher;

	/** 优惠券类型：0 可使用，1 已使用，2 已过期 */
	private String typeUsable = "0", typeUsed = "1", typeExpired = "2";
	/**
	 * The screen width is split into this many equal slots when the underline offsets are
	 * computed.
	 */
	public static final int tabCount = 3;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Created when the activity object is constructed, before onCreate; initViewPager adds them in
	 * the order 0, 1, 2, which matches the tab indices.
	 */
	private Fragment fragmentUsable = MyCouponsFragment.newInstance(typeUsable),
			fragmentUsed = MyCouponsFragment.newInstance(typeUsed),
			fragmentExpired = MyCouponsFragment.newInstance(typeExpired);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons__main);
		initLineOffsets();
		initViews();
		initViewPager();

		// 设置进入页面时的下方条位置和文字颜色
		Animation animation = new TranslateAnimation(tab2Offset, tab1Offset, 0, 0);
		tabText2.setTextColor(getResources().getColor(R.color.new_enrgy_item));
		animation.setFillAfter(true);
		animation.setDuration(0);
		bottomLine.startAnimation(animation);
	}

	private void initViews() {
		tabText1 = (TextView) findViewById(R.id.tv_tab_1);
		tabText2 = (TextView) findViewById(R.id.tv_tab_2);
		tabText3 = (TextView) findViewById(R.id.tv_tab_3);

		tabText1.setOnClickListener(new TabClickListener(0));
		tabText2.setOnClickListener(new TabClickListener(1));
		tabText3.setOnClickListener(new TabClickListener(2));
		// The cast holds because MyCouponsFragment implements OnCouponAddListener.
		couponsRefresher = (CouponAddDialog.OnCouponAddListener) fragmentUsable;

		topRightImage = (ImageView) findViewById(R.id.navTopRight);

		couponEdit = (EditText) findViewById(R.id.coupons_et);
		// The keyboard's done key is labelled for exchange and handled the same as a tap on the
		// exchange button.
		couponEdit.setImeActionLabel("兑换", EditorInfo.IME_ACTION_DONE);
		couponEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// exchangeButton is assigned further down in initViews, but key events only
					// arrive after initViews has returned, so the field is set by then.
					MainCouponsActivity.this.onClick(exchangeButton);
					return true;
				}
				return false;
			}
		});
		exchangeButton = (Button) findViewById(R.id.btn_coupons);
		exchangeButton.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.navTitle);
		titleView.setText("我的优惠券");
	}

	/**
	 * 初始化ViewPager页
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		fragments.add(fragmentUsable);
		fragments.add(fragmentUsed);
		fragments.add(fragmentExpired);
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 设置初始点 
		viewPager.setCurrentItem(0);
	}

	private int bottomLineWidth;

	private void initLineOffsets() {
		bottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		// Reads the width fixed in the layout params, so the layout must give the line an explicit
		// pixel width rather than a match or wrap constant.
		bottomLineWidth = bottomLine.getLayoutParams().width;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centers the line within each third of the screen. For example, with a 1080 px screen and
		// a 120 px line the slot is 360, so tab1 = (360 - 120) / 2 = 120, tab2 = 360 + 120 = 480
		// and tab3 = 720 + 120 = 840. Integer division drops any remainder.
		tab1Offset = (screenW / tabCount - bottomLineWidth) / 2;
		tab2Offset = screenW / tabCount + tab1Offset;
		tab3Offset = screenW / tabCount * 2 + tab1Offset;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navBtnBack:
				MainCouponsActivity.this.finish();
				break;
			case R.id.btn_coupons:
				// Only an empty string is rejected; whitespace is passed on to the server.
				if (TextUtils.isEmpty(couponEdit.getText().toString())) {
					ApiRequests.showToast(this, "请输入优惠券号码");
				} else {
					exchangeCoupon();
				}
				break;
		}
	}

	/**
	 * 添加优惠券功能
	 */
	private void exchangeCoupon() {
		// A new dialog is made for each exchange and dismissed in either callback.
		loadingDialog = new LoadingDialog(MainCouponsActivity.this);
		loadingDialog.show();
		loadingDialog.setMessage("正在添加...");

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("coupon_add_account", "coupon_add_submit");
		// Records the submit tap as a Umeng analytics event.
		MobclickAgent.onEvent(MainCouponsActivity.this, "coupon", map);

		Map<String, String> requestParams = new HashMap<String, String>();
		// The code is sent exactly as typed, without trimming.
		requestParams.put("couponCode", couponEdit.getText().toString());
		ApiRequests.sendFormRequest(this, 0, ApiEndpoints.couponExchangeUrl, requestParams, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Connection failures get the network message; every other Volley error is
				// reported as a server fault.
				if (error instanceof com.android.volley.error.NetworkError) {
					ApiRequests.showToast(MainCouponsActivity.this, R.string.networkconnecterror);
				} else {
					ApiRequests.showToast(MainCouponsActivity.this, R.string.remoteserverexception);
				}
			}
		}, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ClientRecvObject rObject = ClientDataParser.parseEntity(MainCouponsActivity.this,
						response, null);
				if (rObject == null || !rObject.isSuccess()) {
					ApiRequests.showToast(MainCouponsActivity.this, rObject.getMessage());
				} else {
					ApiRequests.showToast(MainCouponsActivity.this, "添加成功");
					couponEdit.setText("");
					// Calls MyCouponsFragment.onCouponAdded, which reloads page 1 of the usable
					// list.
					couponsRefresher.onCouponAdded();
				}
			}
		}, true);
	}

	/**
	 * Only moves the pager to a fixed index; label colors and the underline are handled by
	 * onPageSelected, which ViewPager calls when the page changes.
	 */
	public class TabClickListener implements OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int i) {
			tabIndex = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(tabIndex);
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * currentTab只存储最近一次Tab页处在的位置
		 */
		@Override
		public void onPageSelected(int arg0) {
			// Builds the slide from the previous tab's offset to the new one; for example, going
			// from tab 0 to tab 2 slides from tab1Offset to tab3Offset. The selected label gets
			// new_enrgy_item1 and the others get new_enrgy_item.
			Animation animation = null;
			switch (arg0) {
				case 0:
					if (currentTab == 1) {
						animation = new TranslateAnimation(tab2Offset, tab1Offset, 0, 0);
					} else if (currentTab == 2) {
						animation = new TranslateAnimation(tab3Offset, tab1Offset, 0, 0);
					}
					tabText1.setTextColor(getResources().getColor(R.color.new_enrgy_item1));
					tabText2.setTextColor(getResources().getColor(R.color.new_enrgy_item));
					tabText3.setTextColor(getResources().getColor(R.color.new_enrgy_item));
					break;
				case 1:
					if (currentTab == 0) {
						animation = new TranslateAnimation(tab1Offset, tab2Offset, 0, 0);
					} else if (currentTab == 2) {
						animation = new TranslateAnimation(tab3Offset, tab2Offset, 0, 0);
					}
					tabText1.setTextColor(getResources().getColor(R.color.new_enrgy_item));
					tabText2.setTextColor(getResources().getColor(R.color.new_enrgy_item1));
					tabText3.setTextColor(getResources().getColor(R.color.new_enrgy_item));
					break;
				case 2:
					if (currentTab == 0) {
						animation = new TranslateAnimation(tab1Offset, tab3Offset, 0, 0);
					} else if (currentTab == 1) {
						animation = new TranslateAnimation(tab2Offset, tab3Offset, 0, 0);
					}
					tabText1.setTextColor(getResources().getColor(R.color.new_enrgy_item));
					tabText2.setTextColor(getResources().getColor(R.color.new_enrgy_item));
					tabText3.setTextColor(getResources().getColor(R.color.new_enrgy_item1));
					break;
			}
			// Stored only after the animation is chosen, because the switch needs the old value.
			currentTab = arg0;
			// Fill-after keeps the line at the end offset. A view animation moves only the
			// drawing, so each animation's from value must be an absolute offset from the laid-out
			// position.
			animation.setFillAfter(true);
			animation.setDuration(300);
			bottomLine.startAnimation(animation);
		}
	}
}
