/*
 * Lists plain recharge amounts for an AdapterView, one row per entry of the supplied list, and
 * shows a check icon only on the row whose position equals selectedPosition. Because
 * selectedPosition starts at -1, nothing is marked until setSelectedPosition is called and the
 * caller refreshes the list. An entry with an empty comment is shown as "other amount" in smaller
 * text.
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

public class RechargeAdapter extends BaseAdapter {
	private Context context;
	private List<Entity> items;
	private LayoutInflater inflater;
	/**
	 * -1 matches no row because positions start at 0.
	 */
	private int selectedPosition = -1;

	public RechargeAdapter(Context context, List<Entity> items) {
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
		return position;
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeHolder holder;
		if (convertView == null) {
			holder = new RechargeHolder();
			convertView = inflater.inflate(R.layout.recharge_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.recharge_tv);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.img_recharge);
			convertView.setTag(holder);
		} else {
			holder = (RechargeHolder) convertView.getTag();
		}
		// The visibility is set on both paths because a recycled row may still show the icon of
		// the row it held before.
		if (selectedPosition == position) {
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.GONE);
		}
		Object item = getItem(position);
		if (item instanceof RechargeItem) {
			RechargeItem r = (RechargeItem) item;
			if (!TextUtils.isEmpty(r.getComment())) {
				// The size is reset here because a recycled view may come from the "other amount"
				// row, which shrinks the text to 15.
				holder.titleView.setTextSize(17.0f);
				holder.titleView.setText(r.getRechargeMoney() + "元");
			} else {
				holder.titleView.setTextSize(15);
				holder.titleView.setText("其它金额");
			}
		}
		return convertView;
	}

	public final class RechargeHolder {
		public ImageView iconView;
		public TextView titleView;
	}

}
