/*
 * Shows one full-screen ImageView per PAGES entry in a ViewPager; the adapter creates each view on
 * demand and removes it when the pager drops it. The page-change listener shows or hides the start
 * button. The start button and the skip label share one click handler, which stores the version
 * code under "is_update_or_open", opens MainActivity and finishes this screen.
 */
package com.talvirio.kaikaitravel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.talvirio.kaikaitravel.utils.AppInfoUtil;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

/**
 * 首次安装或升级后的引导页：左右滑动几张介绍图，最后一页"立即体验"或随时"跳过"进入首页，
 * 并记下本次的版本号(is_update_or_open)，同一版本以后启动不再显示。
 */
public class RollActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Adding or removing an image changes both the page count and which page counts as the last.
     */
    private static final int[] PAGES = {R.mipmap.guide_page1, R.mipmap.guide_page2, R.mipmap.guide_page3};
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll);
        // The start button's visibility on the first page comes from the layout, because the
        // listener runs only after a page is selected.
        startButton = (Button) findViewById(R.id.btn_start_use);
        startButton.setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_roll);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(RollActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(PAGES[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Without this, a page the pager drops stays in the container, and a second
                // ImageView is added when the page comes back.
                container.removeView((View) object);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 最后一页才显示"立即体验"
                startButton.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons end here, so skipping also marks this version as seen.
        PreferenceUtils.put("is_update_or_open", AppInfoUtil.getVersionCode(this));
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the guide from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    protected String getPageName() {
        return getClass().getName();
    }
}
