/*
 * Turns order entities into list rows, using a view holder so each recycled row view is inflated
 * and searched only once. It handles two item types that carry the same six fields behind
 * different getters. The list is the caller's own instance, so the row count follows whatever the
 * activity puts in it once notifyDataSetChanged is called.
 */
package com.talvirio.kaikaitravel.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.bo.RealTimeOrderNewitemBo;
import com.talvirio.kaikaitravel.bo.RealTimeOrderitemBo;

import java.util.List;

public class RealTimeOrderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the activity and read live by getCount and getItem.
     */
    private List<Entity> items;

    public RealTimeOrderAdapter(Context context, List<Entity> items) {
        this.context = context;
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
        // The position doubles as the id, so ids are not stable: the same order gets a different
        // id after a refresh reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh view is inflated only when there is no recycled one; its child views are cached
        // in a ViewHolder stored as the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With no parent given, the root's own layout_ attributes are not applied; the
            // ListView sets the layout params.
            convertView = inflater.inflate(R.layout.real_time_order_listview_item, null, false);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
            viewHolder.stateText = (TextView) convertView.findViewById(R.id.orderStateTV);
            viewHolder.numberText = (TextView) convertView.findViewById(R.id.orderListNumberTV);
            viewHolder.createTimeText = (TextView) convertView.findViewById(R.id.tv_time_rent);
            viewHolder.takeAddressText = (TextView) convertView.findViewById(R.id.time_rent);
            viewHolder.returnAddressText = (TextView) convertView.findViewById(R.id.time_rent1);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Object item = getItem(position);
        // Each branch sets all six text fields, so a recycled row shows nothing left over from the
        // item it showed before, whichever type that item was.
        if (item instanceof RealTimeOrderNewitemBo) {
            RealTimeOrderNewitemBo rtonBo = (RealTimeOrderNewitemBo) item;
            // The title is the car name and the plate, separated by three spaces.
            viewHolder.titleText.setText(rtonBo.getCarName() + "   " + rtonBo.getCarCard());
            viewHolder.createTimeText.setText(rtonBo.getCreateAt());
            viewHolder.takeAddressText.setText(rtonBo.getTakeAddress().getTitle());
            viewHolder.returnAddressText.setText(rtonBo.getReturnAddress().getTitle());
            viewHolder.stateText.setText(rtonBo.getDescr());
            viewHolder.numberText.setText(rtonBo.getOrderNo());
        }
        if (item instanceof RealTimeOrderitemBo) {
            RealTimeOrderitemBo rtobBo = (RealTimeOrderitemBo) item;
            // For this type, the car name and number come from a nested car-info object.
            viewHolder.titleText.setText(rtobBo.getCarInfoBo().getCarName() + "   " + rtobBo.getCarInfoBo().getCarNumber());
            viewHolder.createTimeText.setText(rtobBo.getCreateAt());
            viewHolder.takeAddressText.setText(rtobBo.getTakeAddress().getTitle());
            viewHolder.returnAddressText.setText(rtobBo.getReturnAddress().getTitle());
            viewHolder.stateText.setText(rtobBo.getStatusDesc());
            viewHolder.numberText.setText(rtobBo.getOrderNo());
        }


        return convertView;
    }

    public final class ViewHolder {

        public TextView titleText;
        public TextView stateText;
        public TextView numberText;
        public TextView createTimeText;
        public TextView takeAddressText;
        public TextView returnAddressText;
    }
}
