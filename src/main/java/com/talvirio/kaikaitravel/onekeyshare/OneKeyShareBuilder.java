/*
 * Collects share fields into one map, each setter writing one key, and passes that map to
 * ShareSDK.share in show. With a platform set, show shares straight away. Otherwise it opens a
 * list of four platforms and shares to the row tapped. The dialog reads the same map at tap time,
 * so setters called after show but before the tap still change what is shared.
 */
package com.talvirio.kaikaitravel.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * 一键分享：collects the share fields, then shares to the set platform, or lets the user pick one
 * from a list first.
 */
public class OneKeyShareBuilder {

    /**
     * Index-aligned with PLATFORM_NAMES: row 1, "微信朋友圈", shares to WechatMoments.NAME. Both arrays
     * must keep the same order and length.
     */
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME};
    private static final String[] PLATFORM_NAMES = {"微信好友", "微信朋友圈", "QQ", "QQ空间"};

    /**
     * Calling a setter again overwrites that key's earlier value.
     */
    private HashMap<String, Object> params = new HashMap<String, Object>();
    private String platform;

    public void disableSsoWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setDialogMode() {
        params.put("dialogMode", true);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    // 直接分享到该平台，不再显示平台列表
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void show(Context context) {
        // An empty string counts as unset, like null, and leads to the list.
        if (!TextUtils.isEmpty(platform)) {
            ShareSDK.share(platform, params);
            return;
        }
        // The cancel button only closes the list; nothing is shared.
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(PLATFORM_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShareSDK.share(PLATFORMS[which], params);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
