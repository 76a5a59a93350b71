/*
 * Draws a header indicator that turns an arrow image as the user pulls, spins it while refreshing,
 * and shows hint text for each state. onPull sets a fixed rotation proportional to pull progress,
 * onRefreshing starts an endless spin, and onReset stops the spin and returns the arrow to zero
 * degrees; the state hooks are overrides called by the base class.
 */
package com.talvirio.kaikaitravel.view.PullToRefreshView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

public class RotateLoadingLayout extends LoadingLayout {

    /**
     * Milliseconds for one 720-degree cycle of the refreshing spin.
     */
    static final int ANIMATION_DURATION = 1200;

    static final Interpolator INTERPOLATOR = new LinearInterpolator();

    private RelativeLayout headerContent;
    private ImageView arrowImageView;
    private TextView hintTextView;
    private TextView headerTimeText;

    private TextView lastUpdateTimeTextView;

    private Animation rotateAnimation;

    public RotateLoadingLayout(Context context) {
        super(context);
        initViews(context);
    }

    public RotateLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Called after the super constructor returns, so every id looked up here must already be in
     * this layout's view tree.
     */
    private void initViews(Context context) {
        headerContent = (RelativeLayout) findViewById(R.id.pull_to_refresh_header_content);
        arrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
        hintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
        headerTimeText = (TextView) findViewById(R.id.pull_to_refresh_header_time);
        lastUpdateTimeTextView = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
        // CENTER shows rotated bitmaps unscaled, since their bounds grow at angles that are not
        // multiples of 90.
        arrowImageView.setScaleType(ImageView.ScaleType.CENTER);
        arrowImageView.setImageResource(R.mipmap.default_ptr_rotate);

        // Two full turns about the image centre per cycle, linear and restarting forever, so the
        // spin looks continuous until clearAnimation stops it.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(INTERPOLATOR);
        rotateAnimation.setDuration(ANIMATION_DURATION);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    protected View createHeaderView(Context context, AttributeSet attrs) {
        return LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);

    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // 设置最近更新时间
        lastUpdateTimeTextView.setVisibility(TextUtils.isEmpty(label) ? View.INVISIBLE
                : View.VISIBLE);
        headerTimeText.setText(label);
    }

    @Override
    public int getContentSize() {
        // Falls back to 60 dp in pixels until the header has been measured; e.g. density 2.0 gives
        // 120, while a laid-out height of 150 is returned as is.
        int s = (int) (getResources().getDisplayMetrics().density * 60);
        return headerContent == null || headerContent.getHeight() == 0 ? s : headerContent.getHeight();
    }

    @Override
    protected void onStateChanged(ILoadingLayout.PullState curState, ILoadingLayout.PullState oldScrollState) {
        super.onStateChanged(curState, oldScrollState);
    }

    @Override
    protected void onReset() {
        resetArrow();
        hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
    }

    @Override
    protected void onReleaseToRefresh() {
        hintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
    }

    @Override
    protected void onPullToRefresh() {
        hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
    }

    @Override
    protected void onRefreshing() {
        // Resetting first makes the spin start from an upright arrow rather than from the angle
        // left by the last onPull.
        resetArrow();
        arrowImageView.startAnimation(rotateAnimation);
        hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
    }

    @Override
    public void onPull(float scale) {
        // Progress 0 leaves the arrow upright, 0.5 turns it 90 degrees and 1 flips it to 180.
        float angle = scale * 180f;
        setArrowImageViewRotation(angle);
    }

    /**
     * 方向指示图复位
     */
    private void resetArrow() {
        arrowImageView.clearAnimation();
        setArrowImageViewRotation(0);
    }

    private void setArrowImageViewRotation(float angle) {
        Matrix matrix = new Matrix();
        //根据原bitmap，通过Matrix，得到一个新的bitmap
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.default_ptr_rotate)).getBitmap();
        //通过matrix 对bitmap进行旋转，angle代表旋转的角度
        matrix.setRotate(angle);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        arrowImageView.setImageBitmap(bitmap);
    }


}
