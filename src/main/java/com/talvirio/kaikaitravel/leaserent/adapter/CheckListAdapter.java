/*
 * Lists text entries whose strings may carry HTML markup, and renders each into a
 * chack_up_view_item row that has a text view and a check box. Rows are reused through a holder
 * kept in the view tag. The check box is cached but its checked state is not bound here. The
 * nested CheckListListener declares select and deselect callbacks keyed by item index.
 */
package com.talvirio.kaikaitravel.leaserent.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

import java.util.List;

public class CheckListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> items;

    public CheckListAdapter(Context c,
                            List<String> items) {
        inflater = LayoutInflater.from(c);
        this.items = items;
    }

    @Override
    public int getCount() {
        // The size is read from the caller's list on each call, so additions show once the list
        // view asks again.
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
        final CheckListHolder holder;
        if (convertView == null) {
            holder = new CheckListHolder();
            // Both ids are looked up in chack_up_view_item; the check box is found under the id
            // named for a radio.
            convertView = inflater.inflate(R.layout.chack_up_view_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.return_car_text);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.return_car_radio);
            convertView.setTag(holder);
        } else {
            holder = (CheckListHolder) convertView.getTag();
        }


        String item = (String) getItem(position);
        // Html.fromHtml turns markup into styled text, so "<b>Tyres</b>" shows as a bold Tyres. A
        // null or empty string skips setText, and a recycled row then keeps the text it last
        // showed.
        if(!TextUtils.isEmpty(item))
            holder.textView.setText(Html.fromHtml(item));
        return convertView;
    }


    public final class CheckListHolder {
        public TextView textView;
        public CheckBox checkBox;
    }

    /**
     * Callbacks for check changes, each given the index of the affected item.
     */
    public interface CheckListListener {
        public void onItemSelected(int index);

        public void onItemDeselected(int index);
    }

}
