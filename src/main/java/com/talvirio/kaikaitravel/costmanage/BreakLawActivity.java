/*
 * A three-tab screen of violation records, each tab a BreakLawFragment page in a ViewPager, with a
 * sliding indicator line under the selected tab. Tapping a tab label only moves the pager.
 * MyOnPageChangeListener then recolours the labels, slides the indicator from the previous tab's
 * offset to the new one and calls updateBottomBar on that page's fragment. onCreate must fill the
 * tab views and indicator offsets before setupViewPager, because the page listener it attaches
 * reads them.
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

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.view.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class BreakLawActivity extends FragmentActivity{
	private ImageView bottomLine;
	/**
	 * Used both as the pager's offscreen limit and as the number of equal slots the screen width
	 * is split into for the indicator.
	 */
	public static final int TAB_COUNT = 3;
	private TextView tab1Text;
	private TextView tab2Text;
	private TextView tab3Text;
	private Resources resources;
	/**
	 * Left x positions in pixels where the indicator sits under tabs one to three; all are
	 * computed in initBottomLine.
	 */
	private int tab1Offset = 0;
	private int tab2Offset;
	private int tab3Offset = 0;
	private int bottomLineWidth;
	/**
	 * Page selected last, read by onPageSelected to choose where the slide starts; it is updated
	 * only after the animation is built.
	 */
	private int currentTab = 0;
	private ViewPager viewPager;
	private TextView titleText;
	private ImageView backButton;
	/**
	 * The fragment argument differs from the page order: page 0 gets "0", page 1 gets "2" and page
	 * 2 gets "1", as fixed by the add order in setupViewPager.
	 */
	private Fragment handledFragment = BreakLawFragment.newInstance("1");
	private Fragment pendingFragment = BreakLawFragment.newInstance("0");
	private TranslateAnimation slideAnimation;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private Fragment processingFragment = BreakLawFragment.newInstance("2");
	private int tabIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.break_law_activity);
		// Initial tab comes from the "tabindex" extra and defaults to 0 when the extra is absent.
		tabIndex = getIntent().getIntExtra("tabindex", 0);
		resources = getResources();
		initBottomLine();
		initTabViews();
		setupViewPager(tabIndex);
		// Place the indicator under the initially selected tab without animating.
		if(tabIndex == 0 ){
			slideAnimation = new TranslateAnimation(tab2Offset, tab1Offset, 0, 0);
		}
		if(tabIndex == 1){
			slideAnimation = new TranslateAnimation(tab1Offset, tab2Offset, 0, 0);
			}
		if(tabIndex == 2){
			slideAnimation = new TranslateAnimation(tab1Offset, tab3Offset, 0, 0);
			}
		// The indicator view itself is never moved by layout, so the fill-after translation is
		// what keeps it under the chosen tab once the zero-length animation ends.
		slideAnimation.setFillAfter(true);
		slideAnimation.setDuration(0);
		bottomLine.startAnimation(slideAnimation);
	}
	
	private void initTabViews() {
		tab1Text = (TextView) findViewById(R.id.tv_tab_1);
		tab2Text = (TextView) findViewById(R.id.tv_tab_2);
		tab3Text = (TextView) findViewById(R.id.tv_tab_3);
		tab1Text.setOnClickListener(new TabClickListener(0));
		tab2Text.setOnClickListener(new TabClickListener(1));
		tab3Text.setOnClickListener(new TabClickListener(2));
		
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleText = (TextView) findViewById(R.id.navTitle);
		titleText.setText("违章处理");
	}
	
	/**
	 * Holds the page index for one tab label; label colours and the indicator are updated by the
	 * page-change listener, not here.
	 */
	public class TabClickListener implements View.OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(tabIndex);
		}
	}
	private void setupViewPager(int index) {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		fragments.add(pendingFragment);
		fragments.add(processingFragment);
		fragments.add(handledFragment);
		// A limit of 3 covers every page on either side, so all three fragments stay alive while
		// the user swipes.
		viewPager.setOffscreenPageLimit(TAB_COUNT);
		MyFragmentPagerAdapter vpadapter = new MyFragmentPagerAdapter(
				this.getSupportFragmentManager(), fragments);
		viewPager.setAdapter(vpadapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Runs after the listener is attached so the starting page goes through the same selection
		// path.
		viewPager.setCurrentItem(index);
	}
	
	/**
	 * Only onPageSelected does work: it picks a translation from the previous tab's offset to the
	 * selected one, highlights the selected label with new_enrgy_item1 and the others with
	 * new_enrgy_item, and refreshes the selected fragment's bottom bar.
	 */
	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			Animation slideAnimation = null;
			switch (position) {
			case 0:
				if (currentTab == 1) {
					slideAnimation = new TranslateAnimation(tab2Offset,
							tab1Offset, 0, 0);
				} else if (currentTab == 2) {
					slideAnimation = new TranslateAnimation(tab3Offset,
							tab1Offset, 0, 0);
				}
				tab1Text.setTextColor(resources
						.getColor(R.color.new_enrgy_item1));
				tab2Text.setTextColor(resources
						.getColor(R.color.new_enrgy_item));
				tab3Text.setTextColor(resources
						.getColor(R.color.new_enrgy_item));
				((BreakLawFragment)pendingFragment).updateBottomBar();

				break;
			case 1:
				if (currentTab == 0) {
					slideAnimation = new TranslateAnimation(tab1Offset,
							tab2Offset, 0, 0);
				} else if (currentTab == 2) {
					slideAnimation = new TranslateAnimation(tab3Offset,
							tab2Offset, 0, 0);
				}
				tab1Text.setTextColor(resources
						.getColor(R.color.new_enrgy_item));
				tab2Text.setTextColor(resources
						.getColor(R.color.new_enrgy_item1));
				tab3Text.setTextColor(resources
						.getColor(R.color.new_enrgy_item));
				((BreakLawFragment)processingFragment).updateBottomBar();
				break;
			case 2:
				if (currentTab == 0) {
					slideAnimation = new TranslateAnimation(tab1Offset,
							tab3Offset, 0, 0);
				} else if (currentTab == 1) {
					slideAnimation = new TranslateAnimation(tab2Offset,
							tab3Offset, 0, 0);
				}
				tab1Text.setTextColor(resources
						.getColor(R.color.new_enrgy_item));
				tab2Text.setTextColor(resources
						.getColor(R.color.new_enrgy_item));
				tab3Text.setTextColor(resources
						.getColor(R.color.new_enrgy_item1));
				((BreakLawFragment)handledFragment).updateBottomBar();
				break;
			}
			// Stored after the switch so the cases above still see the tab being left.
			currentTab = position;
			slideAnimation.setFillAfter(true);
			// Unlike the zero-length placement in onCreate, page changes slide the indicator over
			// 300 ms.
			slideAnimation.setDuration(300);
			bottomLine.startAnimation(slideAnimation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
	
	private void initBottomLine() {
		bottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		// The width is read straight from the layout params, so the offsets only make sense if the
		// layout gives the line a fixed pixel width rather than a match or wrap constant.
		bottomLineWidth = bottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		tab1Offset = (screenW / TAB_COUNT - bottomLineWidth) / 2;
		tab2Offset = tab1Offset + screenW / TAB_COUNT;
		// Integer division comes first, so for 1080 px this is 1080 / 3 * 2 = 720, plus 150 = 870.
		tab3Offset = tab1Offset + screenW / TAB_COUNT * 2;
	}
}
