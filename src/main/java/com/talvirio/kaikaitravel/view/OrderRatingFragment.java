/*
 * Lets the user rate an order on three items (vehicle, hygiene, service) with star bars and an
 * optional comment, then saves the rating to the server. onCreateView binds the views and attaches
 * listeners, then reads the arguments bundle: "getData" makes loadEvaluation fetch an existing
 * rating, and "showTitle" controls whether the title is shown. Each rating change refreshes that
 * bar's label and the submit button's enabled state, and submitEvaluation posts buildSubmitParams.
 * After a successful load or save, lockEvaluation makes the form read-only. Both requests are
 * tagged with the fragment and cancelled in onPause.
 */
package com.talvirio.kaikaitravel.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRatingFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, RatingBar
        .OnRatingBarChangeListener {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // getArguments() must be non-null: the title check, loadEvaluation and buildSubmitParams
        // all read it without checking.
        View view = inflater.inflate(R.layout.fragment_rating_order, parent, false);
        carRatingBar = (RatingBar) view.findViewById(R.id.rate_car);
        healthRatingBar = (RatingBar) view.findViewById(R.id.rate_health);
        serviceRatingBar = (RatingBar) view.findViewById(R.id.rate_service);

        carRateText = (TextView) view.findViewById(R.id.txt_rate_car);
        healthRateText = (TextView) view.findViewById(R.id.txt_rate_health);
        serviceRateText = (TextView) view.findViewById(R.id.txt_rate_service);

        commentEdit = (EditText) view.findViewById(R.id.txt_rate_comment);
        maxLengthTip = (TextView) view.findViewById(R.id.txt_max_length_tip);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        container = view.findViewById(R.id.container);

        // Taps on the container and on the root view both reach onClick, which for them only
        // clears focus and hides the keyboard.
        container.setOnClickListener(this);
        view.setOnClickListener(this);

        rateLevels = getResources().getStringArray(R.array.array_rate_levels);

        carRatingBar.setOnRatingBarChangeListener(this);
        healthRatingBar.setOnRatingBarChangeListener(this);
        serviceRatingBar.setOnRatingBarChangeListener(this);

        commentEdit.setOnFocusChangeListener(this);

        submitButton.setOnClickListener(this);
        // Fetches data only when the "getData" argument is true; otherwise the form starts empty
        // and editable.
        loadEvaluation();
        TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        // A missing "showTitle" key counts as false, so the title is hidden unless the caller asks
        // for it.
        if (!getArguments().getBoolean("showTitle", false))
        {
            textTitle.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            submitEvaluation();
        } else if (id == R.id.container) {
            // a tap outside the inputs only clears focus and hides the keyboard below
        }
        // Every click, submit included, ends by dropping the comment's focus and hiding the
        // keyboard.
        if (commentEdit.isFocused()) {
            commentEdit.clearFocus();
        }
        hideKeyboard(getActivity());
    }

    /**
     * Builds the save body from three parts: orderNo from the arguments, the comment text, and
     * itemScores as three {itemName, score} maps. Scores are truncated to whole stars, so a 3.5
     * rating is sent as "3". The item names must stay identical to the ones loadEvaluation
     * matches.
     */
    private Map<String, Object> buildSubmitParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", getArguments().getString("orderNo"));
        params.put("evaluationMsg", commentEdit.getText().toString());
        List<Map> scores = new ArrayList<>();
        Map<String, String> score = new HashMap<>();
        score.put("itemName", "车辆状况");
        score.put("score", String.valueOf((int) carRatingBar.getRating()));
        scores.add(score);

        score = new HashMap<>();
        score.put("itemName", "卫生状况");
        score.put("score", String.valueOf((int) healthRatingBar.getRating()));
        scores.add(score);

        score = new HashMap<>();
        score.put("itemName", "客户服务");
        score.put("score", String.valueOf((int) serviceRatingBar.getRating()));
        scores.add(score);

        params.put("itemScores", scores);
        return params;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == commentEdit) {
            if (hasFocus) {
                maxLengthTip.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                    maxLengthTip.setVisibility(View.VISIBLE);
                } else {
                    maxLengthTip.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A bar dragged to zero is pushed back to one star, so a touched bar keeps at least one
        // star and rateLevels is never read at index 0 from here.
        if (rating <= 0) {
            ratingBar.setRating(1);
            rating = 1;
        }
        hideKeyboard(getActivity());

        String title = "";
        // The index is the whole-star count, so 4.5 stars reads rateLevels[4].
        String rateLevel = rateLevels[(int) rating];
        TextView view = null;
        if (ratingBar == carRatingBar) {
            view = carRateText;
            title = getResources().getString(R.string.text_rate_car);
        } else if (ratingBar == healthRatingBar) {
            view = healthRateText;
            title = getResources().getString(R.string.text_rate_health);
        } else if (ratingBar == serviceRatingBar) {
            view = serviceRateText;
            title = getResources().getString(R.string.text_rate_services);
        }
        // An empty level string shows the bare title; otherwise the label reads "title (level)".
        if ("".equals(rateLevel)) {
            view.setText(title);
        } else {
            view.setText(String.format("%s (%s)", title, rateLevel));
        }

        // Checks all three bars, not just the one that changed.
        updateSubmitEnabled(carRatingBar.getRating(), healthRatingBar.getRating(), serviceRatingBar.getRating());
        hideKeyboard(getActivity());
    }

    /**
     * Submit is enabled only while every rating is above zero.
     */
    private void updateSubmitEnabled(float rateCar, float rateHealth, float rateService) {
        if (rateCar > 0 && rateHealth > 0 && rateService > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * 让键盘没有编辑框的地方隐藏
     */
    private void hideKeyboard(Activity context) {
        // Hides the keyboard through the activity content view's window token. The fragment must
        // be attached, because the activity is dereferenced directly.
        View view = context.findViewById(android.R.id.content);
        IBinder ibinder = view.getWindowToken();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was originally shown with SHOW_FORCED.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ibinder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void loadEvaluation() {
        if (getArguments().getBoolean("getData", false)) {
            // Both callbacks below close this loading dialog.
            LoadingDialogUtils.showLoading(getActivity());
            LoadingDialogUtils.setLoadingText("获取订单评价中...");
            Map<String, String> params = new HashMap<>();
            params.put("orderNo", getArguments().getString("orderNo"));
            ApiRequests.sendFormRequest(this, 0,
                    "https://api.rental.example/hourlyRate/api/v1.0/orderevaluation/getEvaluation", params,
                    new com.android.volley.Response.ErrorListener()
                    {
                                @Override
                                public void onErrorResponse(com.android.volley.error.VolleyError error) {
                                    LoadingDialogUtils.dismissLoading();
                                    ApiRequests.showToast(getActivity(), "获取订单评价信息失败");
                                }
                            }, new com.android.volley.Response.Listener<String>()
                    {
                                @Override
                                public void onResponse(String s) {
                                    LoadingDialogUtils.dismissLoading();
                                    // A null body only closes the loading dialog. Code 200 with
                                    // data fills in and locks the form, and code 200 without data
                                    // returns silently. Any other code, or an exception while
                                    // parsing, falls through to the failure toast below.
                                    if (s != null) {
                                        try {
                                            JSONObject result = new JSONObject(s);
                                            if (result.optInt("code") == 200) {
                                                JSONObject data = result.optJSONObject("data");
                                                if (data != null) {
                                                    JSONArray itemScores = data.optJSONArray("itemScores");
                                                    if (itemScores != null && itemScores.length() > 0) {
                                                        int count = itemScores.length();
                                                        for (int i = 0; i < count; i++) {
                                                            JSONObject itemScore = itemScores.optJSONObject(i);
                                                            String itemName = itemScore.optString("itemName");
                                                            int score = itemScore.optInt("score", 0);
                                                            // Items are matched by the same names
                                                            // buildSubmitParams sends, and unknown names are
                                                            // skipped. Each matched bar takes the stored score
                                                            // (0 when the score is missing) and becomes
                                                            // read-only.
                                                            RatingBar ratingBar = null;
                                                            if ("车辆状况".equals(itemName)) {
                                                                ratingBar = carRatingBar;
                                                            } else if ("卫生状况".equals(itemName)) {
                                                                ratingBar = healthRatingBar;
                                                            } else if ("客户服务".equals(itemName)) {
                                                                ratingBar = serviceRatingBar;
                                                            }
                                                            if (ratingBar != null) {
                                                                ratingBar.setRating(score);
                                                                ratingBar.setIsIndicator(true);
                                                            }
                                                        }
                                                    }
                                                    // optString gives an empty string for a missing key,
                                                    // so the comment is replaced only by a non-empty
                                                    // server value.
                                                    String evaluationMsg = data.optString("evaluationMsg");
                                                    if (!TextUtils.isEmpty(evaluationMsg)) {
                                                        commentEdit.setText(evaluationMsg);
                                                    }
                                                    lockEvaluation();
                                                }
                                                return;
                                            }
                                        } catch (Exception e) {
                                        }

                                        ApiRequests.showToast(getActivity(), "获取订单评价信息失败");
                                    }
                                }
                            }

                    , false);
        }
    }

    private void submitEvaluation() {
        LoadingDialogUtils.showLoading(getActivity());
        LoadingDialogUtils.setLoadingText("保存中...");
        // Sends the body from buildSubmitParams with the same fragment tag that onPause uses to
        // cancel requests.
        ApiRequests.sendJsonRequest(this, 1,
                "https://api.rental.example/hourlyRate/api/v1.0/orderevaluation/saveEvaluation",
                buildSubmitParams(), new
                com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.error.VolleyError error) {
                        LoadingDialogUtils.dismissLoading();
                        // A NetworkError gets the connection message; every other failure gets the
                        // server-error message.
                        if (error instanceof com.android.volley.error.NetworkError) {
                            ApiRequests.showToast(getActivity(), R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(getActivity(), R.string.remoteserverexception);
                        }

                    }
                }, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        LoadingDialogUtils.dismissLoading();
                        try {
                            // A missing code reads as -1. Only 200 shows the success toast and
                            // locks the form; any other code just closes the loading dialog
                            // without a message.
                            if (result.optInt("code", -1) == 200) {
                                ApiRequests.showToast(getActivity(), "评价成功");
                                lockEvaluation();
                            }
                        } catch (Exception e) {

                        }
                    }
                }, false);
    }

    private RatingBar carRatingBar;
    private RatingBar healthRatingBar;
    private RatingBar serviceRatingBar;

    private TextView carRateText;
    private TextView healthRateText;
    private TextView serviceRateText;

    private EditText commentEdit;
    private TextView maxLengthTip;
    private Button submitButton;
    /**
     * Loaded from resources in onCreateView and indexed by whole stars in onRatingChanged; an
     * empty entry makes the label show the title alone.
     */
    private String[] rateLevels;
    /**
     * Tapping it only clears the comment's focus and hides the keyboard.
     */
    private View container;

    @Override
    public void onPause() {
        super.onPause();
        // Both server calls pass this fragment as their tag, so pausing cancels whichever one is
        // still pending.
        ApiRequests.cancelByTag(this);
    }

    /**
     * Makes the rating final on screen: the bars become indicators, submit and the comment are
     * disabled, and the comment's background, hint and length tip are removed. Called after a
     * successful load or save.
     */
    private void lockEvaluation() {
        carRatingBar.setIsIndicator(true);
        healthRatingBar.setIsIndicator(true);
        serviceRatingBar.setIsIndicator(true);
        submitButton.setEnabled(false);
        commentEdit.setEnabled(false);
        commentEdit.setBackground(null);
        commentEdit.setHint("");
        maxLengthTip.setVisibility(View.GONE);
    }
}
