/*
 * Shows a fixed notice from its layout with a single button that dismisses it, styled with
 * R.style.dialog. The button is bound in onCreate, which runs when the dialog is first shown.
 */
package com.talvirio.kaikaitravel.wallet.card.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvirio.kaikaitravel.R;

public class SecurityCodeDialog extends Dialog implements View.OnClickListener{
    Context context;
    private Button understandButton;
    public SecurityCodeDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_card_binding_security_code_dialog);
        initViews();
    }

    /**
     * Runs from onCreate after setContentView, since the button is looked up in that layout.
     */
    public void initViews() {
        understandButton = (Button)findViewById(R.id.btn_security_code_understand);
        understandButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_security_code_understand:
                dismiss();
                break;
        }
    }
}
