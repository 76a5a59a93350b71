/*
 * Fills list rows from a list of Entity items, reusing row views through a ViewHolder kept in each
 * view's tag. Only SeckillActivity items get their image and title set; for other types a recycled
 * row keeps what it showed before. The first row gets a top-edge background and every other row a
 * plain one, set on each bind.
 */
package com.talvirio.kaikaitravel.main.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.main.fragment.seckill.SeckillActivity;
import com.talvirio.kaikaitravel.utils.ImageHelper;
import com.talvirio.kaikaitravel.view.RoundAngleImageView;

import java.util.List;

public class MainOrderAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes to the caller's list show up after the list view is told to
     * refresh.
     */
    List<Entity> items;
    private LayoutInflater inflater;

    Context context;

    public MainOrderAdapter(Context context, List<Entity> items) {
        super();
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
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
        // Ids are just positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, then its three child views are looked up once and cached
            // in the holder.
            convertView = inflater.inflate(R.layout.seckill_main_order_listview_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.iconView = (RoundAngleImageView) convertView.findViewById(R.id.carIcon);
            holder.layoutView = (LinearLayout) convertView.findViewById(R.id.seckll_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled row may come from another position, e.g. the row
        // used at 0 reused at 5 must lose the top background.
        if(position==0){
            holder.layoutView.setBackgroundResource(R.drawable.gift_bg_top_normal);
        }else{
            holder.layoutView.setBackgroundResource(R.drawable.gift_bg_normal);
        }

        Object object = getItem(position);

        if(object instanceof SeckillActivity){

            SeckillActivity activity = (SeckillActivity)object;
            // activity picture, or the default image when none is set
            if (!TextUtils.isEmpty(activity.activityPic)) {
                String url = "https://api.rental.example/" + activity.activityPic;
                ImageHelper.getImageLoader(context).displayImage(url, holder.iconView,
                        ImageHelper.createDefaultOptions());
            } else {
                holder.iconView.setImageResource(R.mipmap.bg_default);
            }
            // title
            holder.titleView.setText(activity.title);

        }

        return convertView;
    }

    /**
     * Caches the three child views so getView avoids repeated findViewById on reused rows.
     */
    public final class ViewHolder {
        public TextView titleView;
        public RoundAngleImageView iconView;
        public LinearLayout layoutView;
    }

}
