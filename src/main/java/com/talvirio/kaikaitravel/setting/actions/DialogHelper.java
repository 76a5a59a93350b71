/*
 * Static helpers that show the settings screens' dialogs and hide the soft keyboard. The two
 * MyAlertDialog helpers only fill in text and buttons, because that dialog already shows itself in
 * its constructor. Every button listener in them ends by dismissing it. The geolocation prompt
 * uses a plain AlertDialog and reports the user's choice back to the web view's callback.
 */
package com.talvirio.kaikaitravel.setting.actions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;

import com.talvirio.kaikaitravel.setting.view.MyAlertDialog;

public class DialogHelper {


    /**
     * The keyboard is hidden only when the input method service reports itself active.
     * currentFocus must be non-null, since its window token is read.
     */
    public static void hideKeyboard(View currentFocus, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    0);
        }
    }


    public static void showFeedbackSuccess(final Activity activity){
        final MyAlertDialog dialog = new MyAlertDialog(activity);
        dialog.hideTitle();

        dialog.setMessageText("意见提交成功,感谢您宝贵的意见!");
        // This must come before addPrimaryButton, because the button reads the flag while it is
        // built to pick its background.
        dialog.setHighlighted(true);
        dialog.addPrimaryButton("  确定    ", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    public static void showCallServiceDialog(final Activity activity){
        final MyAlertDialog dialog = new MyAlertDialog(activity);
        dialog.hideTitle();

        dialog.setMessageText("是否拨打客服电话：0000-12345678 ?");

        // The cancel button is added first, so the confirm button added next finds one child
        // already in the row. It is then placed after a 1-pixel divider, giving cancel | divider |
        // confirm.
        dialog.addSecondaryButton("  取消    ", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.addPrimaryButton("  确定    ", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // telPhone is null here, so the empty check always takes the fallback number.
                String telPhone = null;
                if(TextUtils.isEmpty(telPhone)){
                    telPhone ="0000-12345678";
                }

                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telPhone));
                // Without the CALL_PHONE permission the click just returns: no call is placed, no
                // permission is requested, and the dialog stays open.
                if ( ActivityCompat.checkSelfPermission( activity, Manifest.permission.CALL_PHONE ) != PackageManager.PERMISSION_GRANTED ) {
                    return;
                }
                activity.startActivity(intent);
                // The dialog is dismissed only after the call intent has been started.
                dialog.dismiss();
            }
        });
    }


    /**
     * Asks whether the page from origin may read the location and hands the answer to the web
     * view; the answer is not remembered.
     */
    public static void showGeolocationPrompt(Activity activity, final String origin,
                                             final GeolocationPermissions.Callback callback) {
        // The dialog is not cancelable, so back presses and outside taps cannot close it. The
        // callback is therefore answered through one of the two buttons.
        new AlertDialog.Builder(activity)
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The arguments are origin, allow and retain; the two buttons differ only
                        // in allow.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
