/*
 * Shows deduction options, each with a description and a fee, as rows of the
 * oildeposite_detail_view_item layout. Rows are recycled: a new view is inflated only when none is
 * supplied. Its two text views are cached in a ViewHolder stored as the view's tag, so later calls
 * fetch them from the tag instead of searching the layout again.
 */
package com.talvirio.kaikaitravel.costmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.costmanage.bo.OilDepositeItemBo;

import java.util.List;

public class DeductionOptionAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * The caller's list is held without copying, so edits to it appear after notifyDataSetChanged.
     */
    private List<OilDepositeItemBo.ReFundReplenisghInfoBean.DeductionOptionsBean> items;



    public DeductionOptionAdapter(Context context, List<OilDepositeItemBo.ReFundReplenisghInfoBean.DeductionOptionsBean> items){
        super();
        inflater = LayoutInflater.from(context);
        this.items = items;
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
        // Ids are positions and shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.oildeposite_detail_view_item, null);

            holder.descText = (TextView) convertView.findViewById(R.id.return_car_text);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast relies on every entry being a DeductionOptionsBean, which the list's type
        // guarantees; a fee of 15 is shown as "15元".
        OilDepositeItemBo.ReFundReplenisghInfoBean.DeductionOptionsBean item = (OilDepositeItemBo.ReFundReplenisghInfoBean.DeductionOptionsBean) getItem(position);
        holder.descText.setText(item.getDesc());
        holder.moneyText.setText(item.getFee()+"元");
        return convertView;
    }

    /**
     * 选择监听
     */
    public interface DeductionListener{
        void onItemSelected(int position);
        void onItemRemoved(int position);
    }

    /**
     * 存放控件
     */
    public final class ViewHolder {
        public TextView descText;

        public TextView moneyText;

    }
}
