/*
 * Builds the parameter set for a login request. The constructor fills most fields from global app
 * state, the current account, the push token stored in MMKV and the MixPushManager channel. The
 * third-party fields stay null until the caller assigns them. toMap then uses reflection to turn
 * every public, non-null field into a string entry, so the caller must set those fields before
 * calling it.
 */
package com.talrera.bean.other;

import com.zalnelin.quzhua.R;
import com.talrera.bean.Data;
import com.talrera.constant.MyConstants;
import com.talrera.module.account.Account;
import com.talrera.module.app.App;
import com.talrera.util.APPUtils;
import com.dorsavik.push.MixPushManager;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Field;
import java.util.HashMap;

public class LoginBean {

    /**
     * Token, nick and avatar are copied only when both App.myAccount and its data are non-null.
     * Otherwise they stay null, and toMap leaves them out.
     */
    public LoginBean() {
        Account myAccount = App.myAccount;
        if (myAccount != null) {
            Data data = myAccount.data;
            if (data != null) {
                loginToken = data.token;
                nickName = data.nick;
                avatar = data.avatar;
            }
        }
        ipv6 = MyConstants.IPV6IP;
        imei = MyConstants.IMEI;
        pushToken = MMKV.defaultMMKV().decodeString("other_token", "");
        channelName = MixPushManager.getInstance().getPushType();
        channelToken = MixPushManager.getInstance().getPushToken();
        // The id is the current epoch millis, an underscore, then whatever
        // APPUtils.getRandomCharAndNumr(2) returns. Two requests made in the same millisecond
        // therefore differ only by that suffix.
        requestId = System.currentTimeMillis() + "_" + APPUtils.getRandomCharAndNumr(2);
        appname = App.app.getString(R.string.qg);
        downFrom = App.downLoadUrl;
        version = App.curVersion;
        platform = App.platForm;
        system = App.system;
    }

    public String accessToken;//	用户访问地址token	return data
    public String openid;//	微信的openid	return data
    public String thirdToken;//	第三方token	return data
    public String thirdType;//	绑定第三方类型	return data 0–手机号  1–微信  2–QQ 3–微博
    public String nickName;// 第三方用户昵称 return data
    public String loginToken;// 系统 token
    /**
     * Preset, so it is included in every map unless a caller sets it to null.
     */
    public String loginType = "sysToken";//当前登录方式（例如：sysToken）固定值
    public String ipv6;//当前ipv6 地址
    public String imei;//设备号
    public String pushToken;//推送token
    public String channelName;//推送渠道名称
    public String channelToken;//推送token(可空)
    public String avatar;//第三方用户头像 return data
    public String requestId;//请求id
    public String appname;//app名称
    public String downFrom;//下载页面地址
    public String version;//当前版本号
    public String platform;//系统版本
    public String system;//系统名称
    public String blVersion;//版本号（app版本号用这个字段）

    /**
     * Field names become the map keys. getFields returns only public fields, inherited ones
     * included, so private state would never be sent. If reflection throws, the loop stops, the
     * trace is printed, and the map holds only the entries added so far.
     */
    public HashMap<String, String> toMap() {
        Field[] fields = getClass().getFields();
        HashMap<String, String> map = new HashMap<>();
        Object value;
        try {
            for (Field f : fields) {

                value = f.get(this);
                // Null fields are skipped. blVersion, for example, is never set here, so it is
                // absent from the map unless a caller assigns it.
                if (f.get(this) != null) {
                    map.put(f.getName(), value.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }
}
