package com.talvirio.kaikaitravel.utils;

import android.content.Context;

/**
 * The shared loading spinner of LoadingDialogUtils: the view package's loading dialog, which can
 * also be made uncancelable.
 */
public class LoadingDialog extends com.talvirio.kaikaitravel.view.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setUncancelable() {
        // The back key and taps outside the dialog no longer close it.
        setCancelable(false);
    }
}
