/*
 * Feeds recharge choices for a recharge promotion to an AdapterView, one row per entry of the
 * supplied list, and caches each row's child views in a RechargeActivityHolder stored as the view
 * tag. Each row's icon comes from comparing its position with selectedPosition, which starts at 0,
 * so the first row is marked until setSelectedPosition is called. Entries with a comment show the
 * amount in yuan plus a second text, and an entry with an empty comment becomes the "other amount"
 * row. setSelectedPosition only stores the index, so the caller must refresh the list before the
 * new selection is drawn.
 */
package com.talvirio.kaikaitravel.wallet.money.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.wallet.money.model.RechargeItem;

import java.util.List;

public class RechargeActivityAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is kept by reference, so the caller's later changes appear at the next refresh;
	 * entries that are not RechargeItem leave their row unfilled.
	 */
	private List<Entity> items;
	private LayoutInflater inflater;
	private int selectedPosition = 0;

	public RechargeActivityAdapter(Context context, List<Entity> items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		// The position doubles as the id, so an id changes whenever the list is reordered.
		return position;
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeActivityHolder holder;
		if (convertView == null) {
			holder = new RechargeActivityHolder();
			convertView = inflater.inflate(R.layout.recharge_activity_item,
					null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_recharge_activity_item);
			holder.sendView = (TextView) convertView
					.findViewById(R.id.tv_recharge_activity_item_send);
			holder.otherView = (TextView) convertView.findViewById(R.id.tv_recharge_activity_item_other);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_recharge_activity_item);
			convertView.setTag(holder);
		} else {
			holder = (RechargeActivityHolder) convertView.getTag();
		}
		// A recycled row keeps its old icon, so the icon is set on every call; for the custom
		// amount row it is overwritten below, so that row never shows the selected icon.
		if (selectedPosition == position) {
			holder.iconView.setImageResource(R.mipmap.btn_money_select);
		} else {
			holder.iconView.setImageResource(R.mipmap.btn_money_normal);
		}
		Object item = getItem(position);
		if (item instanceof RechargeItem) {
			RechargeItem r = (RechargeItem) item;
			if (!TextUtils.isEmpty(r.getComment())) {
				// For example, a recharge money of 50 shows "50元" (yuan).
				holder.titleView.setText(r.getRechargeMoney() + "元");
				holder.sendView.setText(r.getAmount());
				// Both branches set the visibility of all three text views, because a recycled
				// view may come from the other kind of row.
				holder.titleView.setVisibility(View.VISIBLE);
				holder.sendView.setVisibility(View.VISIBLE);
				holder.otherView.setVisibility(View.GONE);
			} else {
				// An item without a comment is the custom amount entry
				holder.titleView.setTextSize(15);
				holder.titleView.setText("其它金额");
				holder.iconView.setImageResource(R.mipmap.btn_money_other);
				holder.otherView.setVisibility(View.VISIBLE);
				holder.titleView.setVisibility(View.GONE);
				holder.sendView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public final class RechargeActivityHolder {
		public ImageView iconView;
		public TextView titleView;
		public TextView sendView;
		public TextView otherView;
	}

}
