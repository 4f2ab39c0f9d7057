/*
 * Starts Alipay and WeChat payments and carries the Alipay outcome back into the app's web page.
 * payV2 runs the Alipay SDK call and posts the result map to a static Handler. The handler reads
 * the result status. On "9000" it pulls out the merchant trade number, records success through
 * PayStatusService, and on the WebView's thread stores a JSON payload in
 * MainApplication.payNotifyParaString before sending the page to its payNotify screen. On "6001"
 * it stores a failure payload and opens the same screen. wwchatPay only fills a WeChat PayReq and
 * sends it through MainActivity.iwxApi.
 */
package cn.cytarel.androidwrapper.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.cytarel.belrarix.service.PayStatusService;
import cn.cytarel.one.core.SystemContext;

import com.alipay.sdk.app.PayTask;
import com.belrarix.MainActivity;
import com.belrarix.MainApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {
	
	/**
	 * 支付宝
	 */
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;

	/**
	 * 支付
	 * @param orderInfo
	 * @param activity
	 */
	public static void payV2(final String orderInfo,final Activity activity) {
        PayTask alipay = new PayTask(activity);
        // PayTask.payV2 returns only when the Alipay flow has ended, so this method blocks the
        // thread that calls it until then.
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Log.i("msp", result.toString());

        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        // The result goes through mHandler rather than being handled here, so the handling runs on
        // the Looper that the Handler was bound to when this class was initialised.
        mHandler.sendMessage(msg);
    }
	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	try {
        	    if (msg.what == SDK_PAY_FLAG) {
        	    	@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
        	    	/**
        	    	 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
        	    	 */
        	    	String resultStatus = payResult.getResultStatus();
        	    	// Looked up before the status test because both handled branches post their
        	    	// work to this WebView.
        	    	WebView webView = MainApplication.mainActivity.mainContentFragment.getWebView();
        	    	// 判断resultStatus 为9000则代表支付成功
        	    	if (TextUtils.equals(resultStatus, "9000")) {
        	    		// 该笔订单是否真实支付成功，需要依赖服务端的异步通知
        	    		String payResultResonse = payResult.getResult();
        	    		
        	    		JSONObject object = new JSONObject(payResultResonse);
       	    		 	// The result is parsed twice. For a result like
       	    		 	// {"alipay_trade_app_pay_response":{"out_trade_no":"A1",...}}, getString
       	    		 	// returns the inner object as JSON text, which is parsed again to read
       	    		 	// "A1".
       	    		 	final String out_trade_no = new JSONObject(object.getString("alipay_trade_app_pay_response")).getString("out_trade_no");
        	    		// 订单支付成功，调用状态更新接口
    	    			PayStatusService payStatusService = SystemContext.getInstance().getManagedBean(PayStatusService.class);
    	    			// Success is recorded against the current MainApplication.infoId and
    	    			// infoType before the page is told anything. The failure branch records
    	    			// nothing here.
    	    			payStatusService.createOrUpdate(MainApplication.infoId, MainApplication.infoType, "1", null); //1 成功 ， 2 失败 
        	    		
        	    	    // Posting to the WebView runs the script on its thread. The payload is
        	    	    // stored first, so it is already set when the script runs.
        	    	    webView.post(new Runnable() {
							
							@Override
		    	    		public void run() {
								try {
			    	    			//把状态存起来
			    	    			JSONObject paramObject = new JSONObject();
			    	    				paramObject.putOpt("payStatus", "1"); //1成功 2 失败
			    	    				paramObject.put("payType", "4"); //4 支付宝支付
			    	    				paramObject.put("paymentNo", out_trade_no); // 支付宝支付的交易号
			    	    				paramObject.put("paySource", MainApplication.paySource);
			    	    			MainApplication.payNotifyParaString = paramObject.toString();		
			    	    			
			    	    			MainApplication.mainActivity.mainContentFragment.evaluateJavascript("javascript:RegionUtil.gotoScreen('payNotify')", null); 
								} catch (JSONException e) {
									e.printStackTrace();
								}
		    	    			
		    	    		}
						});
        	    	    
        	    	    
        	    	} else {
        	    		// 判断resultStatus 为非“9000”则代表可能支付失败
        	    		if (TextUtils.equals(resultStatus, "6001")) {
        	    			webView.post(new Runnable() {
								
								@Override
		        	    		public void run() {
									try {
									//把状态存起来
			    	    			JSONObject paramObject = new JSONObject();
			    	    				paramObject.putOpt("payStatus", "2");
			    	    				paramObject.put("paySource", MainApplication.paySource);
			    	    			MainApplication.payNotifyParaString = paramObject.toString();		
			    	    			MainApplication.mainActivity.mainContentFragment.evaluateJavascript("javascript:RegionUtil.gotoScreen('payNotify')", null); 
			    	    			
			    	    			
									} catch (JSONException e) {
										e.printStackTrace();
									}
			        	    	    
			        	    	    
		        	    		}
							});
        	    		}
        	    	}
        	    } 
        	} catch (Exception e) {
        		e.printStackTrace();
			}
        };
    };
    
    /**
	 * 微信
	 * @param appid
	 * @param partnerid
	 * @param prepayid
	 * @param packageValue
	 * @param noncestr
	 * @param timestamp
	 * @param sign
	 */
    
	public synchronized static void wwchatPay(String appid,String partnerid,String prepayid,String packageValue,String noncestr,String timestamp,String sign) {
    	// The method is static synchronized, so concurrent calls are serialised on the class lock.
    	// Every argument is copied into the request without checks, and the return value of
    	// sendReq is ignored.
    	PayReq request = new PayReq();
		request.appId = appid;
		request.partnerId = partnerid;
		request.prepayId= prepayid;
		request.packageValue = packageValue;
		request.nonceStr= noncestr;
		request.timeStamp= timestamp;
		request.sign= sign;
		MainActivity.iwxApi.sendReq(request);
    }
}
