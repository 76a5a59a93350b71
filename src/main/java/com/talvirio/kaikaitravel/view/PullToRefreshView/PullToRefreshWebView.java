/*
 * Adapts PullToRefreshBase to a WebView. Pull-down is allowed at scroll offset zero, and pull-up
 * is allowed once the scaled page has been scrolled to its end.
 */
package com.talvirio.kaikaitravel.view.PullToRefreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PullToRefreshWebView
    extends PullToRefreshBase<WebView>
{
    
    /**
     * 初始化相应的WebView
     */
    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs)
    {
        return createWebView(context, attrs);
    }
    
    public PullToRefreshWebView(Context context)
    {
        this(context, null);
    }
    
    public PullToRefreshWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /**
     * Ignores attrs; override this to supply a configured WebView.
     */
    protected WebView createWebView(Context context, AttributeSet attrs)
    {
        return new WebView(context);
    }
    
    @Override
    protected boolean isReadyForPullDown()
    {
        return refreshableView.getScrollY() == 0;
    }
    
    @Override
    protected boolean isReadyForPullUp()
    {
        
        // 内容高度乘以缩放比例
        float webcontent = refreshableView.getContentHeight();
        // getContentHeight is unscaled, so it is multiplied by the zoom scale and floored; e.g.
        // 1000 at scale 1.5 gives 1500, and with a view height of 800 pull-up is ready from
        // scrollY 700.
        double scaledHeight = Math.floor(refreshableView.getScale() * webcontent);
        
        // webview的高度
        int height = refreshableView.getHeight();
        return refreshableView.getScrollY() >= (scaledHeight - height);
        
    }
    
}
