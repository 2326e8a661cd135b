/*
 * Sets no layout of its own: start packs the ShareParams into the intent, and onCreate builds a
 * WeChat request from them, sends it through the shared ShareManager, then closes at once.
 */
package com.talrera.compose.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrera.compose.bean.ShareParams;
import com.talrera.compose.bean.ShareRespond;
import com.talrera.compose.main.ComposeManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * Shares ShareParams to WeChat (scene 0 chat, 1 moments): a link when url is set, else the picture at imgUrl (a local
 * file). When WeChat cannot take it, a ShareRespond "wx" with code 3 tells the user.
 */
public class WxShareActivity extends Activity {

    public static void start(Activity activity, ShareParams share) {
        activity.startActivity(new Intent(activity, WxShareActivity.class).putExtra("share", share));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareParams share = (ShareParams) getIntent().getSerializableExtra("share");
        ShareManager manager = ComposeManager.getShareManager();
        // A missing extra, an empty app id and an uninstalled WeChat all give the same answer, so
        // a ShareRespond listener cannot tell them apart.
        if (share == null || !manager.checkWxConfig()) {
            respond("未安装微信");
        } else if (!manager.getWxApi().sendReq(request(share))) {
            respond("微信分享调起失败");
        }
        // Runs on every path, a successful send included; the outcome of the share itself is not
        // awaited here.
        finish();
    }

    private static SendMessageToWX.Req request(ShareParams share) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = share.title;
        msg.description = share.content;
        // A non-empty url wins over imgUrl, and imgUrl is used only as the path of an existing
        // local file, never fetched.
        if (!TextUtils.isEmpty(share.url)) {
            msg.mediaObject = new WXWebpageObject(share.url);
        } else if (share.imgUrl != null && new File(share.imgUrl).exists()) {
            WXImageObject image = new WXImageObject();
            image.imagePath = share.imgUrl;
            msg.mediaObject = image;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond clock gives two shares made a moment apart different transaction tags.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        // Any scene other than 1, an unset 0 included, goes to a chat.
        req.scene = share.scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return req;
    }

    private static void respond(String msg) {
        ShareRespond respond = new ShareRespond();
        respond.sharePlatform = "wx";
        respond.code = 3;
        respond.msg = msg;
        EventBus.getDefault().post(respond);
    }
}
