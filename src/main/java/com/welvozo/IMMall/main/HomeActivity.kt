package com.welvozo.IMMall.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.king.zxing.CameraScan
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.QRCodeUtil
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.AddFriendActivity
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.ContactFragment
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.NewCreateGroupActivity
import com.tencent.qcloud.tuikit.tuiconversation.classicui.page.ConversationFragment
import com.welvozo.IMMall.find.FindFragment
import com.welvozo.IMMall.me.MeFragment
import com.welvozo.IMMall.san.ScanActivity
import com.welvozo.IMMall.store.StoreFragment
import com.welvozo.IMMall.utils.showDropMenu
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

/**
 * The home screen: five tabs (messages, contacts, find, store, me) in a ViewPager2 with a bottom
 * bar. Badges: unread chat messages (IM), new friend requests (set by the contacts tab), unread
 * moments messages (find) and unread system messages (me).
 *
 * Extra "ext": the payload of the push notification that opened the app; when present the
 * messages tab is shown first.
 */
class HomeActivity : BaseActivity() {

    override fun getContentLayoutId(): Int = R.layout.activity_home

    /** The tab pages in bottom-bar order. */
    private val fragments: List<Fragment> = listOf(
        ConversationFragment(),
        ContactFragment(),
        FindFragment(),
        StoreFragment(),
        MeFragment(),
    )

    private val tabGroups = listOf(
        ViewIds.conversation_btn_group,
        ViewIds.contact_btn_group,
        ViewIds.btn_find,
        ViewIds.btn_store,
        ViewIds.myself_btn_group
    )
    private val tabIcons = listOf(
        ViewIds.tab_conversation_icon,
        ViewIds.tab_contact_icon,
        ViewIds.tab_find_icon,
        ViewIds.tab_store_icon,
        ViewIds.tab_profile_icon
    )
    private val tabTexts = listOf(ViewIds.tvChat, ViewIds.tvContact, ViewIds.tvFind, ViewIds.tvStore, ViewIds.tvMe)

    private val viewModel by lazy { createViewModel(HomeViewModel::class.java) }

    private val viewPager: ViewPager2 get() = findViewById(ViewIds.view_pager)

    /** Unread system messages, until the user opens the list (clearSysNotRead). */
    private var sysUnread = 0

    private val conversationListener = object : V2TIMConversationListener() {
        override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
            showBadge(ViewIds.tvTotalUnRead, totalUnreadCount)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.visibility = View.GONE
        resetRootContairTopMargin(0f)

        viewPager.adapter = HomePageAdapter(this, fragments)
        // Pages change only through the bottom bar, and all of them stay alive.
        viewPager.isUserInputEnabled = false
        viewPager.offscreenPageLimit = fragments.size
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        tabGroups.forEachIndexed { index, id ->
            findViewById<View>(id).setOnClickListener { viewPager.setCurrentItem(index, false) }
        }
        findViewById<View>(R.id.ivMainMore).setOnClickListener { showMoreMenu(it) }
        selectTab(viewPager.currentItem)

        viewModel.sysUnreadLV.observe(this) {
            sysUnread = it
            showBadge(ViewIds.tvMeUnRead, sysUnread.toLong())
        }
        viewModel.momentsUnreadLV.observe(this) {
            showBadge(ViewIds.tvFindUnRead, it.toLong())
        }

        V2TIMManager.getConversationManager().addConversationListener(conversationListener)
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(object : V2TIMValueCallback<Long> {
            override fun onSuccess(total: Long?) {
                showBadge(ViewIds.tvTotalUnRead, total ?: 0)
            }

            override fun onError(code: Int, desc: String?) {
            }
        })

        handleExt(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleExt(intent)
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadSysUnread()
        viewModel.loadMomentsUnread()
    }

    override fun onDestroy() {
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener)
        super.onDestroy()
    }

    /** The user opened the system messages (from the me tab): their badge goes. */
    fun clearSysNotRead() {
        sysUnread = 0
        showBadge(ViewIds.tvMeUnRead, 0)
    }

    init {
        // The contacts tab, also as restored when the screen is recreated, reports its count here.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            (fragment as? ContactFragment)?.onApplyCountChangeListener = object : ContactFragment.OnApplyCountChangeListener {
                override fun onCountChange(count: Int) = setContactUnread(count)
            }
        }
    }

    /** New friend requests, as the contacts tab counts them. */
    fun setContactUnread(count: Int) {
        showBadge(ViewIds.tvContactUnRead, count.toLong())
    }

    private fun handleExt(intent: Intent?) {
        if (!intent?.getStringExtra("ext").isNullOrEmpty()) {
            viewPager.setCurrentItem(TAB_CHAT, false)
        }
    }

    private fun selectTab(position: Int) {
        for (i in tabGroups.indices) {
            findViewById<View>(tabIcons[i]).isSelected = i == position
            findViewById<View>(tabTexts[i]).isSelected = i == position
        }
        showTitleBar(position)
    }

    /** The messages and contacts tabs show the title bar with its ＋ menu. */
    private fun showTitleBar(position: Int) {
        findViewById<View>(ViewIds.main_title_bar).visibility =
            if (position == TAB_CHAT || position == TAB_CONTACT) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvMainTitle).setText(
            if (position == TAB_CONTACT) R.string.home_tab_contact else R.string.home_tab_chat
        )
    }

    /** ＋: add a friend, start a group chat, scan a code; on the contacts tab also batch delete. */
    private fun showMoreMenu(anchor: View) {
        val layout = layoutInflater.inflate(R.layout.layout_home_more_menu, null)
        layout.findViewById<View>(R.id.tvBatchDelete).visibility =
            if (viewPager.currentItem == TAB_CONTACT) View.VISIBLE else View.GONE
        showDropMenu(anchor, layout, mapOf(
            R.id.tvAddFriend to { startActivity(Intent(this, AddFriendActivity::class.java)) },
            R.id.tvCreateGroup to { startActivity(Intent(this, NewCreateGroupActivity::class.java)) },
            R.id.tvScan to { startActivityForResult(Intent(this, ScanActivity::class.java), REQUEST_SCAN) },
            R.id.tvBatchDelete to {
                supportFragmentManager.fragments.filterIsInstance<ContactFragment>().firstOrNull()?.startToBatchDeleteContact()
            },
        ))
    }

    /** The scan screen hands back the code's text (a picked picture is decoded there). */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
            data?.getStringExtra(CameraScan.SCAN_RESULT)?.let { QRCodeUtil.handleQR(it, this) }
        }
    }

    /** Shows count on a badge ("99+" above 99), or hides it at 0. */
    private fun showBadge(badgeId: Int, count: Long) {
        val badge = findViewById<TextView>(badgeId) ?: return
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
        badge.text = if (count > 99) "99+" else count.toString()
    }

    companion object {
        const val TAB_CHAT = 0
        const val TAB_CONTACT = 1
        const val TAB_FIND = 2
        const val TAB_STORE = 3
        const val TAB_ME = 4
        private const val REQUEST_SCAN = 101
    }
}
