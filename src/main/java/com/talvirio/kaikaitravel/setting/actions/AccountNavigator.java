/*
 * Static entry points behind the account settings items. Several of them first report an analytics
 * event through trackEvent. Each navigation method then checks MemberUtils.isLogin and either
 * opens the login screen or starts the target screen for the signed-in user. The methods share no
 * state: each takes the caller's Activity and uses it both as the analytics context and to launch
 * the next Intent. openAccount builds a web URL from the app's default coordinates and passes it
 * to HelpWebView in the "url" extra.
 */
package com.talvirio.kaikaitravel.setting.actions;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.costmanage.CostMainActivity;
import com.talvirio.kaikaitravel.leaserent.UseCarQualificationsActivity;
import com.talvirio.kaikaitravel.setting.HelpWebView;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.wallet.card.ui.CardAlreadyBindActivity;
import com.talvirio.kaikaitravel.wallet.card.ui.CardBindingActivity;

import java.util.HashMap;

public class AccountNavigator {

    /**
     * With a null or empty value the event is sent with no attributes and key is ignored.
     * Otherwise a one-entry map of key to value is attached. For example, openBindCard passes
     * ("account_click", "account"), so the event carries {account_click=account], while
     * openDeposit passes null and sends the bare event.
     */
    public static void trackEvent(Activity activity,String key,String value,String event){
        if(TextUtils.isEmpty(value)){
            MobclickAgent.onEvent(activity,event);
        }else{
            HashMap<String,String> label = new HashMap<>();
            label.put(key,value);
            MobclickAgent.onEvent(activity,event,label);
        }
    }

    public static void openAccount(Activity activity){
        if(!MemberUtils.isLogin()){
            MemberUtils.startLoginActivity(activity);
        }else {
            // The coordinates come from the app-wide default fields, not from a fresh location
            // fix; String.valueOf turns them into the page's lng and lat query values.
            String lat = String.valueOf(KaiKaiApp.defaultLatitude);
            String lng = String.valueOf(KaiKaiApp.defaultLongitude);
            String url = "https://m.travel.example/user/account?inapp=android"+"&lng="+lng+"&lat="+lat;

            Intent intent = new Intent(activity, HelpWebView.class);
            intent.putExtra("url",url);
            activity.startActivity(intent);
        }

    }

    //绑定信用卡
    public static void openBindCard(Activity activity,String CardStatus,String bankName,String bankNameImg,String StorabelCardNo){
        // The click is recorded before the login check, so it is counted even when the user is
        // sent to log in instead.
        trackEvent(activity,"account_click","account","account_click_credit");
        if(!MemberUtils.isLogin()){
            MemberUtils.startLoginActivity(activity);
        }else{
            Intent intent;
            // CardStatus must be non-null or equals throws. Only the exact bound-status text opens
            // the bound-card screen with bank name, image and stored card number as extras. Any
            // other value opens the binding form with no extras.
            if (CardStatus.equals("已绑定")) {
                intent=new Intent(activity, CardAlreadyBindActivity.class);
                intent.putExtra("bankName", bankName);
                intent.putExtra("bankNameImg", bankNameImg);
                intent.putExtra("storableCardNo", StorabelCardNo);
            } else {
                intent=new Intent(activity, CardBindingActivity.class);
            }
            activity.startActivity(intent);
        }
    }

    public static void openDeposit(final Activity activity){
        trackEvent(activity, "account", null,"my_deposit");
        if(!MemberUtils.isLogin()){
            MemberUtils.startLoginActivity(activity);
        }else{
            activity.startActivity(new Intent(activity, CostMainActivity.class));
        }
    }


    public static void openIdentity(final Activity activity){
        trackEvent(activity,"account",null,"account_click_identity");
        if(!MemberUtils.isLogin()){
            MemberUtils.startLoginActivity(activity);
        }else {
            activity.startActivity(new Intent(activity, UseCarQualificationsActivity.class));
        }
    }


    /**
     * When needLogin is false the login check is skipped and intentClass opens directly; the same
     * fixed analytics event is recorded on every call.
     */
    public static void openAccountPage(final Activity activity,boolean needLogin,Class intentClass,String event){
        trackEvent(activity,"account",null,"account_click_photo");
        if(needLogin){
            if(!MemberUtils.isLogin()){
                MemberUtils.startLoginActivity(activity);
            }else {
                activity.startActivity(new Intent(activity, intentClass));
            }
        }else{
            activity.startActivity(new Intent(activity, intentClass));
        }
    }


    //费用报销
    public static void showReimburseToast(Activity activity){
        // A signed-in user only sees a short toast; no screen is opened.
        if(!MemberUtils.isLogin()){
            MemberUtils.startLoginActivity(activity);
        }else {
            Toast.makeText(activity, "费用报销", Toast.LENGTH_SHORT).show();
        }
    }


}
