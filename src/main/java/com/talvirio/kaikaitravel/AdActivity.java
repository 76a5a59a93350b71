/*
 * Shows a startup screen. If the stored version marker is below the installed version code, it
 * forwards to RollActivity. Otherwise it shows the cached advertisement image with a skip label
 * and runs a countdown. A CountdownTask on its own thread sends the remaining seconds to the
 * main-thread handler once per second; the handler updates the label and opens MainActivity at
 * zero. Pressing skip or back clears the handler and the task, which ends the loop and stops the
 * automatic navigation, while a request for a new ad path stores its answer in preferences.
 */
package com.talvirio.kaikaitravel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.utils.AppInfoUtil;
import com.talvirio.kaikaitravel.utils.ImageHelper;
import com.talvirio.kaikaitravel.utils.LauncherShortcutUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.view.EpImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdActivity extends BaseActivity implements View.OnClickListener {
    private static final String className = AdActivity.class.getName();
    private EpImageView adImage;
    private Bitmap adBitmap;
    /**
     * With totalSeconds at 3 the task sends 3, 2, 1 and 0, sleeping one second after each.
     * elapsedSeconds is never reset, so an instance counts down only once.
     */
    private int totalSeconds = 3;
    private int elapsedSeconds = 0;
    private TextView skipView;
    private CountdownTask countdownTask;
    /**
     * Built during construction on the main thread, so messages sent from the countdown thread are
     * handled there. Each message carries the remaining seconds as a string. At 0 it opens
     * MainActivity only if countdownTask is still set, so a message already queued when skip or
     * back cleared the task cannot start MainActivity a second time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int val = Integer.parseInt(msg.obj.toString());
            if (val == 0) {
                if (null != countdownTask) {
                    skipView.setText("跳过  " + msg.obj.toString());
                    Intent intent = new Intent(AdActivity.this, MainActivity.class);
                    startActivity(intent);
                    AdActivity.this.finish();
                }
            } else {
                skipView.setText("跳过  " + msg.obj.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            // Android launched another instance of the root activity into an existing task
            // so just quietly finish and go away, dropping the user back into the activity
            // at the top of the stack (ie: the last state of this task)
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a launcher MAIN intent is dropped this way; any other intent goes on to build
            // the screen. installShortcut builds exactly this kind of intent, so tapping that
            // shortcut while the task exists also just returns to the task.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_startupadpage);
        AppInfoUtil.init(this, "");
        // Application.onCreate runs before any activity, so this true overrides the false set in
        // KaiKaiApp.onCreate.
        MobclickAgent.setDebugMode(true);
        adImage = (EpImageView) findViewById(R.id.ivAd);
        skipView = (TextView) findViewById(R.id.mTasksView);
        skipView.setOnClickListener(this);
        // The task must exist before checkUpdateAndShowAd starts its thread, and the handler
        // checks that it is still non-null before navigating at zero.
        countdownTask = new CountdownTask();
        checkUpdateAndShowAd();
    }

    @Override
    public void onBackPressed() {
        // Clearing handler makes the countdown loop break at its next check, and clearing
        // countdownTask stops the zero message from navigating; the block is skipped if a skip
        // click already cleared them.
        if (null != handler) {
            handler.removeCallbacks(countdownTask);
            countdownTask = null;
            handler = null;
        }
        super.onBackPressed();
    }

    /**
     * 获取广告配置.
     */
    private void requestAdConfig() {
        String url = "https://api.carshare.example/configs/api/v1.0/flashADs";
        // The error listener is empty, so a failed request leaves the stored path unchanged.
        ApiRequests.sendFormRequest(className, 0, url, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        // getString throws JSONException when picPath is missing; that is caught
                        // below and also leaves the stored value alone. An empty value is saved as
                        // an empty string, which hides the skip label at the next check, and other
                        // values are trimmed before saving.
                        String picPath = jsonObject.getString("picPath");
                        if (!TextUtils.isEmpty(picPath)) {
                            PreferenceUtils.put("picPath", picPath.trim());
                        } else {
                            PreferenceUtils.put("picPath", "");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTasksView:
                // Same cancellation as onBackPressed, except that navigation happens at once
                // instead of at zero.
                if (null != handler) {
                    handler.removeCallbacks(countdownTask);
                    countdownTask = null;
                    handler = null;
                }
                Intent intent = new Intent(AdActivity.this, MainActivity.class);
                startActivity(intent);
                AdActivity.this.finish();
                break;
        }
    }

    @Override
    protected String getActivityName() {
        return this.getClass().getName();
    }

    class CountdownTask implements Runnable {
        @Override
        public void run() {
            // The loop ends after the message for 0, when elapsedSeconds becomes 4, or as soon as
            // handler has been cleared. Exceptions, including an interrupted sleep, are printed
            // and the loop carries on.
            while (elapsedSeconds <= totalSeconds) {
                try {
                    if (null != handler) {
                        Message msg = new Message();
                        msg.obj = (totalSeconds - elapsedSeconds) + "";
                        handler.sendMessage(msg);
                        elapsedSeconds++;
                        Thread.sleep(1000);
                    } else {
                        // countdown was cancelled
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the channel code set in KaiKaiApp.onCreate and the device's Android ID to the channel
     * statistics endpoint.
     */
    private void recordChannelInfo() {
        String channelInfoUrl = "https://api.carshare.example/statistical/channel/recordChannelInfo.ihtml";
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("from_number", ApiEndpoints.defaultCode);
        postParams.put("mobile_dev", ApiRequests.getAndroidId(this));
        ApiRequests.postForm(className, channelInfoUrl, postParams, null, null, false);
    }

    private void checkUpdateAndShowAd() {
        //升级标志
        long is_update_or_open = Long.parseLong(PreferenceUtils.getString("is_update_or_open", "0"));
        // Both values are parsed as long, so a non-numeric stored or reported version throws
        // NumberFormatException. With the default "0", any positive version code such as 12 is
        // greater and sends the user to RollActivity; this class never writes is_update_or_open
        // itself.
        long versionCode = Long.parseLong(AppInfoUtil.getVersionCode(this));
        if (versionCode > is_update_or_open) {  //需要升级
            Intent intent = new Intent(this, RollActivity.class);
            startActivity(intent);
            AdActivity.this.finish();
        } else {
            // The response only updates the preference, so the image below uses whatever path is
            // stored at the moment it is read.
            requestAdConfig();
            // With no stored path the skip label is hidden, but the countdown below still runs and
            // opens MainActivity at zero.
            if (TextUtils.isEmpty(PreferenceUtils.getString("picPath", ""))) {
                skipView.setVisibility(View.GONE);
            } else {
                skipView.setVisibility(View.VISIBLE);
                ImageHelper.getImageLoader(this).displayImage(PreferenceUtils.getString("picPath", ""),
                        adImage, ImageHelper.createDefaultOptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {
                                // Do nothing
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                // Do nothing
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                                // Do nothing
                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1,
                                                          Bitmap loadedImage) {
                                // Kept so onDestroy can release it.
                                adBitmap = loadedImage;
                            }
                        });
            }
            // Runs on a separate thread because the task sleeps between messages.
            new Thread(countdownTask).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Only a bitmap delivered by the loader is released; the view is cleared first so it no
        // longer refers to the bitmap when it is recycled.
        if (adBitmap != null) {
            adImage.setImageDrawable(null);
            if (!adBitmap.isRecycled()) {
                adBitmap.recycle();
                adBitmap = null;
            }
            System.gc();
        }
        super.onDestroy();
    }

    private void createShortcutIfNeeded() {
        // Nothing is broadcast when a launcher shortcut with this title already exists.
        if (LauncherShortcutUtils.isShortcutTitleExists(this, "开开出行")) {
            return;
        }
        installShortcut();
    }

    private void installShortcut() {
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");

        String title = "开开出行";
        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this,
                R.mipmap.new_logo);
        shortcut.putExtra("duplicate", false); // 不允许重复创建

        // The target is a MAIN intent with the LAUNCHER category for this activity, the case the
        // isTaskRoot check in onCreate treats as a relaunch.
        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.setClass(this, AdActivity.class);

        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        sendBroadcast(shortcut);
    }
}
