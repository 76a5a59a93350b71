/*
 * Shows AMap input-tip search results, and each row gives a tip's name and address. The first
 * occurrence of the typed keyword in the name is drawn in a fixed highlight color. The class
 * extends ArrayAdapter but reads its own tips list for the count and the items, so getItem returns
 * the Tip at that position. The useFirstLayout flag passed at construction picks which of two row
 * layouts is inflated.
 */
package com.talvirio.kaikaitravel.leaserent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.talvirio.kaikaitravel.R;

import java.util.List;

/**
 * 高德地图API的poi搜索适配器，定制显示界面
 *
 */
public class PlaceTipAdapter extends ArrayAdapter {

	protected LayoutInflater inflater;
	private Context context;
	private List<Tip> tips;
	String keyword;
	/**
	 * Also given to ArrayAdapter as its resource, although getView does its own inflation.
	 */
	private static final int itemLayoutPrimary = R.layout.car_tip_item;
	private static final int itemLayoutSecondary = R.layout.car_tip_item2;
	boolean useFirstLayout;

	@Override
	public Object getItem(int position) {
		// Delegates to getTip, so the item comes from the tips field as a Tip.
		return getTip(position);
	}

	public PlaceTipAdapter(Context context, List<Tip> tips, String keyword, boolean useFirstLayout) {
		super(context, itemLayoutPrimary, tips);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.tips = tips;
		this.useFirstLayout = useFirstLayout;
		this.keyword = keyword;
	}

	public int getCount() {
		return tips.size();
	}

	public Tip getTip(int position) {
		return tips.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PlaceTipHolder holder;

		if (convertView == null) {
			holder = new PlaceTipHolder();
			View view = null;
			if (useFirstLayout) {
				// Inflating against parent with attachToRoot false applies the row's layout params
				// without adding the row yet. The flag is read only when a new row is inflated;
				// recycled rows are reused without checking it again.
				view = inflater.inflate(itemLayoutPrimary, parent, false);
			} else {
				view = inflater.inflate(itemLayoutSecondary, parent, false);
			}
			holder.nameText = (TextView) view.findViewById(R.id.tv_confirm_item_filter);
			holder.addressText = (TextView) view.findViewById(R.id.tv_confirm_item_filter2);
			view.setTag(holder);

			convertView = view;
		} else {
			holder = (PlaceTipHolder) convertView.getTag();
		}
		// 匹配关键字
		int start = tips.get(position).getName().indexOf(keyword);
		// indexOf returns only the first match, so only that occurrence is colored. For a name
		// "West Station" and keyword "Station", start is 5 and the span covers 5 to 12. An empty
		// keyword gives start 0 and an empty span, so nothing is colored, and a null keyword makes
		// indexOf throw.
		if (tips.get(position).getName().indexOf(keyword) != -1) {
			String tempStr = tips.get(position).getName();
			Spannable WordtoSpan = new SpannableString(tempStr);
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either
			// edge of the match.
			WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#349dff")), start, start + keyword.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tempStr = WordtoSpan.toString();
			holder.nameText.setText(WordtoSpan);
			holder.addressText.setText(tips.get(position).getAddress());
		} else {
			// With no match the plain name is set, which also replaces any span left on a recycled
			// row.
			holder.nameText.setText(tips.get(position).getName());
			holder.addressText.setText(tips.get(position).getAddress());
		}

		return convertView;
	}

	public final class PlaceTipHolder {
		public TextView nameText;
		public TextView addressText;
	}
}
