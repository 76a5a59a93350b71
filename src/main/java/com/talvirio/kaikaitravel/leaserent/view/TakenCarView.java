/*
 * Renders the card for one order from an inflated layout: it fills in and shows views by the
 * order's status code and wires clicks to the detail, rating, arrears and payment screens. The
 * constructor binds the views and starts an asynchronous red-packet config request, then applies
 * the status layout; when that request returns, the button label is refreshed for statuses 16 and
 * 19. The pay button's click starts native payment, asks the server about an enterprise payment,
 * or shares a red packet, depending on the status and the enterprise flag at click time. Native
 * payment outcomes come back through onResult after this view registers itself with the shared
 * PayResultDispatcher.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fraudmetrix.android.FMAgent;

import com.amap.api.maps.model.LatLng;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.bo.HourRedpacketsBo;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.event.ReturnAddressdEvent;
import com.talvirio.kaikaitravel.leaserent.IllegalArrearageActivity;
import com.talvirio.kaikaitravel.costmanage.CostPayFailActivity;
import com.talvirio.kaikaitravel.leaserent.ReservationMoneyActivity;
import com.talvirio.kaikaitravel.costmanage.CostPaySuccessActivity;
import com.talvirio.kaikaitravel.leaserent.ReservationRatingActivity;
import com.talvirio.kaikaitravel.leaserent.bo.CarOrderDetailBo;
import com.talvirio.kaikaitravel.leaserent.bo.LeaserentPayBo;
import com.talvirio.kaikaitravel.order.NewRealTimeOrderActivity;
import com.talvirio.kaikaitravel.pay.NativePayActivity;
import com.talvirio.kaikaitravel.pay.manager.PayResultDispatcher;
import com.talvirio.kaikaitravel.utils.JsonUtils;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.utils.ShareUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TakenCarView extends LinearLayout implements PayResultDispatcher.PayResultListener
{
    private View rootView;
    private TextView carNameView;
    private TextView carNumberView;
    private TextView titleView;
    private TextView moneyView;
    private TextView owingView;
    private TextView detailView;
    private TextView ratingView;
    private TextView deductionView;
    private TextView enterpriseView;
    private LinearLayout owingLayout;
    private LinearLayout stationLayout;
    private RelativeLayout moneyLayout;
    private TextView cancelView;
    private TextView stationInfoView;
    private Button payButton;
    private Activity activity;
    /**
     * The order data read by every branch; it is assigned only in the constructor, so the card
     * reflects the state that was passed in.
     */
    CarOrderDetailBo order;
    LatLng location;
    String orderNo;
    String siteId;
    String carCard;
    /**
     * Becomes true only in the status 19 branch and is sent as isOver by both arrears click
     * handlers.
     */
    boolean over = false;
    private boolean flag = false;

    /**
     * Starts as the constructor argument and is replaced when fetchRedPacketInfo succeeds; the pay
     * click reads the field when clicked, so it sees the latest value.
     */
    private HourRedpacketsBo redPacketInfo;

    /**
     * The order must carry car info and a status, because both are dereferenced during
     * construction.
     */
    public TakenCarView(Activity activity, CarOrderDetailBo order, String orderNo, HourRedpacketsBo redPacketInfo)
    {
        super(activity,null);
        this.activity = activity;
        this.orderNo = orderNo;
        this.order = order;
        this.redPacketInfo = redPacketInfo;
        // initViews must run first, because updateViewByStatus writes into the views it binds.
        initViews(activity);
        updateViewByStatus();
    }

    protected void initViews(Activity activity)
    {
        // The layout is inflated without a parent and not added to this LinearLayout by this code;
        // callers reach it through getView().
        rootView = LayoutInflater.from(activity)
                .inflate(R.layout.activity_takencartype, null);
        carCard = order.getCarInfo().getCarCard();
        carNameView = (TextView) rootView.findViewById(R.id.tv_takencar_carName);
        carNumberView = (TextView) rootView.findViewById(R.id.tv_takencar_carNumber);
        moneyView = (TextView) rootView.findViewById(R.id.tv_takencar_money);
        owingView = (TextView) rootView.findViewById(R.id.tv_takencar_qianfei);
        detailView = (TextView) rootView.findViewById(R.id.tv_takencar_chakan);
        ratingView = (TextView) rootView.findViewById(R.id.tv_takencar_rating);
        cancelView = (TextView) rootView.findViewById(R.id.tv_takencar_quxiao);
        enterpriseView = (TextView) rootView.findViewById(R.id.tv_qiye);
        stationInfoView = (TextView) rootView.findViewById(R.id.tv_takencar_weizhanxinxi);

        // Asynchronous; its reply can arrive after updateViewByStatus has run and overwrite the
        // pay button label set there.
        fetchRedPacketInfo(activity, "https://api.travel.example/hourlyRate/api/v1.0/share/config",
                orderNo);

        detailView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The detail and rating screens both receive the order number under the key
                // constant_data.
                Intent intent = new Intent(activity, ReservationMoneyActivity.class);
                intent.putExtra("constant_data", orderNo);
                activity.startActivity(intent);
            }
        });

        ratingView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, ReservationRatingActivity.class);
                intent.putExtra("constant_data", orderNo);
                activity.startActivity(intent);
            }
        });
        deductionView = (TextView) rootView.findViewById(R.id.tv_takencar_dikou);
        payButton = (Button) rootView.findViewById(R.id.tv_takencartype_billingWaitTime);
        owingLayout = (LinearLayout) rootView.findViewById(R.id.ly_takencar_qianfei);
        stationLayout = (LinearLayout) rootView.findViewById(R.id.info_station_layout);
        moneyLayout = (RelativeLayout) rootView.findViewById(R.id.ry_takencar_money);
        // The click decides what to do from the current status and red packet, not from the
        // button's label.
        payButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Status 15 is the only paying branch: enterprise status 0 opens native payment
                // for the real amount, and any other value asks the server whether the payment
                // already went through.
                if(order.getStatus().getCode() == 15)
                {
                    if (order.getEnterpriseStatus() == 0) {
                        // Registered before the payment screen opens, so the payment result is
                        // delivered to this view's onResult.
                        PayResultDispatcher.getInstance().setListener(TakenCarView.this);
                        LeaserentPayBo bo = new LeaserentPayBo();
                        bo.setMoney(order.getRealAmount());
                        bo.setOrderNo(orderNo);
                        bo.setDeposit(false);
                        Intent intent = new Intent(activity, NativePayActivity.class);
                        intent.putExtra("constant_data", bo);
                        activity.startActivity(intent);
                    } else {
                        checkPaymentStatus(orderNo);
                    }
                }else if(redPacketInfo != null &&
                        redPacketInfo.getContent() != null)
                {
                    ShareUtils.shareRedpacket(activity,redPacketInfo);
                }
            }
        });

        owingLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, IllegalArrearageActivity.class);
                intent.putExtra("orderNo",orderNo);
                intent.putExtra("isOver", over);
                activity.startActivity(intent);
            }
        });

        // The arrears row and the station-info text open the same screen with the same extras.
        stationInfoView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, IllegalArrearageActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("isOver", over);
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Shows a loading dialog, then requests the status of this order. The inner fill puts the
     * order number into the path template and the outer fill puts 13 into the full URL. A
     * successful reply opens the same success screen as a real-time success in onResult.
     */
    public void checkPaymentStatus(final String orderNo) {
        LoadingDialogUtils.showLoading(activity);
        ApiRequests.sendFormRequest(
                this,
                0,
                PlaceholderUtils.fillFirstPlaceholder(
                        "https://api.travel.example/hourlyRate/"
                                + PlaceholderUtils.fillFirstPlaceholder("api/v1.0/orders/?/?", orderNo),
                        String.valueOf(13)),
                null, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.error.VolleyError error) {
                        // The loading dialog is dismissed first on both the error and the response
                        // path, so it never stays on screen.
                        LoadingDialogUtils.dismissLoading();
                        // Only a NetworkError gets the connection message; every other error type
                        // shows the server-exception message.
                        if (error instanceof com.android.volley.error.NetworkError) {
                            ApiRequests.showToast(activity,
                                    R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(activity,
                                    R.string.remoteserverexception);
                        }
                    }
                }, new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LoadingDialogUtils.dismissLoading();
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            // optString turns a numeric 200 into "200" as well, so either form
                            // matches; replies with any other code are ignored without a message.
                            if (obj.optString("code").equals("200")) {
                                JSONObject data = obj.optJSONObject("data");
                                // The body inside data is itself a JSON string and is parsed a
                                // second time; a missing bizCode or bizMsg throws JSONException,
                                // which is only logged.
                                JSONObject flag = new JSONObject(data.optString("body"));
                                // Only PAY_SUCCESS opens the success screen with the order number;
                                // any other bizCode shows the server's bizMsg as a toast.
                                if (flag.getString("bizCode")
                                        .equals("PAY_SUCCESS")) {
                                    Intent intent = new Intent(activity,
                                            CostPaySuccessActivity.class);
                                    intent.putExtra("constant_data",
                                            orderNo);
                                    activity.startActivity(intent);
                                } else {
                                    ApiRequests.showToast(activity,
                                            flag.getString("bizMsg"));
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, true);

    }

    public void onEventMainThread(final ReturnAddressdEvent event)
    {

    }

    /**
     * Callers must add this view to their own hierarchy for the card to appear.
     */
    public View getView()
    {
        return rootView;
    }

    /**
     *
     * 根据状态显示不同样式
     *
     */
    public void updateViewByStatus()
    {
        switch (order.getStatus().getCode())
        {
            // Status 11 hides every amount and action and shows only the cancel text; it is also
            // skipped by the money and arrears text at the end.
            case 11:
                owingLayout.setVisibility(View.GONE);
                detailView.setVisibility(View.GONE);
                ratingView.setVisibility(View.GONE);
                deductionView.setVisibility(GONE);
                moneyLayout.setVisibility(GONE);
                cancelView.setVisibility(VISIBLE);
                payButton.setVisibility(GONE);
                break;
            // Statuses 16 and 19 share the button label and the station-info rule; 19 additionally
            // sets over and resizes the button.
            case 16:
                owingLayout.setVisibility(View.GONE);
                deductionView.setVisibility(GONE);
                payButton.setVisibility(VISIBLE);
                // The label follows isRedPacketAvailable, while the click shares whenever content
                // is present, even when the label is the plain share text.
                if(isRedPacketAvailable(redPacketInfo))
                {
                    payButton.setText("分享好友领取红包");
                }else
                {
                    payButton.setText("分享");
                }

                // Station info appears when any illegal or replenish count, paying or done, is
                // non-zero; for example counts 0, 0, 1, 0 show it.
                if(order.getOtherDetail().getIllegal().getIllegalPayingNum() == 0 &&
                        order.getOtherDetail().getIllegal().getIllegalDoneNum() == 0 &&
                        order.getOtherDetail().getReplenish().getReplenishPayingNum() == 0 &&
                        order.getOtherDetail().getReplenish().getReplenishDoneNum() == 0)
                {
                    stationInfoView.setVisibility(GONE);
                }else
                {
                    stationInfoView.setVisibility(VISIBLE);
                }

                break;
            case 19:
                over = true;
                // Builds a full-width, 40dp-tall button with 15dp side margins, a 10dp top margin
                // and a 15dp bottom margin, matching the status 15 branch.
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ApiRequests.dpToPx(getContext(), 40));
                params.setMargins(ApiRequests.dpToPx(getContext(), 15), ApiRequests.dpToPx(getContext(), 10), ApiRequests.dpToPx(getContext(), 15), ApiRequests.dpToPx(getContext(), 15));
                owingLayout.setVisibility(GONE);
                deductionView.setVisibility(GONE);
                payButton.setVisibility(VISIBLE);
                payButton.setLayoutParams(params);

                if(order.getOtherDetail().getIllegal().getIllegalPayingNum() == 0 &&
                        order.getOtherDetail().getIllegal().getIllegalDoneNum() == 0 &&
                        order.getOtherDetail().getReplenish().getReplenishPayingNum() == 0 &&
                        order.getOtherDetail().getReplenish().getReplenishDoneNum() == 0)
                {
                    stationInfoView.setVisibility(GONE);
                }else
                {
                    stationInfoView.setVisibility(VISIBLE);
                }

                if(isRedPacketAvailable(redPacketInfo))
                {
                    payButton.setText("分享好友领取红包");
                }else
                {
                    payButton.setText("分享");
                }


                break;
            case 17:
                // One params object is shared by owingLayout and detailView, giving both a 25dp
                // bottom margin.
                LayoutParams owingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                owingParams.setMargins(0, 0, 0, ApiRequests.dpToPx(getContext(), 25));
                owingLayout.setLayoutParams(owingParams);
                detailView.setLayoutParams(owingParams);
                owingLayout.setVisibility(VISIBLE);
                deductionView.setVisibility(GONE);
                payButton.setVisibility(GONE);
                break;
            case 15:
                LayoutParams payparams = new LayoutParams(LayoutParams.MATCH_PARENT, ApiRequests.dpToPx(getContext(), 40));
                payparams.setMargins(ApiRequests.dpToPx(getContext(), 15), ApiRequests.dpToPx(getContext(), 10), ApiRequests.dpToPx(getContext(), 15), ApiRequests.dpToPx(getContext(), 15));
                payButton.setLayoutParams(payparams);
                owingLayout.setVisibility(GONE);
                payButton.setVisibility(VISIBLE);
                // Enterprise status 0 shows the deduction text and the amount on the button; for
                // example a real amount of 58.5 gives 去支付（58.5元）. Any other value shows the
                // enterprise label instead.
                if (order.getEnterpriseStatus() == 0) {
                    deductionView.setVisibility(VISIBLE);
                    enterpriseView.setVisibility(GONE);
                    payButton.setText("去支付（" + order.getRealAmount() + "元）");
                } else {
                    deductionView.setVisibility(GONE);
                    enterpriseView.setVisibility(VISIBLE);
                    payButton.setText("去支付（企业支付）");
                }
                break;

        }
        // Car coordinates are integers scaled by one million: x = 116397128 becomes 116.397128 and
        // is passed as LatLng's first, latitude argument.
        location = new LatLng(Double.valueOf(order.getCarInfo().getX())
                / 1e6, Double.valueOf(order.getCarInfo().getY()) / 1e6);
        carCard = order.getCarInfo().getCarCard();
        siteId = order.getTakeAddress().getSiteId() + "";
        carCard = order.getCarInfo().getCarCard();
        carNameView.setText(order.getCarInfo().getCarName());
        carNumberView.setText(order.getCarInfo().getCarCard());

        if (order.getStatus().getCode() != 11) {
            // Status 17 shows realAmount; every other status that reaches this point shows payFee.
            if (order.getStatus().getCode() == 17) {
                moneyView.setText(order.getRealAmount() + "");
            } else {
                moneyView.setText(order.getPayFee() + "");
            }

            // The count adds illegal and replenish paying numbers; for example 2 and 1 give 您有
            // 3笔欠费未缴纳.
            if(order.getOtherDetail().getIllegal() != null)
            {
                int number = order.getOtherDetail().getIllegal().getIllegalPayingNum() + order.getOtherDetail().getReplenish().getReplenishPayingNum();
                owingView.setText("您有 " + number + "笔欠费未缴纳");
            }

        }
    }

    /**
     * Sends device=android and the order number. On a 200 code it stores the parsed red packet and
     * relabels the pay button only for statuses 16 and 19, the statuses in which that button
     * shares.
     */
    public void fetchRedPacketInfo(Context context, String url,
                                   String orderNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device", "android");
        params.put("orderNo", orderNo);

        ApiRequests.sendFormRequest(context, 0,
                url, params, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(
                            com.android.volley.error.VolleyError error) {
                        // a failed connection carries no server response
                        Log.i("HotFragment", "获取红包信息错误状态码："
                                + (error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "null"));
                    }
                }, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any other code only logs the server message, and the earlier red packet
                        // stays in place.
                        if (JsonUtils.getResponseCode(response) == 200) {
                            HourRedpacketsBo redPacketInfo = (HourRedpacketsBo) JsonUtils
                                    .parseResponseData(response,
                                            HourRedpacketsBo.class);
                            TakenCarView.this.redPacketInfo = redPacketInfo;
                            if (order.getStatus().getCode() == 16 ||
                                    order.getStatus().getCode() == 19) {
                                if(isRedPacketAvailable(TakenCarView.this.redPacketInfo))
                                {
                                    payButton.setText("分享好友领取红包");
                                }else
                                {
                                    payButton.setText("分享");
                                }
                            }
                        } else {
                            Log.i("HotFragment", JsonUtils.getResponseMsg(response));
                        }

                    }
                }, false);
    }

    /**
     * True only when change equals the string "1"; null info, a null change or any other value
     * such as "0" gives false.
     */
    public boolean isRedPacketAvailable(HourRedpacketsBo redpacketInfo)
    {
        if(redpacketInfo == null || redpacketInfo.getChange() == null || !redpacketInfo.getChange().equals("1"))
        {
            return false;
        }
        return true;
    }

    /**
     * Entities other than LeaserentPayBo are ignored. On success, realTime chooses between the
     * cost success screen (with the order number) and the real-time order screen; both success
     * paths then call FMAgent.finish(). On failure, the whole pay object goes to the failure
     * screen.
     */
    @Override
    public void onResult(Entity entity, boolean success, boolean realTime) {
        if (entity instanceof LeaserentPayBo) {
            LeaserentPayBo bo = (LeaserentPayBo) entity;
            if (success) {
                if (realTime) {
                    Intent intent = new Intent(activity,
                            CostPaySuccessActivity.class);
                    intent.putExtra("constant_data", bo.getOrderNo());
                    activity.startActivity(intent);
                    FMAgent.finish();
                } else {
                    activity.startActivity(new Intent(activity, NewRealTimeOrderActivity.class));
                    FMAgent.finish();
                }
            } else {
                Intent intent = new Intent(activity,
                        CostPayFailActivity.class);
                intent.putExtra("constant_data", bo);
                activity.startActivity(intent);
            }
        }
    }
}
