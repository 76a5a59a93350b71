/*
 * Routes every coupon push to the coupons screen and ignores the body. NEW_TASK is set because the
 * Intent may be started from a non-activity context.
 */
package com.talvirio.kaikaitravel.push.router;

import android.content.Context;
import android.content.Intent;

import com.talvirio.kaikaitravel.wallet.coupons.ui.MainCouponsActivity;

import org.json.JSONObject;

public class CouponPushRouter implements PushRouter{

    @Override
    public Intent buildIntent(Context context, JSONObject body) {
        Intent intent = new Intent(context, MainCouponsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
