package com.welvozo.IMMall.find

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.InputView
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.buinessgroup.ChooseCityActivity
import com.welvozo.IMMall.buinessgroup.MyAttentionActivity
import com.welvozo.IMMall.buinessgroup.MyBuinessGroupActivity
import com.welvozo.IMMall.buinessgroup.MyPostActivity
import com.welvozo.IMMall.me.BuinessGroupLoadSettingActivity
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.IMMall.utils.showDropMenu
import com.welvozo.lanma.R

/**
 * The "find" tab: the business-circle post hall and the friends' moments, switched by two tabs.
 * Both children live in this fragment's refresh layout, whose pull gestures go to the child shown.
 */
class FindFragment : BaseFragment() {
    // A recreated screen restores both children: those are the ones to refresh, not new detached ones.
    private val buinessGroupFragment by lazy { childFragmentManager.fragments.filterIsInstance<BuinessGroupFragment>().firstOrNull() ?: BuinessGroupFragment() }
    private val friendGroupFragment by lazy { childFragmentManager.fragments.filterIsInstance<FriendGroupFragment>().firstOrNull() ?: FriendGroupFragment() }
    private val meViewModel by lazy { createViewModel(MeViewModel::class.java) }

    /** 0 = business circles, 1 = moments. */
    private var curTab = 0

    val smartRefreshLayout: SmartRefreshLayout?
        get() = view?.findViewById(R.id.smartRefreshLayout)

    /** The comment box of the moments tab, shown while a comment or reply is typed. */
    val inputView: InputView?
        get() = view?.findViewById(ViewIds.inputView)

    override fun getContentLayoutId(): Int = R.layout.fragment_find

    override fun initView() {
        val root = requireView()
        root.findViewById<TextView>(ViewIds.tvTabBuinessGroup).setOnClickListener { selectTab(0) }
        root.findViewById<TextView>(ViewIds.tvTabFriendGroup).setOnClickListener { selectTab(1) }
        root.findViewById<ImageView>(R.id.ivFindMore).setOnClickListener {
            if (curTab == 0) {
                showBuinessMenu(it)
            } else {
                startActivity(Intent(requireContext(), com.welvozo.IMMall.friendgroup.PublicActivity::class.java))
            }
        }
        smartRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (curTab == 0) buinessGroupFragment.onRefresh() else friendGroupFragment.onRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (curTab == 0) buinessGroupFragment.onLoadMore() else friendGroupFragment.onLoadMore()
            }
        })
        // Both children are added once and then only shown or hidden, so each keeps its list.
        if (childFragmentManager.findFragmentById(R.id.flFindContent) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.flFindContent, buinessGroupFragment)
                .add(R.id.flFindContent, friendGroupFragment)
                .hide(friendGroupFragment)
                .commitNow()
        }
        selectTab(curTab)
    }

    private fun selectTab(tab: Int) {
        val root = view ?: return
        val changed = tab != curTab
        curTab = tab
        val selected = ContextCompat.getColor(requireContext(), R.color.color_00c8ff)
        val normal = ContextCompat.getColor(requireContext(), R.color.color_333333)
        val tvBuiness = root.findViewById<TextView>(ViewIds.tvTabBuinessGroup)
        val tvFriend = root.findViewById<TextView>(ViewIds.tvTabFriendGroup)
        tvBuiness.setTextColor(if (tab == 0) selected else normal)
        tvFriend.setTextColor(if (tab == 1) selected else normal)
        // The indicator line sits under the selected tab.
        val line = root.findViewById<View>(ViewIds.vTabLine)
        val anchor = if (tab == 0) tvBuiness else tvFriend
        anchor.post {
            line.translationX = anchor.left + (anchor.width - line.width) / 2f
        }
        val show: Fragment = if (tab == 0) buinessGroupFragment else friendGroupFragment
        val hide: Fragment = if (tab == 0) friendGroupFragment else buinessGroupFragment
        if (show.isAdded && hide.isAdded) {
            childFragmentManager.beginTransaction().show(show).hide(hide).commitNow()
        }
        if (changed) {
            smartRefreshLayout?.autoRefresh()
        }
    }

    /**
     * Clears the unread badge of a tab: 0 = business circles (also marks the circle reminders
     * read on the server), 1 = moments.
     */
    fun clearNotRead(type: Int) {
        val root = view ?: return
        if (type == 0) {
            root.findViewById<TextView>(ViewIds.tvBuinessGroupNotRead).visibilty(false)
            meViewModel.clearBuinessGroupNotRead()
        } else {
            root.findViewById<TextView>(ViewIds.tvFriendGroupNotRead).visibilty(false)
        }
    }

    /** Shows the number of unread moments messages on the moments tab. */
    internal fun showFriendGroupNotRead(count: Int) {
        val badge = view?.findViewById<TextView>(ViewIds.tvFriendGroupNotRead) ?: return
        badge.text = if (count > 99) "99+" else count.toString()
        badge.visibilty(count > 0)
    }

    /**
     * The business-circle menu: publish a post, the followed circles, the user's own circles, the
     * user's posts, the followed areas and the post load time. The posts and areas answer the
     * post hall (request 115), which reloads when a post was deleted or the areas changed.
     */
    private fun showBuinessMenu(anchor: View) {
        showDropMenu(anchor, layoutInflater.inflate(R.layout.layout_find_buiness_menu, null), mapOf(
            R.id.tvPublicPost to {
                startActivity(Intent(requireContext(), com.welvozo.IMMall.buinessgroup.PublicActivity::class.java))
            },
            ViewIds.tvAttentionTitle to { startActivity(Intent(requireContext(), MyAttentionActivity::class.java)) },
            ViewIds.tvGroupManagerTitle to { startActivity(Intent(requireContext(), MyBuinessGroupActivity::class.java)) },
            ViewIds.tvPostManagerTitle to {
                buinessGroupFragment.startActivityForResult(Intent(requireContext(), MyPostActivity::class.java), 115)
            },
            R.id.tvAreaSetting to {
                buinessGroupFragment.startActivityForResult(Intent(requireContext(), ChooseCityActivity::class.java), 115)
            },
            R.id.tvLoadSetting to { startActivity(Intent(requireContext(), BuinessGroupLoadSettingActivity::class.java)) },
        ))
    }
}
