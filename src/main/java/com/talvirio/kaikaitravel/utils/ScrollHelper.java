package com.talvirio.kaikaitravel.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ScrollView;

/**
 * Keeps the end of a form in view while the soft keyboard is open, so the remark box and the
 * button under it are not hidden.
 */
public class ScrollHelper {

    public static void attach(Activity activity, final ScrollView scrollView) {
        // Resize mode shrinks the window when the keyboard opens, so the visible frame changes and
        // the scroll view has room to move.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean keyboardShown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // The keyboard is taken to be open when it hides more than a quarter of the screen.
                boolean shown = root.getHeight() - visible.bottom > root.getHeight() / 4;
                // Scrolls only when the keyboard goes from closed to open, not on every layout
                // while it stays open, so the user can still scroll back up.
                if (shown && !keyboardShown && scrollView.getChildCount() > 0) {
                    scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getHeight());
                }
                keyboardShown = shown;
            }
        });
    }
}
