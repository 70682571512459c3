/*
 * Shows a local PDF by loading the bundled pdf.js viewer page from assets in a WebView. The path
 * from the intent's filePath extra is passed as the page's file query parameter, and the title bar
 * text comes from the title extra. The WebView is kept in a field so back presses can step through
 * its history and onDestroy can release it.
 */
package com.brarator.sme.pdf

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.alipay.mobile.antui.basic.AUTitleBar
import com.brarator.sme.mpaas.mobile.base.R
import java.net.URLEncoder

class PdfJsActivity : AppCompatActivity() {
    private var webView: WebView? = null

    override fun onBackPressed() {
        if (webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdfjs)
        val title = intent.getStringExtra("title")
        val file = intent.getStringExtra("filePath")
        webView = findViewById(R.id.webView)
        webView?.also { v: WebView ->
            v.settings.apply {
                javaScriptEnabled = true
                allowFileAccess = true
                allowContentAccess = true
                allowFileAccessFromFileURLs = true
                allowUniversalAccessFromFileURLs = false
            }

            v.webViewClient = WebViewClient()
            v.loadUrl(
                "file:///android_asset/pdf/web/viewer.html?file=${
                    URLEncoder.encode(
                        "file://$file"
                    )
                }&hideToolbar=true"
            )
        }
        findViewById<AUTitleBar>(R.id.titleBar)?.also { bar ->
            bar.titleText.text = title
        }
    }

    override fun onDestroy() {
        webView?.destroy()
        super.onDestroy()
    }
}
