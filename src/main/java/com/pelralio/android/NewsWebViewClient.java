/*
 * When a page finishes loading in the article WebView, this client turns network images back on
 * and swaps the loading layout for the WebView. Turning off setBlockNetworkImage here lets any
 * images held back by an earlier block start loading only after the page itself is done.
 */
package com.pelralio.android;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NewsWebViewClient extends WebViewClient {
    private final WebSettings settings;
    final NewsContentActivity activity;

    NewsWebViewClient(NewsContentActivity activity,
            WebSettings webSettings) {
        this.activity = activity;
        settings = webSettings;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        settings.setBlockNetworkImage(false);
        activity.contentLayout.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
    }
}
