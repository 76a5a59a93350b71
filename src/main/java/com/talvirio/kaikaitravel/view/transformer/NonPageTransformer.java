/*
 * Acts as a page transformer that leaves pages nearly unchanged, setting only a horizontal scale
 * just under one on every page at every position.
 */
package com.talvirio.kaikaitravel.view.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class NonPageTransformer implements ViewPager.PageTransformer {

  public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

  @Override
  public void transformPage(View page, float position) {
    page.setScaleX(0.999f);
  }
}
