/*
 * Defines the public controls of a pull-to-refresh container around a view of type T: header and
 * footer layouts, switches for pull refresh, pull load and load on scroll to the end, the
 * last-updated label, refresh started from code and its completion, and the refresh listener.
 */
package com.talvirio.kaikaitravel.view.PullToRefreshView;

import android.view.View;

public interface PullToRefreshable<T extends View> {


    LoadingLayout getHeaderLoadingLayout();

    LoadingLayout getFooterLoadingLayout();

    boolean isPullRefreshEnabled();

    boolean isPullLoadEnabled();

    /**
     * 设置刷新
     */
    void setPullRefreshEnabled(boolean pullRefreshEnabled);

    /**
     * 设置上拉加载
     */
    void setPullLoadEnabled(boolean pullLoadEnabled);

    /**
     * 开启滚动到底自动加载
     */
    void setScrollLoadEnabled(boolean scrollLoadEnabled);

    /**
     * 是否开启加载更多
     */
    boolean isLoadingEnabled();

    /**
     * 设置最后更新label, 将在下拉刷新的时候显示
     */
    void setLastUpdatedLabel(CharSequence label);

    /**
     * 代码调起刷新
     */
    void refresh();

    /**
     * 刷新完成
     */
    void onRefreshComplete();

    /**
     * 设置刷新监听
     */
    void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<T> refreshListener);

    T getRefreshableView();
}
