// Stand-in for the JShare SDK's AuthorizeHelper: told when the user cancels a sign-in.
package cn.jiguang.share.android.auth;

public abstract class AuthorizeHelper {
    public abstract void onAuthCancle();
}
