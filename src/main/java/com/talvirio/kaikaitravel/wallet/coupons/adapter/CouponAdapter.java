/*
 * Binds a list of entities to coupon card rows for an Android list view. Every row is styled by
 * one status string shared across the whole list, not by each coupon's own status. getView
 * inflates or reuses a row through a ViewHolder and fills in the price, name, validity dates,
 * usage note and spending threshold from a Coupon. It also attaches a click listener that toggles
 * the coupon's expanded flag. The expanded flag lives on the Coupon model, so updateExplainState
 * can redraw the note and arrow from it whenever a row is rebound.
 */
package com.talvirio.kaikaitravel.wallet.coupons.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.wallet.coupons.model.Coupon;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

	/**
	 * Backing list read directly by getCount and getItem; only the reference is stored, so changes
	 * the caller makes to this list are seen by the adapter.
	 */
	private List<Entity> coupons;
	/**
	 * Compared with "0" in getView: "0" gives the unused colours and allows the selected
	 * highlight, while any other value gives the used colours. It must not be null, since equals
	 * is called on it.
	 */
	private String useStatus;
	/**
	 * Code of the coupon to highlight; null highlights nothing.
	 */
	String selectedCouponCode;
	private LayoutInflater inflater;
	private Context context;

	public CouponAdapter(Context context, List<Entity> coupons, String status,
			String selectedCouponCode) {
		this.coupons = coupons;
		this.useStatus = status;
		this.selectedCouponCode = selectedCouponCode;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row looks up its child views once and stores them in the tag; a recycled row reads
		// them back instead of searching the layout again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_coupons_item, null);
			holder.flagView = (TextView) convertView
					.findViewById(R.id.tv_price_flag);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.price_tv);
			holder.descriptionView = (TextView) convertView
					.findViewById(R.id.description_tv);
			holder.useTimeView = (TextView) convertView
					.findViewById(R.id.use_time);
			holder.topLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_top);
			holder.explainLayout = (RelativeLayout) convertView
					.findViewById(R.id.rel_explain);
			holder.explainView = (TextView) convertView
					.findViewById(R.id.tv_explain);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.moneyLimitView = (TextView) convertView
					.findViewById(R.id.tv_money_limit);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only Coupon entries are bound; any other entity returns the view unchanged, so a
		// recycled row would keep its earlier content.
		Entity entity = (Entity) getItem(position);

		if (entity instanceof Coupon) {
			Coupon coupon = (Coupon) entity;
			// Prefixing an empty string turns the amount into text, which gives "null" when
			// reduceAmount is absent.
			holder.priceView.setText("" + coupon.getReduceAmount());
			holder.descriptionView.setText(formatDescription(coupon
					.getCouponName()));
			holder.useTimeView.setText("有效期 : " + coupon.getStartDate() + " — "
					+ coupon.getExpiredDate());

			if (useStatus.equals("0")) {// 正常
				holder.topLayout.setBackgroundResource(R.mipmap.bg_coupon_normal_up1);
				holder.explainLayout.setBackgroundResource(R.drawable.bg_coupon_normal_down2);
				holder.flagView.setTextColor(context.getResources().getColor(
						R.color.unuse_coupons_color1));
				holder.priceView.setTextColor(context.getResources().getColor(
						R.color.unuse_coupons_color1));
				holder.descriptionView.setTextColor(context.getResources()
						.getColor(R.color.unuse_coupons_color1));
				holder.moneyLimitView.setTextColor(context.getResources()
						.getColor(R.color.unuse_coupons_color1));
				// The selected highlight only swaps the top background; text colours stay the
				// unused ones, and rows with any other status are never highlighted.
				if (selectedCouponCode != null
						&& selectedCouponCode.equals(coupon.getCouponCode())) {
					holder.topLayout.setBackgroundResource(R.mipmap.bg_coupon_select_up1);
					holder.explainLayout.setBackgroundResource(R.drawable.bg_coupon_normal_down2);
				}

			} else {

					holder.topLayout.setBackgroundResource(R.mipmap.bg_coupon_normal_up1);
					holder.explainLayout.setBackgroundResource(R.drawable.bg_coupon_normal_down2);
					holder.flagView.setTextColor(context.getResources()
							.getColor(R.color.used_coupons_color));
					holder.priceView.setTextColor(context.getResources()
							.getColor(R.color.used_coupons_color));
					holder.descriptionView.setTextColor(context.getResources()
							.getColor(R.color.used_coupons_color));
					holder.moneyLimitView.setTextColor(context.getResources()
							.getColor(R.color.used_coupons_color));

			}

			// A null or empty usage note hides the note view here, but the listener created below
			// sets its visibility again from the expanded flag.
			if (TextUtils.isEmpty(coupon.getUseComment())) {
				holder.contentView.setVisibility(View.GONE);
			} else {
				holder.contentView.setVisibility(View.VISIBLE);
				holder.contentView.setText(coupon.getUseComment().trim());
			}

			// For example, amount "200" shows "满200可用", while "" or "0" hides the line. Parsed
			// coupons take amount from optString, which gives "" for a missing key.
			if (coupon.getAmount().equals("") || coupon.getAmount().equals("0")) {
				holder.moneyLimitView.setVisibility(View.GONE);
			} else {
				holder.moneyLimitView.setVisibility(View.VISIBLE);
				holder.moneyLimitView.setText("满" + coupon.getAmount() + "可用");
			}

			// A new listener is made on each bind so it refers to this row's coupon; its
			// constructor applies the expanded state straight away.
			holder.explainView.setOnClickListener(new ExplainClickListener(
					holder.explainView, holder.contentView, coupon));
		}
		return convertView;
	}

	/**
	 * Shows the note with an up arrow when the coupon is expanded, otherwise hides it with a down
	 * arrow; the arrow is placed as the button's right-hand drawable.
	 */
	private void updateExplainState(TextView button, TextView contentView,
			Coupon coupon) {
		if (coupon.isExpanded()) {
			contentView.setVisibility(View.VISIBLE);
			button.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					context.getResources().getDrawable(
							R.mipmap.btn_arrow_up_gray),
					null);

		} else {
			contentView.setVisibility(View.GONE);
			button.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					context.getResources().getDrawable(
							R.mipmap.btn_arrow_down_gray),
					null);
		}
	}

	private class ExplainClickListener implements View.OnClickListener {

		TextView contentView;
		private TextView explainView;
		private Coupon coupon;

		public ExplainClickListener(TextView explainView,
				TextView contentView, Coupon coupon) {
			this.explainView = explainView;
			this.contentView = contentView;
			this.coupon = coupon;
			updateExplainState(explainView, contentView, coupon);
		}

		@Override
		public void onClick(View v) {
			// The flag is flipped on the model rather than the view, so the state survives when
			// the row is recycled and rebound.
			if (coupon.isExpanded()) {
				coupon.setExpanded(false);
			} else {
				coupon.setExpanded(true);
			}
			updateExplainState(explainView, contentView, coupon);
		}
	}

	public final class ViewHolder {
		public TextView flagView;
		public TextView priceView;
		public TextView descriptionView;
		public TextView useTimeView;
		public RelativeLayout topLayout;
		public RelativeLayout explainLayout;
		private TextView explainView;
		private TextView contentView;
		private TextView moneyLimitView;
	}

	/**
	 * Null gives ""; full-width brackets become ASCII and outer spaces are trimmed, e.g. " 新客券（限量）
	 * " becomes "新客券(限量)".
	 */
	public static String formatDescription(String s) {
		if (s == null) {
			return "";
		}

		s = s.replace('（', '(').replace('）', ')');
		return s.trim();
	}

}
