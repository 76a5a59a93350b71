/*
 * Maps a fuel push payload to an Intent by its 'event' field. The two audit outcomes open the auth
 * screen with a memberStatus extra. Order, lease and reject events, unknown events and a missing
 * event all open MainActivity. body must be non-null.
 */
package com.talvirio.kaikaitravel.push.router;

import android.content.Context;
import android.content.Intent;

import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.auth.AuthMainActivity;

import org.json.JSONObject;

public class FuelEventRouter implements PushRouter {
    @Override
    public Intent buildIntent(Context context, JSONObject body) {
        Intent intent = null;
        // Both a missing event key and an unrecognised value end in MainActivity, so every path
        // assigns an Intent.
        if(body.has("event")){
            String event = body.optString("event");
            // A present but unrecognised event falls back to MainActivity.
            if (event.equals("fuel_c_reject")){
                intent = new Intent(context, MainActivity.class);
            } else if (event.equals("fuel_c_order")
                    ||event.equals("fuel_c_orderTimeOut")
                    ||event.equals("fuel_c_return")
                    ||event.equals("fuel_c_leaseReject")
                    || event.equals("fuel_c_leaseOrder")
                    || event.equals("fuel_c_leaseTimeOut")){
                intent = new Intent(context, MainActivity.class);
            }
            else if (event.equals("fuel_pass")){
                intent = new Intent(context, AuthMainActivity.class);
                intent.putExtra("memberStatus","approve");
            } else if (event.equals("fuel_reject")){
                intent = new Intent(context, AuthMainActivity.class);
                intent.putExtra("memberStatus","notAudit");
            } else {
                intent = new Intent(context, MainActivity.class);
            }
        }else {
            intent = new Intent(context, MainActivity.class);
        }
        // setFlags replaces any earlier flags with NEW_TASK alone, which a non-activity context
        // needs to start an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
