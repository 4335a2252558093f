/*
 * Shows the string passed under KEY_PATH in a single text view, with the top bar hidden and the
 * root's top margin set to zero. A missing extra gives a null string, which leaves the text view
 * empty.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView

import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R

class MediaTextActivity : BaseActivity() {

    companion object {
        const val KEY_PATH = "picturePath"
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {}

    override fun getContentLayoutId(): Int {
        return R.layout.activity_media_text
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.visibilty(false)
        resetRootContairTopMargin(0f)
        initData()
        val path = intent.getStringExtra(KEY_PATH)
        findViewById<TextView>(R.id.tvContent).text = path
    }
}
