/*
 * Builds a bottom sheet dialog. builder inflates the layout, creates the Dialog and fits its
 * window to the full screen width at the bottom edge. The setters and addSheetItem then configure
 * that same dialog and return this for chaining, and show displays it. Each added row dismisses
 * the dialog before calling its listener with the row's position.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.utils.DensityUtils;

/**
 * 底部弹出的选项菜单：一列选项加一个取消按钮。builder must be called before any other method.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout itemLayout;
    private TextView cancelView;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        // Inflated without a parent, so the layout root's own size params are not applied. The
        // window width set below decides how wide the sheet is.
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        itemLayout = (LinearLayout) view.findViewById(R.id.lin_sheet_items);
        cancelView = (TextView) view.findViewById(R.id.tv_sheet_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row only dismisses the sheet; no item listener is called.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        // The sheet sits at the bottom edge and spans the full screen width.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Uses the width in pixels of the display the activity's window manager reports.
        layoutParams.width = dm.widthPixels;
        window.setAttributes(layoutParams);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Adds one row below the earlier ones; a tap closes the sheet, then reports the row index
     * (0 for the first row added).
     */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The position is the child count before this row is added. Any children that the inflated
        // layout already placed in lin_sheet_items shift the numbering up by their count.
        final int which = itemLayout.getChildCount();
        TextView itemView = new TextView(context);
        itemView.setText(text);
        // Without a unit, TextView.setTextSize uses sp, so the size follows the font-size setting.
        itemView.setTextSize(18);
        itemView.setGravity(Gravity.CENTER);
        itemView.setTextColor(Color.parseColor(color.getColor()));
        itemView.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 45));
        // Leaves a one-pixel gap below each white row.
        params.bottomMargin = 1;
        itemView.setLayoutParams(params);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is already closing when the listener runs. With a null listener, a tap
                // only closes the sheet.
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(which);
            }
        });
        itemLayout.addView(itemView);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public enum SheetItemColor {
        /**
         * Each constant carries a hex color string that addSheetItem passes to Color.parseColor.
         */
        Black("#333333");

        private String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
