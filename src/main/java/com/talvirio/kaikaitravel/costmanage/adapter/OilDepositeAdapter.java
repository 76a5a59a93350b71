/*
 * Lists oil deposit entries in rows of the oil_deposite_listview layout, showing the deposit type,
 * the amount and the refunded amount. The mode string decides the extra controls: "0" shows each
 * row's selection icon and "9" shows the allpay area. The two checks are independent, so no single
 * mode shows both. Tapping the selection icon passes the item to OilDepositeListener. The icon
 * follows only the item's checked flag, so the caller updates that flag and redraws the list.
 */
package com.talvirio.kaikaitravel.costmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.costmanage.bo.OilDepositeItemBo;

import java.util.List;

public class OilDepositeAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    private List<OilDepositeItemBo> items;

    OilDepositeListener listener;

    private String mode;

    public interface OilDepositeListener {

        void onItemSelected(OilDepositeItemBo item);

    }

    public OilDepositeAdapter(Context context, List<OilDepositeItemBo> items, String mode, OilDepositeListener listener1) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.mode = mode;
        this.listener = listener1;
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
        // Ids equal positions, so they shift when entries change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are always inflated anew; recycled views are not reused
        if (true) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.oil_deposite_listview, null, false);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.im_select);
            holder.depositeTypeText = (TextView) convertView.findViewById(R.id.tv_type);
            holder.payText = (TextView) convertView.findViewById(R.id.tv_pay);
            holder.payedText = (TextView) convertView.findViewById(R.id.tv_payed);
            holder.allPayLayout = (LinearLayout) convertView.findViewById(R.id.lin_allpay);
            convertView.setTag(holder);
        }
        // The holder is read back from the tag just set, so holder0 is the same object created
        // above.
        ViewHolder holder0 = (ViewHolder) convertView.getTag();
        Object obj = getItem(position);
        if (obj instanceof OilDepositeItemBo) {
            final OilDepositeItemBo depositeItem = (OilDepositeItemBo) obj;
            holder0.depositeTypeText.setText(depositeItem.getDepositeType());
            // Amounts gain a unit suffix, for example an amount of 200 shows "200元". The refund
            // line puts the label "已退款" before the refunded fee.
            holder0.payText.setText(depositeItem.getAmount()+"元");
            holder0.payedText.setText("已退款"+depositeItem.getRefundFee()+"元");
            if(depositeItem.isChecked()){
                holder0.checkBox.setImageResource(R.mipmap.btn_choose_sel);
            }else{
                holder0.checkBox.setImageResource(R.mipmap.btn_choose_sel_kong);
            }

            // Using "0".equals and "9".equals avoids a NullPointerException on a null mode, which
            // hides both the icon and the allpay area.
            if("0".equals(mode)){
                holder0.checkBox.setVisibility(View.VISIBLE);
            }else {
                holder0.checkBox.setVisibility(View.GONE);
            }
            if("9".equals(mode)){
                holder0.allPayLayout.setVisibility(View.VISIBLE);
            }else{
                holder0.allPayLayout.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind, capturing this row's item.
            holder0.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(depositeItem);
                }
            });
        }

        return convertView;
    }



    public class ViewHolder {
        private ImageView checkBox;

        public TextView depositeTypeText;

        public TextView payText;

        public TextView payedText;

        public LinearLayout allPayLayout;
    }
}
