/*
 * A ListView that measures tall enough to show every item rather than being capped by its parent.
 */
package com.talvirio.kaikaitravel.leaserent.newcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义 ListView 控件
 *
 */
public class MyListView extends ListView {
	 public MyListView(Context context, AttributeSet attrs) {
		 super(context, attrs);
	 }
	
	 public MyListView(Context context) {
		 super(context);
	 }
	
	 public MyListView(Context context, AttributeSet attrs, int defStyle) {
		 super(context, attrs, defStyle);
	 }

	 @Override
	 public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 // AT_MOST with Integer.MAX_VALUE >> 2, which fits a MeasureSpec's size bits, lets super
		 // size to all items.
		 int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
		 MeasureSpec.AT_MOST);
		 super.onMeasure(widthMeasureSpec, expandSpec);
	 }
}
