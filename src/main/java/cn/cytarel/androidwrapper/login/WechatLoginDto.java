/*
 * Public-field holder for WeChat login transfer values, with no behaviour.
 */
package cn.cytarel.androidwrapper.login;

/**
 * 微信第三方登录传输的dto
 */
public class WechatLoginDto {
    public String account;
    public String wechatLoginVerifyCode;
    public Integer wechatLoginResultCode;
    public String oneTimePassword;
}
