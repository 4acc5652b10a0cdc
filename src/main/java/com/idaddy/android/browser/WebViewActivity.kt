/*
 * Hosts a single WebView with JavaScript on and an "android" bridge object; the URL, title and
 * screen mode arrive as intent extras built by createIntent. onCreate applies the window mode
 * before setting the content view, then loads the URL.
 */
package com.idaddy.android.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows a web page. Full screen (1) has no title bar; otherwise the action bar shows the title
 * and an Up button that closes the page. The page hands its result back through
 * `android.finishWithResult(jsonArrayOfStrings)`, which finishes with the extra "data".
 */
class WebViewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra counts as full screen, since the default is 1; any value other than 1
        // shows the action bar.
        val fullScreen = intent.getIntExtra(EXTRA_FULL_SCREEN, 1) == 1
        if (fullScreen) {
            // requestWindowFeature must run before setContentView below, or Android throws; hence
            // the window is set up before the WebView is attached.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(ResultBridge(), "android")
        setContentView(webView)
        if (!fullScreen) {
            title = intent.getStringExtra(EXTRA_TITLE)
            actionBar?.setDisplayHomeAsUpEnabled(true)
        }
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    inner class ResultBridge {
        @JavascriptInterface
        fun finishWithResult(json: String) {
            // The json string goes back unparsed under "data"; setResult only reaches a caller
            // that started this activity for a result.
            setResult(RESULT_OK, Intent().putExtra("data", json))
            finish()
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_TYPE = "type"
        const val EXTRA_FULL_SCREEN = "fullScreen"

        fun createIntent(context: Context, url: String, title: String, type: Int, fullScreen: Int): Intent =
                Intent(context, WebViewActivity::class.java)
                        .putExtra(EXTRA_URL, url)
                        .putExtra(EXTRA_TITLE, title)
                        .putExtra(EXTRA_TYPE, type)
                        .putExtra(EXTRA_FULL_SCREEN, fullScreen)

        @JvmStatic
        fun open(activity: Activity, url: String, title: String, type: Int, fullScreen: Int) {
            activity.startActivity(createIntent(activity, url, title, type, fullScreen))
        }
    }
}
