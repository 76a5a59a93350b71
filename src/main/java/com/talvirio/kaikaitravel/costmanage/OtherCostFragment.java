/*
 * Lists "other cost" expenses for one status with paging, pull-to-refresh, multi-selection and
 * payment. The status comes from the fragment arguments. Status "0" is the pending list, the only
 * one with the select-and-pay bar. requestList fetches pages of ten: a pull-down refresh replaces
 * items, while load-more appends and rolls pageOffset back when it fails. items, selectedItems and
 * isCheckout are shared by the select-all toggle, the adapter's per-row callback onItemSelected,
 * and updateTotalAmount, which sums the selected fees. The pay button sends a CostPayBo to
 * NativePayActivity after registering with PayResultDispatcher, and onResult then opens the
 * success or failure screen.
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

import com.alibaba.fastjson.JSON;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.costmanage.adapter.OtherCostAdapter;
import com.talvirio.kaikaitravel.costmanage.bo.CostPayBo;
import com.talvirio.kaikaitravel.costmanage.bo.OtherCostItemBo;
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

public class OtherCostFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, OtherCostAdapter.OtherCostListener, PayResultDispatcher.PayResultListener {
    public static final String TAG = "ChargingOrderFragment";
    private View rootView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private OtherCostAdapter adapter;
    /**
     * "0" selects the pending list and "1" the paid list, judging by the hint texts and the handle
     * bar rules below; the value is sent unchanged as the "status" request parameter.
     */
    private String status;
    private TextView allPayText;
    private Button payButton;
    private TextView hintText;
    private LinearLayout handleLayout;
    private ImageView selectImage;


    /**
     * Backing list handed to OtherCostAdapter; it is mutated in place and followed by
     * notifyDataSetChanged, so the adapter always sees the same instance.
     */
    private List<OtherCostItemBo> items = new ArrayList<>();
    // 每页请求的条数
    private int pageNumber = 10;
    // 表示请求的offset
    private int pageOffset = 1;
    /**
     * True while the select-all icon shows the checked state; it is set only when selectedItems
     * covers every entry of items.
     */
    private boolean isCheckout = false;
    /**
     * Subset of items that is checked; its fees are summed by updateTotalAmount and its expense
     * numbers are paid by the pay button.
     */
    private List<OtherCostItemBo> selectedItems = new ArrayList<>();
    /**
     * Set when the fragment becomes visible before its activity exists, so that onActivityCreated
     * performs the deferred first load.
     */
    private boolean isNeedReLoading = false;
    /**
     * True once a response returned fewer than pageNumber rows; onScroll reads it to keep
     * load-more switched off.
     */
    private boolean lastPageLoaded = false;

    public static OtherCostFragment newInstance(String status) {
        OtherCostFragment f = new OtherCostFragment();
        // The status is also stored in the arguments, so onCreate can read it again when the
        // framework recreates the fragment without calling newInstance.
        f.status = status;
        Bundle args = new Bundle();
        args.putString("status", status);
        f.setArguments(args);
        return f;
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
        rootView = inflater.inflate(R.layout.fragment_othercost_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handleLayout = (LinearLayout)rootView.findViewById(R.id.lin_handle);
        allPayText = (TextView)rootView.findViewById(R.id.tv_allpay);
        selectImage = (ImageView)rootView.findViewById(R.id.im_select);
        hintText = (TextView)rootView.findViewById(R.id.tv_hint);
        payButton = (Button)rootView.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is registered as the pay result listener before the empty check, so
                // even a tap with nothing selected replaces the dispatcher's current listener.
                PayResultDispatcher.getInstance().setListener(OtherCostFragment.this);
                if (selectedItems.size()==0)
                    return;
                // The wallet flag stays true unless at least one selected item reports the string
                // "false"; for example, if two of three items allow the wallet and one says
                // "false", the whole payment is flagged as not wallet.
                boolean tempIsWallet = true;
                String[] Cars = new String[selectedItems.size()] ;
                for (int i=0; i<selectedItems.size(); i++){
                    OtherCostItemBo itemBo = selectedItems.get(i);
                    Cars[i] = itemBo.getExpensesNo();
                    if ("false".equals(itemBo.getWallet())){
                        tempIsWallet = false;
                    }
                }
                // The amount passed is the float that updateTotalAmount recomputes from
                // selectedItems at this moment, so the label and the payment use the same sum.
                CostPayBo costPayBo = new CostPayBo(Cars,"3",updateTotalAmount());
                costPayBo.setWallet(tempIsWallet);
                Intent intent = new Intent(getActivity(), NativePayActivity.class);
                intent.putExtra("constant_data", costPayBo);
                startActivity(intent);
            }
        });
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.mPullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(getResources().getColor(R.color.listviewCacheColorHint));
        listView.setDivider(getResources().getDrawable(R.drawable.listviewDivider));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        listView.setSelector(R.drawable.listview_select);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(hintText);

        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnScrollListener(this);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
        // Only the pending list gets a bottom margin (92 pixels, because setMargins takes pixels);
        // handleLayout is shown only for that status.
        if ("0".equals(status))
            params.setMargins(0,0,0,92);
        else
            params.setMargins(0,0,0,0);

        adapter = new OtherCostAdapter(getActivity(), items, status, this);
        listView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts at page 1 and replaces items (isLoadRequest false).
                pageOffset = 1;
                requestList(buildParams(), "https://api.gateway.example/gateway/invoice/api/v1.0/expenses/list", false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset is incremented before the request; the error and failure paths in
                // requestList decrement it, so a failed load-more can be retried for the same
                // page.
                pageOffset++;
                requestList(buildParams(), "https://api.gateway.example/gateway/invoice/api/v1.0/expenses/list", true);
            }
        });
        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means select-all rebuilds selectedItems from every entry of
                // items, and deselect-all leaves it empty, so there are no duplicates either way.
                selectedItems.clear();
                if (isCheckout){
                    selectImage.setImageResource(R.mipmap.btn_choose_sel_kong);
                    isCheckout = false;
                    for (OtherCostItemBo costItemBo : items){
                        costItemBo.setChecked(false);
                    }
                }else {
                    selectImage.setImageResource(R.mipmap.btn_choose_sel);
                    isCheckout = true;
                    for (OtherCostItemBo costItemBo : items){
                        costItemBo.setChecked(true);
                        selectedItems.add(costItemBo);
                    }
                }
                adapter.notifyDataSetChanged();
                updateTotalAmount();
            }
        });


        // This is the deferred load requested by setUserVisibleHint when the fragment became
        // visible before the activity was attached.
        if(isNeedReLoading){
            LoadingDialogUtils.showLoading(getActivity());
            pageOffset = 1;
            requestList(buildParams(), "https://api.gateway.example/gateway/invoice/api/v1.0/expenses/list", false);
        }
    }

    /**
     * Hides the bar for any list other than "0"; for "0" it shows the bar only when there are rows
     * and refreshes the total and button state.
     */
    public void refreshHandleBar(){
        if (!"0".equals(status))
            handleLayout.setVisibility(View.GONE);
        else {
            if (!items.isEmpty()){
                handleLayout.setVisibility(View.VISIBLE);
            }
            updateTotalAmount();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads only on the first visible moment with an empty list; returning to a tab that
        // already has rows does not refetch.
        if(isVisibleToUser && items.isEmpty() && getActivity() != null){
            LoadingDialogUtils.showLoading(getActivity());
            pageOffset = 1;
            requestList(buildParams(), "https://api.gateway.example/gateway/invoice/api/v1.0/expenses/list", false);
        }
        // Activity尚未创建时先记下，待onActivityCreated时再加载
        if (isVisibleToUser && getActivity() == null && "0".equals(status)) {
            isNeedReLoading = true;
        } else {
            isNeedReLoading = false;
        }
    }

    /**
     * Example: the third page of the paid list sends offset=3, limit=10, status=1, because offset
     * is the page number starting at 1, not a row index.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("offset", String.valueOf(pageOffset));
        params.put("limit", String.valueOf(pageNumber));
        params.put("status", status);
        return params;
    }

    private void requestList(final Map<String, String> params, String httpUrl, final boolean isLoadRequest) {
        // A refresh empties the list before sending, so the old rows disappear while the request
        // is in flight; load-more keeps them.
        if (!isLoadRequest){
            items.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
        ApiRequests.sendFormRequest(this, 0, httpUrl, params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // View work is done only while the fragment is attached; the offset rollback and
                // finishRefresh run in either case.
                if (isAdded()) {
                    LoadingDialogUtils.dismissLoading();
                    if (error instanceof NetworkError) {
                        ApiRequests.showToast(getActivity(), R.string.networkconnecterror);
                    } else {
                        ApiRequests.showToast(getActivity(), R.string.remoteserverexception);
                    }
                    handleLayout.setVisibility(View.GONE);
                    if ("0".equals(status))
                        hintText.setText("暂无待支付费用");
                    if ("1".equals(status))
                        hintText.setText("暂无已支付记录");

                    // A failed refresh empties the list; a failed load-more keeps the loaded rows.
                    if (!isLoadRequest)
                        items.clear();
                    adapter.notifyDataSetChanged();
                }
                // Undoes the increment made by onPullUpToRefresh, so the next scroll asks for the
                // same page again.
                if (isLoadRequest)
                    pageOffset--;
                finishRefresh();
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoadingDialogUtils.dismissLoading();
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    JSONObject dataJsonObj = null;
                    String resultCode = json.optString("code");
                    dataJsonObj = json.optJSONObject("data");
                    if("200".equals(resultCode) &&  dataJsonObj != null){
                        List<OtherCostItemBo> datas = JSON.parseArray(dataJsonObj.optString("list"), OtherCostItemBo.class);
                        if (datas != null) {
                            // Example: a page of 7 rows is fewer than 10, so it is the last page
                            // and load-more is disabled; a full page of 10 leaves it enabled.
                            lastPageLoaded = datas.size() < pageNumber;
                            if (datas.size() < pageNumber)
                                refreshListView.setHasMoreData(false);
                            else{
                                refreshListView.setHasMoreData(true);
                            }
                            // A refresh also drops the selection and resets select-all, because
                            // the old selected objects are no longer in items.
                            if (!isLoadRequest) {
                                items.clear();
                                selectedItems.clear();
                                selectImage.setImageResource(R.mipmap.btn_choose_sel_kong);
                                isCheckout = false;
                            }
                            items.addAll(datas);
                            if ("0".equals(status)&&items.size()!=0)
                                handleLayout.setVisibility(View.VISIBLE);
                            else
                                handleLayout.setVisibility(View.GONE);
                            // After load-more, a selection that covered every row no longer does;
                            // for example, 10 of 10 selected becomes 10 of 20, so the select-all
                            // icon is reset.
                            if (selectedItems.size()!=items.size()){
                                selectImage.setImageResource(R.mipmap.btn_choose_sel_kong);
                                isCheckout = false;
                            }
                            adapter.notifyDataSetChanged();
                            updateTotalAmount();
                            if (!isLoadRequest) {
                                // The hint text is the list's empty view, so it is set only when a
                                // refresh produced no rows.
                                if (items.size() == 0) {
                                    if ("0".equals(status))
                                        hintText.setText("暂无待支付费用");
                                    if ("1".equals(status))
                                        hintText.setText("暂无已支付记录");
                                }
                            }

                        } else {
                            // A "list" field that fastjson cannot turn into a list leaves items as
                            // they were and only stops further load-more.
                            lastPageLoaded = true;
                            refreshListView.setHasMoreData(false);
                        }
                    }else {
                        // On a non-"200" code or missing data, items are left untouched and only
                        // the hint text and page offset are adjusted.
                        if ("0".equals(status))
                            hintText.setText("暂无待支付费用");
                        if ("1".equals(status))
                            hintText.setText("暂无已支付记录");
                        if (isLoadRequest)
                            pageOffset--;
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is treated like a failed page: the offset rolls back
                    // and the exception is only logged.
                    if(isLoadRequest) {
                        pageOffset--;
                    }
                    e.printStackTrace();
                }
                finishRefresh();
                if (isAdded()) {
                    LoadingDialogUtils.dismissLoading();
                }
            }
        }, true);
    }

    /**
     * Closes the pull-down and pull-up indicators whichever one started the request, then stamps
     * the refresh time.
     */
    private void finishRefresh() {
        if (refreshListView != null) {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            updateRefreshTime();
        }
    }

    private void updateRefreshTime() {
        // The label shows the local month, day, hour and minute of completion, for example 03-07
        // 14:05.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        String timeStamp = sdf.format(new Date(System.currentTimeMillis()));
        refreshListView.setLastUpdatedLabel(timeStamp);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition is used instead of indexing items directly; any row that is not an
        // OtherCostItemBo is ignored.
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof OtherCostItemBo){
            OtherCostItemBo itemBo = (OtherCostItemBo)obj;
            Intent intent = new Intent(getActivity(), OtherCostDetailActivity.class);
            intent.putExtra("constant_data", itemBo.getExpensesNo());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * The third argument is the total item count and the second the visible count: more items than
     * fit on screen re-enables load-more, unless the last page has been loaded.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        if(i2 > i1 && !lastPageLoaded) {
            refreshListView.setHasMoreData(true);
        } else {
            refreshListView.setHasMoreData(false);
        }

    }

    /**
     * Adapter callback for one row's checkbox; it toggles that item's membership in selectedItems,
     * which is found with List.contains and so uses the item's equals.
     */
    @Override
    public void onItemSelected(OtherCostItemBo itemBo) {
        if (selectedItems.contains(itemBo)){
            selectedItems.remove(itemBo);
            itemBo.setChecked(false);
            if (!(selectedItems.size()== items.size())){
                selectImage.setImageResource(R.mipmap.btn_choose_sel_kong);
                isCheckout = false;
            }
        }else {
            selectedItems.add(itemBo);
            itemBo.setChecked(true);
            // Example: with 3 rows and 2 already selected, selecting the third gives 3 == 3, so
            // the select-all icon turns checked.
            if (selectedItems.size()== items.size()){
                selectImage.setImageResource(R.mipmap.btn_choose_sel);
                isCheckout = true;
            }
        }
        adapter.notifyDataSetChanged();
        updateTotalAmount();
    }

    /**
     * Sums the selected fees with BigDecimal to avoid float rounding while adding, updates the
     * total label and button background, and returns the sum as a float for CostPayBo.
     */
    private float updateTotalAmount(){
        BigDecimal totalPrice = new BigDecimal("0.0");
        BigDecimal f1 = new BigDecimal("0");
        if (selectedItems.size()!=0) {
            for (OtherCostItemBo taokenCarOrderBo : selectedItems) {
                try {
                    // A fee string that BigDecimal cannot parse is skipped without notice, so it
                    // adds nothing to the total.
                    BigDecimal price = new BigDecimal(taokenCarOrderBo.getReplenishFee());
                    totalPrice = totalPrice.add(price);
                } catch (Exception e) {
                }
            }
            // A zero sum is printed as plain "0元" rather than the float text; otherwise, for
            // example, "12.5" plus "12.30" gives 24.80, which prints as "24.8元".
            if (totalPrice.compareTo(f1) == 0)
                allPayText.setText("0元");
            else
                allPayText.setText(totalPrice.floatValue()+"元");
            payButton.setEnabled(true);
            payButton.setBackgroundResource(R.drawable.btn_bg_normal1);
        }else {
            allPayText.setText("0元");
            payButton.setEnabled(true);
            payButton.setBackgroundResource(R.drawable.btn_bg_normal2);
        }
        return totalPrice.floatValue();
    }

    @Override
    public void onResult(Entity entity, boolean isSuccess, boolean needWalletPay) {
        if (entity instanceof CostPayBo){
            CostPayBo costPayBo = (CostPayBo)entity;
            if (isSuccess) {
                Intent intent = new Intent(getActivity(), CostPaySuccessActivity.class);
                intent.putExtra("constant_data", costPayBo.getOrderNo());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), CostPayFailActivity.class);
                intent.putExtra("orderNo", costPayBo.getOrderNo());
                startActivity(intent);
            }
        }
    }
}
