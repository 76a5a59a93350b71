/*
 * Adapts PullToRefreshBase to a plain ScrollView by supplying the child view and the two edge
 * tests that decide when a pull may start at the top or at the bottom.
 */
package com.talvirio.kaikaitravel.view.PullToRefreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView
    extends PullToRefreshBase<ScrollView>
{
    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs)
    {
        return createScrollView(context, attrs);
    }
    
    public PullToRefreshScrollView(Context context)
    {
        this(context, null);
    }
    
    public PullToRefreshScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /**
     * Ignores attrs and builds a bare ScrollView; a subclass can override this to supply a
     * customised one.
     */
    protected ScrollView createScrollView(Context context, AttributeSet attrs)
    {
        return new ScrollView(context);
    }
    
    @Override
    protected boolean isReadyForPullDown()
    {
        return refreshableView.getScrollY() == 0;
    }
    
    @Override
    protected boolean isReadyForPullUp()
    {
        View scrollViewChild = refreshableView.getChildAt(0);
        if (null != scrollViewChild)
        {
            // The bottom is reached once scrollY is at least the child height minus this view's
            // height; e.g. a 1500 px child in a 1000 px view is ready from scrollY 500.
            return refreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }
    
}
