// Stand-in for the Youzan shop SDK: the shop is not rebuilt here, so its page is opened as a
// plain web page in WebViewActivity.
package com.eachbaby.dispatch;

import android.app.Activity;

import com.idaddy.android.browser.WebViewActivity;

public class YouzunUtils {
    public interface Callback {
        void onResult(int code, String msg);
    }

    /**
     * Opens url and calls back 1, or -1 and a message when url is empty.
     */
    public static void openUrl(Activity activity, String url, Callback callback) {
        if (url == null || url.isEmpty()) {
            callback.onResult(-1, "empty url");
            return;
        }
        WebViewActivity.open(activity, url, "", 3, 0);
        callback.onResult(1, "");
    }
}
