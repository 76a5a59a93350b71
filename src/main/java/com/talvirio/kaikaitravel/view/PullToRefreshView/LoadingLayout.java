/*
 * Base of the header and footer used by PullToRefreshBase. The constructor adds the view from
 * createHeaderView at full width. setState records each change and dispatches it to one of the
 * on...() hooks. Setting the current state again does nothing, so each hook runs once per change.
 * The hooks, onPull and setLastUpdatedLabel are empty here, and subclasses override them.
 */
package com.talvirio.kaikaitravel.view.PullToRefreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the header and footer shown while pulling: holds the view made by createHeaderView and
 * turns each state change into one of the on...() calls.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private View container;
    private PullState curState = PullState.NONE;
    private PullState preState = PullState.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // createHeaderView runs inside this constructor, before the subclass's own field
        // initialisers, so it can rely only on its arguments.
        container = createHeaderView(context, attrs);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract View createHeaderView(Context context, AttributeSet attrs);

    /**
     * 显示或隐藏内容，隐藏时高度为0
     */
    public void show(boolean show) {
        container.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public void setState(PullState state) {
        if (curState != state) {
            // The previous state is kept and handed to onStateChanged as oldState.
            preState = curState;
            curState = state;
            onStateChanged(state, preState);
        }
    }

    @Override
    public PullState getState() {
        return curState;
    }

    @Override
    public void onPull(float scaleOfLayout) {
    }

    protected void onStateChanged(PullState curState, PullState oldState) {
        // NONE and any other state not listed fall to the default branch and call no hook.
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }
}
