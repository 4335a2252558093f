/*
 * Shows a group's name, member count and combined avatar head, then lets the logged-in user either
 * open the chat, if already a member, or send a join request. Group detail is fetched through the
 * view model using the "bobData" extra. The observer fills groupInfo and hasJoin, and the join
 * button reads both, so taps before the detail arrives do nothing. After opening the chat or a
 * successful join, editGroupRemark is called with the group id and the "createId" extra, and the
 * screen closes.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.page

import android.os.Bundle
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.BobGroupDetail
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.GroupHeadUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuigroup.R
import com.tencent.qcloud.tuikit.tuigroup.classicui.widget.GroupViewModel
import com.tencent.qcloud.tuikit.tuigroup.model.GroupInfoProvider

class ApplyJoinGroupActivity : BaseActivity() {

    /**
     * Set true only by the observer when the logged-in account appears in the member list. It
     * decides whether the button opens the chat or applies to join.
     */
    private var hasJoin = false

    private val provider = GroupInfoProvider()

    override fun getContentLayoutId(): Int {
        return R.layout.activity_apply_join_group
    }

    internal val viewModel: GroupViewModel by lazy {
        createViewModel(GroupViewModel::class.java)
    }

    internal var groupInfo: BobGroupDetail?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getTopBar().title = "申请加入群聊"
        val bobData = intent.getStringExtra("bobData")
        val createId = intent.getStringExtra("createId")
        // With a null or empty extra, no detail is requested, so groupInfo stays null and every
        // button tap returns early.
        if (bobData?.isNotEmpty() == true){
            viewModel.bobGroupDetailLV.observe(this){
                // Runs for null results too, so the progress indicator is always dismissed.
                hideProgress()
                groupInfo = it
                if (it != null){
                    findViewById<TextView>(R.id.tvName).text = it.name+"("+it.memberNum+")"
                    for (item in it.memberList){
                        if (item.member_Account == V2TIMManager.getInstance().loginUser ){
                            hasJoin = true
                            break
                        }
                    }
                    val headImages = ArrayList<String>()
                    // Sorts memberList in place by descending realRole, e.g. roles 1,3,2 become
                    // 3,2,1, so higher-role avatars fill the nine slots first.
                    it.memberList.sortWith { o1, o2 ->  o2.realRole-o1.realRole}
                    // at most 9 avatars make up the group head
                    for (member in it.memberList){
                        val headImage = member.memberHeadImage
                        if (!headImage.isNullOrEmpty()) {
                            headImages.add(headImage)
                            if (headImages.size >= 9) {
                                break
                            }
                        }
                    }
                    GroupHeadUtil.loadGroupHead(it.groupId, headImages, findViewById<CustomeCornerImageView>(R.id.ivHead))
                    findViewById<TextView>(R.id.tvJoin).text = if (hasJoin) "进入群聊" else "申请加入"

                }

            }
            showProgress()
            viewModel.getGroupDetail(bobData)
        }
        findViewById<TextView>(R.id.tvJoin).setOnClickListener {
            // Ends the click if groupInfo or memberNum is null. A count of 40 shows the toast,
            // while 39 continues.
            if ((groupInfo?.memberNum?.toInt() ?: return@setOnClickListener) >= 40){
                ToastUtil.toastShortMessage("当前群聊成员过多不可加入")
                return@setOnClickListener
            }
            if (hasJoin){
                startToGroup()
                // Still runs after startToGroup, because finish() only schedules closing and does
                // not stop this handler.
                viewModel.editGroupRemark(groupInfo?.groupId ?: "",createId.toString())
            }else{
                // Sends the request with an empty message. On success it only toasts and closes,
                // and does not open the chat.
                V2TIMManager.getInstance().joinGroup(bobData, "", object : V2TIMCallback {
                    override fun onSuccess() {
                        ToastUtil.toastShortMessage("申请成功")
                        viewModel.editGroupRemark(groupInfo?.groupId ?: "",createId.toString())
                        finish()
                    }
                    override fun onError(code: Int, desc: String) {
                        ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc))
                    }
                })
            }
        }
    }

    /**
     * Opens the chat screen registered under that name in TUICore, with empty-string fallbacks for
     * id and name, then closes this screen.
     */
    private fun startToGroup(){
        val bundle = Bundle()
        bundle.putString("chatId",groupInfo?.groupId ?: "")
        bundle.putString("chatName",groupInfo?.name ?: "")
        bundle.putInt("chatType", 2)
        TUICore.startActivity("TUIGroupChatActivity", bundle)
        finish()
    }
}
