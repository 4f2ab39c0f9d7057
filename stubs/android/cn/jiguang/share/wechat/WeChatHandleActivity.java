// Stand-in for the JShare SDK's WeChatHandleActivity: a plain Activity.
package cn.jiguang.share.wechat;

public class WeChatHandleActivity extends android.app.Activity {
}
