/*
 * Builds a WeChat pay request from the stored app id, merchant id and the given prepay id and
 * nonce. It signs the request with an uppercase MD5 over the sorted parameters plus the stored
 * key. The request is then sent through the WeChat SDK.
 */
package com.rentevan.location.wxpay;

import com.rentevan.location.base.MyApp;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;

/**
 * 微信支付
 */
public class WXPayUtils {

    public static void Pay(String prepayId, String nonceStr) {
        PayReq req = new PayReq();
        req.appId = SharePManager.getWX_APP_ID();
        req.partnerId = SharePManager.getWX_SHANGHU_ID();
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        // Seconds since the epoch, which is the unit of the signed timestamp field.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        //参数按字典序排列后加上商户key签名
        String str = "appid=" + req.appId
                + "&noncestr=" + req.nonceStr
                + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId
                + "&prepayid=" + req.prepayId
                + "&timestamp=" + req.timeStamp
                + "&key=" + SharePManager.getWX_ZHIFU_KEY();
        // Keys must appear in ASCII order with key last; a different order, or changing any field
        // after signing, makes the signature fail to match.
        req.sign = md5(str).toUpperCase();
        IWXAPI api = WXAPIFactory.createWXAPI(MyApp.getContext(), req.appId);
        // registerApp comes before sendReq so the SDK knows the app id.
        api.registerApp(req.appId);
        api.sendReq(req);
    }

    private static String md5(String s) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff and not as a
                // negative value; %02x pads, so 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // The Java platform must provide MD5 and UTF-8, so this only wraps the checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }
}
