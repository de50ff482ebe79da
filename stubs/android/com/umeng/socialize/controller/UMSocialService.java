/*
 * Stand-in for the Umeng share service. Instead of the SDK's own share board, openShare hands
 * the share text (and the picture, under the extra "image") to Android's share sheet.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    private SocializeConfig config = new SocializeConfig();
    private String shareContent;
    private UMImage shareMedia;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setGlobalConfig(SocializeConfig config) {
        this.config = config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMImage media) {
        shareMedia = media;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, shareContent);
        if (shareMedia != null) {
            send.putExtra("image", shareMedia.getBitmap());
        }
        activity.startActivity(Intent.createChooser(send, null));
    }
}
