/*
 * Shows one status page of deposit items loaded page by page from a remote list endpoint and, for
 * the pending status "0", lets the user tick items and pay for them together. Loading starts in
 * setUserVisibleHint when the page becomes visible with an empty list, or in onActivityCreated
 * when visibility came before the activity was attached. requestList fills itemList, which the
 * adapter shares, while onItemSelected and the select-all button keep selectedList, the select-all
 * icon and the bottom total in step through updateTotal. The pay button sends the selected deposit
 * numbers and total to NativePayActivity, and the outcome returns through onResult.
 */
package com.talvirio.kaikaitravel.costmanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.costmanage.adapter.OilDepositeAdapter;
import com.talvirio.kaikaitravel.costmanage.bo.CostPayBo;
import com.talvirio.kaikaitravel.costmanage.bo.OilDepositeItemBo;
import com.talvirio.kaikaitravel.pay.NativePayActivity;
import com.talvirio.kaikaitravel.pay.manager.PayResultDispatcher;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshBase;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshListView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as list scroll and click listener, adapter check callback and pay-result listener, so all
 * selection and payment state lives in this fragment's fields.
 */
public class OilDepositeFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, OilDepositeAdapter.OilDepositeListener , PayResultDispatcher.PayResultListener{
    public static final String TAG = "ChargingOrderFragment";
    private View rootView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private OilDepositeAdapter adapter;
    /**
     * The same list object is handed to the adapter, so it is cleared and filled in place and
     * never replaced.
     */
    private List<OilDepositeItemBo> itemList = new ArrayList();//总的
    /**
     * Sent with each request and used to choose the bottom bar, list margin and empty hint: "0"
     * pending, "1" paid, "9" refunded.
     */
    private String status;//支付状态
    private int pageSize = 10;
    /**
     * 1-based page number sent as the offset parameter; load-more raises it before the request and
     * a failed load-more lowers it back, so a retry asks for the same page.
     */
    private int pageIndex = 1;

    //底部结算
    private LinearLayout handleLayout;//底部结算栏
    private TextView totalText;//合计
    private ImageView selectAllImage;//全选按钮
    private boolean isAllSelected = false;

    private Button payButton;//结算按钮

    private TextView hintText;

    /**
     * Its size compared with the size of itemList decides the select-all icon, for example 10 of
     * 10 shows it ticked.
     */
    private List<OilDepositeItemBo> selectedList = new ArrayList<>();//已选中的list
    //可见时尚未附加到Activity，待onActivityCreated时加载
    private boolean pendingLoad = false;

    /**
     * Set by each successful response: true when a page came back with fewer than pageSize rows or
     * with no parsed list, which makes onScroll report no more data.
     */
    private boolean lastPageLoaded = false;


    /**
     * 创建实例
     *
     * @param status 状态：0-待支付 1-已支付 9-已退款
     */
    public static OilDepositeFragment newInstance(String status) {
        OilDepositeFragment mFragment = new OilDepositeFragment();
        // Status is set on the field and also saved in arguments, so a fragment rebuilt by the
        // system gets it back in onCreate.
        mFragment.status = status;
        Bundle args = new Bundle();
        args.putString("status", status);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getString("status");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_oildeposite_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are bound here, after onCreateView has inflated rootView.
        handleLayout = (LinearLayout) rootView.findViewById(R.id.lin_handle);
        totalText = (TextView)rootView.findViewById(R.id.tv_allpay);
        selectAllImage = (ImageView)rootView.findViewById(R.id.im_select);
        payButton = (Button)rootView.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Registered on every tap, before the selection check, so the next pay result is
                // delivered to this fragment.
                PayResultDispatcher.getInstance().setListener(OilDepositeFragment.this);
                // With no selection the tap does nothing.
                if(selectedList.size() != 0){
                    String[] orderNums = new String[selectedList.size()];
                    for(int i = 0;i< selectedList.size();i++){
                        orderNums[i] = selectedList.get(i).getDepositeNo();
                    }

                    // The amount passed is the float returned by updateTotal, recomputed from
                    // selectedList at the moment of the tap.
                    CostPayBo mCostPayBo = new CostPayBo(orderNums,"5",updateTotal());
                    mCostPayBo.setWallet(false);
                    Intent mIntent = new Intent(getActivity(),NativePayActivity.class);
                    mIntent.putExtra("constant_data", mCostPayBo);
                    startActivity(mIntent);
                }
            }
        });

        hintText = (TextView)rootView.findViewById(R.id.tv_hint);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.mPullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(getResources().getColor(R.color.listviewCacheColorHint));
        listView.setDivider(getResources().getDrawable(R.drawable.listviewDivider));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        listView.setSelector(R.drawable.listview_select);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(hintText);
        // Further pages load by scrolling to the end instead of pulling up, while pull-down
        // reloads page 1.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnScrollListener(this);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)listView.getLayoutParams();
        // Only the pending tab shows the bottom pay bar, so only it keeps 92 pixels free below the
        // list.
        if("0".equals(status)){
            params.setMargins(0,0,0,92);
        }else{
            params.setMargins(0,0,0,0);
        }

        // The adapter gets this fragment as its listener, so row check marks come back through
        // onItemSelected.
        adapter = new OilDepositeAdapter(getActivity(), itemList,status,this);
        listView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh restarts at page 1; requestList with isLoadMore false clears the rows
                // before sending.
                pageIndex = 1;
                requestList(buildParams(), "https://api.service.example/gateway/invoice/api/v1.0/deposite", false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载更多
                pageIndex = pageIndex + 1;
                requestList(buildParams(), "https://api.service.example/gateway/invoice/api/v1.0/deposite", true);
            }
        });

        selectAllImage.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The selection is rebuilt from scratch on each tap, so after selecting all it
                // holds every loaded row exactly once, with no duplicates from earlier single
                // picks.
                selectedList.clear();
                if(isAllSelected == true){
                    selectAllImage.setImageResource(R.mipmap.btn_choose_sel_kong);
                    isAllSelected = false;
                    for (OilDepositeItemBo B: itemList
                            ) {
                        B.setChecked(false);
                    }
                }else {
                    selectAllImage.setImageResource(R.mipmap.btn_choose_sel);
                    isAllSelected = true;
                    for (OilDepositeItemBo B: itemList
                            ) {
                        B.setChecked(true);
                        selectedList.add(B);
                    }
                }
                // The adapter is redrawn so the check marks follow the flags set above, and
                // updateTotal shows the new sum.
                adapter.notifyDataSetChanged();
                updateTotal();
            }
        });

        // Runs the first load that setUserVisibleHint deferred, now that the activity and views
        // exist.
        if(pendingLoad){
            LoadingDialogUtils.showLoading(getActivity());
            pageIndex = 1;
            requestList(buildParams(), "https://api.service.example/gateway/invoice/api/v1.0/deposite", false);
        }

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // More data is assumed only when the rows overflow the screen, unless the response handler
        // has already found the last page from the page size.
        if (totalItemCount > visibleItemCount && !lastPageLoaded) {
            refreshListView.setHasMoreData(true);
        } else {
            refreshListView.setHasMoreData(false);
        }
    }


    /**
     * Shows the pay bar and recomputes the total for the pending status, and hides the bar for any
     * other status.
     */
    public void refreshHandle(){
        if("0".equals(status)){
            handleLayout.setVisibility(View.VISIBLE);
            updateTotal();
        }else{
            handleLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads page 1 only when the page becomes visible with no rows and an attached activity,
        // so returning to a filled tab doesn't reload it.
        if (isVisibleToUser && itemList.isEmpty() && getActivity() != null) {
            LoadingDialogUtils.showLoading(getActivity());
            pageIndex = 1;
            requestList(buildParams(), "https://api.service.example/gateway/invoice/api/v1.0/deposite", false);
        }
        // Visible but not yet attached: for statuses "0" and "9" the load is left to
        // onActivityCreated, and status "1" gets no deferred load here. Every other call clears
        // the flag.
        if (isVisibleToUser && getActivity() == null && ("0".equals(status) ||"9".equals(status))) {
            pendingLoad = true;
        } else {
            pendingLoad = false;
        }
    }

    /**
     * The offset value is the page number itself, not a row count: the third page is sent as
     * offset=3 with limit=10.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(pageIndex));
        params.put("limit", String.valueOf(pageSize));
        params.put("status", status);
        return params;
    }


    /**
     * isLoadMore decides whether rows are appended or replaced and whether pageIndex is rolled
     * back on failure.
     */
    private void requestList(Map<String, String> params, String url, final boolean isLoadMore) {
        //如果不是加载更多，需要清空列表
        if (!isLoadMore) {
            // The list is emptied before the request returns, so a refresh shows no rows, and the
            // empty view, while it loads.
            itemList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        ApiRequests.sendFormRequest(this, 0, url, params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Undoes the page advance made by onPullUpToRefresh.
                if (isLoadMore) {
                    pageIndex = pageIndex - 1;
                }
                // Views are touched only while the fragment is still attached; finishRefresh below
                // runs either way.
                if(isAdded()) {
                    LoadingDialogUtils.dismissLoading();
                    // A NetworkError gets the network-connection message. Every other error
                    // gets the server-error message.
                    if (volleyError instanceof NetworkError) {
                        ApiRequests.showToast(getActivity(), R.string.networkconnecterror);
                    } else {
                        ApiRequests.showToast(getActivity(), R.string.remoteserverexception);
                    }
                    // An error on a refresh empties the whole list; a load-more error keeps the
                    // loaded rows. selectedList is kept, so after a failed refresh the total can
                    // still count rows that are no longer shown.
                    if (!isLoadMore) {
                        itemList.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
                finishRefresh();
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading dialog is dismissed here without the isAdded check and again after
                // finishRefresh with it.
                LoadingDialogUtils.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    JSONObject data = jsonObject.optJSONObject("data");
                    // Rows are read only when code is "200" and data is present; any other reply
                    // leaves the rows as they are and only rolls back a load-more page.
                    if ("200".equals(code) && data != null) {
                        // The list field is parsed with fastjson into item objects; a null result
                        // is handled in the else branch below as the end of the data.
                        List<OilDepositeItemBo> itemBos = com.alibaba.fastjson.JSON.parseArray(data.optString("list"), OilDepositeItemBo.class);
                        if (itemBos != null) {
                            //查看数量
                            lastPageLoaded = itemBos.size() < pageSize;
                            if (itemBos.size() < pageSize) {
                                refreshListView.setHasMoreData(false);
                            } else {
                                refreshListView.setHasMoreData(true);
                            }
                            // Only a refresh resets the selection; a load-more keeps the rows
                            // already ticked.
                            if (!isLoadMore) {
                                itemList.clear();
                                selectedList.clear();
                                selectAllImage.setImageResource(R.mipmap.btn_choose_sel_kong);
                                isAllSelected = false;
                            }
                            itemList.addAll(itemBos);
                            if("0".equals(status) && itemList.size() != 0){
                                handleLayout.setVisibility(View.VISIBLE);
                            }else{
                                handleLayout.setVisibility(View.GONE);
                            }
                            // Appended rows can break an all-selected state: 10 selected of 10
                            // plus a new page of 10 gives 10 of 20, so the select-all icon is
                            // cleared.
                            if(selectedList.size() != itemList.size()){
                                selectAllImage.setImageResource(R.mipmap.btn_choose_sel_kong);
                                isAllSelected = false;
                            }
                            adapter.notifyDataSetChanged();
                            updateTotal();
                            // The hint text is chosen only after a refresh that returned no rows;
                            // a status without a case here keeps the layout's text.
                            if(!isLoadMore && itemList.size() == 0){
                                if("0".equals(status)){
                                    hintText.setText("暂无待支付费用");
                                }
                                if("1".equals(status)){
                                    hintText.setText("暂无已支付记录");
                                }
                                if("9".equals(status)){
                                    hintText.setText("暂无已退款记录");
                                }

                            }

                        } else {

                            // A successful reply without a list counts as the last page.
                            lastPageLoaded = true;
                            refreshListView.setHasMoreData(false);
                        }
                    } else {
                        if (isLoadMore) {
                            pageIndex = pageIndex - 1;
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; a load-more still rolls its page back.
                    if (isLoadMore) {
                        pageIndex = pageIndex - 1;
                    }
                    e.printStackTrace();
                }
                finishRefresh();
                if(isAdded()) {
                    LoadingDialogUtils.dismissLoading();
                }
            }
        }, true);
    }

    /**
     * Ends both pull states, so the spinner stops whether the request came from pull-down or from
     * scroll loading, then stamps the refresh label.
     */
    private void finishRefresh() {
        if (refreshListView != null) {
            refreshListView.onPullUpRefreshComplete();
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullDownRefreshComplete();
            updateRefreshTime();
        }
    }

    /**
     * 更新刷新时间
     */
    private void updateRefreshTime() {
        // The label shows month-day and hours:minutes of the current local time.
        String refreshTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
        refreshListView.setLastUpdatedLabel(refreshTime);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object itemAtPosition = parent.getItemAtPosition(position);
        // Positions that don't hold an item object are ignored.
        if (itemAtPosition instanceof OilDepositeItemBo) {

            OilDepositeItemBo data = (OilDepositeItemBo) itemAtPosition;
            // The tab's status is written onto the item so the detail page, which receives only
            // the item, knows which status it came from.
            data.setStatus(status);
            Intent mIntent = new Intent(getActivity(),OilDepositeDetailActivity.class);
            mIntent.putExtra("constant_data", data);
            getActivity().startActivity(mIntent);

        }
    }

    /**
     * Adapter callback for a row's check mark: toggles the item in selectedList and its checked
     * flag, ticks select-all when every loaded row is selected and clears it otherwise.
     */
    @Override
    public void onItemSelected(OilDepositeItemBo mOilDepositeItemBo) {

        // Membership is found with List.contains, so it follows the item class's equals.
        if(selectedList.contains(mOilDepositeItemBo)){
            selectedList.remove(mOilDepositeItemBo);
            mOilDepositeItemBo.setChecked(false);
            if(selectedList.size() != itemList.size()){
                selectAllImage.setImageResource(R.mipmap.btn_choose_sel_kong);
                isAllSelected = false;
            }
        }else{
            selectedList.add(mOilDepositeItemBo);
            mOilDepositeItemBo.setChecked(true);
            if(selectedList.size() == itemList.size()){
                selectAllImage.setImageResource(R.mipmap.btn_choose_sel);
                isAllSelected = true;
            }
        }
        adapter.notifyDataSetChanged();
        updateTotal();

    }


    /**
     * Sums selected amounts exactly with BigDecimal, then shows and returns the sum as float:
     * "12.5" and "7.5" give 20, shown as "20.0元". An amount that fails to parse is skipped and
     * adds nothing.
     */
    private float updateTotal(){
        BigDecimal totals = new BigDecimal("0.0");
        BigDecimal zero = new BigDecimal("0");
        if(selectedList.size() != 0){
            for (OilDepositeItemBo B: selectedList
                    ) {
                try {
                    totals = totals.add(new BigDecimal(B.getAmount()));

                } catch (Exception e) {

                }
            }
            // A selection summing to zero shows "0元" rather than "0.0元".
            if(totals.compareTo(zero) == 0){//等于0；
                totalText.setText("0元");
            }else{
                totalText.setText(totals.floatValue()+"元");
            }

            // The button stays enabled in both branches; only its background shows whether
            // anything is selected.
            payButton.setEnabled(true);
            payButton.setBackgroundResource(R.drawable.btn_bg_normal1);

        }else{
            totalText.setText("0元");
            payButton.setEnabled(true);
            payButton.setBackgroundResource(R.drawable.btn_bg_normal2);
        }
        return  totals.floatValue();
    }

    /**
     * Receives the outcome of a payment started by the pay button; results of any other entity
     * type are ignored.
     */
    @Override
    public void onResult(Entity entity, boolean isSucess, boolean isWalletPay) {
        if (entity instanceof CostPayBo){
            CostPayBo order = (CostPayBo) entity;
            if (isSucess){//如果支付成功则跳转到支付成功页面
                // The success page gets the order number under "constant_data", the failure page
                // under "orderNo".
                Intent intent = new Intent(getActivity(), CostPaySuccessActivity.class);
                intent.putExtra("constant_data",order.getOrderNo());
                startActivity(intent);
            }else{
                Intent intent = new Intent(getActivity(), CostPayFailActivity.class);
                intent.putExtra("orderNo",order.getOrderNo());
                startActivity(intent);
            }

        }
    }
}
