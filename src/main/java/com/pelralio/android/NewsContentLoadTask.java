/*
 * Loads an article's HTML by URL and renders it in the activity's WebView. It reads a per-URL
 * cache file when one exists; otherwise it posts an empty form and caches the bytes it gets. The
 * URL is saved to a field in the background step and reused as the base URL in onPostExecute.
 * Empty content leaves the WebView unchanged.
 */
package com.pelralio.android;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelralio.android.util.FileCache;
import com.pelralio.android.util.HttpUtil;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

final class NewsContentLoadTask extends AsyncTask {
    private String url;
    final NewsContentActivity activity;

    NewsContentLoadTask(NewsContentActivity activity) {
        this.activity = activity;
    }

    /**
     * params[0] must be the URL. Returns an empty string when neither the cache nor the network
     * yields bytes.
     */
    private String loadContent(final String... params) {
        url = params[0];
        String filePath = FileCache.getCacheFilePath(
                activity.getApplicationContext(), url);
        File file = new File(filePath);
        byte[] buffer = null;
        String content = "";
        // Any existing cache file is used as is, with no age check.
        if (file.exists()) {
            buffer = FileCache.readBytes(filePath);
        } else {
            InputStream inputStream = HttpUtil.postForm(url,
                    new HashMap<String, String>());
            if (inputStream != null) {
                buffer = FileCache.readStream(inputStream);
                // Only non-null bytes are written, so a failed download leaves no cache file and
                // is tried again next time.
                if (buffer != null) {
                    FileCache.writeBytes(FileCache.getCacheFilePath(
                            activity.getApplicationContext(), url), buffer);
                }
            }
        }
        if (buffer != null) {
            content = new String(buffer);
        }
        return content;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // execute must receive a String[] array for this cast to succeed.
        return loadContent((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String htmlStr = (String) result;
        if (!activity.isFinishing() && !isCancelled()) {
            if (!TextUtils.isEmpty(htmlStr)) {
                // The base URL lets relative links and images resolve against the article's
                // address.
                activity.webView.loadDataWithBaseURL(url, htmlStr, "text/html",
                        "utf-8", "");
            }
            super.onPostExecute(result);
        }
    }
}
