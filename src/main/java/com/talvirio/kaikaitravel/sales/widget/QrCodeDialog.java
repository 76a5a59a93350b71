/*
 * Shows a given QR bitmap in a dialog built in code, with no layout file. Tapping the image or the
 * area outside it closes the dialog. The caller picks the theme and calls show.
 */
package com.talvirio.kaikaitravel.sales.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

/**
 * 面对面邀请：shows the invite QR code; a tap on it closes the dialog.
 */
public class QrCodeDialog extends Dialog {

    public QrCodeDialog(Context context, int themeResId, Bitmap qrBitmap) {
        super(context, themeResId);
        ImageView qrView = new ImageView(context);
        // 16 dp in pixels: on a density 3.0 screen the padding is 48 px, a white border around the
        // code.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        qrView.setPadding(padding, padding, padding, padding);
        qrView.setBackgroundColor(Color.WHITE);
        qrView.setImageBitmap(qrBitmap);
        qrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(qrView);
        // Lets a touch outside the window close the dialog as well.
        setCanceledOnTouchOutside(true);
    }
}
