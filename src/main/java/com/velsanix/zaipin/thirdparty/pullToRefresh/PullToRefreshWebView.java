/*
 * Puts a WebView in the pull-to-refresh frame with only pull down enabled, judging both pull
 * checks from the scroll position against the page's content height.
 */
package com.velsanix.zaipin.thirdparty.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reloads when pulled down at the top of its page.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces the base's BOTH, so a pull up never starts.
        setMode(Mode.PULL_FROM_START);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView webView = getRefreshableView();
        // getContentHeight is in CSS pixels; times density it compares with screen-pixel scroll
        // values, e.g. 1000 × 2.0 = 2000.
        float contentHeight = webView.getContentHeight() * getResources().getDisplayMetrics().density;
        return webView.getScrollY() + webView.getHeight() >= contentHeight;
    }
}
