/*
 * Receives WeChat SDK callbacks through MainActivity.iwxApi, which must exist before this activity
 * is created. A successful login response has its code exchanged by RequestWechatAuthTask using
 * the app_id property. A returned DTO is cached in AppCache and MainActivity continues with
 * preLoginWithWechat. A null DTO, a thrown exception or any error code other than ERR_OK instead
 * calls RegionUtil.loadingComplete() in the main page's WebView.
 */
package com.belrarix.wxapi;

import android.os.Bundle;

import cn.jiguang.share.wechat.WeChatHandleActivity;
import cn.cytarel.androidwrapper.login.WechatLoginDto;
import cn.cytarel.androidwrapper.wechat.RequestWechatAuthTask;
import cn.cytarel.belrarix.AppCache;
import cn.cytarel.one.properties.ConfigUtil;
import cn.cytarel.one.tool.Logger;

import com.belrarix.MainActivity;
import com.belrarix.MainApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;


public class WXEntryActivity extends WeChatHandleActivity implements IWXAPIEventHandler {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses WeChat's intent and calls onReq or onResp on this object.
        MainActivity.iwxApi.handleIntent(this.getIntent(), this);
    }

    /**
     * Requests started from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A share's answer comes here too; only a login's carries a code.
                if (!(resp instanceof SendAuth.Resp)) {
                    break;
                }
                //code
                String code = ((SendAuth.Resp) resp).code;

                try {
                    // The server is asked off the main thread; its answer comes back on it.
                    new RequestWechatAuthTask(ConfigUtil.getProperty("app_id"), code) {
                        @Override
                        protected void onPostExecute(WechatLoginDto wechatLoginDto) {
                            if (wechatLoginDto != null) {
                                AppCache.getInstance().setWechatLoginDto(wechatLoginDto);

                                // MainApplication.mainActivity must already be set when the answer
                                // arrives.
                                MainApplication.mainActivity.preLoginWithWechat();
                            } else {
                                // A null DTO is taken as a failed exchange, so only the page's
                                // loading state is ended.
                                MainApplication.mainActivity.mainContentFragment.evaluateJavascript("javascript:RegionUtil.loadingComplete()", null);
                            }
                        }
                    }.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    MainApplication.mainActivity.mainContentFragment.evaluateJavascript("javascript:RegionUtil.loadingComplete()", null);
                }
                break;
            // This case, the two below and default all end the page's loading state; they differ
            // only in the debug message logged.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //发送被拒绝
                Logger.debug("发送被拒绝");
                MainApplication.mainActivity.mainContentFragment.evaluateJavascript("javascript:RegionUtil.loadingComplete()", null);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送取消
                Logger.debug("发送取消");
                MainApplication.mainActivity.mainContentFragment.evaluateJavascript("javascript:RegionUtil.loadingComplete()", null);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                //不支持错误
                Logger.debug("不支持错误");
                MainApplication.mainActivity.mainContentFragment.evaluateJavascript("javascript:RegionUtil.loadingComplete()", null);
                break;
            default:
                //返回
                Logger.debug("返回");
                MainApplication.mainActivity.mainContentFragment.evaluateJavascript("javascript:RegionUtil.loadingComplete()", null);
                break;
        }
    }

}
