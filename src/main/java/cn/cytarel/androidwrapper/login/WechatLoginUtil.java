/*
 * Starts WeChat authorization by sending a SendAuth request with scope snsapi_userinfo through
 * MainActivity's static iwxApi.
 */
package cn.cytarel.androidwrapper.login;

import android.app.Activity;

import com.belrarix.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WechatLoginUtil {
    public static synchronized void wechatLogin(Activity activity){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        MainActivity.iwxApi.sendReq(req);
    }
}
