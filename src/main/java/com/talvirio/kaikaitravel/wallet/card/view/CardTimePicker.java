/*
 * Renders a year-and-month chooser inside a caller-supplied Dialog, with a year wheel over 2000 to
 * 2049 and a month wheel over 1 to 12, both labelled with formatted strings and starting at the
 * current date. Reflection on NumberPicker's private fields recolors the divider, wheel text and
 * selector paint. Nothing is reported while the wheels move; the confirm button passes the picker
 * values to the registered listener and then dismisses the dialog, while the other button only
 * dismisses it.
 */
package com.talvirio.kaikaitravel.wallet.card.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.talvirio.kaikaitravel.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class CardTimePicker extends FrameLayout implements View.OnClickListener {

    /**
     * Receives the confirmed values: the full year, e.g. 2025, and a one-based month from 1 to 12,
     * read straight from the pickers.
     */
    public static interface OnDateTimeChangedListener {
        void onDateTimeChanged(CardTimePicker view, int year, int month);
    }
    private Button noButton;
    private Button yesButton;
    /**
     * Holds one label per year value from 2000 to 2049, so its length of 50 must stay equal to
     * maxValue - minValue + 1 of yearPicker.
     */
    private String[] displayedYears = new String[50];
    private String[] displayedMonths = new String[12];
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    Context context;
    Dialog dialog;
    private Calendar calendar;
    private CardTimePicker.OnDateTimeChangedListener dateTimeChangedListener;
    private int selectedYear;
    /**
     * Starts zero-based from Calendar.MONTH, e.g. 2 for March, but once the month wheel moves it
     * holds the picker's one-based value.
     */
    private int selectedMonth;
    private NumberPicker.OnValueChangeListener yearChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            selectedYear = yearPicker.getValue();
        }
    };
    private NumberPicker.OnValueChangeListener monthChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            selectedMonth = monthPicker.getValue();
        }
    };

    public CardTimePicker(Context context,Dialog dialog) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        initViews();
    }

    public void initViews() {
        View view = inflate(context,R.layout.view_card_binding_time_picker,this);
        yearPicker = (NumberPicker)findViewById(R.id.np_year);
        setDatePickerDividerColor(yearPicker);
        // The 50-value range matches the 50 labels that setupYears applies next.
        yearPicker.setMinValue(2000);
        yearPicker.setMaxValue(2049);
        yearPicker.setValue(selectedYear);
        yearPicker.setOnValueChangedListener(yearChangeListener);
        setupYears();
        // Blocks focus on the picker's inner text field so a tap scrolls the wheel instead of
        // starting text editing.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker = (NumberPicker) findViewById(R.id.np_month);
        setDatePickerDividerColor(monthPicker);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(selectedMonth);
        monthPicker.setOnValueChangedListener(monthChangeListener);
        setupMonths();
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        noButton = (Button)view.findViewById(R.id.btn_card_binding_time_picker_no);
        noButton.setOnClickListener(this);
        yesButton = (Button)view.findViewById(R.id.btn_card_binding_time_picker_yes);
        yesButton.setOnClickListener(this);
    }

    public void setupYears() {
        Calendar cal = Calendar.getInstance();
        // Starts one year early because each loop step adds a year before formatting, so index 0
        // becomes 2000 and index 49 becomes 2049.
        cal.set(Calendar.YEAR, 1999);
        yearPicker.setDisplayedValues(null);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date(System.currentTimeMillis()));
        for (int i = 0; i < 50; i++) {
            cal.add(Calendar.YEAR,+1);
            // Each label is the four-digit year followed by the 年 character, e.g. 2000年.
            displayedYears[i] = (String) DateFormat.format("yyyy年",cal);
            if(displayedYears[i].contains((String)DateFormat.format("yyyy年",cal2))){
            }
        }
        yearPicker.setDisplayedValues(displayedYears);
        yearPicker.setValue(selectedYear);
        yearPicker.invalidate();
    }

    public void setupMonths() {
        Calendar cal = Calendar.getInstance();
        // December is set so that the first add rolls over to January, giving 1月 at index 0
        // through 12月 at index 11. Only the month of cal is formatted, so the year rollover has no
        // effect.
        cal.set(Calendar.MONTH, Calendar.DECEMBER);
        monthPicker.setDisplayedValues(null);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date(System.currentTimeMillis()));
        for (int i = 0; i < 12; i++) {
            cal.add(Calendar.MONTH,+1);
            displayedMonths[i] = (String) DateFormat.format("M月",cal);
            if(displayedMonths[i].contains((String)DateFormat.format("M月",cal2))){
            }
        }
        monthPicker.setDisplayedValues(displayedMonths);
        // Converts the zero-based month to the 1..12 picker value, e.g. March (2) becomes 3 and
        // December (11) becomes 12, overriding the value set in initViews.
        monthPicker.setValue(selectedMonth+1);
        monthPicker.invalidate();
    }
    public void setOnDateTimeChangedListener(CardTimePicker.OnDateTimeChangedListener callback) {
        this.dateTimeChangedListener = callback;
    }

    /**
     * Reads the pickers rather than selectedYear and selectedMonth, so the reported month is
     * always one-based, e.g. a wheel on 3月 reports 3.
     */
    private void notifyDateChanged() {
        if (dateTimeChangedListener != null) {
            dateTimeChangedListener.onDateTimeChanged(this, yearPicker.getValue(), monthPicker.getValue());
        }
    }

    /**
     * Any reflective lookup or access failure is printed and that styling step is skipped, leaving
     * the picker's default look.
     */
    private void setDatePickerDividerColor(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        int count = picker.getChildCount();
        int newColor = context.getResources().getColor(R.color.new_enrgy_item);
        // Scans fields in the order getDeclaredFields returns them and stops at mSelectionDivider,
        // replacing the divider drawable with a plain ColorDrawable of numberPicker_line_color.
        for (Field pf : pickerFields) {
            // 设置 mSelectionDivider 的Drawable
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(context.getResources().getColor(R.color.numberPicker_line_color)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            } else {
                // 文字颜色与选择轮画笔颜色
                for (int i = 0; i < count; i++) {
                    // This else branch runs once for each field checked before mSelectionDivider
                    // is reached, so the same recoloring can repeat with the same result.
                    View child = picker.getChildAt(i);
                    if (child instanceof EditText) {
                        try {
                            // Applies new_enrgy_item to both the selector wheel paint and the
                            // EditText showing the current value. TYPE_NULL then stops that field
                            // from accepting typed input.
                            Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
                            selectorWheelPaintField.setAccessible(true);
                            ((Paint) selectorWheelPaintField.get(picker)).setColor(newColor);
                            ((EditText) child).setTextColor(newColor);
                            ((EditText) child).setOnFocusChangeListener(new OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {

                                }
                            });
                            ((EditText) child).setInputType(InputType.TYPE_NULL);
                            picker.invalidate();
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // A second scan sets the int field mSelectionDividerHeight to 2; any exception is printed
        // and the default height stays.
        for(Field f2: pickerFields){
            // 分割线的高度
            if (f2.getName().equals("mSelectionDividerHeight")) {
                f2.setAccessible(true);
                try {
                    f2.set(picker, 2);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_card_binding_time_picker_no:
                // Cancel dismisses without notifying, so the listener never sees an unconfirmed
                // choice.
                dialog.dismiss();
                break;
            case R.id.btn_card_binding_time_picker_yes:
                // The listener is notified before dismissal, so it receives the chosen values
                // while the dialog is still open.
                notifyDateChanged();
                dialog.dismiss();;
                break;
        }
    }
}
