/*
 * Lets the user create a friend tag group, or edit or delete one passed in through the
 * "friendGroup" extra. The members live in the adapter's datas list and show in a grid. Tapping a
 * grid cell either opens a member's card or launches a contact chooser, and the chooser's picks
 * come back through onActivityResult. When editing, each add or remove goes to the friendship
 * manager at once, and the local list changes only on success. When creating, the list changes
 * locally and is sent in full by createFriendGroup when Save is tapped.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.BobTagGroup
import com.tencent.qcloud.tuicore.bean.ToAccountInfo
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.TagMemberAdapter

class ModifyGroupTagActivity : BaseActivity() {

    /**
     * Null means create mode and non-null means edit mode. It is set once in onCreate and decides
     * the title, whether the delete button shows, and whether member changes reach the server at
     * once.
     */
    private var group: BobTagGroup? = null

    /**
     * Its datas list is the only local copy of the members, and it is read by both result paths,
     * the Save action and the chooser launches.
     */
    private val adapter = TagMemberAdapter()

    /**
     * Number of columns in the member grid.
     */
    private val spanCount = 5

    override fun getContentLayoutId(): Int {
        return R.layout.activity_midify_tag
    }

    /**
     * Handles what comes back from the chooser started by the item click listener with request
     * 1011 or 141. Only result code 3 with non-null data is handled. The id, head and name lists
     * must all be non-empty and of equal length, because index i across them builds one member.
     * Any other result is ignored without a message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 3 && data != null) {
            val friendIdList = data.getStringArrayListExtra("friendIdList")
            val friendHeadList = data.getStringArrayListExtra("friendHeadList")
            val friendNameList = data.getStringArrayListExtra("friendNameList")
            if (!friendIdList.isNullOrEmpty() && !friendNameList.isNullOrEmpty() && !friendHeadList.isNullOrEmpty()
                    && friendIdList.size == friendHeadList.size && friendNameList.size == friendHeadList.size) {
                // In edit mode the server call comes first and the grid changes only in onSuccess,
                // so a failed call leaves the shown members untouched.
                group?.run {
                    when (requestCode) {
                        141 -> //移除好友
                        {
                            V2TIMManager.getFriendshipManager().deleteFriendsFromFriendGroup(this.groupName, friendIdList, object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
                                override fun onError(code: Int, desc: String) {
                                    ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc))
                                }

                                override fun onSuccess(list: List<V2TIMFriendOperationResult>?) {
                                    setResult(Activity.RESULT_OK)
                                    ToastUtil.toastShortMessage("删除成功")
                                    // Walks backwards so removeAt does not shift indexes not yet
                                    // visited. For example, with datas [a,b,c] and b and c
                                    // removed, i=2 drops c, i=1 drops b and i=0 keeps a.
                                    for (i in adapter.datas.size - 1 downTo 0) {
                                        val accountInfo = adapter.datas[i]
                                        if (friendIdList.contains(accountInfo.to_Account)) {
                                            adapter.datas.removeAt(i)
                                        }
                                    }
                                    adapter.notifyDataSetChanged()
                                }
                            })
                        }
                        1011 -> //添加好友
                        {
                            V2TIMManager.getFriendshipManager().addFriendsToFriendGroup(this.groupName, friendIdList, object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
                                override fun onError(code: Int, desc: String) {
                                    ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc))
                                }

                                override fun onSuccess(list: List<V2TIMFriendOperationResult>?) {
                                    setResult(Activity.RESULT_OK)
                                    ToastUtil.toastShortMessage("添加成功")
                                    // Appends in chooser order, building each entry from the same
                                    // index of the head, name and id lists.
                                    for (i in friendIdList.indices) {
                                        val toAccountInfo = ToAccountInfo(friendHeadList[i], friendNameList[i], friendIdList[i])
                                        adapter.datas.add(toAccountInfo)
                                    }
                                    // The insert start is the new size minus the number added. For
                                    // example, 4 members plus 2 picked gives size 6, so 2 items
                                    // are inserted at position 4. The name and id lists are the
                                    // same size because of the check above.
                                    adapter.notifyItemRangeInserted(adapter.datas.size - friendIdList.size, friendNameList.size)
                                }
                            })
                        }
                        else -> {}
                    }
                }

                // In create mode nothing is sent here. The same local edits run with no server
                // call, and the list is submitted only by the Save action.
                if (group == null) {
                    when (requestCode) {
                        141 -> //移除好友
                        {
                            for (i in adapter.datas.size - 1 downTo 0) {
                                val accountInfo = adapter.datas[i]
                                if (friendIdList.contains(accountInfo.to_Account)) {
                                    adapter.datas.removeAt(i)
                                }
                            }
                            adapter.notifyDataSetChanged()
                        }
                        1011 -> //添加好友
                        {
                            for (i in friendIdList.indices) {
                                val toAccountInfo = ToAccountInfo(friendHeadList[i], friendNameList[i], friendIdList[i])
                                adapter.datas.add(toAccountInfo)
                            }
                            adapter.notifyItemRangeInserted(adapter.datas.size - friendIdList.size, friendNameList.size)
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra casts to null, which puts the screen in create mode.
        group = intent.getSerializableExtra("friendGroup") as BobTagGroup?

        setTopBarHeight(248F)
        topBar
            .setTitle(if (group == null) "新建标签" else getString(R.string.modify_tag))
            .configRightText(getString(R.string.save))
            .setRightOnclickListener {
                // The name is read when Save is tapped, and an empty name stops the action before
                // any server call.
                val groupName = findViewById<EditText>(R.id.editName).text.toString()
                if (groupName.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入标签名字")
                    return@setRightOnclickListener
                }
                // Copies the mutable property into a local val so it can be used as non-null in
                // the else branch inside this lambda.
                val group = group
                if (group == null) {
                    // The member ids are taken from the adapter at save time, so picks made before
                    // saving are included.
                    val userIDList = ArrayList<String>()
                    adapter.datas.forEach {
                        userIDList.add(it.to_Account)
                    }

                    showProgress()
                    V2TIMManager.getFriendshipManager().createFriendGroup(groupName, userIDList, object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
                        override fun onError(code: Int, desc: String?) {
                            hideProgress()
                            if (!desc.isNullOrEmpty()) {
                                // One specific error description is replaced by the screen's own
                                // message, and other descriptions are shown as they are. A null or
                                // empty description shows no toast.
                                ToastUtil.toastShortMessage(if (desc == "Err_SNS_GroupAdd_Group_Already_Exist") "已存在该标签" else desc)
                            }
                        }

                        override fun onSuccess(resultList: List<V2TIMFriendOperationResult>?) {
                            hideProgress()
                            ToastUtil.toastShortMessage("创建成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
                } else {
                    // In edit mode the members are already saved by onActivityResult, so Save only
                    // renames when the text differs. If the name is unchanged, the screen closes
                    // without setting a result here, though earlier member changes may already
                    // have set RESULT_OK.
                    if (groupName != group.groupName) {
                        V2TIMManager.getFriendshipManager().renameFriendGroup(group.groupName, groupName, object : V2TIMCallback {
                            override fun onError(code: Int, desc: String) {
                                ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc))
                            }

                            override fun onSuccess() {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        })
                    } else {
                        finish()
                    }
                }
            }
            .setBackgroundResource(com.tencent.qcloud.tuicore.R.drawable.color_a1e7fc_to_ffffff)
        // The clear icon empties the name field only; no group data changes.
        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            findViewById<EditText>(R.id.editName).setText("")
        }

        group?.let {
            findViewById<EditText>(R.id.editName).setText(it.groupName)
            // Prefills the grid with the group's members; a null member list leaves the grid
            // empty.
            it.to_Account_Info?.let { accountInfoList ->
                adapter.datas.addAll(accountInfoList)
                adapter.notifyDataSetChanged()
            }
        }

        root?.setBackgroundColor(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_ffffff))
        findViewById<RecyclerView>(R.id.rvList).layoutManager = GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        // The adapter's view type at the tapped position picks the action. accountInfo can be
        // null, so type 0 reads its id with a safe call.
        adapter.setOnItemClickListener { position, accountInfo ->
            when (adapter.getItemViewType(position)) {
                // Opens the member's card, keyed by the member's account id under "chatId".
                0 -> {
                    val intent = Intent(this@ModifyGroupTagActivity, FriendCardActivity::class.java)
                    intent.putExtra("chatId", accountInfo?.to_Account)
                    startActivity(intent)
                }
                // Passes the current member ids as "selectedList", and the picks return to
                // onActivityResult under request 1011.
                1 -> {
                    val intent = Bundle()
                    val userIdList = ArrayList<String>()
                    adapter.datas.forEach {
                        userIdList.add(it.to_Account)
                    }
                    intent.putStringArrayList("selectedList", userIdList)
                    TUICore.startActivity(this, "ChooseContactActivity", intent, 1011)
                }
                2 -> {
                    // The removal chooser opens only when there is at least one member. It is
                    // launched with "isSelect" set to true and request 141.
                    if (adapter.datas.size > 0) {
                        val intent = Bundle()
                        val userIdList = ArrayList<String>()
                        adapter.datas.forEach {
                            userIdList.add(it.to_Account)
                        }
                        intent.putStringArrayList("selectedList", userIdList)
                        intent.putBoolean("isSelect", true)
                        TUICore.startActivity(this, "ChooseContactActivity", intent, 141)
                    }
                }
                else -> {}
            }
        }

        // Gives each grid cell 15dp of space above and 12dp on each side, converted to pixels.
        findViewById<RecyclerView>(R.id.rvList).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = ScreenUtil.dip2px(15f)
                outRect.left = ScreenUtil.dip2px(12f)
                outRect.right = ScreenUtil.dip2px(12f)
            }
        })

        // The delete button is shown only in edit mode, since create mode has no group name to
        // delete.
        findViewById<TextView>(R.id.tvDelete).visibilty(group != null)
        findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            TUIKitDialog(this@ModifyGroupTagActivity)
                .builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(getString(R.string.notify))
                .setDialogWidth(0.75f)
                .setContent("确定要删除标签？")
                .setPositiveButton(getString(R.string.delete)) {
                    // Deletes the group by its current name, not by the text in the name field. On
                    // success it closes with RESULT_OK; on error the screen stays open and shows
                    // the converted message.
                    group?.let{group ->
                        showProgress()
                        V2TIMManager.getFriendshipManager().deleteFriendGroup(listOf(group.groupName), object : V2TIMCallback {
                            override fun onSuccess() {
                                hideProgress()
                                ToastUtil.toastShortMessage("删除成功")
                                setResult(Activity.RESULT_OK)
                                finish()
                            }

                            override fun onError(i: Int, s: String?) {
                                hideProgress()
                                ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(i, s))
                            }
                        })
                    }
                }
                .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null)
                .show()
        }
    }

}
