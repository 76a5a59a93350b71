/*
 * Opens ShareSDK share flows through OneKeyShareBuilder, and every call first initialises the SDK
 * with the application context. shareDefault fills the title, link and text from string resources
 * and sends to one platform. shareWithImage always sets an image URL, falling back to a resource
 * URL. shareRedpacket maps a red-packet object onto shareWithImage.
 */
package com.talvirio.kaikaitravel.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.HourRedpacketsBo;
import com.talvirio.kaikaitravel.onekeyshare.OneKeyShareBuilder;

public class ShareUtils {

    public static void shareDefault(String imagePath, String platform, Context context) {
        shareContent(imagePath,context.getString(R.string.fmkk_ssdk_oks_default_title),
                context.getString(R.string.fmkk_ssdk_oks_default_url),
                context.getString(R.string.fmkk_ssdk_oks_default_text),
                platform,
                context);
    }

    /**
     * Shares straight to the given platform; the url argument goes to setTitleUrl; an empty or
     * null image path leaves the image unset.
     */
    public static void shareContent(@Nullable String imagePath, String title, String url, String text, String platform, Context context) {
        ShareSDK.initSDK(context.getApplicationContext());
        OneKeyShareBuilder onekeyShare = new OneKeyShareBuilder();
        onekeyShare.disableSsoWhenAuthorize();
        onekeyShare.setTitle(title);
        onekeyShare.setTitleUrl(url);
        onekeyShare.setText(text);
        onekeyShare.setDialogMode();
        onekeyShare.disableSsoWhenAuthorize();
        if (!TextUtils.isEmpty(imagePath)) {
            onekeyShare.setImagePath(imagePath);
        }
        onekeyShare.setPlatform(platform);
        onekeyShare.show(context);
    }


    /**
     * Arguments do not line up with the setter names: text goes to setTitleUrl, url goes to
     * setText, and hbId goes to setSite. No platform or dialog mode is set here.
     */
    public static void shareWithImage(String title, String text, String url, @Nullable String imageUrl, String hbId, Context context) {
        ShareSDK.initSDK(context.getApplicationContext());
        OneKeyShareBuilder onekeyShare = new OneKeyShareBuilder();
        onekeyShare.disableSsoWhenAuthorize();

        onekeyShare.setTitle(title);
        onekeyShare.setTitleUrl(text);
        onekeyShare.setText(url);

        // 未提供图片时使用默认图片
        onekeyShare.setImageUrl(TextUtils.isEmpty(imageUrl) ? context.getString(R.string.fmkk_ssdk_oks_default_image_url) : imageUrl);

        onekeyShare.setSite(hbId);

        onekeyShare.show(context);
    }

    public static void shareRedpacket(Context context, HourRedpacketsBo bo) {
        // Traced through: the content title becomes the title, and the body goes to both
        // setTitleUrl and setSite. The content comment goes to setText and the content url becomes
        // the image URL. bo.getContent() must be non-null.
        shareWithImage(bo.getContent().getTitle(), bo.getBody(), bo.getContent().getComment(),bo.getContent().getUrl(), bo.getBody(), context);
    }
}
