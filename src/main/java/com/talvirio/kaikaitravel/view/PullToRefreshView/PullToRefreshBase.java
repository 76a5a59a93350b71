/*
 * Container for pull-down refresh and pull-up loading. It is a vertical LinearLayout of the
 * header, the wrapped view T inside a FrameLayout, and the footer, with negative top and bottom
 * padding that keeps the header and footer just outside the visible area. onInterceptTouchEvent
 * decides when a vertical drag belongs to the container, and onTouchEvent scrolls the whole
 * container through pullLayout. On release, resetLayout either keeps the refreshing end fully in
 * view or scrolls back. The caller ends a refresh or load with onPullDownRefreshComplete,
 * onPullUpRefreshComplete or onRefreshComplete.
 */
package com.talvirio.kaikaitravel.view.PullToRefreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 下拉刷新/上拉加载容器：头部、被包裹的 View T、底部竖排，头部和底部平时藏在可见区域之外
 * (负的上下内边距)，拉动时整个容器随手指滚动把它们拉进来。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements PullToRefreshable<T> {

    public interface OnRefreshListener<V extends View> {
        /**
         * 下拉松手后刷新
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * 上拉或滚动到底部时加载更多
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    // The content moves by the finger's way divided by this.
    private static final float OFFSET_RATIO = 2.5f;

    protected T refreshableView;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private OnRefreshListener<T> refreshListener;
    /**
     * Pull-down refresh starts on and pull-up loading starts off until the setters change them.
     */
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    /**
     * This flag is only stored and reported by isLoadingEnabled; the touch handling here reads
     * only the two pull flags.
     */
    private boolean scrollLoadEnabled = false;
    private int touchSlop;
    /**
     * Holds the Y of the last accepted touch point. It is reset on each down event and after each
     * move that passes the slop or is handled, and every delta is measured from it.
     */
    private float lastMotionY = -1;
    /**
     * This becomes true once onInterceptTouchEvent takes the gesture. The release handling in
     * onTouchEvent acts only while it is set.
     */
    private boolean handlingTouch = false;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new RotateLoadingLayout(context);
        footerLayout = new RotateLoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The wrapper gets height 0 with weight 1, so it takes all the height that the header and
        // footer leave.
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Header and footer sit just outside the visible area; the content keeps the full height.
        setPadding(getPaddingLeft(), -headerLayout.getContentSize(), getPaddingRight(), -footerLayout.getContentSize());
        // The layout is requested again on a later message, because this callback runs during a
        // layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pulls disabled, every touch goes to the child.
        if (!pullRefreshEnabled && !pullLoadEnabled) {
            return false;
        }
        int action = event.getAction();
        // An up or cancel event ends any gesture already taken and is never intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            handlingTouch = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            lastMotionY = event.getY();
            handlingTouch = false;
        } else if (action == MotionEvent.ACTION_MOVE && !handlingTouch) {
            float deltaY = event.getY() - lastMotionY;
            // Example: with a touch slop of 8, a 20 px move passes the test. lastMotionY then
            // moves to the current point, so onTouchEvent's first delta is measured from here.
            if (Math.abs(deltaY) > touchSlop) {
                lastMotionY = event.getY();
                // The pull-down test comes first. The pull-up test runs only when pull-down
                // refresh is off or the content is not ready for pull-down.
                if (pullRefreshEnabled && isReadyForPullDown()) {
                    // The gesture is taken if the header is already partly out (scrollY is not 0)
                    // or the finger moves down. An upward move at rest stays with the child.
                    handlingTouch = getScrollY() != 0 || deltaY > 0;
                } else if (pullLoadEnabled && isReadyForPullUp()) {
                    handlingTouch = getScrollY() != 0 || deltaY < 0;
                }
            }
        }
        return handlingTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                handlingTouch = false;
                // Returning false here means this view gets the rest of a gesture only through
                // interception, which sets handlingTouch.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Example: a 50 px finger move scrolls 20 px. A move under 2.5 px truncates to 0
                // below, yet lastMotionY still advances.
                float deltaY = (event.getY() - lastMotionY) / OFFSET_RATIO;
                lastMotionY = event.getY();
                if (pullRefreshEnabled && isReadyForPullDown()) {
                    // Example: scrollY 0 and deltaY 20 give min(0, -20) = -20, so the distance is
                    // 20 and scrollTo(0, -20) runs. Pushing back past the start gives a distance
                    // of 0, so this branch never scrolls toward the footer.
                    pullLayout(headerLayout, -Math.min(0, getScrollY() - (int) deltaY));
                    return true;
                } else if (pullLoadEnabled && isReadyForPullUp()) {
                    // Example: scrollY 0 and deltaY -20 give a distance of 20, so scrollTo(0, 20)
                    // runs. The max with 0 stops it from reaching into the header.
                    pullLayout(footerLayout, Math.max(0, getScrollY() - (int) deltaY));
                    return true;
                }
                // When neither end is ready, the gesture is dropped without scrolling.
                handlingTouch = false;
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!handlingTouch) {
                    return false;
                }
                handlingTouch = false;
                // The sign of scrollY tells which end is showing: negative for the header,
                // positive for the footer.
                if (getScrollY() < 0) {
                    if (headerLayout.getState() == ILoadingLayout.PullState.RELEASE_TO_REFRESH) {
                        // A refresh starts only when the finger is released after pulling past the
                        // header's full size.
                        startRefreshing();
                    }
                    resetLayout(headerLayout, -1);
                } else if (getScrollY() > 0) {
                    if (footerLayout.getState() == ILoadingLayout.PullState.RELEASE_TO_REFRESH) {
                        // The footer is marked REFRESHING before the listener runs, just as
                        // startRefreshing does for the header.
                        footerLayout.setState(ILoadingLayout.PullState.REFRESHING);
                        startLoading();
                    }
                    resetLayout(footerLayout, 1);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Shows {@code distance} pixels of the header (scrolling up) or footer (scrolling down).
     */
    private void pullLayout(LoadingLayout layout, int distance) {
        scrollTo(0, layout == headerLayout ? -distance : distance);
        if (layout.getState() != ILoadingLayout.PullState.REFRESHING) {
            // Example: with a content size of 60, a distance of 75 gives RELEASE_TO_REFRESH and 45
            // gives PULL_TO_REFRESH. A layout already in REFRESHING keeps that state while it is
            // pulled again.
            layout.setState(distance > layout.getContentSize()
                    ? ILoadingLayout.PullState.RELEASE_TO_REFRESH : ILoadingLayout.PullState.PULL_TO_REFRESH);
        }
        // The fraction can pass 1: a distance of 75 over a size of 60 gives 1.25.
        layout.onPull(distance / (float) layout.getContentSize());
    }

    /**
     * After the finger lifts: a refreshing layout stays fully shown, any other is hidden again.
     */
    private void resetLayout(LoadingLayout layout, int direction) {
        if (layout.getState() == ILoadingLayout.PullState.REFRESHING) {
            // The direction is -1 for the header and +1 for the footer, so a size of 60 parks the
            // view at scrollY -60 or +60.
            scrollTo(0, direction * layout.getContentSize());
        } else {
            scrollTo(0, 0);
            layout.setState(ILoadingLayout.PullState.RESET);
        }
    }

    private void startRefreshing() {
        // The state is set before the listener runs, so a completion called from inside the
        // listener finds REFRESHING and resets it.
        headerLayout.setState(ILoadingLayout.PullState.REFRESHING);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    protected void startLoading() {
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    /**
     * 下拉刷新完成
     */
    public void onPullDownRefreshComplete() {
        // Nothing happens unless the header is refreshing. scrollTo(0, 0) then hides whichever end
        // is out.
        if (headerLayout.getState() == ILoadingLayout.PullState.REFRESHING) {
            headerLayout.setState(ILoadingLayout.PullState.RESET);
            scrollTo(0, 0);
        }
    }

    /**
     * 上拉加载完成
     */
    public void onPullUpRefreshComplete() {
        if (footerLayout.getState() == ILoadingLayout.PullState.REFRESHING) {
            footerLayout.setState(ILoadingLayout.PullState.RESET);
            scrollTo(0, 0);
        }
    }

    @Override
    public void refresh() {
        // This shows the full header and starts refreshing without a drag and without checking
        // pullRefreshEnabled.
        scrollTo(0, -headerLayout.getContentSize());
        startRefreshing();
    }

    @Override
    public void onRefreshComplete() {
        // Each completion acts only if its own end is refreshing, so the other end is left alone.
        onPullDownRefreshComplete();
        onPullUpRefreshComplete();
    }

    @Override
    public LoadingLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        return footerLayout;
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    @Override
    public boolean isPullLoadEnabled() {
        return pullLoadEnabled;
    }

    @Override
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    @Override
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    @Override
    public boolean isLoadingEnabled() {
        // This reports scrollLoadEnabled, not pullLoadEnabled.
        return scrollLoadEnabled;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // The label goes to the header only; the base LoadingLayout ignores it.
        headerLayout.setLastUpdatedLabel(label);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public T getRefreshableView() {
        return refreshableView;
    }
}
