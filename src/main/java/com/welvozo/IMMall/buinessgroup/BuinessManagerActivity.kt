/*
 * Manages one business group, whose id comes from the "buinessGroupId" intent extra. The screen
 * loads the group's detail through BuinessGroupViewModel and copies its flags onto toggle rows.
 * Each toggle press or VIP choice is sent back as one modify call, and a successful modify reloads
 * the detail. The detail observer alone sets isOwner and curBuinessGroup, which decide whether the
 * bottom action dismisses or exits the group and what invite messages carry. Results from owner
 * transfer and the contact picker return through onActivityResult, which broadcasts TUICore events
 * or sends invites.
 */
package com.welvozo.IMMall.buinessgroup

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.UserManager
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.BuinessGroupDetail
import com.welvozo.lanma.R

class BuinessManagerActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays empty until onCreate reads the extra. A missing extra leaves it empty, and it is still
     * passed to every view model call and child screen.
     */
    private var buinessGroupId = ""

    private val viewModel by lazy {
        createViewModel(BuinessGroupViewModel::class.java)
    }

    /**
     * Replaced on every detail emission, even with null when loading fails. Invite handling in
     * onActivityResult returns early while it is null.
     */
    private var curBuinessGroup: BuinessGroupDetail? = null


    /**
     * Acts only while the button is in a pressed state. This filters out check changes made from
     * code rather than by touch.
     */
    private val onCheckChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if (buttonView.isPressed) {
            modifyInfo()
        }
    }

    /**
     * Reads all four toggles at once and sends them with curVipLevel, so any single change
     * resubmits every setting. The forbid-post and stop-group rows display the negation of
     * articleEnabled and circleEnabled. Negating them again returns the detail's enabled values: a
     * checked forbid-post row sends false, matching articleEnabled false.
     */
    private fun modifyInfo() {
        val forbidPost = !findViewById<TagLayout>(ViewIds.tagForbidPost).isCheck
        val stopGroup = !findViewById<TagLayout>(ViewIds.tagStopGroup).isCheck
        val inviteSetting = findViewById<TagLayout>(ViewIds.tagGroupInviteSetting).isCheck
        val openGroup = findViewById<TagLayout>(ViewIds.tagOpenGroup).isCheck
        viewModel.modifyBuinessGroup(forbidPost, stopGroup, buinessGroupId, inviteSetting, curVipLevel, openGroup)
    }


    /**
     * 0 means no VIP restriction, and 1 to 7 are the levels, which equal positions in the popup
     * list. Only resetVip writes it.
     */
    private var curVipLevel = 0

    /**
     * Level 0 shows the "unlimited" label on a transparent background. Any other level shows the
     * bare number over the VIP badge drawable, so position 3 displays "3".
     */
    private fun resetVip(vip: Int) {
        curVipLevel = vip
        if (vip == 0) {
            findViewById<TextView>(ViewIds.tvVip).text = "不限"
            findViewById<TextView>(ViewIds.tvVip).setBackgroundColor(Color.TRANSPARENT)
        } else {
            findViewById<TextView>(ViewIds.tvVip).setBackgroundResource(R.drawable.icon_buiness_group_vip)
            findViewById<TextView>(ViewIds.tvVip).text = vip.toString()
        }
    }


    /**
     * Kept so the item click can dismiss it. Each call to showChooseVip replaces it with a new
     * PopupWindow.
     */
    private var moreMenuDialog: PopupWindow? = null
    /**
     * A single lazy adapter is reused by every popup, and showChooseVip resets its data and click
     * listener each time.
     */
    private val chooseVipAdapter by lazy {
        object :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_choose_vip, null) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.setText(R.id.tvName, item)
            }

        }
    }

    private fun showChooseVip(view: View) {
        val width = ScreenUtil.dip2px(110f)
        val height = ScreenUtil.dip2px(120f)
        val layout = layoutInflater.inflate(R.layout.layout_choose_vip, null)
        layout.findViewById<RecyclerView>(ViewIds.rvVipList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layout.findViewById<RecyclerView>(ViewIds.rvVipList).adapter = chooseVipAdapter
        // List index doubles as the VIP level: index 0 is the unlimited entry and "VIP3" sits at
        // index 3.
        chooseVipAdapter.setNewInstance(
            mutableListOf(
                "不限",
                "VIP1",
                "VIP2",
                "VIP3",
                "VIP4",
                "VIP5",
                "VIP6",
                "VIP7"
            )
        )
        // A pick closes the popup, updates the label and curVipLevel, then calls modifyInfo to
        // send the new level with the current toggles.
        chooseVipAdapter.setOnItemClickListener { adapter, view, position ->
            moreMenuDialog?.dismiss()
            resetVip(position)
            modifyInfo()
        }
        moreMenuDialog = PopupWindow(layout, width, height)
        moreMenuDialog?.isOutsideTouchable = true
        moreMenuDialog?.isFocusable = true
        // Offset -width + view.width lines up the popup's right edge with the anchor's right edge.
        // With a 330 px popup under a 1080 px row, the popup starts 750 px from the row's left and
        // ends at 1080.
        moreMenuDialog?.showAsDropDown(view, -width + view.width, 0)
    }


    override fun getContentLayoutId(): Int {
        return R.layout.activity_buiness_manager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("我的圈子").setBackgroundColor(Color.TRANSPARENT)
        buinessGroupId = intent.getStringExtra("buinessGroupId") ?: ""

        findViewById<TagLayout>(ViewIds.tagGroupTranfer).setOnClickListener(this)
        findViewById<TagLayout>(ViewIds.tagGroupBlack).setOnClickListener(this)
        findViewById<TagLayout>(ViewIds.tagGroupMemberManager).setOnClickListener(this)
        findViewById<TagLayout>(ViewIds.tagApplyJoinGroup).setOnClickListener(this)
        findViewById<TagLayout>(ViewIds.tagInviteGroup).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tvDismissGroup).setOnClickListener(this)
        findViewById<TagLayout>(ViewIds.tagAttentionLevel).setOnClickListener(this)

        findViewById<TagLayout>(ViewIds.tagGroupInviteSetting).setOnCheckedChangeListener(onCheckChangeListener)
        findViewById<TagLayout>(ViewIds.tagStopGroup).setOnCheckedChangeListener(onCheckChangeListener)
        findViewById<TagLayout>(ViewIds.tagForbidPost).setOnCheckedChangeListener(onCheckChangeListener)
        findViewById<TagLayout>(ViewIds.tagOpenGroup).setOnCheckedChangeListener(onCheckChangeListener)

        // Each emission pairs a success flag with the detail. Progress is hidden and
        // curBuinessGroup replaced every time, but views refresh only on success with a non-null
        // detail. The apply-join rows show only when invite confirmation is enabled. The user
        // counts as owner when the local user id equals the detail's userId, and only owners see
        // the transfer rows and the dismiss label.
        viewModel.buinessGroupDetailLV.observe(this, Observer {
            hideProgress()
            curBuinessGroup = it.second
            if (it.first && it.second != null) {
                findViewById<TagLayout>(ViewIds.tagForbidPost).setCheck(!it.second!!.articleEnabled)
                findViewById<TagLayout>(ViewIds.tagStopGroup).setCheck(!it.second!!.circleEnabled)
                findViewById<TagLayout>(ViewIds.tagGroupInviteSetting).setCheck(it.second!!.inviteConfirmEnabled)
                findViewById<Group>(ViewIds.groupApplyJoin).visibilty(it.second!!.inviteConfirmEnabled)
                findViewById<TagLayout>(ViewIds.tagOpenGroup).setCheck(it.second!!.isPublic)
                resetVip(it.second!!.userVipLevel)
                isOwner = UserManager.getLocalUser()?.id == it.second!!.userId
                findViewById<TextView>(ViewIds.tvDismissGroup).text = if (isOwner) "解散圈子" else "退出圈子"
                findViewById<Group>(ViewIds.groupTranfer).visibilty(isOwner)
            }
        })

        // A successful modify fetches the detail again so the toggles reflect the saved state,
        // with no progress indicator. A failed modify leaves the toggles as the user set them.
        viewModel.modifyBuinessGroupLV.observe(this, Observer {
            if (it) {
                viewModel.getBuinessGroupDetail(buinessGroupId)
            }
        })

        // On success, notifies TUICore subscribers with the group id under the dismiss sub-key,
        // then closes the screen.
        viewModel.dismissGroupLV.observe(this, Observer {
            if (it) {
                val param = HashMap<String, Any>()
                param["buinessGroupId"] = this.buinessGroupId
                TUICore.notifyEvent("buinessGroupModify", "buinessGroupDismiss", param)
                finish()
            }
        })
        // Same as dismissal but with the exit sub-key, so listeners can tell the two apart.
        viewModel.exitBuinessGroupLV.observe(this, Observer {
            if (it) {
                val param = HashMap<String, Any>()
                param["buinessGroupId"] = this.buinessGroupId
                TUICore.notifyEvent("buinessGroupModify", "buinessGroupexit", param)
                finish()
            }
        })
        // The progress indicator shown here is hidden by the detail observer when the first result
        // arrives.
        showProgress()
        viewModel.getBuinessGroupDetail(buinessGroupId)
    }

    /**
     * Starts as true and is replaced on each successful detail load. onClick uses it to choose
     * dismiss or exit and passes it to the member screen.
     */
    private var isOwner = true


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 101 is the owner-transfer screen started from onClick. RESULT_OK broadcasts the
        // transfer event with the group id and closes this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            val param = HashMap<String, Any>()
            param["buinessGroupId"] = this.buinessGroupId
            TUICore.notifyEvent("buinessGroupModify", "buinessGroupTranfer", param)
            finish()
        }
        // Request 1011 is the contact picker opened from the invite row, and only result code 3 is
        // handled.
        if (requestCode == 1011 && resultCode == 3) {
            //邀请好友
            if (data == null || curBuinessGroup == null) return
            val friendIdList = data.getStringArrayListExtra("friendIdList")
            val friendNameList = data.getStringArrayListExtra("friendNameList")
            val friendHeadList = data.getStringArrayListExtra("friendHeadList")
            // Names are paired with ids by index. Each id sends one invite message through
            // TUIChatService carrying the group id and name plus the inviter's IM login user and
            // nickname.
            if (!friendIdList.isNullOrEmpty() && !friendNameList.isNullOrEmpty()) {
                friendIdList.forEachIndexed { index, chatId ->
                    val chatName = friendNameList[index]
                    val param = HashMap<String, Any>()

                    param["chatId"] = chatId
                    param["chatName"] = chatName

                    param["buinessGroupId"] = this@BuinessManagerActivity.curBuinessGroup?.id.toString()
                    param["buinessGroupName"] = this@BuinessManagerActivity.curBuinessGroup?.name ?: ""

                    param["buinessInviteId"] = V2TIMManager.getInstance().loginUser
                    param["buinessInviteName"] = UserManager.getLocalUser()?.nickName ?: ""
                    TUICore.callService("TUIChatService", "sendBuinessGroupInviteMessage", param)
                }
            }
        }
    }

    /**
     * Compares the clicked view with each registered view in turn. The first match handles the
     * click and returns, and a click on any other view does nothing.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<TagLayout>(ViewIds.tagAttentionLevel)) {
            showChooseVip(findViewById(ViewIds.tagAttentionLevel))
            return
        }
        if (v == findViewById<TagLayout>(ViewIds.tagGroupMemberManager)) {
            val intent = Intent(this, GroupMemberActivity::class.java)
            intent.putExtra("buinessGroupId", buinessGroupId)
            intent.putExtra("buinessGroupIsOwner", isOwner)
            startActivity(intent)
            return
        }
        if (v == findViewById<TagLayout>(ViewIds.tagInviteGroup)) {
            //邀请好友
            TUICore.startActivity(this, "ChooseContactActivity", null, 1011)
            return
        }
        if (v == findViewById<TagLayout>(ViewIds.tagApplyJoinGroup)) {
            val intent = Intent(this, MemberApplyActivity::class.java)
            intent.putExtra("buinessGroupId", buinessGroupId)
            startActivity(intent)
            return
        }
        if (v == findViewById<TagLayout>(ViewIds.tagGroupBlack)) {
            val intent = Intent(this, BlackListActivity::class.java)
            intent.putExtra("buinessGroupId", buinessGroupId)
            startActivity(intent)
            return
        }
        if (v == findViewById<TagLayout>(ViewIds.tagGroupTranfer)) {
            val intent = Intent(this, ChooseGroupOwnerActivity::class.java)
            intent.putExtra("buinessGroupId", buinessGroupId)
            // Started for a result so onActivityResult can react to a completed transfer under
            // request 101.
            startActivityForResult(intent, 101)
            return
        }
        if (v == findViewById<TextView>(ViewIds.tvDismissGroup)) {
            //解散或退出圈子
            if (isOwner) {
                viewModel.dismissBuinessGroup(buinessGroupId)
            } else {
                viewModel.exitBuinessGroup(buinessGroupId)
            }
            return
        }
    }
}
