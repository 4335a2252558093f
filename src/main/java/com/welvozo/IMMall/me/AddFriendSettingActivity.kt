/*
 * Privacy screen with four switches for how others can add the user as a friend, plus a level
 * picker for adding through a group card. onCreate fills the switch rows, observes userInfoLV to
 * set each switch and the level label, then calls getUserInfo to load the data. Switch flips come
 * back from FriendSettingAdapter through oncheck, and popup choices go through showChooseVip. Each
 * sends a single non-null field to meViewModel.updateUserSetting and leaves the rest null.
 */
package com.welvozo.IMMall.me

import android.os.Bundle
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

/**
 * 好友设置
 */
class AddFriendSettingActivity : BaseActivity() {
    private val meViewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }
    /**
     * Holds this activity so each row can call oncheck when its switch flips.
     */
    private val adapter: FriendSettingAdapter by lazy {
        FriendSettingAdapter(this)
    }
    private val chooseVipAdapter: VipChooseAdapter by lazy {
        VipChooseAdapter()
    }
    /**
     * Kept so the item click handler can dismiss the popup; it is replaced each time showChooseVip
     * runs.
     */
    private var moreMenuDialog: PopupWindow? = null
    override fun getContentLayoutId(): Int {
        return R.layout.activity_add_friend_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("隐私设置")
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        // Row order matters: indexes 0 to 3 here line up with the checkData keys set below and
        // with the when branches in oncheck.
        val list: MutableList<String> = ArrayList()
        list.add("ID搜索")
        list.add("手机号")
        list.add("二维码")
        list.add("名片")
        adapter.setNewInstance(list)
        // Each emission rewrites checkData keys 0 to 3 from the user's flags, and then all rows
        // are redrawn. Only a flag equal to exactly 1 turns its switch on.
        meViewModel.userInfoLV.observe(this) {
            it?.let {
                adapter.checkData[0] = it.accountIdFriend == 1
                adapter.checkData[1] = it.phoneFriend == 1
                adapter.checkData[2] = it.qrcodeFriend == 1
                adapter.checkData[3] = it.userChatFriend == 1
                adapter.notifyDataSetChanged()

                // The level maps to the chooser rows by index: 0 shows 不限, 1 shows 不允许添加, and any
                // other value n shows VIP(n-1). So level 3 reads VIP2, which is row 3 of the popup
                // list.
                if (it.addGroupCardLevel == 0) {
                    findViewById<TagLayout>(ViewIds.tagAddType).setRightText("不限")
                } else if (it.addGroupCardLevel == 1) {
                    findViewById<TagLayout>(ViewIds.tagAddType).setRightText("不允许添加")
                } else {
                    findViewById<TagLayout>(ViewIds.tagAddType).setRightText(
                        "VIP${it.addGroupCardLevel - 1} "
                    )
                }
            }
        }
        meViewModel.getUserInfo()
        findViewById<TagLayout>(ViewIds.tagAddType).setOnClickListener {
            findViewById<TagLayout>(ViewIds.tagAddType).let { tag ->
                showChooseVip(tag)
            }
        }
    }

    private fun showChooseVip(anchor: TagLayout) {
        // The popup is 110 by 120 dp. An x offset of anchor width minus popup width lines up the
        // popup's right edge with the anchor's right edge.
        val width = ScreenUtil.dip2px(110f)
        val height = ScreenUtil.dip2px(120f)
        // 创建弹出菜单布局
        val popupView = layoutInflater.inflate(R.layout.layout_choose_vip, null)
        popupView.findViewById<RecyclerView>(ViewIds.rvVipList).layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )
        popupView.findViewById<RecyclerView>(ViewIds.rvVipList).adapter = chooseVipAdapter
        chooseVipAdapter.setNewInstance(
            mutableListOf(
                "不限",
                "不允许添加",
                "VIP1",
                "VIP2",
                "VIP3",
                "VIP4",
                "VIP5",
                "VIP6",
                "VIP7"
            )
        )
        // The tapped row index is sent as the level, in the seventh argument of updateUserSetting.
        // The label is set locally at once rather than waiting for userInfoLV.
        chooseVipAdapter.setOnItemClickListener { _, _, position ->
            moreMenuDialog?.dismiss()
            anchor.setRightText(chooseVipAdapter.data[position])

            meViewModel.updateUserSetting(
                null, null, null, null,
                null, null, position,
                null, null, null, null,null,null
            )
        }
        moreMenuDialog = PopupWindow(popupView, width, height)
        moreMenuDialog?.isOutsideTouchable = true
        moreMenuDialog?.isFocusable = true
        // 显示菜单（anchor是锚点View）
        moreMenuDialog?.showAsDropDown(anchor, -width + anchor.width, 0)
    }

    /**
     * Called by FriendSettingAdapter with the row position. Positions 0, 1 and 2 set the second,
     * third and fourth arguments, and position 3 sets the eleventh, each as 1 for on and 0 for
     * off. Any other position sends nothing.
     */
    fun oncheck(check: Boolean, position: Int) {
        when (position) {
            0 -> {
                meViewModel.updateUserSetting(
                    null, if (check) 1 else 0,
                    null, null, null,
                    null, null,
                    null, null, null, null,null,null
                )
            }

            1 -> {
                meViewModel.updateUserSetting(
                    null, null,
                    if (check) 1 else 0,
                    null, null,
                    null, null,
                    null, null, null, null,null,null
                )
            }

            2 -> {
                meViewModel.updateUserSetting(
                    null, null,
                    null, if (check) 1 else 0,
                    null, null,
                    null, null,
                    null, null, null,null,null
                )

            }

            3 -> {
                meViewModel.updateUserSetting(
                    null, null,
                    null, null,
                    null, null,
                    null, null,
                    null, null, if (check) 1 else 0,null,null
                )

            }
        }
    }
}
