/*
 * Hosts two pages in a ViewPager2, FileFolderListFragment at index 0 and CollectionFragment at
 * index 1, with tabs bound by TabLayoutMediator. isChat is read from the intent before the lazy
 * fragments are first built, so both get the right mode. In chat mode the top bar's send button
 * forwards to whichever fragment is visible. Otherwise tvNew opens CreateFolderActivity, and a
 * returned RESULT_OK refreshes the folder list. Search text changes go to the visible fragment as
 * a filter.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.FragmentViewpager2Adapter
import com.tencent.qcloud.tuikit.tuichat.R

/**
 * 文件夹列表页面、文件收藏列表界面
 */
class FileHomeActivity : BaseActivity() {
    private var isChat: Boolean = false

    /**
     * Lazy, so construction waits until isChat is read in onCreate. Touching it earlier would
     * build the fragment with false.
     */
    private val fileFolderListFragment by lazy {
        FileFolderListFragment(isChat)
    }

    private val collectionFragment by lazy {
        CollectionFragment(isChat = isChat)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_file_home
    }

    /**
     * 0-文件夹 1-收藏
     */
    var selectedTabIndex: Int = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 113 matches the request code used when tvNew launches CreateFolderActivity.
        if (resultCode == RESULT_OK && requestCode == 113) {
            fileFolderListFragment.refreshData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isChat = intent.getBooleanExtra("isChat", isChat)
        // The extra named isCollect is read as the starting tab index, so 1 opens the collection
        // tab.
        selectedTabIndex = intent.getIntExtra("isCollect", selectedTabIndex)

        topBar.setTitle("文件夹").setBackgroundColor(Color.WHITE)

        if (isChat) {
            topBar.configRightText("发送").setRightOnclickListener {
                // The two checks are independent, so every fragment whose isVisible is true sends.
                if (fileFolderListFragment.isVisible) fileFolderListFragment.sendMessage()
                if (collectionFragment.isVisible) collectionFragment.sendMessage()
            }
            // In chat mode tvNew shows no text, and its click does nothing because of the isChat
            // check below.
            findViewById<TextView>(R.id.tvNew).setText("")
        }
        findViewById<TextView>(R.id.tvNew).setOnClickListener {
            if (!isChat) startActivityForResult(Intent(this, CreateFolderActivity::class.java), 113)
        }
        findViewById<ViewPager2>(R.id.viewpager2).adapter = FragmentViewpager2Adapter(this, listOf(fileFolderListFragment, collectionFragment))
        // The mediator attached below takes this current page as the selected tab.
        findViewById<ViewPager2>(R.id.viewpager2).setCurrentItem(selectedTabIndex)

        findViewById<TabLayout>(R.id.topTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab yields -1, which hides tvNew like any non-zero index.
                selectedTabIndex = tab?.position ?: -1
                if (selectedTabIndex == 0) {
                    findViewById<TextView>(R.id.tvNew).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvNew).visibility = View.GONE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        // Both flags are true, so tabs rebuild on adapter changes and tab clicks scroll the pager
        // smoothly.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.topTabLayout),
            findViewById<ViewPager2>(R.id.viewpager2),
            true, true
        ) { tab, position ->
            when (position) {
                0 -> tab.text = "文件夹"
                1 -> tab.text = "收藏"
            }
        }.attach()

        findViewById<EditText>(R.id.editSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable passes null and an empty field passes "". Each visible fragment
                // reloads with that text.
                val text = s?.toString()
                if (fileFolderListFragment.isVisible) fileFolderListFragment.refreshData(text)
                if (collectionFragment.isVisible) collectionFragment.refreshData(text)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }
}
