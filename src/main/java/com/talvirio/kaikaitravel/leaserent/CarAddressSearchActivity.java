/*
 * Lets the user pick an address from three sources: the saved history, live AMap input tips that
 * appear while typing, and a list of sites fetched from the server. History and live tips share
 * recordList and recordTips, while sites go to dotList through dotTips, and the two header layouts
 * switch between the lists with slide animations. Picking a tip that has a point saves it to the
 * greenDAO address table if its name is new. Then, when no takeAddressId extra was passed, it
 * posts a PointEvent on EventBus and closes; otherwise it opens PoiKeywordSearchActivity.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.event.PointEvent;
import com.talvirio.kaikaitravel.gen.AddressEntity;
import com.talvirio.kaikaitravel.gen.AddressGeDao;
import com.talvirio.kaikaitravel.leaserent.adapter.PlaceTipAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地址
 */
public class CarAddressSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, Inputtips.InputtipsListener {

    CheckBox recordRadio, dotRadio; //点击与站点的
    LinearLayout searchRecordLayout, searchDotLayout; //记录与站点的layout
    /**
     * Last tip chosen from either list; the history click listener reads it after onTipSelected to
     * decide whether to close.
     */
    Tip selectedTip;
    /**
     * Holds the adapter set most recently, on either list.
     */
    PlaceTipAdapter tipAdapter;
    PoiSearch poiSearch;
    TextView searchButton; //取消
    /**
     * 记录列表
     */
    private ListView recordList;
    private Animation slideLeftIn, slideLeftOut, slideRightIn, slideRightOut; //移动时的动画
    private AutoCompleteTextView addressInput; //选择控件
    private AddressEntity addressEntity; //历史记录对象
    private AddressGeDao addressDao; //历史记录数据库对象
    private ListView dotList; //网点
    /**
     * Starts as the saved history and is replaced by the service's list on each successful input
     * tips result.
     */
    private List<Tip> recordTips = new ArrayList<>(); //历史记录数据
    /**
     * Filled by loadDotTips; the site adapter is built on this same list, so rows added later show
     * once notifyDataSetChanged runs.
     */
    private List<Tip> dotTips = new ArrayList<>(); //站点
    /**
     * True while the history list is the visible one; onClick uses it so a tab switch runs only
     * when it changes the view.
     */
    private boolean showingRecord = true;
    String takeAddressId; //取车地址的ID判断是否为还车 取车为空

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_address_search);
        /** 历史记录数据库 */
        addressDao = KaiKaiApp.getInstance().getDaoSession().getAddressDao();
        /** 关键字搜索 */
        poiSearch = new PoiSearch(this, null);
        Intent intent = getIntent();
        // A missing extra gives null, and that null selects the EventBus branch in onTipSelected.
        takeAddressId = intent.getStringExtra("takeAddressId");
        initViews();
        /** 站点搜索 */
        loadDotTips();
        /** 移动动画 */
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideLeftIn.setRepeatMode(Animation.REVERSE);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        slideLeftOut.setRepeatMode(Animation.REVERSE);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        slideRightIn.setRepeatMode(Animation.REVERSE);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        slideRightOut.setRepeatMode(Animation.REVERSE);

    }

    private void initViews() {
        /** 状态 */
        recordRadio = (CheckBox) this.findViewById(R.id.return_car_radio1); //历史记录选中框
        recordRadio.setChecked(true);
        dotRadio = (CheckBox) this.findViewById(R.id.return_car_radio2); //站点
        searchButton = (TextView) this.findViewById(R.id.bt_address_search); //取消
        searchRecordLayout = (LinearLayout) this.findViewById(R.id.lin_search_record); //历史记录的布局
        searchDotLayout = (LinearLayout) this.findViewById(R.id.lin_search_dot); //站点的布局
        addressInput = (AutoCompleteTextView) this.findViewById(R.id.sv_address_search); //内容
        /** 删除搜索框内容 */
        addressInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand compound drawable, which onTextChanged sets to the
                // clear icon only while the field has text.
                Drawable drawable = addressInput.getCompoundDrawables()[2];
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    // A release to the right of the icon's inner edge clears the field, e.g. width
                    // 600, right padding 20 and a 40 px icon clear on any x above 540.
                    if (event.getX() > addressInput.getWidth() - addressInput.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        // Clearing fires onTextChanged, which puts the search icon back and sends
                        // a tips request for empty text.
                        addressInput.setText("");
                    }

                }
                // Returning false lets the field still handle the touch itself, e.g. focus and
                // cursor placement.
                return false;
            }
        });
        /** 添加监听器 */
        searchButton.setOnClickListener(this);
        searchRecordLayout.setOnClickListener(this);
        searchDotLayout.setOnClickListener(this);
        recordList = (ListView) this.findViewById(R.id.listView); //历史记录
        dotList = (ListView) this.findViewById(R.id.listView1); //网点列表

        /** 数据库历史数据排序并且只显示10条 */
        List<AddressEntity> list = addressDao.queryBuilder().orderDesc(AddressGeDao
                .Properties.id).limit(10).build().list();
        //generate recordTips
        for (int i = 0; i < list.size(); i++) {
            Tip tip = new Tip();
            tip.setName(list.get(i).getAddressName());
            tip.setAddress(list.get(i).getAddressContext());
            tip.setPostion(new LatLonPoint(list.get(i).getLatitude(), list.get(i).getLongitude()));
            recordTips.add(tip);
        }
        tipAdapter = new PlaceTipAdapter(CarAddressSearchActivity.this, recordTips, addressInput.getText().toString(), true);
        recordList.setAdapter(tipAdapter);
        recordList.setTextFilterEnabled(true);
        dotList.setTextFilterEnabled(true);
        addressInput.addTextChangedListener(this);

        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onTipSelected(adapterView, i);
                // finish runs after onTipSelected when the tip has a point, even when that method
                // starts another activity; the locate error keeps the screen open.
                if (selectedTip != null && selectedTip.getPoint() != null) {
                    finish();
                }
            }
        });

        // Unlike the history list, this closes the screen even when the tip has no point, and even
        // after onTipSelected has started PoiKeywordSearchActivity.
        dotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onTipSelected(adapterView, i);
                finish();
            }
        });
    }

    /**
     * @param adapterView 数据
     * @param i           条目位置
     */
    private void onTipSelected(AdapterView adapterView, int i) {
        // Takes the Tip at position i from the adapter of whichever list was tapped.
        selectedTip = (Tip) adapterView.getAdapter().getItem(i);
        if (selectedTip == null || selectedTip.getPoint() == null) {
            Toast.makeText(CarAddressSearchActivity.this, "无法定位，请尝试其他地址", Toast.LENGTH_LONG).show();
        } else {
            // Duplicates are found by name only, so a second place with the same name is not
            // saved.
            QueryBuilder<AddressEntity> q = addressDao.queryBuilder();
            q.where(AddressGeDao.Properties.addressName.eq(selectedTip.getName()));
            if (q.list().size() == 0) {
                saveAddressRecord(selectedTip);
            }

            // Putting the name in the field fires onTextChanged and a new tips request; the cursor
            // then moves to the end.
            addressInput.setText(selectedTip.getName());
            addressInput.setSelection(addressInput.length());

            if (takeAddressId == null) {
                if (selectedTip.getPoint() == null) {
                    Toast.makeText(CarAddressSearchActivity.this, "无法定位，请尝试其他地址", Toast.LENGTH_LONG).show();
                } else {
                    // Latitude comes first, then longitude; the event goes to the default EventBus
                    // and the screen closes.
                    PointEvent event = new PointEvent(selectedTip.getPoint().getLatitude(), selectedTip.getPoint().getLongitude());
                    EventBus.getDefault().post(event);
                    finish();
                }
            } else {
                // With a takeAddressId, the choice is passed on with the Tip, the field text and
                // the same id. This method does not close the screen on this path; the list
                // listeners do that.
                Intent intent = new Intent(CarAddressSearchActivity.this, PoiKeywordSearchActivity.class);
                intent.putExtra("Object", selectedTip);
                intent.putExtra("address", addressInput.getText().toString());
                intent.putExtra("takeAddressId", takeAddressId);
                startActivity(intent);
            }
        }
    }

    /**
     * @param tip 保存地址
     */
    private void saveAddressRecord(Tip tip) {
        // Arguments are the name, the address, then the point's longitude and latitude in that
        // order; getPoint must be non-null, which onTipSelected checks before calling.
        addressEntity = new AddressEntity(tip.getName(), tip.getAddress(), tip.getPoint().getLongitude(), tip.getPoint().getLatitude());
        addressDao.insert(addressEntity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = s.toString().trim();
        // Every change sends a new asynchronous request for the trimmed text in
        // KaiKaiApp.defaultCity, and the results arrive in onGetInputtips.
        InputtipsQuery inputtipsQuery = new InputtipsQuery(newText, KaiKaiApp.defaultCity);
        inputtipsQuery.setCityLimit(false);//是否限制在当前城市
        Inputtips inputTips = new Inputtips(CarAddressSearchActivity.this, inputtipsQuery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();

        // Empty text shows only the search icon on the left; any other text also adds the clear
        // icon on the right, which the touch listener looks for.
        if (newText.equals("")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.fangdajin);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            addressInput.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable2 = getResources().getDrawable(R.mipmap.v_close_bnt);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            Drawable drawable = getResources().getDrawable(R.mipmap.fangdajin);
            // The search icon is sized square from the clear icon's intrinsic width, e.g. a 48 px
            // clear icon gives a 48x48 search icon.
            drawable.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicWidth());

            addressInput.setCompoundDrawables(drawable, null, drawable2, null);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        //更新available数据
        if (rCode == 1000) {
            // Only rCode 1000 updates the list. The result replaces recordTips and gets a new
            // adapter on recordList, so the shown history stays replaced until the screen is
            // recreated, and switching back to the history tab shows these tips.
            recordTips = list;
            tipAdapter = new PlaceTipAdapter(CarAddressSearchActivity.this, list, addressInput.getText().toString(), true);
            recordList.setAdapter(tipAdapter);
            tipAdapter.notifyDataSetChanged();
        }
    }

    private void loadDotTips() {
        // Sends a form request with no parameters. On failure a Volley NetworkError shows the
        // connection toast, and any other error shows the server toast.
        ApiRequests.sendFormRequest(CarAddressSearchActivity.this, 0, ApiEndpoints.sitesMostUrl, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(CarAddressSearchActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(CarAddressSearchActivity.this, R.string.remoteserverexception);
                }

            }
        }, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getInt("code") == 200) {
                        // dotTips is filled, then the site list's adapter is refreshed if it is set.
                        for (int i = 0; i < result.getJSONObject("data").getJSONArray("list").length(); i++) {
                            JSONObject jo = (JSONObject) result.getJSONObject("data").getJSONArray("list").get(i);
                            Tip tip = new Tip();
                            tip.setName(jo.getString("siteName"));
                            tip.setAddress(jo.getString("siteAddress"));
                            // Coordinates arrive scaled by 1e6 and a missing value becomes 0, e.g.
                            // gdLat 31230416 gives 31.230416.
                            Double latitude = jo.optDouble("gdLat", 0) / 1e6;
                            Double longitude = jo.optDouble("gdLon", 0) / 1e6;
                            tip.setPostion(new LatLonPoint(latitude, longitude));
                            dotTips.add(tip);
                        }
                        if (dotList.getAdapter() != null) {
                            ((PlaceTipAdapter) dotList.getAdapter()).notifyDataSetChanged();
                        }
                    } else {
                        // For any other code the server's msg is shown as a toast, except 401,
                        // which shows nothing here.
                        if (result.getInt("code") != 401) {
                            Toast.makeText(CarAddressSearchActivity.this, result.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; any sites added before the failure stay in
                    // dotTips.
                    e.printStackTrace();
                }
            }
        }, false);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.bt_address_search:
                finish();
                break;
            case R.id.lin_search_dot:
                // Showing the sites hides history, runs both slide animations and builds a new
                // adapter on dotTips with empty filter text.
                if (showingRecord) {
                    recordRadio.setChecked(false);
                    dotRadio.setChecked(true);
                    recordList.setVisibility(View.GONE);
                    recordList.startAnimation(slideLeftOut);
                    dotList.setVisibility(View.VISIBLE);
                    dotList.startAnimation(slideRightIn);
                    tipAdapter = new PlaceTipAdapter(CarAddressSearchActivity.this, dotTips, "", true);
                    dotList.setAdapter(tipAdapter);
                    showingRecord = false;
                }
                break;
            case R.id.lin_search_record:
                if (!showingRecord) {
                    recordRadio.setChecked(true);
                    dotRadio.setChecked(false);
                    dotList.setVisibility(View.GONE);
                    dotList.startAnimation(slideRightOut);
                    recordList.setVisibility(View.VISIBLE);
                    recordList.startAnimation(slideLeftIn);
                    // Returning to history rebuilds its adapter on recordTips with the current
                    // input text, passing false as the last argument where the other adapters pass
                    // true.
                    tipAdapter = new PlaceTipAdapter(CarAddressSearchActivity.this, recordTips, addressInput.getText().toString(), false);
                    recordList.setAdapter(tipAdapter);
                    showingRecord = true;
                }
                break;
        }
    }
}
