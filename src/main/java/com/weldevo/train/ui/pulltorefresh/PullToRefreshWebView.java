/*
 * Puts a WebView inside the generic pull-to-refresh container, so a web page sits under the pull
 * gesture handling of PullToRefreshBase.
 */
package com.weldevo.train.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Pull-to-refresh WebView. */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        WebView webView = new WebView(context, attrs);
        // new WebView(context, attrs) reads the same XML attributes as this wrapper, including
        // android:id; clearing the id leaves it on the wrapper alone, so findViewById with it
        // returns the PullToRefreshWebView and not the inner WebView.
        webView.setId(NO_ID);
        return webView;
    }
}
