/*
 * Helpers for the signed-in member: showing and hiding the keyboard, a payment-password gate that
 * asks the server before opening a screen, dp/px conversion, a network check, and a member store
 * kept through PreferenceUtils under fixed string keys. saveMemberInfo writes or blanks that store
 * in one pass, and the single getters and setters use the same keys, so a key renamed in one place
 * must be renamed everywhere. requireLogin relies on IsPasswordBo's cached code and on the phone
 * number from getTel to build its request.
 */
package com.talvirio.kaikaitravel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.IsPasswordBo;
import com.talvirio.kaikaitravel.bo.Member;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.login.NoPasswordLoginActivity;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.wallet.money.WalletSetPasswordActivity;
import com.talvirio.kaikaitravel.wallet.money.view.TimeAlertDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberUtils {

    /**
     * Ignores a null field. The field's window token picks the window whose keyboard is hidden.
     */
    public static void hideKeyboard(Context context, EditText et) {
        if (et != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0); //隐藏键盘
        }
    }
    /**
     * Passes no flags and ignores a null field.
     */
    public static void showKeyboard(Context context, EditText et) {
        if(et != null) {
            InputMethodManager  imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, 0);
        }
    }

    public static boolean requireLogin(Context context, Class cls, boolean isFinish) {
        return requireLogin(context, cls, isFinish, null);
    }

    /**
     * Returns true only when the cached password code is 200, after opening cls if one is given;
     * callback is not run on that path. Any other cached code starts an asynchronous server check
     * and returns false at once. So false does not mean refusal: the outcome arrives later in the
     * response listener.
     */
    public static boolean requireLogin(final Context context, final Class cls, final boolean isFinish, final SuccessCallback callback) {
        final IsPasswordBo bo = new IsPasswordBo();
        bo.getCode(context);
        int isPwd = bo.getCode(context);
        // 200: 已设置支付密码
        if (isPwd == 200) {
            if (cls != null) {
                context.startActivity(new Intent(context, cls));
            }
            return true;
        } else {
            LoadingDialogUtils.showLoading(context);
            // Every ? in walletCheckUrl is filled with the stored phone number.
            String url = PlaceholderUtils.fillAllPlaceholders(ApiEndpoints.walletCheckUrl, MemberUtils.getTel());
            ApiRequests.sendFormRequest(context, 0, url, null,
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.error.VolleyError error) {
                            // The loading dialog closes before the toast. A NetworkError gets the
                            // connection message; any other failure gets the server-exception
                            // message.
                            LoadingDialogUtils.dismissLoading();
                            if (error instanceof com.android.volley.error.NetworkError) {
                                ApiRequests.showToast(context, R.string.networkconnecterror);
                            } else {
                                ApiRequests.showToast(context, R.string.remoteserverexception);
                            }
                        }
                    },
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String object) {
                            try {
                                LoadingDialogUtils.dismissLoading();
                                JSONObject object1 = new JSONObject(object);
                                int code = object1.getInt("code");
                                // The server code is cached into bo before branching. After a 200
                                // reply, the next requireLogin call therefore opens cls
                                // synchronously.
                                bo.setCode(context, code);
                                // 504: 未设置支付密码, 508: 需要重新登录
                                if (code == 504) {
                                    showSetPasswordDialog(context, isFinish);
                                } else if (code == 200) {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    } else if (cls != null) {
                                        Intent intent = new Intent(context, cls);
                                        context.startActivity(intent);
                                    }
                                } else if (code == 508) {
                                    LoginManager.login((Activity)context);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, false);
            return false;
        }
    }

    /**
     * Both buttons dismiss the prompt, and the positive one opens WalletSetPasswordActivity with
     * type set. When isFinish is true, either button also finishes the calling screen, which must
     * then be an Activity.
     */
    private static void showSetPasswordDialog(final Context context, final boolean isFinish) {
        final TimeAlertDialog dialog = new TimeAlertDialog(context);
        dialog.setMessageText("您还未设置支付密码\n请先设置支付密码");
        dialog.setPositiveButton("设置支付密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, WalletSetPasswordActivity.class);
                intent.putExtra("type", "set");
                context.startActivity(intent);
                if (isFinish)
                    ((Activity)context).finish();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isFinish)
                    ((Activity)context).finish();
            }
        });
    }

    public static interface SuccessCallback {
        public void onSuccess();
    }

    /**
     * Reports whether the path /data/data/ plus packageName exists, as seen through java.io.File.
     */
    public static boolean isAppInstalled(String packageName) {
        File file = new File("/data/data/" + packageName);
        return file.exists();
    }

    /**
     * Rounds half away from zero. At density 1.5, 3 dp gives 4.5 + 0.5 = 5 px and -3 dp gives -4.5
     * - 0.5 = -5 px, because the int cast truncates toward zero.
     */
    public static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f * (dp >= 0 ? 1 : -1));
    }

    /**
     * Same rounding in the other direction: 5 px at density 2 gives 2.5 + 0.5 = 3 dp.
     */
    public static int pxToDp(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f * (px >= 0 ? 1 : -1));
    }

    /**
     * Any non-null active network counts as available, even one not yet connected. Only when there
     * is none are Wi-Fi and then mobile checked for being available and connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean netState = false;
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn.getActiveNetworkInfo() != null) {
            netState = true;
        } else {
            NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnectedOrConnecting()) {
                netState = true;
            } else {
                NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                netState = mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnectedOrConnecting();
            }
        }
        return netState;
    }

    public static void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, NoPasswordLoginActivity.class));
    }

    /**
     * The target class travels as a Serializable extra under the key class.
     */
    public static void startLoginActivity(Activity activity, Class cls) {
        Intent intent = new Intent(activity, NoPasswordLoginActivity.class);
        intent.putExtra("class", cls);
        activity.startActivity(intent);
    }

    public static void saveMemberInfo(boolean isLogin, Member memerInfo) {
        // Copies every member field into preferences and sets isLogin to true. The member's code
        // field is stored under memberAudit.
        if(isLogin) {
            PreferenceUtils.put("name", memerInfo.memberName);
            PreferenceUtils.put("tel", memerInfo.mobilePhone);
            PreferenceUtils.put("idCade", memerInfo.idCard);
            PreferenceUtils.put("id", memerInfo.id);
            PreferenceUtils.put("image", memerInfo.icon);
            PreferenceUtils.put("isLogin", true);
            PreferenceUtils.put("enterpriseStatus", memerInfo.enterpriseStatus);
            PreferenceUtils.put("memberAudit", memerInfo.code);
            PreferenceUtils.put("memberStatus", memerInfo.memberStatus);
            PreferenceUtils.put("idCardFrontImg", memerInfo.idCardFrontImg);
            PreferenceUtils.put("idCardBackImg", memerInfo.idCardBackImg);
            PreferenceUtils.put("licenseFrontImg", memerInfo.licenseFrontImg);
            PreferenceUtils.put("licenseBackImg", memerInfo.licenseBackImg);
            PreferenceUtils.put("memberSelfieImg", memerInfo.memberSelfieImg);

            setCredit(memerInfo.credit);
            setMoney(memerInfo.money);
            setUserCenterCert(memerInfo.userCenterCert);
            setCoupons(memerInfo.coupons);
            setTel(memerInfo.mobilePhone);
        } else {
            // Logout blanks the same keys, sets isLogin to false and also clears jsessionid. tel
            // and xiao_jsessionid are left in place.
            PreferenceUtils.put("name", "");
            PreferenceUtils.put("idCade", "");
            PreferenceUtils.put("id", "");
            PreferenceUtils.put("image", "");
            PreferenceUtils.put("jsessionid", "");
            PreferenceUtils.put("isLogin", false);
            PreferenceUtils.put("enterpriseStatus", "");
            PreferenceUtils.put("memberAudit", "");
            PreferenceUtils.put("memberStatus", "");
            PreferenceUtils.put("idCardFrontImg", "");
            PreferenceUtils.put("idCardBackImg", "");
            PreferenceUtils.put("licenseFrontImg", "");
            PreferenceUtils.put("licenseBackImg", "");
            PreferenceUtils.put("memberSelfieImg", "");

            setCredit("");
            setMoney("");
            setUserCenterCert("");
            setCoupons("");
        }
    }

    public static void setCredit(String credit) {
        PreferenceUtils.put("credit", credit);
    }

    public static void setMoney(String money) {
        PreferenceUtils.put("money", money);
    }

    public static void setUserCenterCert(String userCenterCert) {
        PreferenceUtils.put("userCenterCert", userCenterCert);
    }

    public static void setCoupons(String coupons) {
        PreferenceUtils.put("coupons", coupons);
    }

    public static boolean isLogin() {
        return PreferenceUtils.getBoolean("isLogin", false);
    }

    public static String getEnterpriseStatus() {
        return PreferenceUtils.getString("enterpriseStatus", "");
    }

    public static void setMemberName(String memberName) {
        PreferenceUtils.put("name", memberName);
    }

    public static String getImage(){
        return PreferenceUtils.getString("image","");
    }

    public static String getMemberName() {
        return PreferenceUtils.getString("name", "");
    }

    public static void setTel(String memberTel) {
        PreferenceUtils.put("tel", memberTel);
    }

    public static String getTel() {
        return PreferenceUtils.getString("tel", "");
    }

    public static String getId() {
        return PreferenceUtils.getString("id", "");
    }

    /**
     * The id card number lives under the key idCade, which saveMemberInfo and getIdCard also use.
     */
    public static void setIdCard(String idCard) {
        PreferenceUtils.put("idCade", idCard);
    }

    public static String getIdCard() {
        return PreferenceUtils.getString("idCade", "");
    }

    public static String getCredit() {
        return PreferenceUtils.getString("credit", "");
    }

    public static String getCoupons() {
        return PreferenceUtils.getString("coupons", "");
    }

    public static String getMoney() {
        return PreferenceUtils.getString("money", "");
    }

    public static String getUserCenterCert() {
        return PreferenceUtils.getString("userCenterCert", "");
    }

    /**
     * saveMemberInfo blanks this key on logout. The xiao_jsessionid value below has its own key,
     * and logout leaves it alone.
     */
    public static void setJsessionId(String jsessionid) {
        PreferenceUtils.put("jsessionid", jsessionid);
    }

    public static String getJsessionId() {
        return PreferenceUtils.getString("jsessionid", "");
    }

    public static void setXiaoJsessionId(String jsessionid) {
        PreferenceUtils.put("xiao_jsessionid", jsessionid);
    }

    public static String getXiaoJsessionId() {
        return PreferenceUtils.getString("xiao_jsessionid", "");
    }

    /**
     * Unlike the other getters, this defaults to notAudit when unset, and getMemberAudit defaults
     * to -1.
     */
    public static String getMemberStatus() {
        return PreferenceUtils.getString("memberStatus", "notAudit");
    }

    public static String getMemberAudit() {
        return PreferenceUtils.getString("memberAudit", "-1");
    }

    /**
     * The image getters default to empty, the same value logout writes, so callers cannot tell a
     * value that was never set from one that was cleared.
     */
    public static String getIdCardFrontImg() {
        return PreferenceUtils.getString("idCardFrontImg", "");
    }

    public static String getIdCardBackImg() {
        return PreferenceUtils.getString("idCardBackImg", "");
    }

    public static String getLicenseFrontImg() {
        return PreferenceUtils.getString("licenseFrontImg", "");
    }

    public static String getLicenseBackImg() {
        return PreferenceUtils.getString("licenseBackImg", "");
    }

    public static String getMemberSelfieImg() {
        return PreferenceUtils.getString("memberSelfieImg", "");
    }
}
