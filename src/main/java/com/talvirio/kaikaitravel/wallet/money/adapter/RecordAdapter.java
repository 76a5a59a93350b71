/*
 * Shows a brief wallet record list, one row per entry in the supplied list, and reuses row views
 * through a RecordHolder stored as the view tag. For each WalletTransactionBrief it maps the
 * string channel code to an icon and a service name and shows the transaction id and the real
 * price. It reformats the last-modified date from the server format to the display format held in
 * DateUtils. Entries of other classes leave the row untouched.
 */
package com.talvirio.kaikaitravel.wallet.money.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.utils.DateUtils;
import com.talvirio.kaikaitravel.wallet.money.model.WalletTransactionBrief;

import java.text.ParseException;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
	private Context context;
	private List<Entity> items;
	private LayoutInflater inflater;

	public RecordAdapter(Context context, List<Entity> items) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordHolder holder;
		if (convertView == null) {
			holder = new RecordHolder();
			convertView = inflater.inflate(R.layout.record_item, null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.im_flag);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name_tv);
			holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
			holder.tranIdView = (TextView) convertView.findViewById(R.id.tv_tranid);
			holder.moneyView = (TextView) convertView
					.findViewById(R.id.money_tv);
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}
		Object item = getItem(position);
		if (item instanceof WalletTransactionBrief) {
			WalletTransactionBrief r = (WalletTransactionBrief) item;
			// getChannel must not be null or this throws; other channels show no icon and no name.
			if (r.getChannel().equals("6")) {
				holder.iconView.setImageResource(R.mipmap.icon_day);
				holder.nameView.setText("日租");
			} else if (r.getChannel().equals("5")) {
				holder.iconView.setImageResource(R.mipmap.icon_record_time);
				holder.nameView.setText("时租");
			} else if (r.getChannel().equals("4")) {
				holder.iconView.setImageResource(R.mipmap.icon_charge);
				holder.nameView.setText("充电桩");
			} else {
				// Clearing both views keeps a recycled row from showing the previous record's
				// service.
				holder.iconView.setImageDrawable(null);
				holder.nameView.setText("");
			}
			// The raw date stays shown if it cannot be reformatted
			holder.timeView.setText(r.getLastModifyDate());
			holder.tranIdView.setText(r.getTranId());
			try {
				// Only ParseException is caught and printed; any other exception from parsing or
				// formatting leaves getView.
				holder.timeView.setText(DateUtils.DISPLAY_FORMAT.format(DateUtils.SERVER_FORMAT.parse(r.getLastModifyDate())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.moneyView.setText(r.getRealPrice());
		}
		return convertView;
	}

	public final class RecordHolder {
		public ImageView iconView;
		public TextView nameView;
		public TextView timeView;
		public TextView moneyView;
		public TextView tranIdView;
	}

}
