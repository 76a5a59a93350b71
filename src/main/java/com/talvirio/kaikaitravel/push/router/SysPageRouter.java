/*
 * Maps a push's 'sysPage' value to a destination screen. Main-screen tabs are picked through an
 * int 'tabindex' extra. Other values open auth, coupons, qualifications, credit or wallet screens,
 * or a web page built from the payload's url and title. Unrecognised values fall back to
 * MainActivity.
 */
package com.talvirio.kaikaitravel.push.router;

import android.content.Context;
import android.content.Intent;

import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.WebActivity;
import com.talvirio.kaikaitravel.auth.AuthMainActivity;
import com.talvirio.kaikaitravel.leaserent.UseCarQualificationsActivity;
import com.talvirio.kaikaitravel.wallet.WalletMainActivity;
import com.talvirio.kaikaitravel.wallet.coupons.ui.MainCouponsActivity;
import com.talvirio.kaikaitravel.zima.ZimaMainActivity;

import org.json.JSONObject;

public class SysPageRouter implements PushRouter {
    @Override
    public Intent buildIntent(Context context, JSONObject body) {
        Intent intent = null;
        if(body.has("sysPage")){
            String sysPage = body.optString("sysPage");
            // 'index' and 'hourlyrate' both open MainActivity without a tabindex extra.
            if (sysPage.equals("index")){
                intent = new Intent(context,MainActivity.class);
            } else if (sysPage.equals("hourlyrate")){
                intent = new Intent(context,MainActivity.class);
            } else if (sysPage.equals("fuel")){
                // Tab numbers passed under 'tabindex': fuel is 1, charge 2, discount 3.
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("tabindex",1);
            } else if (sysPage.equals("charge")){
                intent = new Intent(context,MainActivity.class);
                intent.putExtra("tabindex",2);
            } else if (sysPage.equals("discount")){
                intent = new Intent(context,MainActivity.class);
                intent.putExtra("tabindex",3);
            } else if (sysPage.equals("auth")){
                // Sends the same memberStatus value, 'notAudit', that FuelEventRouter sends for
                // 'fuel_reject'.
                intent = new Intent(context, AuthMainActivity.class);
                intent.putExtra("memberStatus","notAudit");
            } else if (sysPage.equals("coupon")){
                intent = new Intent(context, MainCouponsActivity.class);
            } else if (sysPage.equals("aptitude")){
                intent = new Intent(context, UseCarQualificationsActivity.class);
            } else if (sysPage.equals("sesameCredit")){
                intent = new Intent(context, ZimaMainActivity.class);
            }else if (sysPage.equals("wallet")){
                intent = new Intent(context, WalletMainActivity.class);
            } else if (sysPage.equals("webView")){
                // optString returns its default instead of throwing when url or title is absent,
                // so both extras are always put. The title goes under 'constant_data', the same
                // key HourlyRateEventRouter uses for an order id.
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("url",body.optString("url"));
                intent.putExtra("constant_data",body.optString("title"));
            } else {
                intent = new Intent(context,MainActivity.class);
            }
        }
        // NEW_TASK replaces any earlier flags so the Intent can start from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
