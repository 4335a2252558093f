/*
 * Hosts a WebView whose content source onCreate picks from intent extras: title, bobData and Type.
 * A non-empty bobData is loaded as a URL. Otherwise Type asks MeViewModel for either protocol HTML
 * or an introduction URL, and the LiveData observers registered earlier load the reply. With
 * neither extra, the activity shows a toast and finishes. The chrome client keeps the top bar
 * title and the progress bar in step with the page, and sends file inputs through PictureSelector.
 */
package com.welvozo.IMMall.web

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine2
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.lanma.R

class WebActivity : BaseActivity() {
    private val meViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_web
    }

    /**
     * Title taken from the intent. When it is non-empty, onReceivedTitle leaves the top bar
     * unchanged.
     */
    private var customeTitle: String =  ""




    override fun isResizeOnKeyboardChange(): Boolean {
        return true
    }

    /**
     * Runs only in the bobData URL branch, after configWebView. Because it runs second, it turns
     * zoom back on and also enables file access, disables caching and allows multiple windows. It
     * installs a plain WebViewClient so that links open inside this WebView.
     */
    private fun configSuperWebView() {
        val mSettings = findViewById<WebView>(ViewIds.webView).settings
        mSettings.javaScriptEnabled = true
        mSettings.useWideViewPort = true
        mSettings.loadWithOverviewMode = true
        mSettings.setSupportZoom(true)
        mSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

        mSettings.allowFileAccess = true
        mSettings.loadsImagesAutomatically = true
        mSettings.defaultTextEncodingName = "utf-8"

        mSettings.domStorageEnabled = true
        mSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        mSettings.javaScriptCanOpenWindowsAutomatically = true
        mSettings.setSupportMultipleWindows(true)
        findViewById<WebView>(ViewIds.webView)?.let {
            it.setWebViewClient(WebViewClient())
            it.isHorizontalScrollBarEnabled = false
            it.isVerticalScrollBarEnabled = false
        }
    }

    /**
     * Setup shared by the bobData and introduction-URL paths. It turns on JavaScript and DOM
     * storage, turns zoom off and allows mixed content. It also installs the chrome client that
     * drives the progress bar, the title and the image picker.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configWebView(){
        val mSettings = findViewById<WebView>(ViewIds.webView).settings
        mSettings.javaScriptEnabled = true
        mSettings.useWideViewPort = true
        mSettings.loadWithOverviewMode = true
        mSettings.setSupportZoom(false)
        mSettings.builtInZoomControls = false
        mSettings.displayZoomControls = false
        mSettings.javaScriptCanOpenWindowsAutomatically = true
        mSettings.loadsImagesAutomatically = true
        mSettings.defaultTextEncodingName = "utf-8"
        mSettings.mixedContentMode =
            WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        mSettings.domStorageEnabled = true

        findViewById<ProgressBar>(ViewIds.progress).progressTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_00c8ff))


        findViewById<WebView>(ViewIds.webView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                // The bar is shown or hidden depending on whether loading has reached 100.
                findViewById<ProgressBar>(ViewIds.progress).visibilty(newProgress != 100)

                findViewById<ProgressBar>(ViewIds.progress).progress = newProgress
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                title?.let {
                    if(it.isNotEmpty()){
                        if(customeTitle.isEmpty()){
                            topBar.setTitle(it)
                        }
                    }
                }
            }


            // Returning true means this activity handles filePathCallback, and FileChooserCallback
            // answers it with a Uri or null. fileChooserParams are not read: the gallery always
            // opens for one image.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {

                PictureSelector.create(this@WebActivity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine2.createGlideEngine())
                    .setMaxSelectNum(1)
                    .forResult(
                       FileChooserCallback(filePathCallback,this@WebActivity)
                    )

                return true
            }


        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)




        customeTitle = intent.getStringExtra("title") ?: ""

        if(customeTitle.isNotEmpty()){
            topBar.setTitle(customeTitle)
        }

        val bobUrl = intent.getStringExtra("bobData")


        // These three titles load bobData directly as a URL. They skip both config methods and the
        // observers, so the WebView keeps its default settings.
        if(customeTitle == "使用帮助" || customeTitle == "在线客服" || customeTitle == "账号与登录") {
            findViewById<WebView>(ViewIds.webView).loadUrl("$bobUrl")
            return
        }


        // The observers are registered before the branches below so that the requests made in the
        // Type branch reach them. Protocol content is loaded as HTML with no base URL.
        meViewModel.protrilConfigLV.observe(this) {
            it?.let {page->
                findViewById<WebView>(ViewIds.webView).loadDataWithBaseURL(null, page.content ,"text/html","utf-8", null)
                if(bobUrl != null){
                    findViewById<WebView>(ViewIds.webView).loadData(bobUrl ,"text/html","utf-8")
                }
            }

        }

        // Reply to getAppInstroduceUrl. configWebView runs before the URL loads.
        meViewModel.appInstroduceLV.observe(this){
            it?.let { url ->
                configWebView()
                findViewById<WebView>(ViewIds.webView).loadUrl(url)
            }
        }


        // An empty bobData falls through to the Type check.
        bobUrl?.let {
            if(it.isNotEmpty()){
                configWebView()

                findViewById<WebView>(ViewIds.webView).loadUrl(it)


                configSuperWebView()
                return
            }

        }

        if(intent.hasExtra("Type")){
            // -1 means Type is missing. Any other value goes on, and values not in the title map
            // get an empty title.
            val type = intent.getIntExtra("Type",-1)
            if(type != -1){

                topBar.setTitle(when(type){
                    1 -> "用户协议"
                    2 -> "会员功能说明"
                    3 -> "隐私协议"
                    999 -> "功能介绍"
                    else -> {
                        ""
                    }
                })
                //隐藏加载条
                findViewById<ProgressBar>(ViewIds.progress).visibilty(false)
                // 999 requests the introduction URL. Every other type requests protocol content
                // for that type, and the reply arrives through the observers above.
                if(type == 999){
                    meViewModel.getAppInstroduceUrl()
                }else{
                    meViewModel.getProtrolConfig(type)
                }

                return
            }
        }
        // Reached only when neither bobData nor a usable Type was supplied.
        ToastUtil.toastShortMessage("无地址")
        finish()



    }

    /**
     * The WebView is paused, emptied of child views and destroyed before super.onDestroy runs.
     */
    override fun onDestroy() {
        findViewById<WebView>(ViewIds.webView)?.let {
            //清理历史记录
            it.clearHistory()
            //清理缓存
            it.clearCache(true)
            it.onPause()
            it.removeAllViews()
            it.destroy()
        }

        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // 按了返回键，但已没有前一页面了，默认不返回webview.结束页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {


            if (findViewById<WebView>(ViewIds.webView).canGoBack()) {
                findViewById<WebView>(ViewIds.webView).goBack() // goBack()表示返回webView的前一页面

                // Returning true consumes the key, so the activity stays open.
                return true
            }


        }
        return super.onKeyDown(keyCode, event)
    }


}
