/*
 * Static helpers for the main screen's network calls and app info. fetchConfig and
 * loadCurrentOrders both go through ApiRequests.sendFormRequest with null headers and a final
 * false flag, and they handle their results in Volley listener callbacks. fetchConfig shows a
 * toast on transport errors and on non-200 server codes. loadCurrentOrders parses its response
 * into a CurrentOrderListBo through ClientDataParser and stays silent on errors. getVersionCode
 * reads the installed package's version code with no network involved.
 */
package com.talvirio.kaikaitravel.main.request;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.CurrentOrderListBo;

import org.json.JSONException;
import org.json.JSONObject;

public class MainRequests {

    /**
     * Only the error paths are visible to the user; a 200 answer does nothing beyond parsing.
     */
    public static void fetchConfig(final Context context) {
        final String url = ApiEndpoints.aptitudeUrl;

        ApiRequests.sendFormRequest(context, 0, url, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A NetworkError gets the network-connection message; every other error is shown as a
                // remote-server failure.
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(context, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(context, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);

                    // data is read before code, so a response without a data object throws even
                    // when code is 200, and that exception is only printed.
                    JSONObject data = result.getJSONObject("data");
                    int code = result.getInt("code");
                    if (code != 200) {
                        // The toast text comes from the server's data.message, and a missing
                        // message throws into the catch with no toast shown.
                        ApiRequests.showToast(context, data.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    public static void loadCurrentOrders(final Context context) {
        final String url = "https://api.rental.example/hourlyRate/api/v2.0/currentOrders";

        // The empty error listener means failed order loads leave no message and no trace.
        ApiRequests.sendFormRequest(context, 0, url, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ClientRecvObject object = ClientDataParser.parseEntity(context, response, CurrentOrderListBo.ENTITY_CREATOR);
                // The null and isSuccess checks guard the cast below, so a failed or unparsable
                // response is skipped without a cast.
                if(object!=null && object.isSuccess()){
                    CurrentOrderListBo listBo = (CurrentOrderListBo)object.getClientData();
                    listBo.getCurrentOrderBos();
                }

            }
        }, false);
    }

    /**
     * Returns the installed version code as a decimal string, e.g. versionCode 42 gives "42", and
     * "0" when the package cannot be found.
     */
    public static String getVersionCode(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        String code = "0";
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            code = info.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }
}
