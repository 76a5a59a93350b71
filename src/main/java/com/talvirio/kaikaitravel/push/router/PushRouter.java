/*
 * Contract for turning a push's JSON body into the Intent to launch.
 */
package com.talvirio.kaikaitravel.push.router;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public interface PushRouter {

    public Intent buildIntent(Context content, JSONObject body);


}
