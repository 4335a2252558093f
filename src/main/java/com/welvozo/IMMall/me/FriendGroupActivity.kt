/*
 * Presents the moments settings screen. Three rows open the group manager, open the auto-clear
 * screen, or show a confirmation dialog that deletes all moments. Confirming shows progress and
 * calls meViewModel.deleteAllMoments. The deleteAllMomentLV observer then hides the progress and,
 * on success, shows a toast and broadcasts the friendGroupEvent/deleteAllfriendGroupEvent
 * notification, which FriendGroupClearTimeActivity listens for so it can reload. A popup picker
 * fills chooseVipAdapter with six labels and writes the tapped label into the anchor row's right
 * text.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class FriendGroupActivity : BaseActivity() {
    /**
     * The ViewModel is created on first access, which happens in onCreate when the
     * deleteAllMomentLV observer is attached.
     */
    private val meViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_friend_group_list
    }

    private val tagGroupManager by lazy {
        findViewById<TagLayout>(R.id.tagGroupManager)
    }

    /**
     * Held as a field so the item click listener can dismiss the popup that showed it; each
     * showChooseVip call replaces it with a new PopupWindow.
     */
    private var moreMenuDialog: PopupWindow? = null

    /**
     * Builds a 110 by 120 dp popup that lists the choices and drops it below v; the dp sizes are
     * converted to pixels before they are used for the window size and the offset.
     */
    private fun showChooseVip(v: TagLayout) {
        val width: Int = ScreenUtil.dip2px(110F)
        val height: Int = ScreenUtil.dip2px(120F)
        val menuView: View = layoutInflater.inflate(R.layout.layout_choose_vip, null)
        menuView.findViewById<RecyclerView>(ViewIds.rvVipList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        menuView.findViewById<RecyclerView>(ViewIds.rvVipList).adapter = chooseVipAdapter

        // The list is replaced rather than appended on every call, so opening the popup again
        // still shows exactly six labels.
        chooseVipAdapter.setNewInstance(
            mutableListOf(
                "不设置",
                "一天内",
                "一周前",
                "一月前",
                "一季前",
                "一年前"
            )
        )
        // The position indexes the adapter data, so v receives the tapped row's text; the listener
        // is reassigned on each call and replaces the previous one.
        chooseVipAdapter.setOnItemClickListener { _, _, position ->
            moreMenuDialog?.dismiss()
            v.setRightText(chooseVipAdapter.data[position])
        }
        moreMenuDialog = PopupWindow(menuView, width, height).apply {
            isOutsideTouchable = true
        }
        // Making the popup focusable lets it take key events, such as back, to dismiss. The offset
        // below is worked as, for example, -330 + 300 = -30 px for a 330 px popup under a 300 px
        // row.
        moreMenuDialog?.isFocusable = true
        // Right-align the popup with the anchor
        moreMenuDialog?.showAsDropDown(v, -width + v.width, 0)
    }

    private val chooseVipAdapter: BaseQuickAdapter<String, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_choose_vip) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.setText(R.id.tvName, item)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("朋友圈")

        // Progress is hidden for either outcome, but the toast and the broadcast only happen when
        // the deletion reports true.
        meViewModel.deleteAllMomentLV.observe(this, {
            hideProgress()
            if (it) {
                ToastUtil.toastShortMessage("删除成功")
                TUICore.notifyEvent("friendGroupEvent", "deleteAllfriendGroupEvent", null)
            }
        })
        
        tagGroupManager?.setOnClickListener {
            startActivity(Intent(this, FriendGroupMangerActivity::class.java))
        }

        findViewById<TagLayout>(ViewIds.tagAutoClear)?.setOnClickListener{
            startActivity(Intent(this,FriendGroupClearTimeActivity::class.java))
        }
        findViewById<TagLayout>(ViewIds.tagClearAll).setOnClickListener{
            TUIKitDialog(this)
                .builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setContent("是否删除所有朋友圈？删除后无法进行恢复")
                .setTitle(getString(com.welvozo.lanma.R.string.notify))
                .setDialogWidth(0.75f)
                .setPositiveButton(getString(com.welvozo.lanma.R.string.sure)) {
                    // Progress is shown before the request so the deleteAllMomentLV observer has
                    // something to hide when the result arrives.
                    showProgress()
                    meViewModel.deleteAllMoments()
                }
                .setNegativeButton(getString(com.welvozo.lanma.R.string.cancel), null)
                .show()
        }
    }
}
