/*
 * Lists extra cost entries in rows of the other_cost_listview layout, showing the fee type and the
 * fee. With mode "0", each row shows its selection icon, and a pay type text appears only for
 * entries whose wallet value is the string "false". Any other mode hides both. Selection taps go
 * to OtherCostListener with the tapped item, and the icon reflects only the item's checked flag at
 * bind time.
 */
package com.talvirio.kaikaitravel.costmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.costmanage.bo.OtherCostItemBo;

import java.util.List;

public class OtherCostAdapter extends BaseAdapter{

    private LayoutInflater inflater;

    private Context context;

    private List<OtherCostItemBo> items;

    private String mode;

    OtherCostListener listener;

    public interface OtherCostListener {

        void onItemSelected(OtherCostItemBo item);

    }

    /**
     * The list and mode are kept as given, and mode is not changed anywhere after construction, so
     * a different mode needs a new adapter.
     */
    public OtherCostAdapter(Context context, List<OtherCostItemBo> items, String mode, OtherCostListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.mode = mode;
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are always inflated anew; recycled views are not reused
        if (true) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.other_cost_listview, null, false);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.im_select);

            holder.payTypeText = (TextView) convertView.findViewById(R.id.tv_paytype);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_type);
            holder.payText = (TextView) convertView.findViewById(R.id.tv_pay);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Object obj = getItem(position);
        if (obj instanceof OtherCostItemBo) {
            final OtherCostItemBo otherCost = (OtherCostItemBo) obj;
            holder.nameText.setText(otherCost.getReplenishFeeType());
            // The fee is set as the text unchanged, with no unit suffix added here.
            holder.payText.setText(otherCost.getReplenishFee());
            // The wallet value is compared as text, so null, "true" or any other string hides the
            // pay type. For example, wallet "false" with mode "0" shows it, and wallet "false"
            // with mode "1" hides it.
            if("false".equals(otherCost.getWallet()) && "0".equals(mode)){
                holder.payTypeText.setVisibility(View.VISIBLE);
            }else {
                holder.payTypeText.setVisibility(View.GONE);
            }
            if(otherCost.isChecked()){
                holder.checkBox.setImageResource(R.mipmap.btn_choose_sel);
            }else{
                holder.checkBox.setImageResource(R.mipmap.btn_choose_sel_kong);
            }

            if("0".equals(mode)){
                holder.checkBox.setVisibility(View.VISIBLE);
            }else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // The listener only receives the item; updating its checked flag and redrawing is left
            // to the caller, since the adapter never calls notifyDataSetChanged.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(otherCost);
                }
            });
        }
        return convertView;
    }

    public class ViewHolder{
        private ImageView checkBox;

        private TextView payTypeText;

        public TextView nameText;

        public TextView payText;
    }
}
