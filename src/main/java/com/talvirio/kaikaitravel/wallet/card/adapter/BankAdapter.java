/*
 * Lists banks as radio-button rows for a single-choice picker. The adapter keeps a reference to
 * its caller's list instead of copying it. getView inflates card_bank_item only when no recycled
 * row is offered, and stores the five child views in a ViewHolder set as the row's tag, so later
 * binds skip findViewById. Texts and check state are bound only for items that are BankEntity
 * instances; any other Entity leaves the row as inflated or recycled.
 */
package com.talvirio.kaikaitravel.wallet.card.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.wallet.card.model.BankEntity;

import java.util.List;

public class BankAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Entity> bankList;
    private Context context;
    private int selectedPosition = 0;
    /**
     * Compared with each bank's name, not its id, when deciding which radio button to check.
     */
    String selectedBankId;

    /**
     * Because only a reference to bankList is kept, rows the caller adds appear after
     * notifyDataSetChanged.
     */
    public BankAdapter(Context context, List<Entity> bankList, String selectedBankId) {
        this.bankList = bankList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedBankId=selectedBankId;
    }

    @Override
    public int getCount() {
        return this.bankList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so the same bank gets a different id once the list is
        // refilled in another order.
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        if(convertView == null) {
            holder = new BankAdapter.ViewHolder();
            // Inflating with a null parent means the layout params declared on the XML root are
            // not applied against the ListView.
            convertView = this.inflater.inflate(R.layout.card_bank_item, (ViewGroup)null);
            ((BankAdapter.ViewHolder)holder).bankEnText = (TextView)convertView.findViewById(R.id.tv_card_bank_item_en);
            ((BankAdapter.ViewHolder)holder).bankZhText = (TextView)convertView.findViewById(R.id.tv_card_bank_item_zh);
            ((BankAdapter.ViewHolder)holder).checkBox = (RadioButton)convertView.findViewById(R.id.rb_card_bank_item_check);
            ((BankAdapter.ViewHolder)holder).lineFull = convertView.findViewById(R.id.view_card_bank_item_line_full);
            ((BankAdapter.ViewHolder)holder).lineHalf = convertView.findViewById(R.id.view_card_bank_item_line_half);
            convertView.setTag(holder);
        } else {
            holder = (BankAdapter.ViewHolder)convertView.getTag();
        }

        // Only the last row swaps the half-width divider for the full-width one.
        if(position == this.bankList.size() - 1) {
            ((BankAdapter.ViewHolder)holder).lineHalf.setVisibility(View.GONE);
            ((BankAdapter.ViewHolder)holder).lineFull.setVisibility(View.VISIBLE);
        }

        Object item = this.getItem(position);
        if(item instanceof BankEntity) {
            BankEntity bank = (BankEntity)item;
            // selectedBankId must be non-null here because equals is called on it. The bank whose
            // name matches it gets the checked radio button and every other row is unchecked,
            // which also clears state left on a recycled row.
            if(this.selectedBankId.equals(bank.getBankName())) {
                ((BankAdapter.ViewHolder)holder).checkBox.setChecked(true);
            } else {
                ((BankAdapter.ViewHolder)holder).checkBox.setChecked(false);
            }
            // The bank id goes into the English-label view and the name into the Chinese-label
            // view.
            if(!TextUtils.isEmpty(String.valueOf(bank.getBankId()))) {
                ((BankAdapter.ViewHolder)holder).bankEnText.setText(String.valueOf(bank.getBankId()));
            }

            if(!TextUtils.isEmpty(String.valueOf(bank.getBankName()))) {
                ((BankAdapter.ViewHolder)holder).bankZhText.setText(String.valueOf(bank.getBankName()));
            }


        }

        return convertView;
    }
    public void setSelectedPosition(int position) {
        selectedPosition = position;

    }
    /**
     * Holds a row's child views so a recycled row is rebound without new lookups.
     */
    public final class ViewHolder {
        private View lineFull;
        private View lineHalf;
        private RadioButton checkBox;
        private TextView bankEnText;
        private TextView bankZhText;
    }
}
