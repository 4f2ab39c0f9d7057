/*
 * Runs a JavaScript string in a WebView, posted to the view's thread.
 */
package cn.belretra.demo;

import android.webkit.WebView;

public class JsHandler {

    public void invokeJS(final WebView webView, final String js) {
        webView.post(() -> webView.evaluateJavascript(js, null));
    }
}
