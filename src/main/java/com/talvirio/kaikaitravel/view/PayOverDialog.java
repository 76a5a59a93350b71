package com.talvirio.kaikaitravel.view;

import android.app.Dialog;
import android.content.Context;

import com.talvirio.kaikaitravel.R;

/**
 * Declared as a field of ReservationPayOverActivity, which never creates one.
 */
public class PayOverDialog extends Dialog {

    /**
     * Applies only the dialog style; no content view is set.
     */
    public PayOverDialog(Context context) {
        super(context, R.style.dialog);
    }
}
