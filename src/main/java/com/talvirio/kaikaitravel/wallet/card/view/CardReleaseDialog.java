/*
 * Builds a confirmation dialog for releasing a card by creating and immediately showing a separate
 * AlertDialog inside the constructor, then swapping that dialog's window content for a custom
 * layout whose root is 80% of the screen width. The setters fill the already visible explain text,
 * the two buttons and the optional change-card text with caller-supplied labels and listeners.
 * dismiss() closes that inner dialog rather than this object itself.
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

public class CardReleaseDialog extends AlertDialog {
    Activity activity;
    LinearLayout rootLayout;
    TextView explainView;
    TextView changeCardView;
    Button positiveButton;
    Button negativeButton;
    AlertDialog alertDialog;
    int dialogWidth = 0;

    public CardReleaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        alertDialog = new AlertDialog.Builder(this.activity).create();
        alertDialog.setCancelable(true);
        // show() runs before setContentView so the AlertDialog's own content is already installed
        // and the custom layout replaces it instead of being overwritten later.
        alertDialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer division comes first, e.g. a 1080-pixel-wide screen gives 1080/10*8 = 864 and a
        // 1085-pixel one also gives 864.
        dialogWidth = metrics.widthPixels /10 * 8 ;

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.view_card_release_dialog);
        rootLayout = (LinearLayout) window.findViewById(R.id.root);
        explainView = (TextView)window.findViewById(R.id.explain);
        changeCardView = (TextView)window.findViewById(R.id.change_card);
        positiveButton = (Button)window.findViewById(R.id.button1);
        negativeButton = (Button)window.findViewById(R.id.button2);

        LinearLayout.LayoutParams Llp= (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        Llp.width = dialogWidth;
        rootLayout.setLayoutParams(Llp);

    }

    public void setExplain(String explain){
        explainView.setText(explain);
    }

    public void setPositiveButton(String button,View.OnClickListener onClickListener){
        positiveButton.setText(button);
        positiveButton.setTextColor(activity.getResources().getColor(R.color.mycolor1));
        positiveButton.setOnClickListener(onClickListener);
    }

    public void setNegativeButton(String button,View.OnClickListener onClickListener){
        negativeButton.setText(button);
        int textColor = activity.getResources().getColor(R.color.nav_menu_bg);
        negativeButton.setTextColor(textColor);
        negativeButton.setOnClickListener(onClickListener);
    }


    /**
     * Makes the change-card text visible and attaches the listener to it.
     */
    public void setChangeCardButton(String button,View.OnClickListener onClickListener){
        // Until this is called, the change-card text keeps whatever visibility the layout gives
        // it.
        changeCardView.setVisibility(View.VISIBLE);
        changeCardView.setText(button);
        changeCardView.setOnClickListener(onClickListener);
    }

    /**
     * Closes the inner dialog shown by the constructor, since that is the window holding all these
     * views.
     */
    @Override
    public void dismiss() {
        alertDialog.dismiss();
    }
}
