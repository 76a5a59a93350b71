/*
 * Shows one deposit record, passed as a serialized OilDepositeItemBo under the "constant_data"
 * extra. onCreate first builds all view references, then bindData fills them. The status string
 * decides which extra rows become visible, and for a refunded record the deduction options are
 * loaded into the list adapter. Tapping the about row opens the related lease order when the
 * business type is "2"; the back button finishes the screen.
 */
package com.talvirio.kaikaitravel.costmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.costmanage.adapter.DeductionOptionAdapter;
import com.talvirio.kaikaitravel.costmanage.bo.OilDepositeItemBo;
import com.talvirio.kaikaitravel.leaserent.TakenTypeCarActivity;
import com.talvirio.kaikaitravel.leaserent.newcamera.MyListView;
import com.talvirio.kaikaitravel.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OilDepositeDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleText;
	private TextView toPayText, depositTypeText, payAmountText, createTimeText, payTimeText, returnTimeText,
			depositNoText, refundAmountText, orderNoText, statusText, remarkText;
	private ImageView aboutIcon;
	/**
	 * Record read in onCreate; both bindData and the about-row click use it.
	 */
	private OilDepositeItemBo item;
	private LinearLayout payTimeLayout, returnTimeLayout, detailLayout,aboutLayout;
	private MyListView deductionList;
	private DeductionOptionAdapter deductionAdapter;
	/**
	 * Backing list passed to deductionAdapter's constructor; bindData appends to it instead of
	 * making a new adapter.
	 */
	private List<OilDepositeItemBo.ReFundReplenisghInfoBean.DeductionOptionsBean> deductionOptions = new ArrayList<OilDepositeItemBo.ReFundReplenisghInfoBean.DeductionOptionsBean>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.oil_deposite_detail_activity);

		// initViews must run first, because bindData writes into the views and into the adapter
		// that initViews creates.
		initViews();
		item = (OilDepositeItemBo) getIntent().getSerializableExtra("constant_data");
		bindData(item);
	}

	@Override
	protected String getPageName() {
		// Returns the fully qualified class name, e.g.
		// com.talvirio.kaikaitravel.costmanage.OilDepositeDetailActivity.
		return this.getClass().getName();
	}

	private void initViews() {
		this.backButton = (ImageView) this.findViewById(R.id.navBtnBack);
		this.backButton.setOnClickListener(this);

		this.titleText = (TextView) this.findViewById(R.id.navTitle);
		this.titleText.setText("押金详情");
		aboutLayout = (LinearLayout) findViewById(R.id.lin_about);
		aboutLayout.setOnClickListener(this);
		toPayText = (TextView) findViewById(R.id.tv_topay);
		depositTypeText = (TextView) findViewById(R.id.tv_type);
		payAmountText = (TextView) findViewById(R.id.tv_pay);
		createTimeText = (TextView) findViewById(R.id.tv_time);
		payTimeText = (TextView) findViewById(R.id.tv_paytime);
		returnTimeText = (TextView) findViewById(R.id.tv_retime);
		depositNoText = (TextView) findViewById(R.id.tv_no);
		refundAmountText = (TextView) findViewById(R.id.tv_paymoney);
		orderNoText = (TextView) findViewById(R.id.tv_order);
		statusText = (TextView) findViewById(R.id.tv_tit);
		remarkText = (TextView) findViewById(R.id.tv_explain);
		payTimeLayout = (LinearLayout) findViewById(R.id.lin_payTime);
		returnTimeLayout = (LinearLayout) findViewById(R.id.lin_reTime);
		detailLayout = (LinearLayout) findViewById(R.id.lin_detail);
		deductionList = (MyListView) findViewById(R.id.list_detail);
		deductionList.setCacheColorHint(getResources().getColor(R.color.listviewCacheColorHint));
		deductionList.setDivider(getResources().getDrawable(R.drawable.listviewDivider));
		deductionList.setFooterDividersEnabled(false);

		deductionAdapter = new DeductionOptionAdapter(this, deductionOptions);
		deductionList.setAdapter(deductionAdapter);
		aboutIcon = (ImageView) findViewById(R.id.im_about);
		aboutIcon.setOnClickListener(this);
	}

	private void bindData(OilDepositeItemBo item) {
		depositTypeText.setText(item.getDepositeType());
		payAmountText.setText(item.getAmount() + "元");
		orderNoText.setText(item.getOrderNo());
		// Times arrive as strings of epoch milliseconds. A null string leaves the row as laid out,
		// while a non-numeric one makes parseLong throw NumberFormatException.
		if (item.getCreateTime() != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Long.valueOf(Long.parseLong(item.getCreateTime())));
			createTimeText.setText(DateUtils.DATE_FORMAT.format(calendar.getTime()));
		}
		depositNoText.setText(item.getDepositeNo());
		// Status "0" is pending, "1" paid and "9" refunded. Any other value leaves the status text
		// and the optional rows as they are in the layout. Each later status shows more rows than
		// the one before.
		if ("0".equals(item.getStatus())) {
			statusText.setText("待支付");
		}
		if ("1".equals(item.getStatus())) {
			statusText.setText("已支付");
			payTimeLayout.setVisibility(View.VISIBLE);
			if (item.getPayTime() != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(Long.valueOf(Long.parseLong(item.getPayTime())));
				payTimeText.setText(DateUtils.DATE_FORMAT.format(calendar.getTime()));
			}

		}
		if ("9".equals(item.getStatus())) {
			statusText.setText("已退款");
			payTimeLayout.setVisibility(View.VISIBLE);

			if (item.getPayTime() != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(Long.valueOf(Long.parseLong(item.getPayTime())));
				payTimeText.setText(DateUtils.DATE_FORMAT.format(calendar.getTime()));
			}

			// The refund fee is shown twice, in toPayText and in the refund amount row, each with
			// the yuan suffix.
			detailLayout.setVisibility(View.VISIBLE);
			toPayText.setVisibility(View.VISIBLE);
			toPayText.setText(item.getRefundFee()+"元");		
			returnTimeLayout.setVisibility(View.VISIBLE);
			refundAmountText.setText(item.getRefundFee()+"元");	
			if (item.getReFundReplenisghInfo() != null) {
				remarkText.setText(item.getReFundReplenisghInfo().getRemark());
			}
			if (item.getReturnTime() != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(Long.valueOf(Long.parseLong(item.getReturnTime())));
				returnTimeText.setText(DateUtils.DATE_FORMAT.format(calendar.getTime()));
			}

			// detailLayout was just made visible, and it stays visible only when the refund info
			// holds at least one deduction option. Example: an empty option list takes the else
			// branch and hides it again.
			if (item.getReFundReplenisghInfo() != null && item.getReFundReplenisghInfo().getDeductionOptions() != null
					&& item.getReFundReplenisghInfo().getDeductionOptions().size() > 0) {
				detailLayout.setVisibility(View.VISIBLE);
				// The options are added to the list given to the adapter's constructor, and
				// notifyDataSetChanged asks the list view to redraw.
				deductionOptions.addAll(item.getReFundReplenisghInfo().getDeductionOptions());
				deductionAdapter.notifyDataSetChanged();
			} else {
				detailLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The about row and the back button share this handler and are told apart by view id.
		switch (v.getId()) {
		case R.id.lin_about:
			openLeaseOrder(item);
			break;
		case R.id.navBtnBack:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void openLeaseOrder(OilDepositeItemBo item) {

		// Only business type "2" opens the lease order screen, passing the order number under
		// "constant_data" and true under "constant_data3". Other types ignore the tap.
		if ("2".equals(item.getBusinessType())) {
			Intent intent = new Intent(this, TakenTypeCarActivity.class);
			intent.putExtra("constant_data", item.getOrderNo());
			intent.putExtra("constant_data3", true);
			startActivity(intent);

		}
	}
}
