/*
 * Shows a paged, pull-to-refresh list of card-issuing banks and returns the one the user picks to
 * the calling activity. onCreate reads the preselected bank name from the intent and builds the
 * views, then loadBanks binds a BankAdapter over the shared bankList and fetches page 1.
 * requestBanks sends the page size and the current page number. parseBankList then replaces the
 * list on refresh or appends on load-more, and flags whether more pages exist. Tapping a row or
 * confirm puts the bank id and name into the result intent and finishes; back and the nav back
 * button return a cancel code with an empty name.
 */
package com.talvirio.kaikaitravel.wallet.card.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshBase;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshListView;
import com.talvirio.kaikaitravel.wallet.card.adapter.BankAdapter;
import com.talvirio.kaikaitravel.wallet.card.model.BankEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择发卡银行页
 *
 */
public class BankListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * 0 is also the platform's Activity.RESULT_CANCELED value and -1 is Activity.RESULT_OK, so the
     * caller must compare result codes against these numbers, not the platform constants.
     */
    private static final int RESULT_SELECTED = 0;

    private static final int RESULT_CANCELED = -1;

    private PullToRefreshListView refreshListView;
    private ListView listView;

    private BankAdapter adapter;

    private ImageView backButton;
    private TextView titleView;
    private TextView confirmButton;
    private LoadingDialog loadingDialog;
    private BankEntity selectedBank;
    private String selectedBankName;
    private String selectedBankId;
    private List<Entity> bankList = new ArrayList<Entity>();
    private final int pageSize = 20;
    /**
     * Pages are 1-based. currentPage is moved before a request is sent and moved back if a
     * load-more fails.
     */
    private int currentPage = 1;
    private int selectedPosition = 0;
    /**
     * Handed to the adapter as its selected value, where it is compared with bank names.
     */
    String initialBankName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        // Null when the caller supplied no bankName extra.
        initialBankName = getIntent().getStringExtra("bankName");
        initViews();
        loadBanks();
    }


    @Override
    protected String getPageName() {
        return null;
    }

    public void initViews() {

        refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(getResources().getColor(R.color.listviewCacheColorHint));
        listView.setDivider(getResources().getDrawable(R.drawable.listviewDivider));
        listView.setDividerHeight(0);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(this);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(true);
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("选择发卡银行");

        confirmButton = (TextView) findViewById(R.id.navTopBtnRight);
        confirmButton.setOnClickListener(this);
        confirmButton.setText("确定");
        confirmButton.setVisibility(View.VISIBLE);

    }


    /**
     * 加载银行列表
     */
    public void loadBanks() {
        // The adapter keeps a reference to bankList, so the list is cleared and refilled in place
        // rather than replaced.
        adapter = new BankAdapter(this, bankList,initialBankName);
        listView.setAdapter(adapter);
        loadingDialog = new LoadingDialog(this);
        bankList.clear();
        requestBanks(true, false);
    }

    /**
     * 请求数据
     */
    private void requestBanks(final boolean isShowDialog, final boolean isRefresh) {
        if (isShowDialog) {
            loadingDialog.show();
            loadingDialog.setMessage("正在加载...");
        }
        Map<String, String> map = new HashMap<String, String>();
        // For example, the first request sends pageSize=20 and pno=1, and each pull-up asks for
        // the next page of 20.
        map.put("pageSize", String.valueOf(pageSize));
        map.put("pno", String.valueOf(currentPage));
        ApiRequests.sendFormRequest(this, 0, "https://api.payment.example/payment/api/credit/bankList", map, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a failed load-more rolls the page back. If page 3 fails, currentPage
                // returns to 2 so the next pull-up asks for 3 again; a refresh has already reset
                // it to 1.
                if (!isRefresh && currentPage > 1) {
                    currentPage -= 1;
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Both pull indicators are released on failure too, otherwise the list would keep
                // showing its loading state.
                stopRefreshing();

                if (error instanceof NetworkError) {
                    ApiRequests.showToast(BankListActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(BankListActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                parseBankList(response, isRefresh);
            }
        }, false);
    }

    /**
     * 解析列表数据
     */
    private void parseBankList(String result, final boolean isRefresh) {
        stopRefreshing();
        ClientRecvObject clientRecvObject = ClientDataParser.parseEntityList(BankListActivity.this, result, BankEntity.CREATOR);
        if (clientRecvObject == null || !clientRecvObject.isSuccess()) {
            if (!isRefresh && currentPage > 1) {
                currentPage -= 1;
            }
            // Server error code 508 sends the user to login; any other failure shows the server's
            // own message.
            if (clientRecvObject.getErrorCode() == 508) {
                LoginManager.login(this);
            } else {
                ApiRequests.showToast(this, clientRecvObject.getMessage());
            }
        } else {
            List<Entity> entityList = (List<Entity>) clientRecvObject.getClientData();
            // A pull-down refresh empties the old rows before the fresh page 1 is appended.
            if (isRefresh) {
                bankList.clear();
                adapter.notifyDataSetChanged();
            }
            if (entityList != null && !entityList.isEmpty()) {
                // A page shorter than pageSize is the last one, so 13 items against 20 turns
                // load-more off. Exactly 20 keeps it on, and if the next page comes back empty the
                // no-more-data toast is shown.
                if (entityList.size() < pageSize) {
                    refreshListView.setHasMoreData(false);
                } else {
                    refreshListView.setHasMoreData(true);
                }
                bankList.addAll(entityList);
                adapter.notifyDataSetChanged();
            } else {
                refreshListView.setHasMoreData(false);
                ApiRequests.showToast(this, R.string.no_more_data);
            }
        }
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        updateRefreshTime();
    }

    private void updateRefreshTime() {
        // The label shows month-day and hour:minute of the moment loading stopped.
        String lableTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
        refreshListView.setLastUpdatedLabel(lableTime);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Refresh restarts at page 1 without the dialog, and isRefresh makes parseBankList replace
        // the list.
        currentPage = 1;
        requestBanks(false, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // The page is advanced before the request, and a failed load undoes this.
        currentPage += 1;
        requestBanks(false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The row's item is cast to BankEntity, and tapping a row returns it at once without
        // waiting for the confirm button.
        selectedBank = (BankEntity) adapterView.getItemAtPosition(position);
        selectedPosition = position;
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        if (selectedBank != null) {
            selectedBankName = selectedBank.getBankName();
            selectedBankId=selectedBank.getBankId();

            returnResult();
            finish();
        }
    }

    public void returnResult() {
        Intent intent = new Intent();
        // 未选择时默认取第一项
        if (TextUtils.isEmpty(selectedBankName)) {
            // With an empty list nothing is chosen, and both extras below are sent as null.
            if (bankList != null && !bankList.isEmpty()) {
                Object firstItem =(bankList.get(0));
                if(firstItem instanceof BankEntity) {
                    selectedBankName = ((BankEntity) firstItem).getBankName();
                    selectedBankId = ((BankEntity) firstItem).getBankId();
                }
            }
        }
        // The chosen id and name travel back under these two keys.
        intent.putExtra("BankId", selectedBankId);
        intent.putExtra("bankChooseNameZh", selectedBankName);
        setResult(RESULT_SELECTED, intent);
    }

    @Override
    public void onBackPressed() {
        // An empty name together with RESULT_CANCELED marks that nothing was chosen.
        Intent intent = new Intent();
        intent.putExtra("bankChooseNameZh", "");
        setResult(RESULT_CANCELED, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                Intent intent = new Intent();
                intent.putExtra("bankChooseNameZh", "");
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.navTopBtnRight:
                // Confirm accepts the current choice, falling back to the first bank if none was
                // tapped.
                returnResult();
                finish();
                break;
        }

    }
}
