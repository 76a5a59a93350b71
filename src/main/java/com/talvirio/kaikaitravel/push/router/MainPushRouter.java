/*
 * Sends any push to MainActivity whatever the payload; unlike the other routers here, it sets no
 * flags.
 */
package com.talvirio.kaikaitravel.push.router;

import android.content.Context;
import android.content.Intent;

import com.talvirio.kaikaitravel.MainActivity;

import org.json.JSONObject;

public class MainPushRouter implements PushRouter {
    @Override
    public Intent buildIntent(Context context, JSONObject body) {
        return new Intent(context,MainActivity.class);
    }
}
