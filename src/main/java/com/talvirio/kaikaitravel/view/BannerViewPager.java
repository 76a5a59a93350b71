/*
 * Builds the content of the activity popup. It is a RelativeLayout holding one ViewPager of 300 x
 * 400 dp, centred horizontally and 20 dp below the top, with one activity picture per page. The
 * constructor sets the adapter while the list is still empty, so the pager first shows a single
 * default picture, and then it sends the list request. A successful response refills the shared
 * activities list and notifies the adapter, which rebuilds every page. A failed or unsuccessful
 * response leaves the list, and so the pages, as they were.
 */
package com.talvirio.kaikaitravel.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.main.fragment.seckill.SeckillActivity;
import com.talvirio.kaikaitravel.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动弹窗的内容：一页一张活动图片，活动列表从服务器加载，没有活动时显示默认图。
 */
public class BannerViewPager extends RelativeLayout {
    /**
     * This is the base address for the list request and for each picture, whose path is appended
     * to it as it stands.
     */
    private static final String HOST = "https://api.rental.example/";
    /**
     * This list is written only by the response callback in loadActivities and read by the
     * adapter. Each successful load replaces its whole content.
     */
    private List<SeckillActivity> activities = new ArrayList<>();
    private ViewPager viewPager;

    public BannerViewPager(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ApiRequests.dpToPx(context, 300), ApiRequests.dpToPx(context, 400));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0, ApiRequests.dpToPx(context, 20), 0, 0);
        addView(viewPager, params);
        // The adapter is attached before the request goes out, so getCount already answers 1 and
        // the default page shows while the request runs.
        viewPager.setAdapter(new BannerAdapter());
        loadActivities();
    }

    private void loadActivities() {
        // The error listener is empty, so a network failure keeps whatever pages are already
        // showing.
        ApiRequests.sendFormRequest(this, 0, HOST + SeckillActivity.LIST_URL, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ClientRecvObject result = ClientDataParser.parseEntityList(getContext(), response, SeckillActivity.FACTORY);
                // Only a parsed, successful result that carries data replaces the list. A null
                // result or a failure code keeps the old entries. Each item is cast to
                // SeckillActivity, the type the factory builds.
                if (result != null && result.isSuccess() && result.getClientData() != null) {
                    activities.clear();
                    for (Object item : (List<?>) result.getClientData()) {
                        activities.add((SeckillActivity) item);
                    }
                    // Because getItemPosition answers POSITION_NONE, this call makes the pager
                    // drop and recreate every page, which replaces the default page with the
                    // loaded pictures.
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }
        }, true);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // There is always at least one page. With no activities, page 0 shows the default
            // picture.
            return Math.max(1, activities.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every existing page is reported as gone, so a data change rebuilds all pages instead
            // of keeping stale images.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // With an empty list the position is 0 and no entry is read. An activity whose picture
            // path is empty also falls back to the default image.
            String pic = activities.isEmpty() ? null : activities.get(position).activityPic;
            if (TextUtils.isEmpty(pic)) {
                imageView.setImageResource(R.mipmap.bg_default);
            } else {
                ImageHelper.getImageLoader(getContext()).displayImage(HOST + pic, imageView, ImageHelper.createDefaultOptions());
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
