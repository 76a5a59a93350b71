package com.talvirio.kaikaitravel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.LeaseBo;
import com.talvirio.kaikaitravel.main.event.WangdianEvent;
import com.talvirio.kaikaitravel.push.router.CouponPushRouter;
import com.talvirio.kaikaitravel.push.router.FuelEventRouter;
import com.talvirio.kaikaitravel.push.router.HourlyRateEventRouter;
import com.talvirio.kaikaitravel.push.router.MainPushRouter;
import com.talvirio.kaikaitravel.push.router.SysPageRouter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Keeps the data the home map needs between screens: the site list of every city, held in
 * KaiKaiApp.leaseBo, and the screen a push message opens.
 */
public class CacheHelper {
    /**
     * The application context, so keeping it statically holds no activity. init must run before
     * any load answer is parsed.
     */
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Reloads the whole site list in the background. */
    public static void refresh() {
        // No activity, so a failed background reload stays silent.
        loadSites(null, "");
    }

    /**
     * GETs the site list and keeps it in KaiKaiApp.leaseBo with its version in pref "sp_dot",
     * then posts WangdianEvent so the map redraws. version is the one the caller holds ("" for
     * none). With an activity, a failure is shown to the user there.
     */
    static void loadSites(final Activity hintActivity, String version) {
        Map<String, String> params = null;
        // Without a version no parameters are sent at all, which asks for the full list.
        if (!TextUtils.isEmpty(version)) {
            params = new HashMap<String, String>();
            params.put("version", version);
        }
        // One load at a time: a new one cancels the one still running.
        ApiRequests.sendFormRequest(CacheHelper.class, 0, ApiEndpoints.sitesCoordinateV31Url, params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a load started from an activity reports errors. NetworkError means the
                // connection failed; any other error is shown as a server problem.
                if (hintActivity != null) {
                    ApiRequests.showToast(hintActivity, error instanceof NetworkError
                            ? R.string.networkconnecterror : R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ClientRecvObject result = ClientDataParser.parseEntity(context, response, LeaseBo.ENTITY_CREATOR);
                // Only a successful LeaseBo replaces the cached list. Otherwise the previous list
                // and its "sp_dot" version stay as they were.
                if (result.isSuccess() && result.getClientData() instanceof LeaseBo) {
                    KaiKaiApp.leaseBo = (LeaseBo) result.getClientData();
                    // The version is stored before the event is posted, so a redraw already sees
                    // the new list and version together.
                    PreferenceUtils.put("sp_dot", KaiKaiApp.leaseBo.getVersion());
                    EventBus.getDefault().post(new WangdianEvent());
                } else if (hintActivity != null) {
                    NetErrorHandler.handleResponse(hintActivity, result);
                }
            }
        }, true);
    }

    /**
     * The screen a push opens, chosen from its custom JSON: a "sysPage" goes by page, an "event"
     * by its prefix (hourlyrate_, fuel_, coupon), anything else opens the main screen.
     */
    public static Intent buildPushIntent(Context ctx, String customJson) {
        JSONObject body;
        try {
            // Null or broken JSON becomes an empty object, which falls through to the main screen.
            body = customJson == null ? new JSONObject() : new JSONObject(customJson);
        } catch (JSONException e) {
            body = new JSONObject();
        }
        String event = body.optString("event");
        Intent intent;
        // "sysPage" is checked first and wins over any "event".
        if (body.has("sysPage")) {
            intent = new SysPageRouter().buildIntent(ctx, body);
        } else if (event.startsWith("hourlyrate_")) {
            intent = new HourlyRateEventRouter().buildIntent(ctx, body);
        } else if (event.startsWith("fuel_")) {
            intent = new FuelEventRouter().buildIntent(ctx, body);
        } else if (event.startsWith("coupon")) {
            intent = new CouponPushRouter().buildIntent(ctx, body);
        } else {
            intent = new MainPushRouter().buildIntent(ctx, body);
        }
        // Push clicks arrive outside any activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
