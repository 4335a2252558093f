/*
 * Builds the contact screen: a five-entry shortcut grid on top and an indexed, searchable friend
 * list below. initView wires both lists, the sticky-header decoration, the side index bar and the
 * search box, then loads the friends and the unread friend-application count. Each friend load
 * goes through ContactProvider and IndexBarDataHelperImpl, is copied into userDatas, and then
 * sends the friend ids to CoreViewModel so that contacts with deleted accounts can be flagged.
 * Contact events from TUIContactService start reloads. The listener is registered in initView and
 * removed in onDestroyView.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.BobTagGroup
import com.tencent.qcloud.tuicore.component.CustomLinearLayoutManager
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.IndexBar
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.SuspensionDecoration
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.canToFriendDetail
import com.tencent.qcloud.tuicore.util.indexhelper.IndexBarDataHelperImpl
import com.tencent.qcloud.tuicore.util.net.core.CoreViewModel
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.TUIContactService
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean
import com.tencent.qcloud.tuikit.tuicontact.bean.FriendApplicationBean
import com.tencent.qcloud.tuikit.tuicontact.classicui.util.ContactStartChatUtils
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.NewContactAdapter
import com.tencent.qcloud.tuikit.tuicontact.interfaces.ContactEventListener
import com.tencent.qcloud.tuikit.tuicontact.model.ContactProvider

class ContactFragment : BaseFragment() {

    private val topAdapter = TopAdapter(R.layout.item_contact_top)
    /**
     * Refilled in place by loadUserDatas and never reassigned, because this is the list given to
     * the adapter and the decoration when they are built.
     */
    private val userDatas = arrayListOf<ContactItemBean>()
    /**
     * Ids kept in the same order as userDatas, because the friendStatusList observer pairs status
     * rows with contacts by position.
     */
    private val userId = arrayListOf<String?>()
    private val adapter: NewContactAdapter by lazy {
        NewContactAdapter(userDatas)
    }
    private val provider: ContactProvider by lazy {
        ContactProvider()
    }
    private val mDataHelper: IndexBarDataHelperImpl by lazy {
        IndexBarDataHelperImpl()
    }
    /**
     * Stays null until initView creates the decoration, which is why every use goes through a safe
     * call.
     */
    private var mDecoration: SuspensionDecoration? = null

    private fun loadGroupData() {
        groupViewModel.getMyJoinGroupList()
    }
    /**
     * Application events refresh only the badge count, friend add, delete or info events reload
     * the whole list, and remark changes patch the adapter without reloading.
     */
    private val friendChangeListener = object : ContactEventListener() {
        override fun onFriendApplicationListAdded(applicationList: List<FriendApplicationBean>?) {
            super.onFriendApplicationListAdded(applicationList)
            loadApplyCount()
        }

        override fun onFriendApplicationListDeleted(userIDList: List<String>?) {
            super.onFriendApplicationListDeleted(userIDList)
            loadApplyCount()
        }

        override fun onFriendApplicationListRead() {
            super.onFriendApplicationListRead()
            loadApplyCount()
        }

        override fun onFriendInfoChanged(friendInfoList: List<ContactItemBean>?) {
            super.onFriendInfoChanged(friendInfoList)
            loadUserDatas()
        }

        override fun onFriendListAdded(contacts: List<ContactItemBean>?) {
            super.onFriendListAdded(contacts)
            loadUserDatas()
        }

        override fun onFriendListDeleted(userIDList: List<String>?) {
            super.onFriendListDeleted(userIDList)
            loadUserDatas()
        }

        override fun onFriendRemarkChanged(id: String?, remark: String?) {
            super.onFriendRemarkChanged(id, remark)
            // An event with an empty id or an empty remark is ignored, so the adapter keeps its
            // current remark.
            if (id.isNullOrEmpty() || remark.isNullOrEmpty()) {
                return
            }

            adapter.updateRemark(id, remark)
        }
    }

    private val coreViewModel: CoreViewModel by lazy {createViewModel(CoreViewModel::class.java)}
    private val groupViewModel: GroupViewModel by lazy {createViewModel(GroupViewModel::class.java)}

    /**
     * Reads the unread count from the IM SDK's friend-application result, puts it on topAdapter
     * and redraws only item 0, the only item that shows a badge. It then forwards the count to
     * onApplyCountChangeListener. On failure it only shows a toast, and the old count stays.
     */
    private fun loadApplyCount() {
        V2TIMManager.getFriendshipManager().getFriendApplicationList(object : V2TIMValueCallback<V2TIMFriendApplicationResult> {
            override fun onSuccess(result: V2TIMFriendApplicationResult) {

                val unReadCount = result.unreadCount
                topAdapter.applyCount = unReadCount
                topAdapter.notifyItemChanged(0)
                onApplyCountChangeListener?.onCountChange(unReadCount)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(errorCode, errorMsg))
            }

        })
    }

    /**
     * Receives the unread count after each successful loadApplyCount, and nothing when the call
     * fails.
     */
    var onApplyCountChangeListener : OnApplyCountChangeListener? = null
    interface OnApplyCountChangeListener {
        fun onCountChange(count: Int)
    }

    /**
     * Fetches the friends asynchronously and does nothing when the data is null. Otherwise it
     * rebuilds userDatas, pushes it to the decoration, refreshes the adapter and the empty hint,
     * and requests account statuses for the current ids.
     */
    private fun loadUserDatas() {
        provider.loadFriendListDataAsync(object :
            IUIKitCallback<List<ContactItemBean>>() {
            override fun onSuccess(data: List<ContactItemBean>?) {
                super.onSuccess(data)
                data?.let {
                    // Runs the fetched list through the helper's convert, fillInexTag and
                    // sortSourceDatas chain before copying it, so userDatas takes the order the
                    // helper leaves.
                    mDataHelper.convert(it).fillInexTag(it).sortSourceDatas(it)
                    userDatas.clear()
                    userDatas.addAll(data)
                    mDecoration?.let { decoration ->
                        decoration.setDatas(data)
                    }
                    adapter.notifyDataSetChanged()
                    resetEmpty()
                    // Status is requested only when there are contacts, and the id list is rebuilt
                    // from scratch each time so it matches the new order.
                    if (userDatas.isNotEmpty()) {
                        userId.clear()
                        for (i in 0 until userDatas.size) {
                            val userDatasElement = userDatas[i]
                            userId.add(userDatasElement?.id)
                        }
                        coreViewModel.getUserFriendList(userId)
                    }

                }

            }

            // Errors only reach the base callback, and the list shown before stays on screen.
            override fun onError(module: String, errCode: Int, errMsg: String) {
                super.onError(module, errCode, errMsg)
            }
        })

    }

    /**
     * view is null once the view is destroyed, so a late callback leaves the hint alone. tvEmpty
     * shows when the adapter's curData is null or empty, which includes a search with no match.
     */
    private fun resetEmpty() {
        view?.findViewById<TextView>(R.id.tvEmpty)?.visibilty(adapter.curData.isNullOrEmpty())

    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_contact
    }

    override fun initView() {
        // Five columns, so all five shortcut entries fit on one row.
        requireView().findViewById<RecyclerView>(R.id.rvTopList).layoutManager = GridLayoutManager(activity, 5)
        requireView().findViewById<RecyclerView>(R.id.rvTopList).adapter = topAdapter
        // The order here sets the positions 0 to 4 that the click listener below handles.
        topAdapter.setNewInstance(
            mutableListOf(
                Pair(getString(R.string.new_friend), R.drawable.icon_contact_new_friend),
                Pair(getString(R.string.group_chat), R.drawable.icon_contact_group),
                Pair(getString(R.string.contact_friend_group), R.drawable.icon_contatct_grouping),
                Pair(getString(R.string.group_send), R.drawable.icon_contact_group_send),
                Pair(getString(R.string.blacklist), R.drawable.icon_contatct_blacklist)
            )
        )

        // Mark contacts whose accounts have been deleted
        coreViewModel.friendStatusList.observe(viewLifecycleOwner, Observer {
            // Row i is compared only with userDatas[i]. For example, if rows[2].id equals
            // userDatas[2].id and rows[2].delFlag is 1, contact 2 gets cancellation set to true.
            // Rows past the end of userDatas are skipped.
            it?.let {
                if (it.rows.isNotEmpty()) {
                    for (i in 0 until it.rows.size) {
                        if (i < userDatas.size) {
                            if (it.rows[i].id == userDatas[i]?.id && it.rows[i].delFlag == 1) {
                                userDatas[i]?.cancellation = true
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }

                }
            }
        })

        // Hides the progress shown by the group-send tap. When no config bean comes back or
        // groupEnableFlag is false, it opens the tag chooser in group-send mode with request code
        // 119, whose result onActivityResult handles. Otherwise it shows a toast.
        coreViewModel.disableLV.observe(viewLifecycleOwner) { (bean, reason) ->
            hideProgress()
            if (bean == null || !bean.groupEnableFlag) {
                val param = Bundle()
                param.putBoolean("isGroupSend", true)
                TUICore.startActivity(this@ContactFragment, "ChooseTagActivity", param, 119)
            } else {
                ToastUtil.toastShortMessage("群发已被禁用")
            }
        }
        topAdapter.setOnItemClickListener { adapter, view, position ->
            when(position) {
                0 -> startActivity(Intent(activity, NewFriendActivity::class.java))
                1 -> startActivity(Intent(activity, MyGroupActivity::class.java))
                2 -> startActivity(Intent(activity, TagGroupActivity::class.java))
                3 -> {
                    // The progress stays up until disableLV emits.
                    showProgress()
                    coreViewModel.getDisableConfig(4)
                }
                // Request code 100 makes onActivityResult reload the list when the result is
                // RESULT_OK.
                4 -> startActivityForResult(Intent(activity, BlackList2Activity::class.java), 100)
            }
        }

        val manager = CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = manager
        adapter.setSingleCheckMode(true)
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        // The decoration is built on userDatas and kept in mDecoration, so that loads and searches
        // can later swap its data with setDatas.
        requireView().findViewById<RecyclerView>(R.id.rvList).addItemDecoration(
            SuspensionDecoration(activity, userDatas).also {
                mDecoration = it
            }
        )
        mDecoration?.setShowFirstTopLine(true)?.setShowFinallyLine(false)?.setShowTopLine(false)?.setIsShowOver(false)?.setShowLineOnTitle(false)?.setAddTitleLineHeight(ScreenUtil.dip2px(10F))?.setColorTitleBg(Color.TRANSPARENT)
        activity?.let {
            mDecoration?.setColorLine(ContextCompat.getColor(it, com.tencent.qcloud.tuicore.R.color.color_f4f4f4))?.setColorTitleFont(ContextCompat.getColor(it, com.tencent.qcloud.tuicore.R.color.color_333333))?.setAddTitleLineColor(ContextCompat.getColor(it, com.tencent.qcloud.tuicore.R.color.color_f9f9f9))
        }

        requireView().findViewById<EditText>(R.id.editSearch).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // setSearchKey runs first, so getSearchData reflects the new key. An empty key gives
            // the decoration and the index bar the full list again, and any other key gives them
            // only the matches.
            override fun afterTextChanged(editable: Editable?) {
                val key = editable?.toString() ?: ""
                adapter.setSearchKey(key)
                if (key.isEmpty()) {
                    mDecoration?.setDatas(userDatas)
                    requireView().findViewById<IndexBar>(R.id.indexBar).setSourceDatas(userDatas)

                } else {
                    mDecoration?.setDatas(adapter.getSearchData())
                    requireView().findViewById<IndexBar>(R.id.indexBar).setSourceDatas(adapter.getSearchData())
                }
                resetEmpty()
            }

        })
        requireView().findViewById<IndexBar>(R.id.indexBar).setSourceDatas(userDatas)
        // Shares the list's layout manager with the index bar and gives it the hint text view to
        // show while it is pressed.
        requireView().findViewById<IndexBar>(R.id.indexBar).setNeedRealIndex(false).setPressedShowTextView(requireView().findViewById<TextView>(R.id.indexBarHint)).setLayoutManager(manager)
        // The first load starts only after the decoration and the index bar are set up, so the
        // results reach both.
        loadUserDatas()


        // Contacts marked as cancelled only get a toast. Ids that pass canToFriendDetail open
        // FriendCardActivity with chatId. Other ids that start with "c" in either case open a chat
        // of type 1, and any other id does nothing.
        adapter.setOnItemClickListener { position, contactBean ->
            if (contactBean.cancellation) {
                ToastUtil.toastShortMessage("用户已注销")
                return@setOnItemClickListener
            }

            if (contactBean.id.canToFriendDetail()) {
                val starFriendDetailActivityIntent = Intent(activity, FriendCardActivity::class.java)
                starFriendDetailActivityIntent.putExtra("chatId", contactBean.id)
                startActivity(starFriendDetailActivityIntent)

            } else if (contactBean.id.startsWith("c", true)){
                ContactStartChatUtils.startChatActivity(contactBean.id, 1, contactBean.showName, "")
            }
        }




        // Registered against the view lifecycle and removed in onDestroyView, so events never
        // reach a fragment without a view.
        TUIContactService.getInstance().addContactEventListener(friendChangeListener)
        loadApplyCount()

        groupViewModel.myGroupListLV.observe(viewLifecycleOwner) {
            it?.isEmpty()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 100 comes from the blacklist and from batch delete, and a successful return reloads
        // the list.
        if (resultCode == RESULT_OK && requestCode == 100) {
            loadUserDatas()
        }
        // Code 119 returns the chosen tag groups. Their to_Account lists are joined in order, with
        // duplicates kept, so groups with 2 and 3 accounts give 5 ids. The ids go to the
        // group-send chat, and an empty selection opens nothing.
        if (resultCode == RESULT_OK && requestCode == 119 && data != null) {
            (data.getSerializableExtra("friendGroup") as Array<BobTagGroup>)?.let {
                if (it.isNotEmpty()) {
                    val to_account = arrayListOf<String>()
                    for (i in it) {
                        to_account.addAll(i.to_Account)
                    }
                    val groupParam = Bundle().apply {
                        putInt("chatType", 144)
                        putString("chatId", "groupSend")
                        putString("chatName", "群发")
                        putSerializable("friendIdList", to_account.toTypedArray())
                    }
                    TUICore.startActivity("TUIGroupSendChatActivity", groupParam)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }


    override fun onDestroyView() {
        super.onDestroyView()

        // Pairs with the registration in initView.
        TUIContactService.getInstance().removeContactEventListener(friendChangeListener)
    }

    /**
     * Uses request code 100, so a successful batch delete reloads the list through
     * onActivityResult.
     */
    fun startToBatchDeleteContact() {
        startActivityForResult(Intent(activity, BatchDeleteContactActivity::class.java), 100)
    }

    var onRightClickListener: View.OnClickListener? = null

}
