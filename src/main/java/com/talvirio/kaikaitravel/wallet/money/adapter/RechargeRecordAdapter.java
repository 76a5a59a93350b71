/*
 * Shows wallet transaction records, one row per entry in the supplied list, and caches each row's
 * child views in a RechargeRecordHolder kept as the view tag. For each WalletTransaction it picks
 * a payment icon from the numeric channel code and a label from the numeric type. It also cuts the
 * last-modified timestamp to its first 16 characters and shows the name, the recharge amount and
 * the real price. Entries of any other class leave the row as it was inflated or recycled.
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
import com.talvirio.kaikaitravel.wallet.money.model.WalletTransaction;

import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {
	private Context context;
	private List<Entity> items;
	private LayoutInflater inflater;

	public RechargeRecordAdapter(Context context, List<Entity> items) {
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
		RechargeRecordHolder holder;
		// A row is inflated only when there is no view to recycle, and its child views are looked
		// up once and cached in the holder.
		if (convertView == null) {
			holder = new RechargeRecordHolder();
			convertView = inflater.inflate(R.layout.recharge_record_item, null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_recharge_record_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_recharge_record_name);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.tv_recharge_record_type);
			holder.payAmountView = (TextView) convertView
					.findViewById(R.id.tv_recharge_record_pay_amount);
			holder.realPayAmountView = (TextView) convertView
					.findViewById(R.id.tv_recharge_record_real_pay_amount);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_recharge_record_time);
			convertView.setTag(holder);
		} else {
			holder = (RechargeRecordHolder) convertView.getTag();
		}
		Object item = getItem(position);
		if (item instanceof WalletTransaction) {
			WalletTransaction r = (WalletTransaction) item;
			if(!TextUtils.isEmpty(String.valueOf(r.getChannel()))){
				// Channels 1 and 4 share an icon; other values, such as 7 or 8, show no icon.
				holder.iconView.setImageDrawable(null);
				// These are separate ifs rather than else-ifs, but each tests a different value,
				// so at most one icon is set; channels 5 and 6 get the time and day icons, and 9
				// and 10 get the backstage and park icons.
				if(r.getChannel() == 1){
					holder.iconView.setImageResource(R.mipmap.icon_zhifubao_1);
				}
				if(r.getChannel() == 2){
					holder.iconView.setImageResource(R.mipmap.icon_card_1);
				}
				if(r.getChannel() == 3){
					holder.iconView.setImageResource(R.mipmap.icon_weixin_1);
				}
				if(r.getChannel() == 4){
					holder.iconView.setImageResource(R.mipmap.icon_zhifubao_1);
				}
				if(r.getChannel() == 5){
					holder.iconView.setImageResource(R.mipmap.icon_time_2);
				}
				if(r.getChannel() == 6){
					holder.iconView.setImageResource(R.mipmap.icon_day_1);
				}
				if(r.getChannel() == 9){
					holder.iconView.setImageResource(R.mipmap.icon_backstage);
				}
				if(r.getChannel() == 10){
					holder.iconView.setImageResource(R.mipmap.icon_park);
				}
			}
			// The text is cleared before the conditional set, so a recycled row with no date does
			// not keep the previous record's value.
			holder.timeView.setText("");
			if(!TextUtils.isEmpty(r.getLastModifyDate())){
				// The date must be at least 16 characters long or substring throws; for example, a
				// 19-character value keeps only its first 16.
				holder.timeView.setText(r.getLastModifyDate().substring(0, 16));
			}
			holder.nameView.setText("");
			if(!TextUtils.isEmpty(r.getName())){
				holder.nameView.setText(r.getName());
			}
			if(!TextUtils.isEmpty(String.valueOf(r.getType()))){
				// Types 1 and 3 both show the recharge label; any other type shows no label.
				holder.typeView.setText("");
				if(r.getType() == 1){
					holder.typeView.setText("充值金额");
				}
				if(r.getType() == 15){
					holder.typeView.setText("退款金额");
				}
				if(r.getType() == 3){
					holder.typeView.setText("充值金额");
				}
			}
			if(!TextUtils.isEmpty(String.valueOf(r.getRechargeAmount()))){
				// Both amounts are shown as the plain string form of what the getters return, with
				// no formatting.
				holder.payAmountView.setText(String.valueOf(r.getRechargeAmount()));
			}
			if(!TextUtils.isEmpty(String.valueOf(r.getRealPrice()))){
				holder.realPayAmountView.setText(String.valueOf(r.getRealPrice()));
			}
		}
		return convertView;
	}

	public final class RechargeRecordHolder {
		public ImageView iconView;
		public TextView nameView;
		public TextView typeView;
		public TextView timeView;
		public TextView payAmountView;
		public TextView realPayAmountView;
	}

}
