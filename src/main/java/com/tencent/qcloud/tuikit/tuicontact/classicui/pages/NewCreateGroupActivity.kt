/*
 * Lets the user pick friends from a searchable, letter-indexed list and create a group chat with
 * them. onCreate wires the RecyclerView, the sticky-header decoration, the index bar and the
 * search box over one shared userDatas list, which loadUserDatas fills asynchronously. The top
 * bar's finish action either creates a normal group directly or, for a super group, first asks
 * GroupViewModel to validate, and only a true result goes on to createGroupChat. On success from
 * createGroupLV, invites go to the other agreed members, a creation tip goes to the group, and the
 * group chat opens before this screen closes.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.ServiceInitializer
import com.tencent.qcloud.tuicore.TUIConfig
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.component.CustomLinearLayoutManager
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.getMaxByteStr
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuicore.util.IndexBar
import com.tencent.qcloud.tuicore.util.SuspensionDecoration
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.indexhelper.IndexBarDataHelperImpl
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.TUIContactConstants
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean
import com.tencent.qcloud.tuikit.tuicontact.bean.GroupMemberInfo
import com.tencent.qcloud.tuikit.tuicontact.bean.MessageCustom
import com.tencent.qcloud.tuikit.tuicontact.classicui.util.ContactStartChatUtils
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.NewContactAdapter
import com.tencent.qcloud.tuikit.tuicontact.model.ContactProvider

class NewCreateGroupActivity : BaseActivity() {

    /**
     * The one list that the adapter, the decoration and the index bar all hold; loadUserDatas
     * clears and refills it in place, so the three keep seeing the same reference.
     */
    private val userDatas: ArrayList<ContactItemBean> = ArrayList()

    private val adapter by lazy {
        NewContactAdapter(userDatas)
    }

    private val provider by lazy {
        ContactProvider()
    }

    private val mDataHelper by lazy {
        IndexBarDataHelperImpl()
    }

    private val viewModel by lazy {
        createViewModel(GroupViewModel::class.java)
    }

    private var mDecoration: SuspensionDecoration? = null
    /**
     * Only resetHead reads this; the submit path checks the checkboxNormal selection that
     * resetHead derives from it.
     */
    private var curGroupType = 0  // 0：普通群组，1：超级群

    override fun getContentLayoutId(): Int {
        return R.layout.activity_create_group
    }

    override fun isResizeOnKeyboardChange(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutGroupHead: Group = findViewById(R.id.groupHead)
        visibilty(layoutGroupHead, false)
        val layoutManager = CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = layoutManager
        adapter.setSingleCheckMode(false)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        // The decoration receives userDatas while it is still empty; it gets the loaded list again
        // in loadUserDatas.
        mDecoration = SuspensionDecoration(this, userDatas)
        findViewById<RecyclerView>(R.id.rvList).addItemDecoration(mDecoration!!)

        topBar.setTitle(getString(R.string.create_group)).configRightText(getString(R.string.finish))
            .setRightOnclickListener {
                val list = adapter.getCheckData()
                // With nothing checked, only a toast is shown and no progress starts, so neither
                // view model call happens.
                if (list.isEmpty()) {
                    ToastUtil.toastShortMessage("请选择群成员")
                } else {
                    showProgress()
                    // A selected normal checkbox creates the group at once; otherwise
                    // validateVipGroup runs and the progress stays up until validateVipGroupLV
                    // answers.
                    if (findViewById<ImageView>(R.id.checkboxNormal).isSelected) {
                        createGroupChat(list)
                    } else {
                        viewModel.validateVipGroup()
                    }
                }
            }

        // True re-reads the checked contacts at that moment and creates the group; false just
        // hides the progress, so nothing is created.
        viewModel.validateVipGroupLV.observe(this) {
            if (it) {
                val list = adapter.getCheckData()
                createGroupChat(list)
            } else {
                hideProgress()
            }
        }

        // The value is a triple of success flag, group bean and group name; progress is hidden
        // first, whatever the outcome.
        viewModel.createGroupLV.observe(this) {
            hideProgress()
            if (it.first) {
                val groupBean = it.second
                val groupNickName = it.third
                groupBean?.agreeGroupList?.forEach { agreeUser ->
                    if (agreeUser.userId != V2TIMManager.getInstance().loginUser) {
                        val bundle = HashMap<String, Any?>()
                        bundle["chatId"] = agreeUser.userId
                        bundle["chatName"] = agreeUser.nickName
                        bundle["inviteId"] = agreeUser.id
                        bundle["groupId"] = groupBean.groupId
                        bundle["groupNickName"] = groupNickName
                        TUICore.callService("TUIChatService", "sendInviteJoinGroupMessage", bundle)
                    }
                }

                // With a null or empty group id nothing more happens and the activity stays open
                // with the progress already hidden.
                if (!groupBean?.groupId.isNullOrEmpty()) {
                    val gson = Gson()
                    // The tip payload names the group_create business, the current login user as
                    // operator and the create_group string as text, and is sent as Gson JSON.
                    val customMessage = MessageCustom().apply {
                        version = TUIContactConstants.version
                        businessID = "group_create"
                        opUser = TUILogin.getLoginUser()
                        content = ServiceInitializer.getAppContext().getString(R.string.create_group)
                    }
                    val tipsJson = gson.toJson(customMessage)
                    provider.sendGroupTipsMessage(groupBean?.groupId, tipsJson, null)

                    // The chat is opened with the group id and name and the fixed arguments shown,
                    // then finish closes this picker.
                    ContactStartChatUtils.startChatActivity(groupBean?.groupId, 2, groupNickName, "Public")
                    finish()
                }
            }
        }

        // Styles the sticky letter headers: a first top line, no final line, transparent title
        // background and the given line and title colours.
        mDecoration!!.setShowFirstTopLine(true).setShowFinallyLine(false)
            .setColorLine(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_f4f4f4))
            .setShowTopLine(false)
            .setIsShowOver(false)
            .setColorTitleFont(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_333333))
            .setColorTitleBg(Color.TRANSPARENT)

        findViewById<EditText>(R.id.editSearch).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // An empty key gives the decoration and index bar the full list; any other key gives
            // both the adapter's search results, so headers and index letters match the filtered
            // rows.
            override fun afterTextChanged(s: Editable?) {
                val keyWord = s?.toString() ?: ""
                adapter.setSearchKey(keyWord)
                if (keyWord.isEmpty()) {
                    mDecoration?.setDatas(userDatas)
                    findViewById<IndexBar>(R.id.indexBar).setSourceDatas(userDatas)
                } else {
                    mDecoration?.setDatas(adapter.getSearchData())
                    findViewById<IndexBar>(R.id.indexBar).setSourceDatas(adapter.getSearchData())
                }
            }
        })

        // Each background tap sets the group type and calls resetHead, so the two checkboxes never
        // both stay selected.
        findViewById<View>(R.id.vNormalGroupBg).setOnClickListener {
            curGroupType = 0
            resetHead()
        }

        findViewById<View>(R.id.vSuperGroupBg).setOnClickListener {
            curGroupType = 1
            resetHead()
        }

        // Loading is asynchronous, so the index bar below is given userDatas while it is still
        // empty and reads the refilled list through the same reference.
        loadUserDatas()

        val indexBar: IndexBar = findViewById(R.id.indexBar)
        indexBar.setSourceDatas(userDatas)
        indexBar.setNeedRealIndex(false)
            .setPressedShowTextView(findViewById(R.id.indexBarHint))
            .setLayoutManager(layoutManager)

        // With curGroupType still 0 at this point, the normal-group checkbox starts selected.
        resetHead()
    }

    override fun onKeyBoardChange(show: Boolean) {
        super.onKeyBoardChange(show)
        val indexBar: IndexBar = findViewById(R.id.indexBar)
        // The index bar is hidden while the keyboard is up and shown again when it closes.
        visibilty(indexBar, !show)
    }

    // refresh friend list
    private fun loadUserDatas() {
        provider.loadFriendListDataAsync(object :
            IUIKitCallback<List<ContactItemBean>>() {
            override fun onSuccess(data: List<ContactItemBean>?) {
                super.onSuccess(data)
                data?.let {
                    // The helper chain runs on the received list before it is copied into
                    // userDatas, so the rows and their index tags follow the order the helper
                    // leaves; a null result leaves the current list untouched.
                    mDataHelper.convert(it).fillInexTag(it).sortSourceDatas(it)
                    userDatas.clear()
                    userDatas.addAll(data)
                    mDecoration?.setDatas(it)
                    adapter.notifyDataSetChanged()
                }
            }

            // Errors are only passed to the base callback; the list keeps whatever it held before.
            override fun onError(module: String, errCode: Int, errMsg: String) {
                super.onError(module, errCode, errMsg)
            }
        })
    }

    /**
     * Keeps exactly one of the two checkboxes selected, matching curGroupType.
     */
    private fun resetHead() {
        if (curGroupType == 0) {
            findViewById<ImageView>(R.id.checkboxNormal).isSelected = true
            findViewById<ImageView>(R.id.checkboxSuperGroup).isSelected = false
        } else {
            findViewById<ImageView>(R.id.checkboxNormal).isSelected = false
            findViewById<ImageView>(R.id.checkboxSuperGroup).isSelected = true
        }
    }

    /**
     * Builds the member ids with the login user first, then each checked contact, and a
     * comma-joined name starting with the own nickname; for example self "Ann" with "Bob" and "Cy"
     * gives [self, Bob's id, Cy's id] and "Ann,Bob,Cy".
     */
    private fun createGroupChat(contacts: ArrayList<ContactItemBean>) {
        val members = StringBuffer()
        val inviteIds: MutableList<String> = ArrayList()
        inviteIds.add(V2TIMManager.getInstance().loginUser)
        members.append(TUIConfig.getSelfNickName())
        for (user in contacts) {
            val member = GroupMemberInfo()
            member.account = user.id
            member.nickName = user.showName
            member.iconUrl = user.avatarUrl
            inviteIds.add(member.account)
            members.append(",").append(member.nickName)
        }

        // 群名称最大字节长度为 30，对于超长群名称进行裁剪
        val maxIdx = 30
        // The trimmed name, not the full joined string, is what createGroup receives together with
        // the id list.
        val groupNickName = members.toString().getMaxByteStr(maxIdx)
        viewModel.createGroup(inviteIds, groupNickName)
    }

    private fun createC2CChat(contacts: java.util.ArrayList<ContactItemBean>) {

    }


}
