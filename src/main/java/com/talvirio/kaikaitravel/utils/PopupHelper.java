package com.talvirio.kaikaitravel.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a view as a drop-down popup under an anchor; a tap outside closes it.
 */
public class PopupHelper {
    /**
     * Kept between calls so dismiss() can close the most recent popup; a new show() replaces it.
     */
    private final View popupView;
    private PopupWindow popupWindow;

    public PopupHelper(View popupView) {
        this.popupView = popupView;
    }

    public static PopupWindow show(View anchor, View popupView) {
        return new PopupHelper(popupView).show(anchor);
    }

    public PopupWindow show(View anchor) {
        // A view still attached to an earlier popup must be freed first.
        if (popupView.getParent() instanceof ViewGroup) {
            ((ViewGroup) popupView.getParent()).removeView(popupView);
        }
        // The last argument makes the popup focusable, so it takes key input and a back press
        // closes it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An outside tap or back press dismisses the popup only when it has a background, so a
        // transparent one is set.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }

    public void dismiss() {
        // Does nothing if show() was never called or the popup is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
