/*
 * Shows a list of traffic violation records awaiting payment, one
 * activity_illegal_arrearage_done_item row per record. Each row shows the number, time, place,
 * description, points and fine as labelled text. Rows are reused through a holder kept in the view
 * tag, and each bind of a valid record overwrites all six text fields. The adapter reads the
 * caller's list in place.
 */
package com.talvirio.kaikaitravel.leaserent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.leaserent.bo.IllegalPayBo;

import java.util.List;

public class IllegalPayAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<IllegalPayBo> payList;

	public IllegalPayAdapter(Context c, List<IllegalPayBo> payList) {
		inflater = LayoutInflater.from(c);
		context = c;
		this.payList = payList;
	}

	public int getCount() {
		// The count comes straight from the caller's list, so that list must be non-null.
		return payList.size();
	}

	public Object getItem(int position) {
		return payList.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so ids move when records are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		IllegalPayHolder holder;
		if (convertView == null) {
			holder = new IllegalPayHolder();

			// 根据布局载入此list_item
			convertView = inflater.inflate(R.layout.activity_illegal_arrearage_done_item, null);
			// The holder caches these lookups, so findViewById runs once for each inflated row
			// rather than on every bind.
			holder.illegalNoText = (TextView) convertView.findViewById(R.id.tv_illegalNo);
			holder.illegalTimeText = (TextView) convertView.findViewById(R.id.tv_illegalTime);
			holder.illegalAddressText = (TextView) convertView.findViewById(R.id.tv_illegalAddress);
			holder.illegalBehaviorText = (TextView) convertView.findViewById(R.id.tv_illegalBehavior);
			holder.punishPointText = (TextView) convertView.findViewById(R.id.tv_punishPoint);
			holder.punishMoneyText = (TextView) convertView.findViewById(R.id.tv_punishMoney);
			holder.webviewLayout = (LinearLayout) convertView.findViewById(R.id.webview_layout);
			convertView.setTag(holder);

		} else {
			holder = (IllegalPayHolder) convertView.getTag();
		}
		// getItem returns Object, so the type check guards the cast. A null entry, or an entry of
		// another type, leaves the row showing whatever a recycled view last held.
		Object bo = getItem(position);
		if (bo instanceof IllegalPayBo) {
			IllegalPayBo illegalPayBo = (IllegalPayBo) bo;
			if (illegalPayBo != null) {
				// Each field is a fixed label followed by the getter's value. A fine of 200
				// appears as the label then 200, and string concatenation turns a null value into
				// the text null.
				holder.illegalNoText.setText("违章编号：" + illegalPayBo.getIllegalNo());
				holder.illegalTimeText.setText("违章时间：" + illegalPayBo.getIllegalTime());
				holder.illegalAddressText.setText("违章地点：" + illegalPayBo.getIllegalAddress());
				holder.illegalBehaviorText.setText("违章描述：" + illegalPayBo.getIllegalBehavior());
				holder.punishPointText.setText("违章扣分：" + illegalPayBo.getPunishPoint());
				holder.punishMoneyText.setText("违章费用：" + illegalPayBo.getPunishMoney());
			}
		}
		return convertView;
	}

	/**
	 * A static nested class, so holders keep no reference to the adapter.
	 */
	public static class IllegalPayHolder {
		public View itemView;
		public TextView illegalNoText;
		public TextView illegalTimeText;
		public TextView illegalAddressText;
		public TextView illegalBehaviorText;
		public TextView punishPointText;
		public TextView punishMoneyText;
		public LinearLayout webviewLayout;
	}

}
