/*
 * Builds one card for a car at a rental point: it inflates the card layout, fills it with the
 * car's name, plate, range or fuel level, seats, prices and image, and draws a row of page dots
 * marking this card's position. Tapping the reserve button shows a toast and posts a WangdianEvent
 * when no point info was given. Otherwise it logs an analytics event and, if the CanReserveChecker
 * allows, asks the server about the plate's traffic restriction. The answer either opens
 * CarUseConfirmActivity, offers a way to the fees screen, or shows a LimitDialog whose confirm
 * comes back through onConfirm to open the same confirm screen.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.StatisticstUtils;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.costmanage.CostMainActivity;
import com.talvirio.kaikaitravel.leaserent.CarUseConfirmActivity;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.LeaseNewItemBo;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.OPointItemBo;
import com.talvirio.kaikaitravel.main.event.WangdianEvent;
import com.talvirio.kaikaitravel.utils.DensityUtils;
import com.talvirio.kaikaitravel.utils.ImageHelper;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.view.LimitDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PointItemView implements LimitDialog.LimitListener{


    /**
     * Supplied by the host and asked on each button tap, after the analytics event, whether the
     * restriction check should run at all.
     */
    public interface CanReserveChecker {
        boolean canReserve();
    }
    /** holder */
    private View itemView;

    private TextView titleView;
    private ImageView carImageView;

    private TextView carCardView;

    private TextView rangeView;

    private TextView seatView;

    private TextView priceView;

    private Button useCarButton;
    private ImageView powerIconView;
    private TextView oilHintView;
    private LinearLayout dotContainer;

    /** entity */
    private Entity entity;


    /**
     * Number of page dots to draw and the zero-based index of the one drawn highlighted;
     * currentIndex must be below dotCount or addDots finds no child to highlight.
     */
    private int dotCount;
    private int currentIndex;

    // activity
    private Activity activity;

    private OPointItemBo pointItem;

    /**
     * Point info passed on to the confirm screen; when null the button only shows a toast and
     * posts a WangdianEvent.
     */
    private LeaseNewItemBo leaseItem;

    private CanReserveChecker checker;


    /**
     * activity, dotCount and currentIndex are set before initViews because addDots reads all
     * three; leaseItem and checker are set after bindData, which works because the click listener
     * reads those fields only when tapped.
     */
    public PointItemView(Activity activity, OPointItemBo data, LeaseNewItemBo leaseItem, int dotCount, int currentIndex, CanReserveChecker checker) {
        this.activity = activity;
        entity = data;
        this.dotCount = dotCount;
        this.currentIndex = currentIndex;

        initViews(activity);
        bindData(data);

        this.leaseItem = leaseItem;


        this.checker = checker;

    }

    public Entity getEntity() {
        return entity;
    }


    /**
     * Inflates the card with no parent, so the caller must attach getView() to its own container;
     * then looks up each child view and adds the dots.
     */
    protected void initViews(Activity activity) {
        itemView       = LayoutInflater.from(activity).inflate(R.layout.point_listview_info, null);
        titleView      = (TextView) itemView.findViewById(R.id.title);
        carImageView   = (ImageView) itemView.findViewById(R.id.image_ipc);
        carCardView    = (TextView) itemView.findViewById(R.id.carCard_tv);
        rangeView      = (TextView) itemView.findViewById(R.id.enableKm_tv);
        seatView       = (TextView) itemView.findViewById(R.id.seat_tv);
        priceView      = (TextView) itemView.findViewById(R.id.price_tv);
        useCarButton   = (Button) itemView.findViewById(R.id.btn_use_car);
        powerIconView = (ImageView) itemView.findViewById(R.id.iv_power);
        oilHintView = (TextView) itemView.findViewById(R.id.img_oilhint);
        dotContainer = (LinearLayout) itemView.findViewById(R.id.linear_dot);
        addDots();
    }

    public View getView() {
        return itemView;
    }


    /**
     * Fills the views from pointItem and replaces the button's click listener, so calling it again
     * rebinds the card to another car.
     */
    public void bindData(OPointItemBo pointItem) {
        this.pointItem =pointItem;

        titleView.setText(this.pointItem.carSerialName );
        carCardView.setText(this.pointItem.carCard);

        // A car whose power supply equals StatisticstUtils.YI_AN_TEC shows the oil hint and its
        // current level from getSoc(); any other car shows its range, e.g. enableKm 120 gives
        // "续航120km".
        if (StatisticstUtils.YI_AN_TEC.equals(this.pointItem.getPowerSupply()))
        {
            oilHintView.setVisibility(View.VISIBLE);

            rangeView.setText("当前油量 "+this.pointItem.getSoc());
        }else {
            oilHintView.setVisibility(View.GONE);

            rangeView.setText("续航" + this.pointItem.enableKm + "km");
        }
        seatView.setText(this.pointItem.seat + "座");

        // Both prices are wrapped in font tags and rendered through Html.fromHtml, so the two
        // numbers show in #ff7061 while the unit text keeps the default color.
        String priceHtml = "<font color='#ff7061'>" + this.pointItem.price + "</font>";
        String format = "<font color='#ff7061'>" + this.pointItem.mileagePrice +"</font>";
        priceView.setText(Html.fromHtml(priceHtml + "元/分钟"
                + " + " + format + "元/公里"));


        ImageHelper.getImageLoader(activity).displayImage(this.pointItem.imgUrl, carImageView, ImageHelper.createDefaultOptions());
        // Only statuses 10050, 10051 and 10049 change the label; any other status keeps whatever
        // text the layout or an earlier bind left.
        int restrictionStatus = this.pointItem.getRestrictionStatus();
        if (restrictionStatus==10050){
            useCarButton.setText("预定该车 (即将限行) ");
        }else if (restrictionStatus==10051){
            useCarButton.setText("预定该车 (当前限行) ");
        }else if (restrictionStatus==10049){
            useCarButton.setText("预定该车");
        }
        useCarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (leaseItem == null) {
                    ApiRequests.showToast(activity, R.string.message_no_site_info);
                    EventBus.getDefault().post(new WangdianEvent());
                    return;
                }
                // Plate, brand and range go into one string under a single key of the analytics
                // map.
                HashMap<String, String> map = new HashMap<>();
                map.put("hourly_map_ordernow_cardetail","车牌号"+pointItem.carCard+"车型"+pointItem.brandName+"续航"+pointItem.enableKm+"km");
                MobclickAgent.onEvent(activity,"hourly_map_ordernow_click",map);

                // When canReserve() returns false nothing more happens here; any feedback is left
                // to the checker.
                if (checker.canReserve()){
                    checkRestriction(pointItem);
                }
            }
        });
    }

    /**
     * Called through LimitDialog.LimitListener by the LimitDialog instances checkRestriction
     * creates with this object; it opens the confirm screen with the same constant_data4 and
     * constant_data5 extras as the direct path.
     */
    @Override
    public void onConfirm() {
            Intent intent=new Intent(activity, CarUseConfirmActivity.class);

            intent.putExtra("constant_data4",pointItem);
            intent.putExtra("constant_data5",leaseItem);
            activity.startActivity(intent);

    }
    /**
     * Shows a loading dialog, then sends behaviour=0 to the restriction endpoint with the plate
     * URL-encoded as UTF-8 into the path placeholder; both callbacks dismiss the loading dialog
     * before anything else.
     */
    private void checkRestriction(final OPointItemBo carBo){
        LoadingDialogUtils.showLoading(activity);
        try {
            final HashMap<String, String> para = new HashMap();
            para.put("behaviour", String.valueOf(0));
            String url = PlaceholderUtils.fillAllPlaceholders("https://api.travel.example/hourlyRate/api/v1.0/car/?/restriction", URLEncoder.encode(carBo.carCard, "utf-8"));
            ApiRequests.sendFormRequest(this,0,
                    url,
                    para,
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.error.VolleyError error) {
                            LoadingDialogUtils.dismissLoading();
                            // A NetworkError gets the connection message; every other Volley error
                            // gets the server-error message.
                            if (error instanceof com.android.volley.error.NetworkError) {
                                ApiRequests.showToast(activity, R.string.networkconnecterror);
                            } else {
                                ApiRequests.showToast(activity, R.string.remoteserverexception);
                            }
                        }
                    },
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LoadingDialogUtils.dismissLoading();
                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                // The reply is nested: the outer code must be 200, and its data
                                // field is itself a JSON string parsed a second time to get the
                                // restriction code and message.
                                if (code == 200) {
                                    String data = jsonObject.getString("data");

                                    JSONObject object = new JSONObject(data);
                                    int code1 = object.getInt("code");

                                    String msg=object.getString("message");

                                    // Inner code 10049 opens the confirm screen directly, 10061
                                    // offers the fees screen, 10050 and 10051 show the server
                                    // message in a LimitDialog, and any other inner code does
                                    // nothing.
                                    if (code1 == 10049) {// 正常
                                        Intent intent=new Intent(activity, CarUseConfirmActivity.class);

                                        intent.putExtra("constant_data4",carBo);
                                        intent.putExtra("constant_data5",leaseItem);
                                        activity.startActivity(intent);
                                    }else if (code1 == 10061) {// 欠费

                                        // The first button only closes the dialog; the second
                                        // opens CostMainActivity and then closes it.
                                        final StatusDialog statusDialog=new StatusDialog(activity);
                                        statusDialog.setTitleAndListeners(msg, "稍候处理", "去处理", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                statusDialog.dismiss();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent3=new Intent(activity, CostMainActivity.class);
                                                activity.startActivity(intent3);
                                                statusDialog.dismiss();
                                            }
                                        });
                                    } else if(code1 == 10050){

                                        new LimitDialog(activity, msg, PointItemView.this).show();

                                    }else if (code1 == 10051){

                                        // For 10051 hideCancelButton is called after show(), which
                                        // the 10050 branch does not do.
                                        LimitDialog dialog = new LimitDialog(activity, msg, PointItemView.this);

                                        dialog.show();

                                        dialog.hideCancelButton();
                                    }
                                }else {
                                    // A non-200 outer code shows the server's msg field as a long
                                    // toast.
                                    Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();

                                }

                            } catch (JSONException e) {
                                // A malformed reply is only logged; the loading dialog is already
                                // gone by this point.
                                e.printStackTrace();
                            }
                        }
                    }
                    ,false);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加点点
     */

    private void addDots() {
        // Each dot is 5dp square with 10dp top and bottom margins; when there is more than one
        // dot, the loop sets a 5dp right margin on its first pass and a 5dp left margin on later
        // passes.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity,5.0F), DensityUtils.dpToPx(activity,5.0F));
        // With dotCount 0 no dots are added and the highlight below finds no child.
        for (int i = 0; i < dotCount; i++) {
            View view = new View(activity);
            view.setLayoutParams(params);
            view.setBackgroundResource(R.mipmap.page_gray_point_n);
            // Alpha 200 out of 255 slightly dims each gray dot.
            view.getBackground().setAlpha(200);
            params.bottomMargin = DensityUtils.dpToPx(activity,10.0F);
            params.topMargin = DensityUtils.dpToPx(activity,10.0F);
            if(dotCount!=1) {
                if(i==0){
                    params.rightMargin = DensityUtils.dpToPx(activity,5.0F);
                }else {
                    params.leftMargin = DensityUtils.dpToPx(activity,5.0F);
                }
            }
            view.setLayoutParams(params);
            dotContainer.addView(view);
        }

        // The dot at currentIndex is switched to the green image; e.g. dotCount 3 and currentIndex
        // 1 highlights the middle dot.
        dotContainer.getChildAt(currentIndex).setBackgroundResource(R.mipmap.page_green_point_select);
    }

}
