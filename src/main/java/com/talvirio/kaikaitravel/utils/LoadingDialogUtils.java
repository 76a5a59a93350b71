/*
 * Keeps one loading dialog and one alert dialog in static fields, so any screen can show, relabel
 * or close them without holding a reference. The alert helpers build a CustomAlertDialog with a
 * title, plain or styled text and one button that dismisses it. The loading helpers replace, query
 * and dismiss a single LoadingDialog.
 */
package com.talvirio.kaikaitravel.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.view.View;

import com.talvirio.kaikaitravel.view.CustomAlertDialog;

public class LoadingDialogUtils {
    public static LoadingDialog loadingDialog;
    public static CustomAlertDialog dialog;

    /**
     * The click listener reads the static dialog field only when clicked, so it dismisses
     * whichever alert was assigned to the field last.
     */
    public static void showConfirmDialog(Context context, String title, String content, String title_button) {
        dialog = new CustomAlertDialog(context);
        dialog.setTitle(title);
        dialog.setContentText(content);
        dialog.setButton(title_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static void showSpannedDialog(Context context, String title, Spanned content, String title_button) {
        dialog = new CustomAlertDialog(context);
        dialog.setTitle(title);
        // Unlike showConfirmDialog, this hides the divider and takes Spanned content so its
        // formatting is kept.
        dialog.setDividerVisible(false);
        dialog.setContentSpanned(content);
        dialog.setButton(title_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    public static void showNonCancelableDialog(Context context, String title, String content, String title_button) {
        dialog = new CustomAlertDialog(context);
        dialog.setTitle(title);
        dialog.setDividerVisible(false);
        dialog.setContentText(content);
        dialog.setButton(title_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Any earlier loading dialog is dismissed first. A new one is made only when the context is
     * not an Activity, or is an Activity that is not finishing. Otherwise the field keeps whatever
     * dismissLoading left in it.
     */
    public static void showLoading(Context context) {
        if (loadingDialog != null) {
            dismissLoading();
        }
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }
    }

    /**
     * Only dismisses and clears the dialog when it is showing.
     */
    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static void setLoadingText(String text) {
        if (loadingDialog != null) {
            loadingDialog.setMessage(text);
        }
    }

    /**
     * False when no dialog is held, so callers need no null check.
     */
    public static boolean isLoadingShowing() {
        if (loadingDialog != null) {
            return loadingDialog.isShowing();
        }
        return false;
    }

    /**
     * Does nothing when no loading dialog is held.
     */
    public static void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.setUncancelable();
        }
    }
}
