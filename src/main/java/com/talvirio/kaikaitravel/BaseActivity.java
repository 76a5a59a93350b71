package com.talvirio.kaikaitravel;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's screens: reports each screen to Umeng page tracking under the name the
 * screen gives through one of getPageName, getActivityName or getPageTitle, or else its class
 * name.
 */
public class BaseActivity extends Activity {

    protected String getPageName() {
        return null;
    }

    protected String getActivityName() {
        return null;
    }

    protected String getPageTitle() {
        return null;
    }

    private String trackingName() {
        String name = getPageName();
        if (name == null) {
            name = getActivityName();
        }
        if (name == null) {
            name = getPageTitle();
        }
        // The first non-null name wins; an empty string still counts as a name.
        return name != null ? name : getClass().getName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd must get the same name, so a subclass should not change it
        // while the screen is shown.
        MobclickAgent.onPageStart(trackingName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(trackingName());
        MobclickAgent.onPause(this);
    }
}
