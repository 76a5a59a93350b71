/*
 * Builds a confirmation dialog for using a card by creating and immediately showing a separate
 * AlertDialog in the constructor, then replacing its window content with a custom layout whose
 * root is 80% of the screen width. The setters fill the visible explain text and the two buttons
 * with caller-supplied labels and listeners, and dismiss() closes that inner dialog.
 */
package com.talvirio.kaikaitravel.wallet.card.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

public class CardUseDialog extends AlertDialog {
    Activity activity;
    LinearLayout rootLayout;
    TextView explainView;
    Button confirmButton;
    Button cancelButton;
    AlertDialog alertDialog;
    int dialogWidth = 0;

    public CardUseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        alertDialog = new AlertDialog.Builder(this.activity).create();
        alertDialog.setCancelable(true);
        // Showing first installs the AlertDialog's own content, so the following setContentView
        // replaces it rather than being replaced.
        alertDialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Division happens before multiplication, e.g. a 720-pixel screen gives 720/10*8 = 576.
        dialogWidth = metrics.widthPixels /10 * 8 ;

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.view_card_use_dialog);
        rootLayout = (LinearLayout) window.findViewById(R.id.root);
        explainView = (TextView)window.findViewById(R.id.explain);
        confirmButton = (Button)window.findViewById(R.id.button1);
        cancelButton = (Button)window.findViewById(R.id.button2);

        LinearLayout.LayoutParams Llp= (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        Llp.width = dialogWidth;
        rootLayout.setLayoutParams(Llp);

    }

    public void setExplain(String explain){
        explainView.setText(explain);
    }

    public void setConfirmButton(String button,View.OnClickListener onClickListener){
        confirmButton.setText(button);
        confirmButton.setTextColor(activity.getResources().getColor(R.color.mycolor1));
        confirmButton.setOnClickListener(onClickListener);
    }

    public void setCancelButton(String button,View.OnClickListener onClickListener){
        cancelButton.setText(button);
        int textColor = activity.getResources().getColor(R.color.nav_menu_bg);
        cancelButton.setTextColor(textColor);
        cancelButton.setOnClickListener(onClickListener);
    }


    /**
     * Closes the inner dialog shown by the constructor, since that is the window holding these
     * views.
     */
    @Override
    public void dismiss() {
        alertDialog.dismiss();
    }
}
