package player.impl;

import android.view.View;
import android.webkit.WebResourceResponse;

/**
 * The web view a web player runs its player page in.
 */
public abstract class PlayerWebView {

    /**
     * Page events of the web view, as the web player handles them.
     */
    public abstract static class WebViewCallback {

        public void onReceivedError(View webView, int errorCode, String description, String failingUrl) {
        }

        /** True keeps the web view from opening the URL. */
        public boolean shouldOverrideUrlLoading(View webView, String url) {
            return false;
        }

        /** A response to use instead of loading the URL, or null to load it. */
        public WebResourceResponse shouldInterceptRequest(View webView, String url) {
            return null;
        }
    }

    public abstract void setWebViewClientCallBack(WebViewCallback callback);

    /** Receives the page's JavaScript events. */
    public abstract void setJsHandler(JsListener listener);

    public abstract void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
                                             String encoding, String historyUrl);

    public abstract void loadUrl(String url);

    public abstract View getView();

    /** Frees the web view; the player cannot load pages afterwards. */
    public abstract void destroy();
}
