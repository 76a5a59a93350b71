/*
 * Lists supplementary fee records, one activity_illegal_arrearage_done_item1 row per entry, each
 * showing the record number, the amount owed and a remark as labelled text. Rows are recycled
 * through a holder kept in the view tag. When binding, getItem's result is cast back to
 * ReplenishnfoBo. The caller's list is used in place and is not copied.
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
import com.talvirio.kaikaitravel.leaserent.bo.ReplenishnfoBo;

import java.util.List;

public class ReplenishInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<ReplenishnfoBo> replenishList;

	public ReplenishInfoAdapter(Context c, List<ReplenishnfoBo> replenishList) {
		inflater = LayoutInflater.from(c);
		context = c;
		this.replenishList = replenishList;
	}

	public int getCount() {
		// The count comes straight from the caller's list, so that list must be non-null.
		return replenishList.size();
	}

	public Object getItem(int position) {
		return replenishList.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReplenishHolder holder;
		// Inflating with a null parent skips the XML layout params of the row's root. The holder
		// then caches the three text views and the web view container for reuse.
		if (convertView == null) {
			holder = new ReplenishHolder();

			// 根据布局载入此list_item
			convertView = inflater.inflate(R.layout.activity_illegal_arrearage_done_item1, null);
			holder.replenishNoText = (TextView) convertView.findViewById(R.id.tv_replenishNo);
			holder.replenishFeeText = (TextView) convertView.findViewById(R.id.tv_replenishFee);
			holder.feeRemarkText = (TextView) convertView.findViewById(R.id.tv_feeRemark);
			holder.webviewLayout = (LinearLayout) convertView.findViewById(R.id.webview_layout);
			convertView.setTag(holder);

		} else {
			holder = (ReplenishHolder) convertView.getTag();
		}
		// The cast assumes every entry is a ReplenishnfoBo. A null entry skips binding and leaves
		// a recycled row's previous text in place.
		ReplenishnfoBo bo = (ReplenishnfoBo) getItem(position);
		if (bo != null) {
			// Each line is a label followed by its value. A fee of 35.5 shows after its label as
			// 35.5, and a null value becomes the text null.
			holder.replenishNoText.setText("补缴编号：" + bo.getReplenishNo());
			holder.replenishFeeText.setText("补缴费用：" + bo.getReplenishFee());
			holder.feeRemarkText.setText("补缴说明：" + bo.getFeeRemark());
		}
		return convertView;

	}

	/**
	 * A static nested class, so holders keep no reference to the adapter.
	 */
	public static class ReplenishHolder {
		public View itemView;
		public TextView replenishNoText;
		public TextView replenishFeeText;
		public TextView feeRemarkText;
		public LinearLayout webviewLayout;
	}
}
