/*
 * Hosts a CardTimePicker as its whole content and relays the picker's confirmed year and month to
 * an OnDateTimeSetListener. The dialog passes itself into the picker, which dismisses it from its
 * own buttons, and registers itself as the picker's listener.
 */
package com.talvirio.kaikaitravel.wallet.card.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talvirio.kaikaitravel.R;

import java.util.Calendar;

public class CardTimePickerDialog extends Dialog implements CardTimePicker.OnDateTimeChangedListener {
    private Calendar calendar;
    private CardTimePickerDialog.OnDateTimeSetListener dateSetListener;
    private int year;
    private int month;
    private int day;
    private int hour;
    private CardTimePicker timePicker;
    public CardTimePickerDialog(Context context, long date) {
        super(context, R.style.hintDialog);
        calendar = Calendar.getInstance();
        timePicker = new CardTimePicker(context,this);
        setContentView(timePicker);
        timePicker.setOnDateTimeChangedListener(this);
    }

    @Override
    public void onDateTimeChanged(CardTimePicker view, int year, int month) {
        if (dateSetListener != null) {
            dateSetListener.onDateTimeSet(this, year, month);
        }
    }

    public void setDateSetListener(CardTimePickerDialog.OnDateTimeSetListener listener) {
        dateSetListener = listener;
    }

    public void onDialogButtonClick(DialogInterface dialog, int which) {

    }

    public static interface OnDateTimeSetListener {
        void onDateTimeSet(Dialog dialog, int year, int month);
    }
}
