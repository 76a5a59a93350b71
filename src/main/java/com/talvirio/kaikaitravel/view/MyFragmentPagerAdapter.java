package com.talvirio.kaikaitravel.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talvirio.kaikaitravel.main.fragment.MainFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Tab pages of the cost and coupon screens: one page per fragment, as on the main screen.
 */
public class MyFragmentPagerAdapter extends MainFragmentPagerAdapter {

    /**
     * Adds no behaviour of its own to MainFragmentPagerAdapter.
     */
    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
