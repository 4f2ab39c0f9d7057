// Stand-in for the JShare SDK's WeChat platform: its name.
package cn.jiguang.share.wechat;

public class Wechat {
    public static String Name = "Wechat";
}
