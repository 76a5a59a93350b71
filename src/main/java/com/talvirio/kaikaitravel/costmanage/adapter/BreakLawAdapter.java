/*
 * Binds a list of BreakLawItemBo records to rows of the break_law_listview layout, one row per
 * entry, showing the time, penalty points, fine and extra fee. The mode string given at
 * construction decides whether each row shows its selection icon and its handle area, and only "0"
 * shows them. Tapping the selection icon hands the item to the ItemCheckListener. Tapping the
 * handle area opens HandleCost1Activity for that item. The adapter never changes an item's checked
 * state itself.
 */
package com.talvirio.kaikaitravel.costmanage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.costmanage.HandleCost1Activity;
import com.talvirio.kaikaitravel.costmanage.bo.BreakLawItemBo;
import com.talvirio.kaikaitravel.utils.DateUtils;

import java.util.Calendar;
import java.util.List;

public class BreakLawAdapter extends BaseAdapter{

    private LayoutInflater inflater;

    private Context context;

    private List<BreakLawItemBo> items;

    ItemCheckListener listener;

    String mode;

    public interface ItemCheckListener{

        void onItemChecked(BreakLawItemBo item);
    }

    /**
     * The list reference is kept as given, not copied, so the caller can change entries such as
     * their checked flags and then call notifyDataSetChanged to redraw.
     */
    public BreakLawAdapter(Context context, List<BreakLawItemBo> items, String mode, ItemCheckListener listener){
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
            convertView = inflater.inflate(R.layout.break_law_listview, null, false);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.im_select);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.scoreText = (TextView) convertView.findViewById(R.id.tv_score);
            holder.amerceText = (TextView) convertView.findViewById(R.id.tv_amerce);
            holder.serviceText = (TextView) convertView.findViewById(R.id.tv_service);
            holder.handleLayout = (LinearLayout) convertView.findViewById(R.id.lin_handle);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Object obj = getItem(position);
        if(obj instanceof BreakLawItemBo){
            final BreakLawItemBo breakLawItem = (BreakLawItemBo) obj;
            // The time string is read as epoch milliseconds. A null time leaves the time text as
            // the freshly inflated layout has it. A value that is not a decimal number makes
            // Long.parseLong throw NumberFormatException out of getView.
            if(breakLawItem.getIllegalTime()!=null){
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(Long.valueOf(Long.parseLong(breakLawItem.getIllegalTime())));
                holder.timeText.setText(DateUtils.DATE_FORMAT.format(c.getTime()));
            }

            // Each number gets a unit suffix, for example a punish point of 3 shows as "3分" and a
            // fine of 200 as "200元".
            holder.scoreText.setText(breakLawItem.getPunishPoint()+"分");
            holder.amerceText.setText(breakLawItem.getPunishMoney()+"元");
            holder.serviceText.setText(breakLawItem.getExtraFee()+"元");
            // The icon only reflects isChecked at bind time, so it changes after the listener
            // updates the item and the list is redrawn.
            if(breakLawItem.isChecked()){
                holder.checkBox.setImageResource(R.mipmap.btn_choose_sel);
            }else{
                holder.checkBox.setImageResource(R.mipmap.btn_choose_sel_kong);
            }
            // Comparing with "0".equals keeps a null mode from throwing; any mode other than "0"
            // hides both the handle area and the selection icon.
            if("0".equals(mode)){
                holder.handleLayout.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
            }else{
                holder.handleLayout.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
            }

            holder.handleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent handleIntent = new Intent(context, HandleCost1Activity.class);
                    // The started activity receives the item's illegal number under the extra key
                    // "constant_data".
                    handleIntent.putExtra("constant_data", breakLawItem.getIllegalNo());
                    context.startActivity(handleIntent);
                }
            });

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemChecked(breakLawItem);
                }
            });
        }

        return convertView;
    }









    public class  ViewHolder{
        private TextView timeText;
        private ImageView checkBox;
        private TextView scoreText;
        private TextView amerceText;
        private TextView serviceText;
        private LinearLayout handleLayout;
    }
}
