package com.welvozo.IMMall.me

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

/**
 * 帮助详情: shows one help article. Extras: "title" (top bar) and "bobData" (the article's HTML
 * content, rendered as given).
 */
class FeedBackAndHelpDetailActivity : BaseActivity() {
    override fun getContentLayoutId() = R.layout.activity_feedback_and_help_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle(intent.getStringExtra("title") ?: "帮助详情")
        findViewById<WebView>(ViewIds.webView).apply {
            webViewClient = WebViewClient()
            settings.defaultTextEncodingName = "utf-8"
            loadDataWithBaseURL(null, intent.getStringExtra("bobData") ?: "", "text/html", "utf-8", null)
        }
    }
}
