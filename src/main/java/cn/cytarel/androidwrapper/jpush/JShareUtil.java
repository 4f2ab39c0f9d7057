/*
 * Builds web-page share requests for WeChat through JShare. share and shareApp each fill a
 * ShareParams with a title, text, a link on the configured server and a thumbnail, then pass it to
 * shareByType. The listener there only writes debug logs, so callers never learn the outcome.
 * returnBitMap downloads the thumbnail synchronously, so the calling thread blocks for the whole
 * transfer.
 */
package cn.cytarel.androidwrapper.jpush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.belretra.demo.AppStaticCache;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.wechat.Wechat;
import cn.cytarel.one.properties.ConfigUtil;
import cn.cytarel.one.tool.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class JShareUtil{
	
	/** 
	 分享内容页面到微信
	 */
	public static void share(String title,String msg, String imgUrl,String type,String val){
		final ShareParams shareParams = new ShareParams();
		shareParams.setTitle(title);
		shareParams.setText(msg);
		// 网页分享
		shareParams.setShareType(3);
		// The link comes from the server_base_port property plus the query, e.g. type=news and
		// val=7 give .../app/shared.html?type=news&id=7.
		String url = ConfigUtil.getProperty("server_base_port")+"/app/shared.html?type="+type+"&id="+val;
		shareParams.setUrl(url);
		// With a null imgUrl no image data is set; a failed download still sets a null bitmap.
		if(imgUrl!=null){
			Bitmap bitmap = returnBitMap(imgUrl);
			shareParams.setImageData(bitmap);
		}
		shareByType(Wechat.Name,shareParams);
	}
	
	/**
	 * shareType is a platform name such as Wechat.Name; the params are final so the anonymous
	 * listener could capture them.
	 */
	private static void shareByType(String shareType,final ShareParams shareParams){
		JShareInterface.share(shareType, shareParams, new PlatActionListener() {
			
			@Override
			public void onError(Platform platform, int action, int errorCode, Throwable error) {
				Logger.debug("onError");
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
				Logger.debug("onComplete");
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				Logger.debug("onCancel");
			}
		});
	}
	/** 
	 * 从网络地址加载图片
	 */
	public static Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		// A malformed URL returns null at once, and an I/O error during download also leaves null,
		// so callers get null rather than an exception.
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public static void shareApp(){
		ShareParams shareParams = new ShareParams();
		// 网页分享
		shareParams.setShareType(3);
		String value = "示例网";
		String description = "需求共享化,交易更简单";
		shareParams.setTitle(value);
		shareParams.setText(description);
		String url = "";
		String appUrl = null;
		try {
			// The whole APK address is URL-encoded because it travels as the appUrl value inside
			// another link; e.g. version 12 gives .../shared/apks/app12.apk before encoding. If
			// encoding fails appUrl stays null and the link ends in appUrl=null.
			appUrl = URLEncoder.encode(ConfigUtil.getProperty("apk_host")+"/shared/apks/app"+AppStaticCache.version+".apk","utf-8"); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = ConfigUtil.getProperty("server_base_port")+"/app/notice.html?type=app&appUrl="+appUrl;
		shareParams.setUrl(url);
		// The thumbnail is applogo.png on the same apk_host server that holds the APKs.
		Bitmap bitmap = returnBitMap(ConfigUtil.getProperty("apk_host")+"/applogo.png");
		shareParams.setImageData(bitmap);
		shareByType(Wechat.Name,shareParams);
	}

}
