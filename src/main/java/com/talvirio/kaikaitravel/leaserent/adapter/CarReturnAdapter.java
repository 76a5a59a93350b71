/*
 * Shows a list of text choices, one car_return_item row per string in the caller's list, and
 * reuses rows through a holder kept in each row's tag. Only the text is bound; the radio image is
 * looked up and cached, but its state is not set here.
 */
package com.talvirio.kaikaitravel.leaserent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

import java.util.List;

/**
 * 还车界面的adapter
 */

public class CarReturnAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<String> items;

    public CarReturnAdapter(Context c,
                            List<String> items) {
        inflater = LayoutInflater.from(c);
        context = c;
        this.items = items;
        com.android.volley.misc.Utils.hasHoneycomb();
    }

    @Override
    public int getCount() {
        // The count comes straight from the caller's list, so that list must be non-null before
        // the list view asks for rows.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CarReturnHolder holder;
        if (convertView == null) {
            holder = new CarReturnHolder();
            // Inflating with a null parent means the XML layout params of the row's root are not
            // applied.
            convertView = inflater.inflate(R.layout.car_return_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.return_car_text);
            holder.radioImage = (ImageView) convertView.findViewById(R.id.return_car_radio);
            convertView.setTag(holder);
        } else {
            holder = (CarReturnHolder) convertView.getTag();
        }

        // This runs on every bind, so a recycled row never keeps the text of an earlier position.
        holder.textView.setText(items.get(position));

        return convertView;
    }


    /**
     * As a non-static inner class, each holder keeps a reference to its enclosing adapter.
     */
    public final class CarReturnHolder {
        public TextView textView;
        public ImageView radioImage;
    }

}
