/*
 * Builds the WebView behind the app's web pages, with JavaScript and DOM storage on and an
 * AndroidClient object given to page scripts as "AndroidClient". File-chooser requests are turned
 * into camera or video capture on MainActivity. The page loaded is the "url" argument, or the
 * bundled index.html when there is none. ableToGoBack becomes true once any page finishes, and
 * evaluateJavascript runs on the UI thread so that other threads can call it.
 */
package cn.cytarel.androidwrapper.fragments;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cytarel.androidwrapper.AndroidClient;

import com.belrarix.MainActivity;

/**
 * Hosts the page's WebView with the AndroidClient bridge.
 */
public class MainContentFragment extends Fragment {
	private WebView webView;
	private boolean ableToGoBack = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainActivity activity = (MainActivity) getActivity();
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		activity.androidClient = new AndroidClient(activity);
		webView.addJavascriptInterface(activity.androidClient, "AndroidClient");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				ableToGoBack = true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
				// Request code 300 marks the newer Uri[] callback and 100 the older single-Uri
				// one; the accept types are joined so that choose can search them for "video".
				choose(300, callback, String.join(",", params.getAcceptTypes()));
				return true;
			}

			public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
				choose(100, callback, acceptType);
			}
		});
		Bundle args = getArguments();
		String url = args == null ? null : args.getString("url");
		webView.loadUrl(url != null ? url : "file:///android_asset/web/index.html");
		return webView;
	}

	private void choose(int requestCode, Object callback, String acceptType) {
		MainActivity activity = (MainActivity) getActivity();
		// Any accept type containing "video" goes to video capture; every other type, including an
		// empty one, opens the camera.
		if (acceptType.contains("video")) {
			activity.tryCaptureVideo(requestCode, callback);
		} else {
			activity.tryOpenCamera(requestCode, callback);
		}
	}

	public WebView getWebView() {
		return webView;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void evaluateJavascript(final String js, final ValueCallback<String> callback) {
		getActivity().runOnUiThread(() -> webView.evaluateJavascript(js, callback));
	}

	public boolean isAbleToGoBack() {
		return ableToGoBack;
	}
}
