/*
 * Builds the view for a site's map marker: a centered white 12sp label showing the site's count,
 * over a background image that depends on whether the site is selected.
 */
package com.talvirio.kaikaitravel.leaserent.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.LeaseNewItemBo;

public class LeaseUtils {

    /**
     * 网点marker：显示网点可用车辆数，选中时换用选中背景
     */
    public static View createMarkerView(Context context, LeaseNewItemBo site, boolean selected) {
        TextView textView = new TextView(context);
        // String.valueOf passes the count to setText as text.
        textView.setText(String.valueOf(site.getCount()));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        // COMPLEX_UNIT_SP makes the label follow the user's font-size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The two images differ only by selection, so a marker's look is refreshed by building a
        // new view with the other flag.
        textView.setBackgroundResource(selected ? R.mipmap.map_point_selected : R.mipmap.map_poin);
        return textView;
    }
}
