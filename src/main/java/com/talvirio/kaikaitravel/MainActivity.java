/*
 * Shows the main screen: a ViewPager holding the lease fragment, a navigation bar whose buttons
 * open the profile screen or a banner dialog, and a badge shown after a version change. onCreate
 * removes stale APK files, starts a version check whose answer comes back through
 * onFallbackVersionReceived, and checks location, camera and storage permissions before starting
 * the shared LocationHelper. onResume restarts that helper and onPause stops it. The banner
 * appears at most once per calendar day, leaving needs two back presses within five seconds using
 * KaiKaiApp's exit flag, and update downloads report progress to a dialog through a Handler.
 */
package com.talvirio.kaikaitravel;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.bo.VersionInfoBo;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.view.StatusDialog;
import com.talvirio.kaikaitravel.location.LocationHelper;
import com.talvirio.kaikaitravel.main.BaseFragment;
import com.talvirio.kaikaitravel.main.fragment.LeaseFragment;
import com.talvirio.kaikaitravel.main.fragment.MainFragmentPagerAdapter;
import com.talvirio.kaikaitravel.setting.MeActivity;
import com.talvirio.kaikaitravel.updata.DownloadFinishListener;
import com.talvirio.kaikaitravel.updata.UpdateChecker;
import com.talvirio.kaikaitravel.updata.view.DownloadProgressDialog;
import com.talvirio.kaikaitravel.updata.view.ForceUpdateDialog;
import com.talvirio.kaikaitravel.updata.view.UpdateDialog;
import com.talvirio.kaikaitravel.utils.AppInfoUtil;
import com.talvirio.kaikaitravel.utils.CacheHelper;
import com.talvirio.kaikaitravel.utils.PermissionManager;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.view.BannerDialog;
import com.talvirio.kaikaitravel.view.GpsOpenDialog;
import com.talvirio.kaikaitravel.view.PhoneDialog;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements
        View.OnClickListener, DownloadFinishListener,
        UpdateChecker.FallbackVersionCallback, GpsOpenDialog.GpsOpenListener {
    public static final int REQUEST_SETTINGS = 4;
    /**
     * Static, so it outlives this instance and resumeLocationHelper can reach it without an
     * activity; it stays null until the permission check or its result creates it.
     */
    public static LocationHelper locationHelper;
    /**
     * 权限授予请求码.
     */
    static final int REQUEST_CALL = 2;
    /**
     * Request code handed to PermissionManager for the permission request;
     * onRequestPermissionsResult matches results against it.
     */
    private int PERMISSION_REQUEST_CODE = 888;
    private int requestCodeRationale = 3;
    private int requestCodeRetry = 4;
    private ViewPager viewPager;
    private ImageView topRightButton;
    private RelativeLayout newBadgeLayout;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private UpdateChecker updateManager;
    private DownloadProgressDialog updateDialog;
    private GoogleApiClient googleApiClient;
    BaseFragment leaseFragment = new LeaseFragment();
    /**
     * Passed as a whole to PermissionManager.checkPermissions; a false result leads to a
     * permission request instead of starting location.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Written as 0 here and again in onPause, so readers of this key see 0 once this screen
        // has been created or paused.
        PreferenceUtils.put("WANGDIAN_LAST_UPDATE", 0L);
        setContentView(R.layout.main_fragment);
        initViews();
        // 删除APK文件
        UpdateChecker.registerInstallReceiver(getApplicationContext());
        UpdateChecker.deleteStaleApk(getApplicationContext());

        updateManager = new UpdateChecker(getApplicationContext());
        // Set before checkVersion so the version result can reach onFallbackVersionReceived.
        updateManager.setFallbackCallback(this);
        updateManager.checkVersion();

        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API).build();
        requestLocationPermission();
        CacheHelper.refresh();
    }

    /**
     * The body is empty and super is not called, so this overload writes nothing to either bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a status dialog with a message and a single button whose listener only closes it.
     */
    private void showPermissionDialog() {
        final StatusDialog statusDialog = new StatusDialog(MainActivity.this);
        statusDialog
                .setMessage("获取权限失败");
        statusDialog
                .setTitleAndButtons(
                        "请在设置-应用-开开出行-权限中开启定位，相机，储存，拨打电话，以正常使用开开出行",
                        "", "知道了", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                statusDialog.dismiss();
                            }
                        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Received permission result for multiple permissions.
            int deny = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deny += 1;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, permissions[i])) {
                    }
                }
            }
            // Whatever the grant results, a new LocationHelper replaces the static one and is
            // started.
            locationHelper = new LocationHelper(
                    getApplicationContext());
            resumeLocationHelper();
        } else if (requestCode == REQUEST_CALL && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Reached only for REQUEST_CALL with the first result granted. A denied call request
            // falls through to the toast in the final branch, as does any other unmatched request
            // code.
            final String limitCode = "0000-00000000";
            PhoneDialog phoneDialog = new PhoneDialog(this, limitCode);
            phoneDialog.showAtBottom(this);
        } else if (requestCode == requestCodeRetry) {
            // 添加apk文件删除和广播监听
            UpdateChecker.registerInstallReceiver(getApplicationContext());
            UpdateChecker.deleteStaleApk(getApplicationContext());
            // Repeats the update setup from onCreate when a result arrives for requestCodeRetry,
            // without looking at the grant results.
            updateManager = new UpdateChecker(getApplicationContext());
            updateManager.setFallbackCallback(this);
            updateManager.checkVersion();
        } else {
            Toast.makeText(this, "权限已拒绝", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static so other code can restart location once this activity has created the helper; does
     * nothing while it is null.
     */
    public static void resumeLocationHelper() {
        if (null != locationHelper)
            locationHelper.start();
    }

    private void initViews() {
        ImageView mBtnBack = (ImageView) findViewById(R.id.navBtnBack);
        mBtnBack.setOnClickListener(this);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setImageDrawable(getResources().getDrawable(
                R.drawable.nav_btn));

        topRightButton = (ImageView) findViewById(R.id.navTopRight);
        topRightButton.setOnClickListener(this);
        topRightButton.setVisibility(View.VISIBLE);
        topRightButton
                .setImageDrawable(getResources().getDrawable(
                        R.drawable.nav_btn_activity));
        newBadgeLayout = (RelativeLayout) findViewById(R.id.rel_new);
        newBadgeLayout.setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("开开出行");
        initPager();
    }

    private void initPager() {
        showFirstPage();
    }

    private void showFirstPage() {
        setupViewPager(0);
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: at density 1.5,
     * 5 dp gives 7.5 + 0.5 = 8.0, so 8 px.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Appends leaseFragment to the list on each call, so the adapter gets one more page per call;
     * showFirstPage calls it once.
     */
    private void setupViewPager(final int defaultIndex) {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        fragments.add(leaseFragment);
        MainFragmentPagerAdapter pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The left navigation button, given the nav_btn icon in initViews, opens MeActivity
            // rather than going back.
            case R.id.navBtnBack:
                Intent intent = new Intent(this, MeActivity.class);
                startActivity(intent);
                break;
            case R.id.navTopRight:
                MobclickAgent.onEvent(this, "adbox_click");
                BannerDialog bannerDialog = new BannerDialog(this);
                bannerDialog.show();
                // Attached after show; when the banner closes, the top-right button plays the
                // dilog_in animation.
                bannerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.dilog_in);
                        topRightButton.startAnimation(animation);
                    }
                });

                break;
            case R.id.rel_new:
                // Storing the current version code under isfirst_update makes onResume's
                // versionCode > isfirst_update test fail from now on, so the badge stays hidden
                // and the daily banner check runs instead.
                newBadgeLayout.setVisibility(View.GONE);
                PreferenceUtils.put("isfirst_update", AppInfoUtil.getVersionCode(this));
                showDailyDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Describes this page for app indexing. onStart reports it after connecting the client, and
     * onStop ends it before disconnecting.
     */
    public Action createAppIndexAction() {
        Thing object = new Thing.Builder()
                .setName("Main Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction").setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus").build();
    }

    @Override
    public void onStart() {
        super.onStart();

        googleApiClient.connect();
        AppIndex.AppIndexApi.start(googleApiClient, createAppIndexAction());
    }

    /**
     * 请求地理位置权限.
     */
    private void requestLocationPermission() {
        // Runtime permissions exist from API 23; below that they are granted at install time, so
        // location starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionManager.getInstance().checkPermissions(this, permissions)) {
                // 授权成功，获取定位.
                locationHelper = new LocationHelper(getApplicationContext());
                locationHelper.start();
            } else {
                // A result carrying PERMISSION_REQUEST_CODE is handled in
                // onRequestPermissionsResult, which starts location whatever the outcome.
                PermissionManager.getInstance().requestPermissions(PERMISSION_REQUEST_CODE);
            }
        } else {
            locationHelper = new LocationHelper(getApplicationContext());
            locationHelper.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //一天只弹一次（当天显示过或者不在这天范围内改变时显示一次）
        long isfirst_update = Long.parseLong(PreferenceUtils.getString("isfirst_update", "0"));
        // Both values must be numeric strings, or parseLong throws. Example: a stored "0" with
        // version code 15 shows the new-version badge and skips the daily banner until the badge
        // is tapped; once 15 is stored, the banner check runs on every resume.
        long versionCode = Long.parseLong(AppInfoUtil.getVersionCode(this));
        if (versionCode > isfirst_update) {  //新版本升级
            newBadgeLayout.setVisibility(View.VISIBLE);
        } else {
            showDailyDialog();
        }
        // Location restarts on every resume and is stopped in onPause.
        if (null != locationHelper) {
            locationHelper.start();
        }
    }

    private void showDailyDialog() {
        String beforeTime = PreferenceUtils.get("TodayTime", "").toString();
        Time time = new Time();
        time.setToNow();
        // android.text.format.Time counts months from 0, hence the +1. The key joins year, month
        // and day with Chinese date characters.
        int month = time.month + 1;
        String ctime = time.year + "年" + month + "月" + time.monthDay + "日";
        // Only equality matters. Any stored string other than today's, including the empty
        // default, shows the banner and then records today, so both the onResume path and the
        // badge path show it at most once a day.
        if (!beforeTime.equals(ctime)) { //今天还没弹过
            BannerDialog bannerDialog = new BannerDialog(this);
            bannerDialog.show();
            PreferenceUtils.put("TodayTime", ctime);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (null != locationHelper) {
            locationHelper.stop();
        }
        PreferenceUtils.put("WANGDIAN_LAST_UPDATE", 0L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != locationHelper) {
            locationHelper.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(googleApiClient, createAppIndexAction());
        googleApiClient.disconnect();
    }

    // ------------------------- 取消了禁用定位功能后重启定位功能 ---------------------

    /**
     * 激活定位服务.
     */
    @Override
    public void onConfirm() {
        // Opens the system location settings with request code 0 so the user can switch location
        // back on.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onBackPressed() {
        // The first press sets the shared flag and shows a hint; a second press within 5000 ms
        // finishes through super. The flag lives in KaiKaiApp, so every activity reading it sees
        // the same value, and the delayed reset runs on this thread's looper.
        if (KaiKaiApp.isExitPending()) {
            super.onBackPressed();
        } else {
            KaiKaiApp.setExitPending(true);
            ApiRequests.showToast(this, "再按一次退出...");
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    KaiKaiApp.setExitPending(false);
                }
            }, 5000);
        }
    }

    @Override
    public void onFinished() {
        // Runs the same two-press exit as onBackPressed, so a download-finished callback counts as
        // one press.
        if (KaiKaiApp.isExitPending()) {
            super.onBackPressed();
        } else {
            KaiKaiApp.setExitPending(true);
            ApiRequests.showToast(this, "再按一次退出...");
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    KaiKaiApp.setExitPending(false);
                }
            }, 5000);
        }
    }

    /**
     * 收到线上更新数据，开始更新.
     */
    @Override
    public void onFallbackVersionReceived(String updateType,
                                          final VersionInfoBo versionInfoBo) {
        if (isFinishing()) {
            // Activity销毁时，防止弹出对话框窗口导致异常
            return;
        }
        // A null URL or one without "http" is ignored, as is a missing updateManager, and no
        // dialog appears.
        if (null == versionInfoBo.getApkUrl()
                || !versionInfoBo.getApkUrl().contains("http")) {
            return;
        }
        if (null == updateManager) {
            return;
        }
        if ("force".equals(updateType)) {
            if (updateManager.isDownloading()) {
                // 如果正在下载过程中，继续显示下载进度
                updateManager.downloadApkWithHandler(
                        versionInfoBo.getApkUrl(),
                        createDownloadHandler());
                return;
            } else {
                // Confirm calls installDownloadedApk first. Only when it returns false does it
                // start a download with a progress handler and close this dialog; otherwise the
                // dialog stays open.
                final ForceUpdateDialog updateForcedDialog = new ForceUpdateDialog(
                        MainActivity.this, MainActivity.this);
                updateForcedDialog.setDescription(versionInfoBo
                        .getDescription());
                updateForcedDialog.setConfirmButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!updateManager.installDownloadedApk()) {
                            System.out.println("==================================versionInfoBo.getApkUrl()" + versionInfoBo.getApkUrl());
                            updateManager
                                    .downloadApkWithHandler(
                                            versionInfoBo.getApkUrl(),
                                            createDownloadHandler());
                            updateForcedDialog.dismiss();
                        }
                    }
                });
            }
        }
        // An advisory update is offered only when no download is running and the user has not
        // already cancelled this same URL; see shouldShowAdvise.
        if ("advise".equals(updateType) && shouldShowAdvise(versionInfoBo.getApkUrl()) && !updateManager.isDownloading()) {
            final UpdateDialog updateAdviseDialog = new UpdateDialog(MainActivity.this);
            updateAdviseDialog.setDescription(versionInfoBo.getDescription());
            updateAdviseDialog.setConfirmButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateManager.downloadApk(versionInfoBo.getApkUrl());
                    updateAdviseDialog.dismiss();
                }
            });
            updateAdviseDialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving the URL together with iscancel suppresses the advice for this URL
                    // only.
                    PreferenceUtils.put("apkurl", versionInfoBo.getApkUrl());
                    PreferenceUtils.put("iscancel", true);
                    updateAdviseDialog.dismiss();
                }
            });
        }
    }

    /**
     * Example: after the user cancels URL A, a later offer of A returns false, while an offer of B
     * returns true because the stored URL differs.
     */
    private boolean shouldShowAdvise(String url) {
        String preApkUrl = PreferenceUtils.getString("apkurl", "");
        boolean iscancel = PreferenceUtils.getBoolean("iscancel", false);
        if (preApkUrl.equals(url) && iscancel) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each call creates a new progress dialog and stores it in updateDialog. The returned Handler
     * reacts only to messages whose what is 1, reading arg1 as bytes done and arg2 as total bytes.
     */
    private Handler createDownloadHandler() {
        updateDialog = new DownloadProgressDialog(MainActivity.this, MainActivity.this);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (null == updateDialog) {
                    return;
                }
                if (1 != msg.what) {
                    return;
                }
                // A negative count or a total of zero or less is ignored. Equal values mark
                // completion; otherwise both sizes are shown, so 5242880 of 10485760 bytes reads
                // 5.12M/10.24M.
                if (msg.arg1 < 0 || msg.arg2 <= 0) {
                    return; // do nothing
                } else {
                    if (msg.arg1 == msg.arg2) {
                        updateDialog.markComplete();
                        String sizeString = "下载已经完成："
                                + bytesToMegabytes((float) msg.arg2) + "M";
                        updateDialog.setProgressText(sizeString);
                    } else {
                        String sizeString = "正在下载："
                                + bytesToMegabytes((float) msg.arg1) + "M/"
                                + bytesToMegabytes((float) msg.arg2) + "M";
                        updateDialog.setProgressText(sizeString);
                    }
                }
            }
        };
        return handler;
    }

    /**
     * 把字节转换为M
     */
    private float bytesToMegabytes(float size) {
        // Divides by 1024 and then by 1000, and rounds to two decimals: 10485760 bytes gives
        // 10240, then 10.24, and Math.round(1024.0) / 100 = 10.24.
        float kb = size / 1024;
        float mb = kb / 1000;
        float result = Math.round(mb * 100.0f) / 100.0f;
        return result;
    }

    /**
     * Sets or clears only the translucent-status bit, leaving the other window flags as they were.
     */
    private void setFullScreen(boolean fullScreen) {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (fullScreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setAttributes(attrs);
    }

    public void switchToLeasePage() {
        viewPager.setCurrentItem(1);
    }
}
