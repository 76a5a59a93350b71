/*
 * Declares the contract for a pull-to-refresh indicator: callers read and set its PullState, ask
 * for its content size in pixels, and report pull progress through onPull.
 */
package com.talvirio.kaikaitravel.view.PullToRefreshView;

public interface ILoadingLayout {
    enum PullState {
        NONE,//正常
        RESET,//初始
        PULL_TO_REFRESH,//下拉刷新
        RELEASE_TO_REFRESH,//松开刷新
        REFRESHING,//刷新
        @Deprecated
        LOADING,//开始加载
        NO_MORE_DATA,
        COMPLETE
    }

    PullState getState();

    void setState(PullState state);

    int getContentSize();

    void onPull(float scaleOfLayout);
}
