/*
 * Receives WeChat pay results and records each one as a JSON string in
 * MainApplication.payNotifyParaString. It then reopens MainActivity with paidCallBack set to true
 * and finishes. Success writes payStatus "1", payType "3", paymentNo and paySource, and marks the
 * order paid in PayStatusService for MainApplication.infoId and infoType. Five failure codes write
 * payStatus "2" with paySource only. Other response types and unlisted pay codes do nothing and
 * leave the activity open.
 */
package com.belrarix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.cytarel.belrarix.service.PayStatusService;
import cn.cytarel.one.core.SystemContext;

import com.belrarix.MainActivity;
import com.belrarix.MainApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MainActivity.iwxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled here.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent showIntent = new Intent(this, MainActivity.class);
			showIntent.putExtra("paidCallBack", true);
			MainApplication.mainActivity.mainContentFragment.getWebView();
			switch (resp.errCode) {

				case BaseResp.ErrCode.ERR_OK:
					try {
						JSONObject notifyPara = new JSONObject();
						notifyPara.putOpt("payStatus", "1");
						notifyPara.put("payType", "3");
						// With Android's JSONObject, a null value removes the key, so a missing
						// payment number leaves paymentNo out of the JSON.
						notifyPara.put("paymentNo", MainApplication.wechatPaymentNo);
						notifyPara.put("paySource", MainApplication.paySource);

						MainApplication.payNotifyParaString = notifyPara.toString();
						PayStatusService payStatusService = SystemContext.getInstance().getManagedBean(PayStatusService.class);
						// The status "1" matches payStatus above.
						payStatusService.createOrUpdate(MainApplication.infoId, MainApplication.infoType, "1", null);
					} catch (JSONException e1) {
						e1.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					startActivity(showIntent);

					finish();
					break;
				case BaseResp.ErrCode.ERR_COMM:
				case BaseResp.ErrCode.ERR_SENT_FAILED:
				case BaseResp.ErrCode.ERR_UNSUPPORT:
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					// A failed payment is reported unpaid, as a cancelled one is.
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					try {
						JSONObject notifyPara = new JSONObject();
						notifyPara.putOpt("payStatus", "2");
						notifyPara.put("paySource",  MainApplication.paySource);
						MainApplication.payNotifyParaString = notifyPara.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(showIntent);
					finish();
					break;
			}
		}
	}


	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer result, which WeChat can deliver
		// to an instance that is already open.
		setIntent(intent);
		MainActivity.iwxApi.handleIntent(intent, this);
	}

}
