/*
 * Hosts a player page in a WebView and routes its traffic to two listeners that are set after
 * construction. Load errors, navigation and resource requests go to the WebViewCallback. Events
 * that the page's script posts through the bridge go to the JsListener. Both fields are read only
 * when each event arrives, so until they are set, navigation is not overridden and resources load
 * normally. After destroy, webView is null, so every load call returns early and getView returns
 * null.
 */
package app.player.impl.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import player.impl.JsListener;
import player.impl.PlayerWebView;

/**
 * PlayerWebView on an android.webkit.WebView. The page reports its events by calling
 * window.PlayerBridge.sendEvent(action, data). Building it throws when the device has no usable
 * WebView.
 */
public class MediaPlayerWrapper extends PlayerWebView {

    /** Name of the JavaScript object the page calls. */
    public static final String JS_BRIDGE = "PlayerBridge";

    public WebView webView;
    public WebViewCallback callback;
    public JsListener jsListener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public MediaPlayerWrapper(Context context) throws Exception {
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The page may start playback without a user tap, so media can start on its own.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(false);
        webView.setBackgroundColor(0xff000000);
        // The bridge is registered before any page loads, so window.PlayerBridge exists when the
        // page's script first runs.
        webView.addJavascriptInterface(new Bridge(), JS_BRIDGE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (callback != null) {
                    callback.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False, when there is no callback or the callback declines, leaves the navigation
                // to the WebView itself.
                return callback != null && callback.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (callback != null) {
                    // The callback gets the URL as a string, and a null return lets the WebView
                    // fetch the resource itself.
                    return callback.shouldInterceptRequest(view, request.getUrl().toString());
                }
                return null;
            }
        });
    }

    /**
     * The object the page's JavaScript calls; events arrive on the web view's JavaScript thread.
     */
    public class Bridge {
        @JavascriptInterface
        public void sendEvent(String action, String data) {
            // Reading the field once keeps a destroy on another thread from nulling it between the
            // check and the call.
            JsListener listener = jsListener;
            if (listener != null) {
                listener.onJsEvent(action, data);
            }
        }
    }

    @Override
    public void setWebViewClientCallBack(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setJsHandler(JsListener listener) {
        jsListener = listener;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (webView != null) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Loads a URL; "javascript:" URLs run their script in the page.
     */
    @Override
    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }
        // evaluateJavascript exists only from KITKAT, so for example "javascript:play()" runs
        // "play()" there; older devices pass the whole URL to loadUrl.
        if (url != null && url.startsWith("javascript:") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(url.substring("javascript:".length()), null);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void destroy() {
        if (webView != null) {
            webView.stopLoading();
            // The bridge is removed before destroy, so the page cannot post events while the view
            // shuts down.
            webView.removeJavascriptInterface(JS_BRIDGE);
            webView.destroy();
            webView = null;
        }
        // With both listeners cleared, any late event or request finds null and is ignored.
        jsListener = null;
        callback = null;
    }
}
