/*
 * Shows the invite-a-friend reward screen: a rolling ticker of messages, highlighted reward rules,
 * share and QR-code buttons, and a paged list of invited users beneath a header that fades as the
 * list scrolls. Setup in initViews ends by requesting the reward info, and the first invitee page
 * is requested from that request's callbacks, on success or failure. The reward response supplies
 * shareUrl, which both share buttons need before they act. Each successful invitee response
 * appends to the shared invitees list, advances page and rewrites the summary text in the list
 * header.
 */
package com.talvirio.kaikaitravel.sales.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.InviteGiftInviteeBo;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.sales.adapter.InviteeListAdapter;
import com.talvirio.kaikaitravel.sales.widget.QrCodeDialog;
import com.talvirio.kaikaitravel.sales.widget.ScrollListView;
import com.talvirio.kaikaitravel.sales.widget.VerticalTextview;
import com.talvirio.kaikaitravel.utils.DensityUtils;
import com.talvirio.kaikaitravel.utils.JsonUtils;
import com.talvirio.kaikaitravel.utils.QrCodeUtils;
import com.talvirio.kaikaitravel.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class InviteGiftActivity extends BaseActivity implements View.OnClickListener{
    private static final int REQUEST_WRITE_STORAGE = 1;
    /**
     * Number of invitees asked for per page, sent as the limit parameter.
     */
    private static final int PAGE_SIZE = 20;
    private TextView navRightText,titleText, inviteResultText;
    private ImageView backButton;
    /**
     * Next page to fetch, starting at 1. It is sent as the offset parameter and advanced only when
     * a response returns at least one invitee, so an empty page is asked for again on the next
     * load.
     */
    private int page = 1;
    /**
     * Cleared whenever an invitee response parses; the invite frame click re-requests only while
     * this is true.
     */
    private boolean loading = false;
    private ScrollListView inviteeListView;
    private ConstraintLayout contentLayout;
    /**
     * Backing list shared with inviteeAdapter by reference; responses append to it and then notify
     * the adapter.
     */
    private List<InviteGiftInviteeBo> invitees = new ArrayList<>();
    private InviteeListAdapter inviteeAdapter;
    VerticalTextview rollTextView;
    Button faceInviteButton;
    Button shareButton;
    TextView copywriterText;
    FrameLayout inviteFrame;
    /**
     * Link from the reward-info response; it stays null until that request succeeds, and while it
     * is null both share buttons show an error toast instead.
     */
    private String shareUrl;
    @Override
    protected String getPageName() {
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaikai_sales_invite_gift);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ticker rolls only while the screen is in the foreground; onPause stops it again.
        rollTextView.startRoll();
    }

    @Override
    public void onPause() {
        super.onPause();
        rollTextView.stopRoll();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.navTopBtnRight:
                Intent intent = new Intent(this, InviteRulesActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_share_invite:
                if (shareUrl != null) {
                    // Runs only after the reward-info response has set shareUrl; the same link is
                    // passed in both URL positions.
                    ShareUtils.shareWithImage("好事要分享！畅行老带新来啦，想邀你即刻体验！",
                            shareUrl,
                            "首次用车后额外送新用户20元送老用户40元哦~比公交更便捷比打车更划算！",
                            null,
                            shareUrl,
                            this);
                }
                else {
                    Toast.makeText(this, "数据错误，请重新加载", Toast.LENGTH_LONG).show();
                }
                break;
            case  R.id.btn_face_invite:
                if (shareUrl != null) {
                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_kaikai_qrcore);
                    // The QR code encodes shareUrl at 168 dp converted to pixels for this screen's
                    // density, with the logo bitmap decoded above passed along.
                    Bitmap bitmap = QrCodeUtils.createQrBitmap(shareUrl, DensityUtils.dpToPx(this, 168.0F), logo);
                    QrCodeDialog dialog = new QrCodeDialog(this, R.style.ActionSheetDialogStyle, bitmap);
                    dialog.show();
                } else {
                    Toast.makeText(this, "数据错误，请重新加载", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.fl_invite:
                if (loading) {
                    requestInvitees(buildPageParams());
                }
                break;

        }
    }

    private void initViews() {
        rollTextView = (VerticalTextview) findViewById(R.id.vertical_text_info);
        rollTextView.setTextStyle(15.0F, 0, 0xFFFFFFFF);
        rollTextView.setTextStillTime(3000);
        rollTextView.setAnimTime(500);
        faceInviteButton = (Button) findViewById(R.id.btn_face_invite);
        faceInviteButton.setOnClickListener(this);
        shareButton = (Button) findViewById(R.id.btn_share_invite);
        shareButton.setOnClickListener(this);
        copywriterText = (TextView) findViewById(R.id.text_copywriter);
        navRightText = (TextView) findViewById(R.id.navTopBtnRight);
        navRightText.setVisibility(View.VISIBLE);
        navRightText.setText("活动规则");
        navRightText.setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.navTitle);
        titleText.setText("邀请有礼");
        backButton = (ImageView)findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        inviteResultText = (TextView)findViewById(R.id.text_invite_result);
        contentLayout = (ConstraintLayout)findViewById(R.id.ll_invite_content);
        inviteFrame = (FrameLayout) findViewById(R.id.fl_invite);
        inviteFrame.setOnClickListener(this);

        inviteeAdapter = new InviteeListAdapter(this);
        inviteeListView = (ScrollListView)findViewById(R.id.scroll_list_invitee);
        inviteeListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Delegates the load-more check to the list, whose OnLoadMoreListener below
                // requests the next page.
                inviteeListView.checkLoadMore(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount from a ListView includes the header row added below, not just
                // invitees.
                inviteeListView.setItemCount(totalItemCount);

                // Fade the header content out as the list scrolls over it
                if (view.getChildCount() > 0) {
                    // The first row starts at contentLayout's height because of the top padding
                    // set below, so top measures how far it has scrolled up. With a 600 px header
                    // and the first child at 300, top is 300 and alpha 0.5; with the child at 600,
                    // top is 0 and the header is fully opaque.
                    int listContentHeight = contentLayout.getHeight();
                    int top = listContentHeight - view.getChildAt(0).getTop();
                    // A child lying below the header edge would give a negative offset; clamping
                    // keeps alpha at no more than 1.
                    if (top < 0) top = 0;
                    contentLayout.setAlpha(1 - (float)top/listContentHeight);
                }
            }
        });
        inviteeListView.setOnLoadMoreListener(new ScrollListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestInvitees(buildPageParams());
            }
        });
        LinearLayout titleLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_sales_scroll_lits_title, null);
        // Replaces the reference found earlier with the TextView inside the list header, so the
        // invite summary is written into the header row.
        inviteResultText = (TextView) titleLayout.findViewById(R.id.text_invite_result);
        inviteeListView.addHeaderView(titleLayout);
        inviteeListView.showFooter();

        // The header height is known only after layout, so the list's top padding is set from it
        // in a layout listener. The listener stays registered and reapplies the padding on every
        // layout pass, keeping the first row just below the header.
        ViewTreeObserver vto = contentLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                inviteeListView.setPadding(0, contentLayout.getHeight(), 0, 0);
            }
        });

        // The adapter holds the same list instance the responses append to, so
        // notifyDataSetChanged is enough to show new pages.
        inviteeAdapter.setInvitees(invitees);
        inviteeListView.setAdapter(inviteeAdapter);
        // Starts the request chain; the invitee list is requested from this call's callbacks.
        loadRewardInfo();
    }

    /**
     * Builds the query for the next invitee page. offset carries the page counter rather than an
     * item index: after two non-empty pages it is 3, with limit 20.
     */
    private Map<String, String> buildPageParams() {
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(page));
        params.put("limit", String.valueOf(PAGE_SIZE));
        return params;
    }

    /**
     * Fetches one page of invitees. On a network error or server failure it shows the matching
     * toast and reports the load as finished to the list. On code 200 it writes the totals into
     * the header and appends the page.
     */
    private void requestInvitees(Map<String, String> params) {
        ApiRequests.sendFormRequest(this,
                0,
                "https://api.carrental.example/hourlyRate/api/v1.0/shares/newlist",
                params,
                new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof NetworkError) {
                        ApiRequests.showToast(InviteGiftActivity.this, R.string.networkconnecterror);
                    }
                    else {
                        ApiRequests.showToast(InviteGiftActivity.this, R.string.remoteserverexception);
                    }
                    inviteeListView.onLoadComplete();
                }
            }, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject result = new JSONObject(response);
                        loading = false;
                        String msg = result.optString("msg");
                        if (result.optInt("code", -1) == 200) {
                            JSONObject data = result.optJSONObject("data");
                            int totalAmount = data.optInt("couponAmount");
                            // The counts come from the server totals in data, not from the size of
                            // the local list.
                            String ret = "共计邀请" + data.optInt("sharePerson") + "人，已获得优惠券" + totalAmount + "元";
                            inviteResultText.setText(ret);
                            List<InviteGiftInviteeBo> newInvitees = JsonUtils.parseArray(data.optString("list"), InviteGiftInviteeBo.class);
                            // A null or empty page leaves page unchanged and skips the adapter
                            // refresh.
                            if (newInvitees != null && newInvitees.size() > 0) {
                                invitees.addAll(newInvitees);
                                page++;
                                inviteeAdapter.notifyDataSetChanged();
                            }
                            inviteeListView.onLoadComplete();
                        } else {
                            // Non-200 responses show the server's msg when there is one, and
                            // otherwise show nothing.
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(InviteGiftActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception ex) {
                        // Parse failures only get logged. A missing data object makes
                        // optJSONObject return null, so the next call throws and ends up here.
                        ex.printStackTrace();
                    }
                }
            },
            true);
    }
    /**
     * Loads the ticker messages, rule text and share link, then starts the first invitee page from
     * either callback.
     */
    private void loadRewardInfo() {
         ApiRequests.sendFormRequest(this, 0,
                 "https://api.carrental.example/hourlyRate/api/v1.0/shares/rewords",
                 null,
                 new com.android.volley.Response.ErrorListener() {
                     @Override
                     public void onErrorResponse(VolleyError error) {
                         // The invitee list is loaded whatever the outcome
                         requestInvitees(buildPageParams());
                         if (error instanceof NetworkError) {
                             ApiRequests.showToast(InviteGiftActivity.this, R.string.networkconnecterror);
                         }
                         else {
                             ApiRequests.showToast(InviteGiftActivity.this, R.string.remoteserverexception);
                         }
                     }
                 }, new com.android.volley.Response.Listener<String>() {
                     @Override
                     public void onResponse(String response) {
                         try {
                             // Requested before parsing, so a malformed reward response cannot
                             // stop the invitee list from loading.
                             requestInvitees(buildPageParams());
                             JSONObject result = new JSONObject(response);
                             String msg = result.optString("msg");
                             if (result.optInt("code", -1) == 200) {
                                 JSONObject data = result.optJSONObject("data");
                                 List<String> rollList = JsonUtils.parseArray(data.optString("rollList"), String.class);
                                 // The cast needs parseArray to return an ArrayList; any other
                                 // list type throws ClassCastException, which the catch below
                                 // logs.
                                 rollTextView.setTextList((ArrayList<String>) rollList);
                                 highlightAmounts(data.optString("ruleInfo"));
                                 shareUrl = data.optString("shareUrl");
                             } else {
                                 if (!TextUtils.isEmpty(msg)) {
                                     Toast.makeText(InviteGiftActivity.this, msg, Toast.LENGTH_LONG).show();
                                 }
                             }
                         } catch (Exception ex) {
                             ex.printStackTrace();
                         }
                     }
                 }, true);
    }

    /**
     * Colours every amount in the rule text. The lazy pattern matches a run of digits followed by
     * 元, so in 送20元 it spans indices 1 to 4, and a lone 元 with no digits is coloured too. Each
     * match gets a new span object, because setSpan with an already attached span moves it rather
     * than adding a second range. Null or empty text leaves copywriterText unchanged.
     */
    private void highlightAmounts(String text) {
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            Pattern pattern = Pattern.compile("\\d*?[元]", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                int start = matcher.start(0);
                int end = matcher.end(0);
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.face_invite_text_yellow));
                style.setSpan(yellowSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            copywriterText.setText(style);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the storage request code is handled. A grant needs no action here, while a denial,
        // or a cancelled request with empty results, shows a toast.
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(InviteGiftActivity.this, "读写内存卡内容权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
