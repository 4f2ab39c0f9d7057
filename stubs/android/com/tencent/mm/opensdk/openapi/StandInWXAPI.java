// Stand-in for the WeChat OpenSDK's IWXAPI implementation: no WeChat app here, so sendReq keeps the
// request in lastReq and fails; handleIntent reads the answer WeChat puts in the intent's extras.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class StandInWXAPI implements IWXAPI {
    public BaseReq lastReq;

    @Override
    public boolean sendReq(BaseReq req) {
        lastReq = req;
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra("_wxapi_command_type")) {
            return false;
        }
        final int type = intent.getIntExtra("_wxapi_command_type", 0);
        BaseResp resp;
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
            resp = auth;
        } else {
            resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
        }
        resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_COMM);
        handler.onResp(resp);
        return true;
    }
}
