/*
 * Shows a three-tab pager of deposit lists, each tab an OilDepositeFragment built with its own
 * code string. onCreate computes the indicator line's x-offsets from the screen width, wires the
 * tab labels and back button, then fills the pager and jumps to the tab given by the "tabindex"
 * extra. Tapping a tab only changes the pager's current item. MyOnPageChangeListener then slides
 * the indicator from the old tab's offset to the new one, recolors the labels, refreshes the
 * selected fragment and records currentIndex.
 */
package com.talvirio.kaikaitravel.costmanage;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.view.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class OilDepositeActivity extends FragmentActivity {
	// 底部多页文字切换
	private ViewPager viewPager; // 页面
	/**
	 * Pager pages in tab order: page i is tab i, which matches the cases in onPageSelected.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	// 动画图片
	private ImageView bottomLine;
	/**
	 * Used only for the zero-length placement in onCreate; each later page change builds a fresh
	 * animation.
	 */
	private TranslateAnimation indicatorAnimation;
	// 动画图片宽度
	private int bottomLineWidth;
	// 页卡总数
	public static final int TAB_COUNT = 3;
	private TextView tabLabel1;
	private TextView tabLabel2;
	private TextView tabLabel3;
	// 当前页卡编号
	private int currentIndex = 0;

	private ImageView backButton;
	private TextView titleText;

	// 页面偏移量
	private int tab1Offset = 0;
	/**
	 * tab1Offset, tab2Offset and tab3Offset are the indicator's left edge under each tab, in
	 * pixels. They are set by initBottomLine and read by every TranslateAnimation here.
	 */
	private int tab2Offset;
	private int tab3Offset = 0;

	/**
	 * The fragments get "0", "1" and "9", the same strings the detail screen tests as status
	 * codes. They are kept in fields so onPageSelected can call refreshHandle on each one
	 * directly.
	 */
	private Fragment firstFragment = OilDepositeFragment.newInstance("0");

	private Fragment secondFragment = OilDepositeFragment.newInstance("1");

	private Fragment thirdFragment = OilDepositeFragment.newInstance("9");

	private Resources resources;

	private int initialTabIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.oil_deposite_activity);

		// 注册activity
		KaiKaiApp.registerActivity(this);
		initialTabIndex = getIntent().getIntExtra("tabindex", 0);
		resources = this.getResources();
		// Order matters: the offsets must exist before any animation. The labels and resources
		// must also be set before initViewPager, because its setCurrentItem can dispatch
		// onPageSelected, which recolors the labels.
		initBottomLine();
		initTitleAndTabs();
		initViewPager(initialTabIndex);
		// A zero-duration animation with fill-after parks the indicator at the start tab without
		// visible motion. Only the end offset matters: index 0 ends at tab1Offset, 1 at tab2Offset
		// and 2 at tab3Offset. Only these three indexes get an animation.
		if (initialTabIndex == 0)
			this.indicatorAnimation = new TranslateAnimation(tab2Offset, tab1Offset, 0, 0);
		if (initialTabIndex == 1)
			this.indicatorAnimation = new TranslateAnimation(tab1Offset, tab2Offset, 0, 0);
		if (initialTabIndex == 2)
			this.indicatorAnimation = new TranslateAnimation(tab1Offset, tab3Offset, 0, 0);
		this.indicatorAnimation.setFillAfter(true);
		this.indicatorAnimation.setDuration(0);
		bottomLine.startAnimation(indicatorAnimation);

	}

	private void initTitleAndTabs() {

		// 初始化页卡标题
		this.tabLabel1 = (TextView) findViewById(R.id.tv_tab_1);
		this.tabLabel2 = (TextView) findViewById(R.id.tv_tab_2);
		this.tabLabel3 = (TextView) findViewById(R.id.tv_tab_3);
		// 为页卡标题添加监听器
		this.tabLabel1.setOnClickListener(new TabClickListener(0));
		this.tabLabel2.setOnClickListener(new TabClickListener(1));
		this.tabLabel3.setOnClickListener(new TabClickListener(2));

		// 上面左侧的返回按钮
		this.backButton = (ImageView) this.findViewById(R.id.navBtnBack);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OilDepositeActivity.this.finish();
			}
		});

		// 页面标题
		this.titleText = (TextView) this.findViewById(R.id.navTitle);
		this.titleText.setText("燃油汽车押金");
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager(int index) {
		this.viewPager = (ViewPager) this.findViewById(R.id.vPager);

		// 添加子页面
		fragments.add(firstFragment);
		fragments.add(secondFragment);
		fragments.add(thirdFragment);
		this.viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));

		// 页面切换的时候
		this.viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(index);
	}

	/** 头标点击监听 */
	public class TabClickListener implements View.OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int i) {
			tabIndex = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(tabIndex);

		}
	};

	/**
	 * 页面切换事件
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// Slides from the previous tab's offset (currentIndex) to the selected one. The
			// selected label gets new_enrgy_item1 and the others new_enrgy_item, and the selected
			// fragment is asked to refresh.
			switch (arg0) {
			case 0:
				if (currentIndex == 1) {
					animation = new TranslateAnimation(tab2Offset, tab1Offset, 0, 0);
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(tab3Offset, tab1Offset, 0, 0);
				}
				tabLabel1.setTextColor(resources.getColor(R.color.new_enrgy_item1));
				tabLabel2.setTextColor(resources.getColor(R.color.new_enrgy_item));
				tabLabel3.setTextColor(resources.getColor(R.color.new_enrgy_item));

				((OilDepositeFragment) firstFragment).refreshHandle();
				break;
			case 1:
				if (currentIndex == 0) {
					animation = new TranslateAnimation(tab1Offset, tab2Offset, 0, 0);
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(tab3Offset, tab2Offset, 0, 0);
				}

				tabLabel1.setTextColor(resources.getColor(R.color.new_enrgy_item));
				tabLabel2.setTextColor(resources.getColor(R.color.new_enrgy_item1));
				tabLabel3.setTextColor(resources.getColor(R.color.new_enrgy_item));
				((OilDepositeFragment) secondFragment).refreshHandle();

				break;
			case 2:
				if (currentIndex == 0) {
					animation = new TranslateAnimation(tab1Offset, tab3Offset, 0, 0);
				} else if (currentIndex == 1) {
					animation = new TranslateAnimation(tab2Offset, tab3Offset, 0, 0);
				}

				tabLabel1.setTextColor(resources.getColor(R.color.new_enrgy_item));
				tabLabel2.setTextColor(resources.getColor(R.color.new_enrgy_item));
				tabLabel3.setTextColor(resources.getColor(R.color.new_enrgy_item1));

				((OilDepositeFragment) thirdFragment).refreshHandle();
				break;
			}
			// Updated only after the switch, because the cases read it as the starting tab.
			currentIndex = arg0;
			animation.setFillAfter(true);
			// Swipes and taps animate over 300 ms, unlike the 0 ms placement in onCreate.
			animation.setDuration(300);
			bottomLine.startAnimation(animation);
		}

	}

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
	 */
	private void initBottomLine() {
		bottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		bottomLineWidth = bottomLine.getLayoutParams().width;

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// Each tab is screenW / TAB_COUNT wide, and the line is centered in it. Example: screenW
		// 1080 and a 200 px line give (360 - 200) / 2 = 80, then 440 for tab 2 and 800 for tab 3.
		// Integer division drops any remainder.
		tab1Offset = (screenW / TAB_COUNT - bottomLineWidth) / 2;
		tab2Offset = tab1Offset + screenW / TAB_COUNT;
		tab3Offset = tab1Offset + (screenW / TAB_COUNT) * 2;
	}

}
