/*
 * Wraps a ListView so the pull logic can tell whether the list sits at its top or bottom edge, and
 * adds an optional loading footer for loading more by scrolling. The view registers itself as the
 * list's scroll listener. When a scroll stops or flings at the bottom, it shows the footer as
 * refreshing and starts loading. onPullUpRefreshComplete hides the footer again. hasMoreData and
 * the footer's REFRESHING state together decide whether another load may start. Scroll callbacks
 * are passed on to an outside listener after this check.
 */
package com.talvirio.kaikaitravel.view.PullToRefreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView；开启滚动加载时，滚到底部停下即加载更多，底部显示加载中。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private LoadingLayout loadMoreFooter;
    private AbsListView.OnScrollListener scrollListener;
    private boolean hasMoreData = true;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list reports to this view. setOnScrollListener only stores a second listener, so
        // that registration is never replaced.
        refreshableView.setOnScrollListener(this);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = refreshableView.getAdapter();
        // An empty or missing adapter counts as being at both edges, so pulling is always allowed
        // then.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = refreshableView.getChildAt(0);
        // The first row must be position 0 with its top not above the list's top edge. A first row
        // scrolled up even slightly blocks pulling down.
        return refreshableView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastVisible = refreshableView.getLastVisiblePosition();
        // The last visible position must be within two of the adapter's count. For example, with a
        // count of 20 the last visible position must be 18 or more.
        if (lastVisible >= adapter.getCount() - 2) {
            // getChildAt takes an index among visible children, so the position is offset by the
            // first visible one. With first visible 10 and last visible 17, this is child 7.
            View last = refreshableView.getChildAt(lastVisible - refreshableView.getFirstVisiblePosition());
            return last != null && last.getBottom() <= refreshableView.getHeight();
        }
        return false;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        // The footer is built only once per enable and starts hidden. It is added as not
        // selectable, so taps on it do nothing.
        if (scrollLoadEnabled && loadMoreFooter == null) {
            loadMoreFooter = new RotateLoadingLayout(getContext());
            loadMoreFooter.show(false);
            refreshableView.addFooterView(loadMoreFooter, null, false);
        } else if (!scrollLoadEnabled && loadMoreFooter != null) {
            // Setting the footer to null after removal means re-enabling builds and adds a fresh
            // footer.
            refreshableView.removeFooterView(loadMoreFooter);
            loadMoreFooter = null;
        }
    }

    /**
     * Setting false stops scroll loading, because onScrollStateChanged checks this flag before
     * starting a load.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    @Override
    protected void startLoading() {
        // loadMoreFooter must already exist here. The REFRESHING state set here also keeps further
        // idle scroll events from starting a second load.
        loadMoreFooter.show(true);
        loadMoreFooter.setState(ILoadingLayout.PullState.REFRESHING);
        super.startLoading();
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        // The footer is missing when scroll loading is off, so completion then only runs the base
        // logic.
        if (loadMoreFooter != null) {
            loadMoreFooter.setState(ILoadingLayout.PullState.RESET);
            loadMoreFooter.show(false);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动到底部停下时加载更多
        if (isLoadingEnabled() && hasMoreData && loadMoreFooter != null
                && loadMoreFooter.getState() != ILoadingLayout.PullState.REFRESHING
                && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) && isReadyForPullUp()) {
            // All conditions must hold: loading is enabled, more data remains, a footer exists and
            // is not already refreshing, the scroll has stopped or is flinging, and the last rows
            // are fully shown.
            startLoading();
        }
        // The outside listener is called after this view's own check, on every state change.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
