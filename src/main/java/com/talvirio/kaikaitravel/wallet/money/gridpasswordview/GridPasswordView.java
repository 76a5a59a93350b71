/*
 * Builds a payment-password field from a row of six bordered cells and an invisible numeric
 * EditText stacked on top of them in the same FrameLayout. The EditText receives touches and
 * keystrokes. Its TextWatcher redraws the cells, putting one dot per typed digit. It then reports
 * each change to the listener, and reports completion whenever the text holds exactly six digits.
 */
package com.talvirio.kaikaitravel.wallet.money.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 六位数字支付密码输入框。一排六个格子只显示圆点，一个透明的数字输入框盖在格子上接收输入；
 * 每次改动回调 onTextChanged，输满六位再回调 onPasswordComplete。
 */
public class GridPasswordView extends FrameLayout {

    /**
     * This constant sets the cell count, the input's length cap and the completion check, so all
     * three change together.
     */
    private static final int PASSWORD_LENGTH = 6;

    private TextView[] cells = new TextView[PASSWORD_LENGTH];
    private EditText inputView;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(20);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            // The border is at least one pixel wide. At density 1.5 the cast gives 1 pixel; at
            // density 3.0 it gives 3 pixels.
            border.setStroke(Math.max(1, (int) density), Color.parseColor("#CCCCCC"));
            cell.setBackground(border);
            // Zero width with weight 1 splits the row into six equal cells. Each cell is 48dp
            // tall, which is 96 pixels at density 2.
            row.addView(cell, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
            cells[i] = cell;
        }
        // The row is added before the input, so the input is drawn above it and takes the touches.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The typed digits stay invisible; only the dots in the cells show them
        inputView = new EditText(context);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length cap keeps the text at six digits or fewer, so afterTextChanged never sees a
        // longer string.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        inputView.setBackgroundColor(Color.TRANSPARENT);
        inputView.setTextColor(Color.TRANSPARENT);
        // With no cursor and long-click off, the transparent field shows nothing and offers no
        // long-press menu.
        inputView.setCursorVisible(false);
        inputView.setLongClickable(false);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                for (int i = 0; i < PASSWORD_LENGTH; i++) {
                    // Each cell shows a dot when its index is below the typed length. For example,
                    // "123" fills the first three cells and clears the last three.
                    cells[i].setText(i < psw.length() ? "●" : "");
                }
                // Without a listener, only the cells are updated.
                if (listener != null) {
                    listener.onTextChanged(psw);
                    // Completion fires on every change that leaves six digits, including setting
                    // six digits in code. It fires after onTextChanged for the same text.
                    if (psw.length() == PASSWORD_LENGTH) {
                        listener.onPasswordComplete(psw);
                    }
                }
            }
        });
        // The input covers the whole view, so a tap on any cell focuses it.
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /**
     * This returns the raw digits, not the dots shown in the cells.
     */
    public String getPassWord() {
        return inputView.getText().toString();
    }

    /**
     * 清空已输入的密码，listener 会收到一次空串的 onTextChanged
     */
    public void clearPassword() {
        // Setting empty text runs the watcher, which also clears every cell.
        inputView.setText("");
    }

    public interface OnPasswordChangedListener {
        /** 每次输入或删除一位后回调 */
        void onTextChanged(String psw);

        /** 六位密码输满后回调 */
        void onPasswordComplete(String psw);
    }
}
