/*
 * Shows a fixed list of four help topics, each pairing a title with a page address. Tapping a row
 * opens HelpDetailActivity with the chosen Help passed as a serializable extra under "help". The
 * inner HelpListAdapter renders only the titles and reuses row views through a ViewHolder. Page
 * start and end, plus resume and pause, are reported to Umeng analytics.
 */
package com.talvirio.kaikaitravel.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Help;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {
    private TextView titleText;
    private ListView helpList;
    private HelpListAdapter helpAdapter;
    private List<Help> helpItems;
    private final static int REQUEST_CODE = 3;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initViews();
    }


    @Override
    protected String getPageName() {
        return getClass().getName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must be paired with the onPageEnd and onPause calls in onPause for the page-time
        // statistics.
        MobclickAgent.onPageStart("HelpActivity");  //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HelpActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * The item-click listener is set before the list is loaded. Calling this again, as
     * onActivityResult does, rebuilds the list and the adapter.
     */
    private void initViews() {
        helpList = (ListView) findViewById(R.id.help_list);
        titleText = (TextView) findViewById(R.id.navTitle);
        titleText.setText("帮助中心");

        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });

        setItemClickListener();
        loadHelpItems();
    }

    /**
     * The list object is shared with the adapter, so a row position indexes helpItems directly.
     */
    private void loadHelpItems() {
        helpItems = new ArrayList<Help>();
        helpItems.add(new Help("新手指南", "https://m.carrental.example/help/guide.html"));
        helpItems.add(new Help("如何预定", "https://m.carrental.example/help/leaseCar.html"));
        helpItems.add(new Help("用户须知", "https://m.carrental.example/help/memberNews.html"));
        helpItems.add(new Help("用车流程", "https://m.carrental.example/help/memberLeaseCar.html"));

        helpAdapter = new HelpListAdapter(this, helpItems);
        helpList.setAdapter(helpAdapter);
    }

    private void setItemClickListener() {
        helpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Help help = helpItems.get(position);
                Intent intent = new Intent(HelpActivity.this, HelpDetailActivity.class);
                // HelpDetailActivity reads this extra under the same "help" key.
                intent.putExtra("help", help);
                startActivity(intent);
            }
        });
    }

    public void over(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            initViews();
        } else if (resultCode == Activity.RESULT_CANCELED) {//返回
            finish();
        }
    }

    class HelpListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        private List<Help> helps;

        public HelpListAdapter(Context context, List<Help> objects) {
            super();
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            helps = objects;
        }

        @Override
        public int getCount() {
            return helps.size();
        }

        @Override
        public Object getItem(int position) {
            return helps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A new row is inflated only when no recycled view is given. Recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                //填充布局
                convertView = inflater.inflate(R.layout.item_help, null);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tx_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Help help = helps.get(position);

            viewHolder.titleView.setText(help.helpTitle);
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
        }

    }

}
