/*
 * Posts a code to the wechat/auth path under the configured server base path on a background
 * thread. A reply flagged success has its data fields copied into a WechatLoginDto. A failed
 * reply, or any exception, yields null.
 */
package cn.cytarel.androidwrapper.wechat;

import android.os.AsyncTask;

import cn.cytarel.androidwrapper.login.WechatLoginDto;
import cn.cytarel.one.common.HttpUtil;
import cn.cytarel.one.properties.ConfigUtil;
import cn.cytarel.one.tool.Logger;

import org.json.JSONObject;

/**
 * 微信登录验证
 *
 */
public class RequestWechatAuthTask extends AsyncTask<String,Integer,WechatLoginDto>{
	 
	String appId;
	String code;
	
	public RequestWechatAuthTask(String appId,String code){
		this.appId = appId;
		this.code = code;
	}
	
	@Override
	public WechatLoginDto doInBackground(String... params) {
		
		try{
			
			JSONObject codeJson = new JSONObject();
			JSONObject requestJson = new JSONObject();
			codeJson.put("code", code);
			// The inner object goes in as a string, so the body is requestStr= followed by JSON
			// whose data field is itself a JSON string.
			requestJson.put("data", codeJson.toString());
			String requestStr = "requestStr="+requestJson.toString();
			
			String url = ConfigUtil.getProperty("server_base_path") + "/RCS_BizAuth/wechat/auth" ;
			String jsonResult = HttpUtil.post(url, requestStr);
			JSONObject resultObj = new JSONObject(jsonResult);
			if(resultObj.optBoolean("success")){
				WechatLoginDto result=new WechatLoginDto();
				// The reply's data is likewise a string parsed a second time; a field holding
				// another JSON type makes its cast throw, and the catch below turns that into
				// null.
				JSONObject dataObj=new JSONObject(resultObj.optString("data"));
				result.wechatLoginResultCode=(Integer) dataObj.opt("wechatLoginResultCode");
				result.wechatLoginVerifyCode=(String) dataObj.opt("wechatLoginVerifyCode");
				result.account=(String) dataObj.opt("account");
				result.oneTimePassword=(String) dataObj.opt("oneTimePassword");
				return result;
				
			}else{
				Logger.debug(resultObj.optString("msg"));
				return null;
			}
			
		}catch(Exception e){
			Logger.error(e.getMessage(), e);
			return null;
		}
	}

}
