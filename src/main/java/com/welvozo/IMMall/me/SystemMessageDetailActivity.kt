/*
 * Shows one system message: its title, send time, HTML body in a WebView and an optional cover
 * image. onCreate registers the observer on sysMessageDetailLV first and then requests the detail
 * by the id passed in "bobData", so the result is handled when it arrives. Each non-null emission
 * fills the text views, configures the WebView and then loads the HTML into it.
 */
package com.welvozo.IMMall.me

import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

/**
 * 系统消息详情
 */
class SystemMessageDetailActivity : BaseActivity() {
    private val viewModel by lazy { createViewModel(MeViewModel::class.java) }
    override fun getContentLayoutId() = R.layout.activity_sys_message_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("系统消息")
        // A missing extra becomes an empty id, and that empty id is still passed to
        // getSysMessageDetail.
        val id = intent.getStringExtra("bobData") ?: ""
        viewModel.sysMessageDetailLV.observe(this){
            it?.let {
                findViewById<TextView>(ViewIds.tvTitle).text = it.title
                findViewById<TextView>(ViewIds.tvTime).text = it.sendTime
                // Settings are applied before the HTML is loaded so the HTML renders with them. This runs
                // again on every emission.
                configSuperWebView()
                // The content is passed as a string with a null base URL and declared as text/html
                // in utf-8.
                findViewById<WebView>(ViewIds.webView).loadDataWithBaseURL(null, it.content, "text/html", "utf-8", null)
                // Unlike the list row, this code never changes the image view's visibility; with
                // no cover URL, the view keeps whatever state the layout gives it.
                if (!it.coverUrl.isNullOrEmpty()) {
                    GlideEngine.loadImage(findViewById<CustomeCornerImageView>(ViewIds.ivImage), it.coverUrl)
                }
            }
        }
        viewModel.getSysMessageDetail(id)
    }
    private fun configSuperWebView() {
        val mSettings = findViewById<WebView>(ViewIds.webView).settings
        mSettings.javaScriptEnabled = true
        mSettings.useWideViewPort = true //将图片调整到适合webView的大小
        mSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        mSettings.setSupportZoom(true) //支持缩放
        mSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING //支持内容重新布局
        mSettings.allowFileAccess = false
        mSettings.allowContentAccess = false
        mSettings.loadsImagesAutomatically = true
        mSettings.defaultTextEncodingName = "utf-8"

        mSettings.domStorageEnabled = true //启用DOM存储
        // LOAD_NO_CACHE makes the WebView load resources from the network rather than from its
        // cache.
        mSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        mSettings.javaScriptCanOpenWindowsAutomatically = true //允许javascript自动打开窗口
        mSettings.setSupportMultipleWindows(true) //多窗口支持


        findViewById<WebView>(ViewIds.webView)?.apply {
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webViewClient = WebViewClient()
            isHorizontalScrollBarEnabled = false //水平不显示滚动条
            isVerticalScrollBarEnabled = false  //垂直不显示滚动条
        }
    }
}
