/*
 * Sends a form-encoded POST and returns the response body as a stream. Any failure is only
 * printed, and the method then returns null.
 */
package com.pelralio.android.util;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class HttpUtil
{
    public static InputStream postForm(String serverUrl, Map<String, String> params)
    {
        InputStream input = null;
        try {
            URL url = new URL(serverUrl);
            // The system property "server", e.g. http://127.0.0.1:8080, takes the place of the
            // URL's scheme, host and port.
            final String server = System.getProperty("server");
            if (server != null && server.length() > 0) {
                url = new URL(server + url.getFile());
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // Connecting and reading each time out after 30 seconds.
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);// 允许对外输出数据
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // 设置通用的请求属性
            conn.setRequestProperty("Charset", "UTF-8");
            // This content type matches the key=value&... body built below.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // 获取URLConnection对象对应的输出流
            OutputStream out = conn.getOutputStream();
            StringBuilder p = new StringBuilder();

            String value = null;
            // Entries are form-encoded in UTF-8 and joined as key=value& in map iteration order.
            for (String key : params.keySet()) {
                value = params.get(key);
                // A null value is sent as the text "null", and URLEncoder turns a space into "+".
                p.append(URLEncoder.encode(key, "utf-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(value), "utf-8")).append("&");
            }
            if (p.length() > 0) {
                // Drops the trailing "&", so {a=1, b="x y"} becomes "a=1&b=x+y". An empty map
                // writes no body.
                String param = p.toString().substring(0, p.length() - 1);
                out.write(param.getBytes("utf-8"));
                out.close();
            }
            if (null != conn) {
                // For an error status such as 404, getInputStream throws, so the caller gets null
                // rather than the error body.
                input = new BufferedInputStream(conn.getInputStream());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The caller must close the returned stream; FileCache.readStream does so.
        return input;
    }
}
