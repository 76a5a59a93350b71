package com.talvirio.kaikaitravel.sales.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that asks for the next page when it comes to rest on its last row, showing a
 * "加载中" footer until the page is in.
 */
public class ScrollListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private LinearLayout footerLayout;
    private TextView footerText;
    private int itemCount;
    private boolean isLoading;

    public ScrollListView(Context context) {
        this(context, null);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text sits in a wrapper so that hiding it leaves no empty row behind.
        footerLayout = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setText("加载中...");
        footerText.setTextColor(Color.GRAY);
        footerText.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footerText.setPadding(0, padding, 0, padding);
        footerLayout.addView(footerText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The footer joins the list only on the first showFooter.
        footerText.setVisibility(View.GONE);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * totalItemCount from onScroll, header and footer included.
     */
    public void setItemCount(int total) {
        // Must include the footer row. With 20 rows plus a footer, pass 21, and last visible
        // position 20 triggers a load.
        this.itemCount = total;
    }

    // 停止滚动且已到最后一项时加载下一页
    public void checkLoadMore(AbsListView view, int scrollState) {
        // isLoading blocks repeat calls until onLoadComplete. A listener that never calls it stops
        // all paging.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading
                && view.getLastVisiblePosition() == itemCount - 1) {
            // Set before the callback, so an onLoadComplete made inside onLoadMore leaves the
            // state right.
            isLoading = true;
            showFooter();
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        }
    }

    public void showFooter() {
        if (getFooterViewsCount() == 0) {
            // Added once and not selectable; later calls only show or hide the text.
            addFooterView(footerLayout, null, false);
        }
        footerText.setVisibility(View.VISIBLE);
    }

    public void onLoadComplete() {
        isLoading = false;
        footerText.setVisibility(View.GONE);
    }
}
