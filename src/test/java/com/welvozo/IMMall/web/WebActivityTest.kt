/*
 * Starts WebActivity with each kind of extras its callers pass and checks what the web view loads
 * and which title the top bar shows. A numeric Type makes the page ask the server: one value loads
 * the agreement text as data, and another loads an address from the server. A bobData URL is
 * loaded directly, and with neither extra the page shows 无地址 and closes.
 */
package com.welvozo.IMMall.web

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * The application context is used both to build the start intents and as their package.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** WebActivity started with the extras its callers put (AboutUsActivity: Type; ads: bobData...). */
    private fun open(build: Intent.() -> Unit): Activity =
        Phone.start(Intent(app, WebActivity::class.java).apply(build)).get().also { Phone.current = it }

    /**
     * The Robolectric shadow records the last URL or data handed to the web view, which is what
     * the assertions read.
     */
    private fun web(a: Activity) = shadowOf(a.findViewById<WebView>(ViewIds.webView))

    private fun title(a: Activity) = a.findViewById<TextView>(R.id.tvTopBarTitle).text.toString()

    @Test
    fun agreementByTypeShowsTheServersText() {
        val page = open { putExtra("Type", 1) }
        // The agreement text comes back from the server asynchronously, so the test waits until
        // data has been loaded.
        Phone.waitUntil { web(page).lastLoadDataWithBaseURL != null }
        assertEquals("用户协议", title(page))
        assertTrue(web(page).lastLoadDataWithBaseURL.data.contains("注册即表示您同意遵守本协议"))
    }

    @Test
    fun introductionLoadsTheAddressTheServerGives() {
        val page = open { putExtra("Type", 999) }
        Phone.waitUntil { web(page).lastLoadedUrl != null }
        assertEquals("功能介绍", title(page))
        // The loaded address is the server's base URL followed by h5/app-explain.html.
        assertEquals(rule.server.baseUrl() + "h5/app-explain.html", web(page).lastLoadedUrl)
    }

    @Test
    fun pageTitleFillsTheBarOnlyWhenTheCallerGaveNone() {
        val ad = open { putExtra("bobData", "https://ads.example/sale") }
        assertEquals("https://ads.example/sale", web(ad).lastLoadedUrl)
        web(ad).webChromeClient.onReceivedTitle(ad.findViewById(ViewIds.webView), "限时特卖")
        // With no title extra, the page's own title fills the bar.
        assertEquals("限时特卖", title(ad))

        val named = open { putExtra("title", "会员协议"); putExtra("bobData", "https://h5.example/vip") }
        web(named).webChromeClient.onReceivedTitle(named.findViewById(ViewIds.webView), "页面自带标题")
        // A title given by the caller is kept, and the page's title is ignored.
        assertEquals("会员协议", title(named))
    }

    @Test
    fun nothingToShowSaysSoAndCloses() {
        val page = open { putExtra("title", "客服") }
        assertEquals("无地址", ShadowToast.getTextOfLatestToast())
        // With no URL and no Type, a toast says there is nothing to show and the activity
        // finishes.
        assertTrue(page.isFinishing)
    }
}
