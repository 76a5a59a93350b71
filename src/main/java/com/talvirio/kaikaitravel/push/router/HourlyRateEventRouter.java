/*
 * Maps an hourly-rental push payload to an Intent by its 'event' field. The four order events open
 * TakenTypeCarActivity when an orderId key is present. Every other case, including a missing
 * event, opens MainActivity.
 */
package com.talvirio.kaikaitravel.push.router;

import android.content.Context;
import android.content.Intent;

import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.leaserent.TakenTypeCarActivity;

import org.json.JSONObject;

public class HourlyRateEventRouter implements PushRouter {
    @Override
    public Intent buildIntent(Context context, JSONObject body) {
        Intent intent = null;
        if(body.has("event")){
            String event = body.optString("event");
            if(event.equals("hourlyrate_c_getCar")
                    ||event.equals("hourlyrate_c_return")
                    ||event.equals("hourlyrate_c_arrearage")
                    ||event.equals("hourlyrate_c_15minute")
            ){
                // Example: 'hourlyrate_c_return' with orderId 'A1' opens TakenTypeCarActivity
                // carrying 'A1' under 'constant_data'. The same event with no orderId opens
                // MainActivity.
                if(body.has("orderId")){
                    String orderId = body.optString("orderId");
                    intent = new Intent(context, TakenTypeCarActivity.class);
                    intent.putExtra("constant_data",orderId);
                }else {
                    intent = new Intent(context, MainActivity.class);
                }
            } else if (event.equals("hourlyrate_c_siteCarRemind")){
                intent = new Intent(context, MainActivity.class);
            } else if (event.equals("hourlyrate_c_lifeLow")){
                intent = new Intent(context, MainActivity.class);
            }else {
                intent = new Intent(context, MainActivity.class);
            }
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        // NEW_TASK is required when the Intent is started outside an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
