/*
 * Supplies invitee rows to a list widget, each showing phone, status and reward text. setInvitees
 * must be called before the widget queries the adapter, because count and item lookups read the
 * list directly. Each row is inflated once and later reused, with its three TextViews kept in a
 * holder stored in the row's tag.
 */
package com.talvirio.kaikaitravel.sales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.InviteGiftInviteeBo;

import java.util.List;

/***
 * @描述 : 被邀请人A
 */
public class InviteeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<InviteGiftInviteeBo> invitees;//集合创建

    public InviteeListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself and does not refresh the widget. After setting or changing
     * the list, callers must call notifyDataSetChanged.
     */
    public void setInvitees(List<InviteGiftInviteeBo> invitees) {
        this.invitees = invitees;
    }

    @Override
    public int getCount() {
        return this.invitees.size();
    }

    @Override
    public Object getItem(int i) {
        return this.invitees.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteeViewHolder holder = null;
        // A non-null convertView is a recycled row whose tag already holds its holder, which
        // avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new InviteeViewHolder();
            // Inflating with a null parent means the row root's layout params from XML are
            // ignored.
            convertView = inflater.inflate(R.layout.item_kaikai_sales_invitee, null);
            holder.phoneView = (TextView) convertView.findViewById(R.id.text_phone);
            holder.stateView = (TextView) convertView.findViewById(R.id.text_state);
            holder.moneyView = (TextView) convertView.findViewById(R.id.text_money);
            convertView.setTag(holder);
        } else {
            holder = (InviteeViewHolder) convertView.getTag();
        }
        InviteGiftInviteeBo bo = this.invitees.get(position);
        holder.phoneView.setText(bo.getTelephone());
        holder.stateView.setText(bo.getStatus());
        holder.moneyView.setText(bo.getShareRewords());
        return convertView;
    }

    /**
     * Caches the three TextViews of one row so rebinding only sets text.
     */
    public final class InviteeViewHolder {
        public TextView phoneView;
        public TextView stateView;
        public TextView moneyView;
    }
}
