/*
 * Hosts two OtherCostFragment pages, statuses "0" and "1", in a ViewPager with clickable tabs and
 * an underline cursor that slides between them. onCreate computes the cursor offsets first, then
 * binds tabs and pager, and finally places the cursor under the tab named by the "tabindex" extra
 * with a zero-length animation. On each page change the listener recolours the tabs, slides the
 * cursor from the previous tab and asks the newly shown fragment to refresh its handle bar.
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

/**
 * 其他费用
 */
public class OtherCostActivity extends FragmentActivity{
    /**
     * The screen width is split into this many equal slots for the cursor.
     */
    public static final int TAB_COUNT = 2;

    private Resources resources;

    //其他费用
    private ViewPager viewPager;
    private ArrayList<android.support.v4.app.Fragment> fragmentList = new ArrayList();
    /**
     * Both pages are created with the activity and kept in these fields so onPageSelected can call
     * them directly.
     */
    private android.support.v4.app.Fragment firstFragment = OtherCostFragment.newInstance("0");
    private android.support.v4.app.Fragment secondFragment = OtherCostFragment.newInstance("1");


    private ImageView cursorImage;//底部滑动线

    private TextView tabOne,tabTwo;//两个tab

    /**
     * currentIndex is the page shown before the latest change; the offsets are the cursor's x
     * position under each tab, set in initCursor.
     */
    private int currentIndex = 0,cursorWidth,firstOffset,secondOffset;

    private ImageView backButton;//返回
    private TextView titleText;//标题名称
    private int tabIndex;
    private TranslateAnimation cursorAnimation;//动画


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_cost_activity);

        KaiKaiApp.registerActivity(this);
        // Tab to open, defaulting to the first.
        tabIndex = getIntent().getIntExtra("tabindex", 0);
        resources = getResources();
        // initCursor must run before the animation below, which needs the offsets.
        initCursor();
        initTabs();
        initViewPager(tabIndex);

        // A zero-length animation with fill-after moves the cursor straight under the starting
        // tab.
        if (tabIndex == 0) {
            cursorAnimation = new TranslateAnimation(secondOffset, firstOffset, 0, 0);
        }

        if (tabIndex == 1) {
            cursorAnimation = new TranslateAnimation(firstOffset, secondOffset, 0, 0);
        }
        cursorAnimation.setFillAfter(true);
        cursorAnimation.setDuration(0);
        cursorImage.startAnimation(cursorAnimation);

    }


    private void initTabs() {

        tabOne = (TextView) findViewById(R.id.tv_tab_1);
        tabTwo = (TextView) findViewById(R.id.tv_tab_2);

        tabOne.setOnClickListener(new TabClickListener(0));
        tabTwo.setOnClickListener(new TabClickListener(1));


        //返回和标题
        backButton = (ImageView)findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                OtherCostActivity.this.finish();
            }
        });
        titleText = (TextView)findViewById(R.id.navTitle);
        titleText.setText("其它费用");

    }

    /**
     * The list order matches the tab indexes 0 and 1 used by TabClickListener and onPageSelected.
     */
    private void initViewPager(int position) {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        fragmentList.add(firstFragment);
        fragmentList.add(secondFragment);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(position);
    }

    private void initCursor() {
        cursorImage = (ImageView) findViewById(R.id.iv_bottom_line);
        cursorWidth = cursorImage.getLayoutParams().width;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        //初始化位置参数
        firstOffset = ((width / TAB_COUNT) - cursorWidth) / 2;
        secondOffset = (width / TAB_COUNT) + firstOffset;
    }

    /**
     * Tab clicks only change the page; colours and cursor movement follow in onPageSelected.
     */
    public class TabClickListener implements View.OnClickListener {
        private int index = 0;

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // The animation starts at the cursor's previous slot, so it slides from the tab that
            // was shown before.
            Animation animation = null;
            switch (arg0) {
                case 0:
                    if (currentIndex == 1) {//从tab2跳转到tab1
                        animation = new TranslateAnimation(secondOffset, firstOffset, 0, 0);
                    }

                    tabOne.setTextColor(resources.getColor(R.color.new_enrgy_item1));
                    tabTwo.setTextColor(resources.getColor(R.color.new_enrgy_item));

                    ((OtherCostFragment) firstFragment).refreshHandleBar();
                    break;

                case 1:
                    if (currentIndex == 0) {//从tab1跳转到tab2
                        animation = new TranslateAnimation(firstOffset, secondOffset, 0, 0);
                    }

                    tabOne.setTextColor(resources.getColor(R.color.new_enrgy_item));
                    tabTwo.setTextColor(resources.getColor(R.color.new_enrgy_item1));
                    ((OtherCostFragment) secondFragment).refreshHandleBar();
                    break;

                default:
                    break;
            }

            // Recorded after the switch so the next change knows where the cursor is.
            currentIndex = arg0;
            animation.setFillAfter(true);
            // Unlike the instant placement in onCreate, tab changes slide over 300 ms.
            animation.setDuration(300);
            cursorImage.startAnimation(animation);
        }

    }
}
