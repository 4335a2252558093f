/*
 * Lets the user pick one or more conversations to forward to, then returns the choice to the
 * caller as a result intent with code 1011. Single mode asks for confirmation per tap, or shows a
 * card hint when a card name was passed in. Multi mode gathers the adapter's selected items,
 * requests per-message costs from ChatGroupViewModel, and after a delay calls getByGroupChat. The
 * caller is finished only when sendResult reports true. A contact picker launched from the list
 * can also return new one-to-one targets through onActivityResult.
 */
package com.tencent.qcloud.tuikit.tuiconversation.classicui.page

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.ChatGroupViewModel
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.addLoadMoreListener
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuiconversation.R
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.classicui.interfaces.OnConversationAdapterListener
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.RecentForwardUtil
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationListAdapter
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter

class ForwardSelectActivity : BaseActivity() {

    private val adapter = ConversationListAdapter()
    private val presenter = ConversationPresenter()
    /**
     * Starts in single mode; the top bar's right button flips it, and resetTitle clears the
     * pending id lists and leave text on each flip.
     */
    private var isSingle: Boolean = true
    /**
     * Read from the "chatCardName" extra; when non-empty, picks go through the card hint dialog
     * instead of the plain confirm dialog.
     */
    private var cardNickName: String? = null
    /**
     * Snapshot of the selected conversations taken in resultDatas, saved as recent forwards once
     * the send succeeds.
     */
    private val datas = mutableListOf<ConversationInfo>()

    // first: id, second: name of conversation, third: whether it is a group
    private val tripDatas = ArrayList<Triple<String, String, Boolean>>()
    private var mInfo: ConversationInfo? = null
    /**
     * Mirrors whichever cost arrived last, user or group.
     */
    private var groupSendCoin: String? = ""
    /**
     * Leave text from the card hint, set by resultDatas and added to the multi-select result only
     * when non-empty.
     */
    private var mLeaveStr: String? = null

    private val chatGroupViewModel by lazy { createViewModel(ChatGroupViewModel::class.java) }
    var groupIdList = arrayListOf<String>()
    var userIdList = arrayListOf<String>()
    private var mSendUserCost: String? = null //单聊发送消息的费用
    private var mSendGroupCost: String? = null //群聊发送消息的费用


    override fun getContentLayoutId(): Int {
        return R.layout.activity_forward_select
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only handles the contact picker started with request code 1011 when it returns result
        // code 3.
        if (resultCode != 3 || requestCode != 1011 || data == null) return
        val nameList: ArrayList<String>? = data.getStringArrayListExtra("friendNameList")
        val idList: ArrayList<String>? = data.getStringArrayListExtra("friendIdList")
        val headList: ArrayList<String>? = data.getStringArrayListExtra("friendHeadList")
        // The three lists are read by the same index, so nameList and headList must be at least as
        // long as idList.
        if (idList.isNullOrEmpty() || nameList.isNullOrEmpty() || headList.isNullOrEmpty()) return
        val infos = mutableListOf<ConversationInfo>()
        val conversationList = ArrayList<Triple<String, String, Boolean>>()
        for ((index, item) in idList.withIndex()) {
            val info = ConversationInfo()
            info.id = item
            // Builds the one-to-one conversation id by prefix, e.g. id "42" gives "c2c_42".
            info.conversationId = "c2c_$item"
            info.isGroup = false
            info.setIconPath(headList[index])
            info.iconUrlList = listOf(headList[index])
            info.title = nameList[index]
            infos.add(info)

            conversationList.add(Triple(item, nameList[index], false))
        }
        RecentForwardUtil.addConversationInfos(this, infos)
        val intent = Intent()
        intent.putExtra("forward_select_conversation_key", conversationList)
        // Marks these targets as freshly picked contacts rather than existing conversations.
        intent.putExtra("newCreate", true)
        setResult(1011, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        cardNickName = intent.getStringExtra("chatCardName")
        findViewById<RecyclerView>(R.id.rvRecent).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter.setForwardFragment(true)
        findViewById<RecyclerView>(R.id.rvRecent).adapter = adapter

        configListeners()

        presenter.setAdapter(adapter)
        // Loads from the start; later pages come from the load-more listener in configListeners.
        presenter.loadConversation(0)

        resetTitle()
        resetRightText()

        // Fires after getByGroupChat; only a true value closes the screen, and any other value
        // shows a failure toast.
        chatGroupViewModel.sendResult.observe(this, Observer {
            if (it == true) {
                if (isSingle) {
                    // mInfo is passed as it stands; resultData returns without finishing when it
                    // is null.
                    resultData(mInfo)
                } else {
                    // Multi mode returns the triples gathered in resultDatas, in selection order.
                    RecentForwardUtil.addConversationInfos(this, datas)
                    val result = Intent()
                    result.putExtra("forward_select_conversation_key", tripDatas)
                    if (mLeaveStr.isNullOrEmpty().not()) {
                        result.putExtra("chatCardLeave", mLeaveStr)
                    }
                    setResult(1011, result)
                    finish()
                }
            } else
                ToastUtil.toastShortMessage("发送失败")
        })

        chatGroupViewModel.sendCostResult.observe(this, Observer {
            mSendUserCost = it
            groupSendCoin = mSendUserCost
        })

        chatGroupViewModel.sendGroupCostResult.observe(this, Observer {
            // Drops ".00" so a cost like "10.00" becomes "10", which the integer parse in
            // resultDatas can read.
            if (it?.contains(".00")!!) {
                mSendGroupCost = it?.replace(".00", "")
                groupSendCoin = mSendGroupCost
            } else {
                groupSendCoin = it
                mSendGroupCost = it
            }
        })
    }

    private fun configListeners() {
        topBar.setRightOnclickListener {
            // With a selection in multi mode the button confirms instead of toggling; with nothing
            // selected it switches back to single mode.
            if (isSingle.not() && (adapter.getSelectedItem()?.size ?: 0) > 0) {
                if (cardNickName.isNullOrEmpty())
                    resultDatas()
                else
                    showCardHint()
                return@setRightOnclickListener
            }

            isSingle = isSingle.not()
            resetTitle()
            resetRightText()

            adapter.setShowMultiSelectCheckBox(isSingle.not())
            adapter.notifyDataSetChanged()
        }

        findViewById<RecyclerView>(R.id.rvRecent).addLoadMoreListener {
            // Stops paging once the presenter reports every conversation loaded.
            if (presenter.isLoadFinished) return@addLoadMoreListener
            presenter.loadMoreConversation()
        }

        adapter.setOnConversationAdapterListener(object : OnConversationAdapterListener {
            override fun OnItemLongClick(view: View?, info: ConversationInfo?) {
            }

            override fun onItemClick(view: View, position: Int, info: ConversationInfo) {
                // Positions 3 and 4 are handled apart from ordinary rows. In multi mode position 3
                // does nothing, and position 4 opens the contact picker whose answer arrives in
                // onActivityResult.
                when (position) {
                    3 -> {
                        if (isSingle) {
                            showSingleForward(info)
                        }
                    }
                    4 -> {
                        val param = Bundle()
                        param.putBoolean("isSingle", false)
                        TUICore.startActivity(
                            this@ForwardSelectActivity, "ChooseContactActivity", param, 1011
                        )
                    }
                    else -> {
                        if (isSingle) {
                            showSingleForward(info)
                        } else {
                            // In multi mode a tap only refreshes the count shown on the right
                            // button.
                            resetRightText()
                        }
                    }
                }
            }

            override fun onConversationChanged(list: MutableList<ConversationInfo>?) {
                // do nothing
            }
        })
    }

    private fun resetRightText() {
        // Single mode offers multi-select; multi mode shows the finish label with the count, e.g.
        // "2" for two items, or the single-select label when none is selected.
        val rightText =
            if (isSingle) getString(R.string.titlebar_mutiselect)
            else if ((adapter.getSelectedItem()?.size ?: 0) > 0) getString(R.string.finish_num_fmt, (adapter.getSelectedItem()?.size ?: 0).toString())
            else getString(R.string.titlebar_singleselect)
        topBar.configRightText(rightText)
    }

    private fun resetTitle() {
        topBar.setTitle(getString(if (isSingle) R.string.choose_single_chat else R.string.choose_muti_chat))
        // Switching modes drops any ids and leave text gathered for the previous mode.
        groupIdList.clear()
        userIdList.clear()
        mLeaveStr = null
    }

    /**
     * Single-target exit: saves the conversation as a recent forward and returns one triple of id,
     * shown name and group flag.
     */
    fun resultData(info: ConversationInfo?, leaveStr: String? = null) {
        if (info == null) return
        RecentForwardUtil.addConversationInfo(this, info)
        val tripleList: ArrayList<Triple<String, String, Boolean>> = arrayListOf()
        tripleList.add(Triple(info.id, info.showName, info.isGroup))
        val result = Intent()
        result.putExtra("forward_select_conversation_key", tripleList)
        if (leaveStr.isNullOrEmpty().not()) {
            result.putExtra("chatCardLeave", leaveStr)
        }
        setResult(1011, result)
        finish()
    }

    /**
     * Multi-target send: rebuilds the id lists and triples from the current selection, then sends
     * after a delay so cost replies can arrive.
     */
    fun resultDatas(leaveStr: String? = null) {
        tripDatas.clear()
        datas.clear()
        groupIdList.clear()
        userIdList.clear()
        // With no selection nothing happens and the screen stays open.
        adapter.getSelectedItem()?.let { value ->
            datas.addAll(value)
            value.forEach {
                mLeaveStr = leaveStr
                if (it.isGroup) {
                    groupIdList.add(it.id)
                    // A cost request is issued for every selected item, so three groups give three
                    // identical requests for code "2".
                    chatGroupViewModel.getSendMsgGroupCost("2")
                } else {
                    userIdList.add(it.id)
                    chatGroupViewModel.getSendMsgCost("1")
                }
                tripDatas.add(Triple(it.id, it.showName, it.isGroup))
            }
            // Waits 500 ms; the costs filled in by the sendCostResult and sendGroupCostResult
            // observers are checked only after that pause.
            Handler().postDelayed({
                adapter.notifyDataSetChanged()

                // the fetched costs must be present and integral before sending
                if ((groupIdList.isNotEmpty() && mSendGroupCost == null) || (userIdList.isNotEmpty() && mSendUserCost == null)) {
                    ToastUtil.toastShortMessage("发送失败")
                    return@postDelayed
                }
                // Integer.parseInt throws on text that is not a whole number, so a cost like
                // "1.50" stops the send at this point.
                if (adapter.getSelectedItem().size == 1) {
                    adapter.getSelectedItem()?.forEach {
                        if (it.isGroup) {
                            Integer.parseInt(mSendGroupCost!!)
                        } else {
                            Integer.parseInt(mSendUserCost!!)
                        }
                    }
                } else {
                    if (groupIdList.isNotEmpty()) Integer.parseInt(mSendGroupCost!!)
                    if (userIdList.isNotEmpty()) Integer.parseInt(mSendUserCost!!)
                }

                // Its outcome comes back through sendResult, which returns the result and
                // finishes.
                chatGroupViewModel.getByGroupChat(groupIdList, userIdList)
            }, 500)
        }
    }

    /**
     * With a conversation it previews just that target; without one it previews every selected
     * item.
     */
    private fun showCardHint(info: ConversationInfo? = null) {
        if (cardNickName.isNullOrEmpty()) return
        val userList = arrayListOf<Pair<String?, String>>()
        if (info != null)
            userList.add(Pair(info.iconPath, info.showName))
        else
            adapter.getSelectedItem()?.forEach {
                userList.add(Pair(it.iconPath, it.showName))
            }
        // The callback receives the leave text and routes it to the single or multi result path.
        CustomDialogUtils.getInstance().showCardHint(this, cardNickName!!, userList) {
            if (info != null)
                resultData(info, it)
            else
                resultDatas(it)
        }
    }

    private fun showSingleForward(info: ConversationInfo?) {
        // Without a card name the user confirms a plain forward; with one, the card hint dialog is
        // shown instead.
        if (cardNickName.isNullOrEmpty()) {
            TUIKitDialog(this)
                .builder()
                .setTitle(getString(R.string.forward_alert_title))
                .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null)
                .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure)) { resultData(info) }
                .show()
        } else
            showCardHint(info)
    }
}
