/*
 * Receives a notification click that arrives through this pass-through activity. It reads the JSON
 * 'body' extra, takes its nested custom object and routes it to an Intent through CacheHelper,
 * then starts that Intent and closes itself.
 */
package com.talvirio.kaikaitravel.push;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.UmengNotifyClickActivity;
import com.talvirio.kaikaitravel.utils.CacheHelper;

import org.json.JSONObject;

public class ThirdPushChannelActivity extends UmengNotifyClickActivity {

    private static final String TAG = ThirdPushChannelActivity.class.getName();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String message = intent.getStringExtra("body");
        Intent gotoIntent = null;
        // Any parse failure, including a missing body or custom object, leaves gotoIntent null.
        try {
            JSONObject jObj = new JSONObject(message);
            String customField = jObj
                    .optJSONObject("body").optJSONObject("custom").toString();
            gotoIntent = CacheHelper.buildPushIntent(this, customField);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gotoIntent == null) {
            gotoIntent = CacheHelper.buildPushIntent(this, null);
        }
        startActivity(gotoIntent);
        // Finishing right away keeps this screen off the back stack.
        this.finish();
    }
}
