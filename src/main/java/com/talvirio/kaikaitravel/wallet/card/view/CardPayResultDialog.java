/*
 * Shows a one-button result message in a dialog styled with R.style.dialog. The layout and its
 * views are bound only in onCreate, which Android runs when the dialog is first shown, so
 * setMessage works only after show() has been called. The button simply closes the dialog.
 */
package com.talvirio.kaikaitravel.wallet.card.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

public class CardPayResultDialog extends Dialog implements View.OnClickListener{
    Context context;
    private Button understandButton;
    private TextView messageView;
    public CardPayResultDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_card_pay_result_dialog);
        initViews();
    }

    /**
     * Runs from onCreate after setContentView, since both views are looked up in that layout and
     * would not be found before it is set.
     */
    public void initViews() {
        understandButton = (Button)findViewById(R.id.btn_card_pay_result_understand);
        understandButton.setOnClickListener(this);
        messageView = (TextView)findViewById(R.id.tv_card_dialog);
    }
    public void setMessage(String message) {
        messageView.setText(message);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_card_pay_result_understand:
                dismiss();
                break;
        }
    }
}
