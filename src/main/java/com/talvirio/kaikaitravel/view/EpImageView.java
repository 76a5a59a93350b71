/*
 * Launch advert image that fills its bounds and crops the overflow. Only the layout-inflation
 * constructor exists.
 */
package com.talvirio.kaikaitravel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 启动页广告图：铺满显示，多出的部分裁掉。
 */
public class EpImageView extends ImageView {

    public EpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
