/*
 * Inflates the payment-method layout into this view and lets the user pick one of three methods by
 * tapping either a radio button or the row around it. When the pay button is pressed, it reports
 * the chosen method. Every click in the layout goes to the single onClick handler, which keeps the
 * three radios mutually exclusive by setting each one by hand and records the choice in payType.
 * The host registers an OnPayButtonListener to receive that code; if none is set, pay clicks do
 * nothing.
 */
package com.talvirio.kaikaitravel.wallet.money.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.talvirio.kaikaitravel.R;

/**
 * 支付方式选择按钮布局
 *
 */
public class PayOptionsView extends LinearLayout implements View.OnClickListener {
    /**
     * 支付宝按钮
     */
    private RadioButton alipayRadio;

    /**
     * 微信按钮
     */
    private RadioButton wechatRadio;

    /**
     * 银行卡按钮
     */
    private RadioButton cardRadio;

    /**
     * 支付宝布局
     */
    private RelativeLayout alipayLayout;

    /**
     * 微信布局
     */
    private RelativeLayout wechatLayout;

    /**
     * 银行卡布局
     */
    private RelativeLayout cardLayout;

    /**
     * 付款按钮
     */
    private Button payButton;

    /**
     * 支付按钮监听器
     */
    private OnPayButtonListener payButtonListener;

    /**
     * Result of inflating with this view as parent and attaching to it, so this is this view
     * itself; all child lookups go through it.
     */
    private View inflatedView;

    /**
     * 0支付宝，1银行卡，2微信
     */
    private int payType = 0;

    /**
     * Kept so initViews can get a LayoutInflater; each of the three constructors sets it before
     * calling initViews.
     */
    private Context context;

    public PayOptionsView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PayOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PayOptionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * 设置按钮监听器
     */
    public void setOnPayButtonListener(OnPayButtonListener listener) {
        this.payButtonListener = listener;
    }

    /**
     * Called from every constructor, so the child views exist as soon as the view is built. Both
     * the radios and their enclosing rows get this view as click listener, so a tap anywhere on a
     * row selects that method.
     */
    private void initViews() {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.recharge_mode_view, this);

        alipayRadio = (RadioButton) inflatedView.findViewById(R.id.recharge_pay_zfb_radio);
        alipayRadio.setOnClickListener(this);
        wechatRadio = (RadioButton) inflatedView.findViewById(R.id.recharge_pay_wx_radio);
        wechatRadio.setOnClickListener(this);
        cardRadio = (RadioButton) inflatedView.findViewById(R.id.recharge_pay_card_radio);
        cardRadio.setOnClickListener(this);

        cardLayout = (RelativeLayout) inflatedView.findViewById(R.id.rl_recharge_pay_card);
        cardLayout.setOnClickListener(this);
        wechatLayout = (RelativeLayout) inflatedView.findViewById(R.id.rl_recharge_pay_wx);
        wechatLayout.setOnClickListener(this);
        alipayLayout = (RelativeLayout) inflatedView.findViewById(R.id.rl_recharge_pay_zfb);
        alipayLayout.setOnClickListener(this);

        payButton = (Button) inflatedView.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
    }

    /**
     * Stores the code only; the radio buttons keep their current checked state, and the next pay
     * click reports this code until a row or radio is tapped.
     */
    public void setPayType(int type) {
        payType = type;
    }

    @Override
    public void onClick(View v) {
        // A method's radio and its row share one case, so both select the same way. For example,
        // tapping the card row unchecks alipayRadio and wechatRadio, checks cardRadio and sets
        // payType to 1. Every case sets all three radios, so exactly one stays checked.
        switch (v.getId()) {
            case R.id.recharge_pay_zfb_radio:
            case R.id.rl_recharge_pay_zfb:
                alipayRadio.setChecked(true);
                wechatRadio.setChecked(false);
                cardRadio.setChecked(false);

                payType = 0;
                break;
            case R.id.recharge_pay_wx_radio:
            case R.id.rl_recharge_pay_wx:
                alipayRadio.setChecked(false);
                wechatRadio.setChecked(true);
                cardRadio.setChecked(false);

                payType = 2;
                break;
            case R.id.recharge_pay_card_radio:
            case R.id.rl_recharge_pay_card:
                alipayRadio.setChecked(false);
                wechatRadio.setChecked(false);
                cardRadio.setChecked(true);

                payType = 1;
                break;
            // Forwards whatever payType holds now; with no listener registered the click is
            // dropped.
            case R.id.btn_pay:
                if (payButtonListener != null) {
                    payButtonListener.onPayButtonClick(payType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 支付按钮点击事件监听
     */
    public interface OnPayButtonListener {
        /**
         * Receives 0, 1 or 2 as recorded by onClick, or the last value passed to setPayType.
         */
        void onPayButtonClick(int payType);
    }
}
