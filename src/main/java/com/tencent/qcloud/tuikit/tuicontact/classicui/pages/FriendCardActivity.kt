/*
 * Shows one contact's profile card and the actions on it: chat, audio or video call, add as
 * friend, invite online, edit tags and remark, and view moments. onDataSourceChanged is the
 * IFriendProfileLayout callback that receives a profile from FriendProfilePresenter. It sets which
 * rows and buttons are visible, then starts the follow-up requests. The UserViewModel and
 * CoreViewModel LiveData observers set up in onCreate fill in the remaining rows, and IM SDK
 * callbacks supply the tags, group info and online status. The profile is reloaded on every
 * onResume and on matching friend-change events, and the add-friend and moments taps each pass a
 * disable-config check before anything happens.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserStatus
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.core.CoreViewModel
import com.tencent.qcloud.tuicore.util.net.user.UserViewModel
import com.tencent.qcloud.tuicore.util.startPreview
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean
import com.tencent.qcloud.tuikit.tuicontact.classicui.util.ContactStartChatUtils
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.ImageTextBtnLayout
import com.tencent.qcloud.tuikit.tuicontact.interfaces.IFriendProfileLayout
import com.tencent.qcloud.tuikit.tuicontact.presenter.FriendProfilePresenter

class FriendCardActivity() : BaseActivity(), View.OnClickListener, IFriendProfileLayout {
    /**
     * Linked to this activity in configListener; loadFriendData asks it for the profile.
     */
    private val friendProfilePresenter by lazy { FriendProfilePresenter() }
    override fun getContentLayoutId(): Int {
        return R.layout.activity_friend_card
    }

    /**
     * onCreate calls this before any data loads, so the presenter already has its layout when the
     * first loadFriendData runs in onResume.
     */
    private fun configListener() {
        friendProfilePresenter.setFriendProfileLayout(this)
        findViewById<TagLayout>(R.id.tagTag).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vRemarkContair).setOnClickListener(this)
        findViewById<ImageTextBtnLayout>(R.id.imageBtnSend).setOnClickListener(this)
        findViewById<ImageTextBtnLayout>(R.id.imageBtnAddContact).setOnClickListener(this)
        findViewById<ImageTextBtnLayout>(R.id.imageBtnMediaCall).setOnClickListener(this)
        findViewById<ShadeImageView>(R.id.ivHead).setOnClickListener(this)
        // Does nothing until a profile is in contactItemBean; request code 1009 lets
        // onActivityResult close this card when the contact is deleted on the more page.
        topBar.setRightOnclickListener {
            contactItemBean?.let {
                val intent = Intent(this, FriendProfileMoreActivity::class.java)
                intent.putExtra("friendInfo", it)
                startActivityForResult(intent, 1009)
            }
        }
    }

    /**
     * Last profile given to onDataSourceChanged; null until the first load, and the avatar
     * preview, more menu, chat title and add-friend refresh all read it.
     */
    private var contactItemBean: ContactItemBean? = null
    /**
     * Target of nearly every request, taken from the "chatId" extra; the disable-config observers
     * dereference it with !!, so those paths need it set.
     */
    private var userId: String? = null
    private var groupId: String? = null
    /**
     * When not null, replaces the nickname line, using a different format for friends and
     * non-friends.
     */
    private var groupNickName: String? = null
    /**
     * Read from shared preferences in onCreate; it shows the group join-type row and makes
     * onDataSourceChanged fetch how the user joined the group.
     */
    private var mIsGroupManage = false

    private val viewModel by lazy { createViewModel(UserViewModel::class.java) }
    private val coreViewModel by lazy { createViewModel(CoreViewModel::class.java) }
    /**
     * Filled by getInviteTextLV; if it is null or empty, the invite dialog falls back to its
     * built-in text.
     */
    private var inviteText: String? = null
    /**
     * Acts only when the more page (1009) returns OK with the delete action. Results from the tag
     * page (1010) need no handling here, because onResume reloads the profile when this card comes
     * back.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1009 && data != null) {
            val action = data.getIntExtra("action", -1)
            if (FriendProfileMoreActivity.CODE_DELETE == action) {
                finish()
            }
        }
    }

    /**
     * Each branch compares the clicked view with one looked up by ID, because no view references
     * are kept in fields.
     */
    override fun onClick(v: View) {
        if (v == findViewById<ShadeImageView>(R.id.ivHead)) {
            contactItemBean?.let {
                val imageUrl = listOf(it.avatarUrl)
                // Previews the avatar as a one-image list that opens at index 0.
                startPreview(this, imageUrl, 0)
            }
        } else if (v == findViewById<TagLayout>(R.id.tagTag) || v == findViewById<LinearLayout>(R.id.vRemarkContair)) {
            // Passes the user ID and the currently shown display name to the tag/sign editor.
            val intent = Intent(this, SettingTagAndSignActivity::class.java)
            intent.putExtra("bobData", userId)
            intent.putExtra("name", findViewById<TextView>(R.id.tvRemark).text)
            startActivityForResult(intent, 1010)
        } else if (v == findViewById<ImageTextBtnLayout>(R.id.imageBtnAddContact)) {
            if (!userId.isNullOrEmpty()) {
                // The getUserDisableLV observer hides this progress when the check answers.
                showProgress()
                // type 1: friend function switch
                coreViewModel.getDisableConfig(userId!!, 1)
            }

        } else if (v == findViewById<ImageTextBtnLayout>(R.id.imageBtnSend)) {
            // Starts chat type 1 under the display name, or an empty string if no profile is
            // loaded, then finishes this card.
            val chatId: String? = userId
            val showName: String = contactItemBean?.showName.orEmpty()
            ContactStartChatUtils.startChatActivity(chatId, 1, showName, "")
            finish()
        } else if (v == findViewById<ImageTextBtnLayout>(R.id.imageBtnMediaCall)) {
            val selectTitle = arrayOf<String>(
                getString(R.string.profile_voice_chat),
                getString(R.string.profile_video_chat)
            )
            // Position 0 starts an audio call and position 1 a video call; any other position does
            // nothing. In both cases userIDs is a one-element array holding userId.
            CustomDialogUtils.getInstance().showSheetDialog(this, selectTitle.asList()) { position ->
                val map = HashMap<String, Any>()
                map["userIDs"] = arrayOf(userId)
                if (position == 0) {
                    map["type"] = "audio"
                    TUICore.callService("TUICallingService", "call", map)
                } else if (position == 1) {
                    map["type"] = "video"
                    TUICore.callService("TUICallingService", "call", map)
                }
            }
        }
    }

    /**
     * Source code sent with addFriend; the "friendSource" extra replaces this default when
     * present.
     */
    private var addSource = "AddSource_Type_phone"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listens for the friend-info event with the remark subkey; onDestroy unregisters the same
        // listener.
        TUICore.registerEvent("eventFriendInfoChanged", "eventFriendRemarkChanged", notification)
        addSource = intent.getStringExtra("friendSource") ?: addSource
        userId = intent.getStringExtra("chatId")
        groupId = intent.getStringExtra("groupId")
        groupNickName = intent.getStringExtra("groupNickName")
        mIsGroupManage = getSharedPreferences("adminFlag", Context.MODE_PRIVATE).getBoolean("key",false)

        // Only admins see the row showing how the user joined the group.
        findViewById<TagLayout>(R.id.tagGroupJoinType).visibility = if (mIsGroupManage) View.VISIBLE else View.GONE

        topBar.configRightNormalMore().setTitle(getString(R.string.friend_card))
        configListener()
        // The result is read by the VIP observer that is attached inside the remark-info observer
        // below.
        viewModel.getVipConfigs()
        viewModel.getFriendInfoLV().observe(this) {

            it?.let {
                findViewById<TextView>(R.id.tvAccount).text = "ID: " + it.accountId
                // Also stores the add-group card level from the same info.
                mAddGroupCardLevel = it.getAddGroupCardLevel()
            }
        }

        // Delivers a pair of (user-specific config, type). Type 8 is the moments gate, reached
        // from the getDisableLV observer; any other type is the add-friend gate started in onClick
        // with type 1. It hides the progress for both taps.
        coreViewModel.getUserDisableLV().observe(this) {
            hideProgress()
            val disableConfig = it.first
            // type 8: friend moments, otherwise: add friend
            if (it.second == 8) {
                if (disableConfig?.livingEnableFlag == true) {
                    ToastUtil.toastShortMessage( "该好友朋友圈已被禁用，无法查看")
                } else {
                    val bundle = Bundle()
                    bundle.putString("bobData", userId)
                    TUICore.startActivity("UserFriendGroupActivity", bundle)
                }
            } else {
                if (disableConfig?.friendEnableFlag == true) {
                    ToastUtil.toastShortMessage("该用户已被禁用")
                } else {
                    // Sends the request with addSource, userId and the logged-in user ID; the
                    // result comes back through getAddFriendLV.
                    viewModel.addFriend(addSource, "", null, "", userId!!, V2TIMManager.getInstance().loginUser)
                }
            }
        }
        // First stage of the moments check started by the tap below, using the config fetched
        // without a user ID. If moments are disabled there, it stops with a toast; otherwise it
        // asks for the user-specific config of the same type, and getUserDisableLV decides.
        coreViewModel.getDisableLV().observe(this) {
            val disableConfig = it.first
            val dataType = it.second
            if (disableConfig?.livingEnableFlag == true) {
                hideProgress()
                ToastUtil.toastShortMessage("朋友圈已被禁用，无法查看好友朋友圈")
            } else {
                coreViewModel.getDisableConfig(userId!!, dataType)
            }
        }
        // Acts only when the first flag is true. A second value of 0 is handled as an immediate
        // friendship: the code marks the bean as a friend, redraws it and sends a greeting text.
        // Any other value shows a toast saying the request awaits the other user's approval.
        viewModel.getAddFriendLV().observe(this) {
            if (it.first) {
                if (it.second == 0) {
                    contactItemBean?.isFriend = true

                    // Redrawing the same bean as a friend swaps in the send and call buttons and
                    // fetches the tags and remark again.
                    onDataSourceChanged(contactItemBean)
                    V2TIMManager.getInstance().sendC2CTextMessage("我们已经是好友了，现在我们可以开始聊天了", userId, null)
                } else {
                    ToastUtil.toastShortMessage("好友申请成功， 等待对方验证通过")
                }
            }

        }
        // A null info hides the phone and source rows and leaves the remark, image and level as
        // they were.
        viewModel.getRemarkInfoLV().observe(this) { info ->
            visibilty(findViewById<TagLayout>(R.id.tagPhone), !info?.mobile.isNullOrEmpty())
            visibilty(findViewById<TagLayout>(R.id.tagSource), !info?.addSource.isNullOrEmpty())
            info?.let {
                findViewById<TagLayout>(R.id.tagPhone).setRightText(info.mobile)
                findViewById<TextView>(R.id.tvRemarkValue).text = info.remark
                // Shows only the first remark image; an empty or null list hides the image view.
                if (!info.filesList.isNullOrEmpty()) {
                    visibilty(findViewById<CustomeCornerImageView>(R.id.ivICon), true)
                    GlideEngine.loadImage(
                        findViewById<CustomeCornerImageView>(R.id.ivICon),
                        info.filesList[0],
                        com.tencent.qcloud.tuicore.R.drawable.icon_defalut_picture
                    )
                } else {
                    visibilty(findViewById<CustomeCornerImageView>(R.id.ivICon), false)
                }

                // Maps the stored source code to a label; an unknown code gives empty text.
                if (!info.addSource.isNullOrEmpty()) {
                    findViewById<TagLayout>(R.id.tagSource).setRightText(
                        when (info.addSource) {
                            "AddSource_Type_phone" -> {
                                "通过手机号码添加"
                            }
                            "AddSource_Type_account" -> {
                                "通过账号ID添加"
                            }
                            "AddSource_Type_qrcode" -> {
                                "通过扫码添加"
                            }
                            "AddSource_Type_card" -> {
                                "通过名片添加"
                            }
                            "AddSource_Type_group" -> {
                                "通过群聊添加"
                            }
                            else -> {
                                ""
                            }
                        }
                    )
                }
                // Removing the old observer first keeps observers from piling up on each remark
                // emission, and the new observer captures this emission's grade.
                viewModel.getVipConfigsLV().removeObservers(this)
                viewModel.getVipConfigsLV().observe(this) {
                    if (it!!.isNotEmpty()) {
                        // Picks the level before the first threshold above the grade. With
                        // experiences [0, 100, 500] and levels [0, 1, 2], grade 150 passes 0 and
                        // 100, stops at 500 (i = 2) and takes "lv.1". A grade below the first
                        // threshold takes the first level.
                        for (i in 0 until it.size) {
                            if (info.grade < it[i].vipExperience) {
                                gradeLevel = if (i == 0) {
                                    "lv." + it[0].vipLevel
                                } else {
                                    "lv." + it[i -1].vipLevel
                                }
                                break
                            }
                            // Covers a grade at or above the last threshold, for example 600 gives
                            // "lv.2"; it applies only when the loop never breaks.
                            if (info.grade >= it[it.size - 1].vipExperience) {
                                gradeLevel = "lv." + it[it.size - 1].vipLevel
                            }
                        }
                    } else {
                        // An empty config list shows level 0.
                        gradeLevel = "lv.0"
                        findViewById<TextView>(R.id.tvLevel).text = gradeLevel

                    }

                    findViewById<TextView>(R.id.tvLevel).text = gradeLevel
                }
            }
        }
        viewModel.getInviteLineLV().observe(this) {
            if (it == true) {
                ToastUtil.toastShortMessage("邀请发送成功")
            }
        }
        // Fetched only for admins in onDataSourceChanged. The QR-code and invitation sources are
        // labelled with the target user's name; other sources leave the row text unchanged.
        viewModel.getUserGroupSource().observe(this) {
            if (it != null) {
                if (it.addSource == "AddSource_Type_qrcode") {
                    findViewById<TagLayout>(R.id.tagGroupJoinType).setRightText(
                            "${it.targetUserName}的 二维码进群"
                    )
                } else if (it.addSource == "AddSource_Type_yaoqing") {
                    findViewById<TagLayout>(R.id.tagGroupJoinType).setRightText(
                            "${it.targetUserName}邀请进群"
                    )
                }
            }
        }
        viewModel.getFriendMomentImagesLV().observe(this) { list ->
            list?.let {
                // Shows at most the first 4 images, one row of the 4-column grid.
                if (list.size > 4) {
                    friendMomentImageAdapter.setList(list.subList(0, 4))
                } else {
                    friendMomentImageAdapter.setList(list)
                }
            }
        }

        viewModel.getInviteTextLV().observe(this) {
            inviteText = it
        }
        // Fetched once at creation, so the invite dialog can use the server text.
        viewModel.getInviteText()


        findViewById<RecyclerView>(R.id.rvGroupPre).apply {
            layoutManager = GridLayoutManager(this@FriendCardActivity, 4)
            adapter = friendMomentImageAdapter
            // Adds 2dp on each side, so neighbouring images end up 4dp apart.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.left = ScreenUtil.dip2px(2f)
                    outRect.right = ScreenUtil.dip2px(2f)
                }
            })
        }


        findViewById<View>(R.id.vFriendMomentBg).setOnClickListener {
            showProgress()
            // The progress is hidden by whichever disable observer ends the check.
            coreViewModel.getDisableConfig(8)
        }
        findViewById<ImageTextBtnLayout>(R.id.imagetagInviteLine).setOnClickListener {
            // Checks whether the contact is online first; status type 1 is online in the IM SDK
            // and only shows a toast. Any other status opens a confirm dialog that calls
            // inviteUserLine, whose result arrives through getInviteLineLV. A null or empty status
            // list does nothing.
            V2TIMManager.getInstance().getUserStatus(listOf(userId), object : V2TIMValueCallback<List<V2TIMUserStatus>> {
                override fun onSuccess(v2TIMUserStatus: List<V2TIMUserStatus>?) {
                    v2TIMUserStatus?.let {
                        if (it.isNotEmpty()) {
                            if (it[0].statusType == 1) {
                                ToastUtil.toastShortMessage("对方当前为在线状态")
                            } else {
                                TUIKitDialog(this@FriendCardActivity)
                                    .builder()
                                    .setCancelable(true)
                                    .setCancelOutside(true)
                                    .setDialogWidth(0.75f)
                                    .setContent(if(inviteText.isNullOrEmpty()) "邀请对方上线需要扣除合亿币，确定后，将会给对方发送系统短信通知对方" else inviteText!!)
                                    .setPositiveButton(
                                        "确定"
                                    ) { userId?.let { id -> viewModel.inviteUserLine(id) } }
                                    .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null)
                                    .show()
                            }
                        }
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code,desc))
                }

            })
        }


    }

    /**
     * Written by the VIP observer and shown in tvLevel; it keeps its value between emissions.
     */
    private var gradeLevel: String? = null
    /**
     * A null profile is ignored apart from hiding the progress. The views then depend on three
     * things: whether the profile is the logged-in user, whether it is a friend, and whether a
     * group ID came with the intent.
     */
    override fun onDataSourceChanged(data: ContactItemBean?) {
        hideProgress()
        data?.let {
            contactItemBean = data
            val isLoginUser =
                data.id.equals(V2TIMManager.getInstance().loginUser)
            GlideEngine.loadUserIcon(findViewById(R.id.ivHead), data.avatarUrl, ScreenUtil.dip2px(5f))
            findViewById<TextView>(R.id.tvRemark).text = data.showName
            viewModel.getUserInfo(data.id)
            findViewById<TextView>(R.id.tvNickName).text =
                getString(
                    R.string.nickname_fmt,
                    if (data.nickName.isNullOrEmpty()) data.id else data.nickName
                )
            findViewById<TagLayout>(R.id.tagSign).setRightText(data.signature)
            findViewById<TagLayout>(R.id.tagSign).setOnClickListener {
                // Opens the full-signature dialog only for signatures longer than 20 characters.
                if(findViewById<TagLayout>(R.id.tagSign).getRightText().length > 20) {
                    TUIKitDialog(this)
                            .builder()
                            .setTitle("签名")
                            .setContent(findViewById<TagLayout>(R.id.tagSign).getRightText())
                            .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null)
                            .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure), null)
                            .show()
                }
            }
            // Shown for non-friends other than oneself; loadGroupFriendOpen may set it visible
            // again once the group loads.
            visibilty(findViewById(R.id.imageBtnAddContact), !data.isFriend && !isLoginUser)
            visibilty(topBar.getRightIcon(), !isLoginUser)

            // VIP only while the expiry time (seconds) lies in the future
            val isVip: Boolean
            // vipTime is in seconds and parsed as a Long. For example, vipTime 5000 with a current
            // time of 4000 s counts as VIP, while 6000 s does not. A missing level or time means
            // no VIP.
            if (!data.vipLevel.isNullOrEmpty() && !data.vipTime.isNullOrEmpty()) {
                val curTime = System.currentTimeMillis() / 1000
                isVip = curTime < data.vipTime.toLong()
            } else {
                isVip = false
            }

            visibilty(findViewById<TextView>(R.id.tvVip), isVip)
            findViewById<TextView>(R.id.tvRemark).setTextColor( ContextCompat.getColor(this,if (isVip) com.tencent.qcloud.tuicore.R.color.color_FA3333 else com.tencent.qcloud.tuicore.R.color.color_333333))
            findViewById<TextView>(R.id.tvVip).text = if (isVip) data.vipLevel else ""
            if (!data.isFriend && !isLoginUser) {
                loadGroupFriendOpen()
            }

            // On one's own card, the contact actions, source, phone, group remark, tag row and
            // divider are all hidden.
            if (isLoginUser) {
                visibilty(findViewById(R.id.imagetagInviteLine), false)
                visibilty(findViewById(R.id.imageBtnMediaCall), false)
                visibilty(findViewById(R.id.tagSource), false)
                visibilty(findViewById(R.id.tagPhone), false)
                visibilty(findViewById(R.id.groupRemark), false)
                visibilty(findViewById(R.id.imageBtnSend), false)
                visibilty(findViewById(R.id.tagTag), false)
                visibilty(findViewById(R.id.bLine1), false)
                findViewById<TagLayout>(R.id.tagSign).getTvRight().setPadding(ScreenUtil.dip2px(5f), 0, 0, ScreenUtil.dip2px(5f));
            } else {
                if (data.isFriend) {
                    visibilty(findViewById(R.id.imagetagInviteLine), true)
                    // For friends, the group nickname is shown in the plain nickname format.
                    if (groupNickName != null) {
                        findViewById<TextView>(R.id.tvNickName).text =
                            getString(
                                R.string.nickname_fmt,
                                groupNickName
                            )
                    }
                } else {
                    // For non-friends, the group-nickname format is used, invite is hidden and the
                    // tag row is forced visible.
                    if (groupNickName != null) {
                        findViewById<TextView>(R.id.tvNickName).text = getString(
                            R.string.group_nickname_fmt,
                            groupNickName
                        )
                    }
                    visibilty(findViewById(R.id.imagetagInviteLine), false)

                    visibilty(findViewById(R.id.tagTag), true)
                }
                visibilty(findViewById(R.id.imageBtnMediaCall), data.isFriend)
                visibilty(findViewById(R.id.bLine1), data.isFriend)
                visibilty(findViewById(R.id.imageBtnSend), data.isFriend)
                // Without a group context, a non-friend's nickname, account, level and medium
                // group are hidden.
                if (groupId.isNullOrEmpty()) {
                    visibilty(findViewById(R.id.tvNickName), data.isFriend)
                    visibilty(findViewById(R.id.tvAccount), data.isFriend)
                    visibilty(findViewById(R.id.tvLevel), data.isFriend)
                    visibilty(findViewById(R.id.groupMedium), data.isFriend)

                } else {
                    // In a group context, admins fetch how this user joined. The tag row's left
                    // label and bottom line follow friendship.
                    if (mIsGroupManage) {
                        userId?.let { userId -> groupId?.let { viewModel.getUserGroupAddSource(it, userId) } }
                    }
                    visibilty(findViewById(R.id.tvAccount), data.isFriend)
                    visibilty(findViewById(R.id.tvLevel), data.isFriend)
                    visibilty(findViewById(R.id.groupRemark), data.isFriend)
                    findViewById<TagLayout>(R.id.tagTag).setBottomLine(data.isFriend)
                    findViewById<TagLayout>(R.id.tagTag).setLeftText(if (data.isFriend) "标签" else "备注")
                }
            }
            // Reads the send and call visibility set above, so it must stay after those lines.
            visibilty(findViewById(R.id.bLine2), !data.isFriend && !isLoginUser && ((findViewById<View>(R.id.imageBtnSend) as ImageTextBtnLayout).visibility == View.VISIBLE || (findViewById<View>(R.id.imageBtnMediaCall) as ImageTextBtnLayout).visibility == View.VISIBLE))
            // Tags and remark are fetched only for other users.
            if (!isLoginUser) {
                getTagInfo();
                viewModel.getFriendRemarkInfo(data.id)
            }

            // Moment images are requested for every loaded profile, including one's own.
            viewModel.getFriendMomentImages(data.id)
        }
    }


    /**
     * Runs only for friends. It joins the friend groups of the first result with commas, so
     * ["Work", "Family"] becomes "Work,Family". No result or no groups clears the row, and an
     * error leaves it unchanged.
     */
    private fun getTagInfo() {

        contactItemBean?.let {
            if (it.isFriend) {
                V2TIMManager.getFriendshipManager().getFriendsInfo(listOf(it.id ?: ""), object : V2TIMValueCallback<List<V2TIMFriendInfoResult>> {
                    override fun onSuccess(v2TIMFriendInfoResults: List<V2TIMFriendInfoResult>?) {
                        hideProgress()
                        if (v2TIMFriendInfoResults.isNullOrEmpty() || v2TIMFriendInfoResults.isEmpty()) {
                            findViewById<TagLayout>(R.id.tagTag).setRightText("")
                            return
                        }
                        if (!v2TIMFriendInfoResults[0].friendInfo.friendGroups.isNullOrEmpty()) {
                            val sb = StringBuffer()
                            v2TIMFriendInfoResults[0].friendInfo.friendGroups?.forEach { tag ->
                                if (sb.isNotEmpty()) {
                                    sb.append(",")
                                }
                                sb.append(tag)
                            }
                            findViewById<TagLayout>(R.id.tagTag).setRightText(sb.toString())
                        }else{
                            findViewById<TagLayout>(R.id.tagTag).setRightText("")
                        }
                    }

                    override fun onError(p0: Int, p1: String?) {

                    }

                })
            }

        }

    }

    /**
     * Item layout comes from tuicore; the grid in onCreate attaches this adapter.
     */
    private val friendMomentImageAdapter by lazy { FriendMomentImageAdapter(com.tencent.qcloud.tuicore.R.layout.item_square_image) }

    // Shows the add-contact button once the group from the intent has been loaded
    private fun loadGroupFriendOpen() {
        // Does nothing without a group ID. Any non-empty result shows add-contact and sets bLine2
        // from the send and call buttons.
        if (!groupId.isNullOrEmpty()) {
            val groupIDList: MutableList<String> = ArrayList()
            groupIDList.add(groupId!!)
            V2TIMManager.getGroupManager()
                .getGroupsInfo(groupIDList, object : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
                    override fun onSuccess(v2TIMGroupInfoResults: List<V2TIMGroupInfoResult>?) {
                        if (v2TIMGroupInfoResults != null && v2TIMGroupInfoResults.size > 0) {
                            visibilty(findViewById(R.id.imageBtnAddContact), true)
                            visibilty(findViewById(R.id.bLine2), findViewById<View>(R.id.imageBtnSend).visibility == View.VISIBLE || findViewById<View>(R.id.imageBtnMediaCall).visibility == View.VISIBLE)
                        }
                    }

                    override fun onError(code: Int, desc: String) {
                        ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code,desc))
                    }
                })
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        TUICore.unRegisterEvent(notification)
    }

    /**
     * Reloads every time the card becomes visible, including on return from the tag and more
     * pages.
     */
    override fun onResume() {
        super.onResume()
        loadFriendData()
    }

    private val notification by lazy {
        // Reloads only when the event's friendId matches this card's user; events for other
        // friends are ignored.
        ITUINotification { componentName, id, param ->
            if (param["friendId"] == userId) {
                loadFriendData()
            }
        }
    }
    private fun loadFriendData() {
        showProgress()
        // Shows progress, which onDataSourceChanged hides, and asks for the profile with a fresh
        // empty bean.
        friendProfilePresenter.getUsersInfo(userId, ContactItemBean())
    }

    /**
     * Set from the friend info observer in onCreate.
     */
    private var mAddGroupCardLevel: Int? = 0;
}
