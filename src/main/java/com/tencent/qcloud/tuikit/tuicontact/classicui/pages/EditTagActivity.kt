/*
 * Lets the user pick which friend groups, shown as tags, the user from the "bobData" extra belongs
 * to. Every onResume calls getData, which loads all friend groups from the IM SDK, builds a new
 * TagAdapter, attaches it, and then calls getTag to mark the groups the user is already in.
 * Tapping a tag adds the user to that group on the server or removes them from it. Creating a tag,
 * or a failed membership change, starts a full getData reload. The search box only passes its text
 * to whichever adapter is current.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.tencent.imsdk.v2.V2TIMFriendCheckResult
import com.tencent.imsdk.v2.V2TIMFriendGroup
import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.classicui.util.FlowLayoutSpacesDecoration
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.TagAdapter

class EditTagActivity : BaseActivity() {

    /**
     * Stays null until the first successful group load, and is replaced by a new instance on every
     * reload.
     */
    var adapter: TagAdapter? = null
    var userId: String = ""

    override fun getContentLayoutId(): Int {
        return R.layout.activity_edit_tag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is absent, userId keeps its empty default, and that empty id is still used
        // in every friendship call.
        userId = intent.getStringExtra("bobData") ?: userId
        topBar.setTitle(getString(R.string.setting_tag_and_sign))
        val manager = FlexboxLayoutManager(this, FlexDirection.ROW)
        findViewById<RecyclerView>(R.id.rvTags).layoutManager = manager
        findViewById<RecyclerView>(R.id.rvTags).addItemDecoration(
            FlowLayoutSpacesDecoration(
                ScreenUtil.dip2px(10f),
                ScreenUtil.dip2px(10f)
            )
        )
        // The list is refreshed after returning from TagGroupActivity only because onResume calls
        // getData again.
        findViewById<TextView>(R.id.tvEdit).setOnClickListener {
            startActivity(Intent(this, TagGroupActivity::class.java))
        }
        findViewById<EditText>(R.id.editSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Before the first load finishes the adapter is null, so text typed then is dropped.
            override fun afterTextChanged(s: Editable?) {
                adapter?.setSearchKey(s.toString())
            }

        })
    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * Shows progress, then rebuilds the whole tag list. It is called from onResume, after a group
     * is created, and after a failed membership change.
     */
    fun getData() {
        showProgress()
        // Passing null requests every friend group rather than a named subset.
        V2TIMManager.getFriendshipManager().getFriendGroups(null, object : V2TIMValueCallback<List<V2TIMFriendGroup>> {
            override fun onSuccess(groups: List<V2TIMFriendGroup>?) {
                hideProgress()
                groups?.let {
                    // If groups is null, only the progress is hidden: no adapter is built and
                    // getTag is not called.
                    adapter = TagAdapter(this@EditTagActivity, it as ArrayList<V2TIMFriendGroup>)
                    adapter?.onAddTagClickListener = object : TagAdapter.OnAddTagClickListener {
                        override fun onAddClick(input: String) {
                            // Creates the group with an empty member list. On success the whole
                            // list is reloaded so the new tag appears.
                            V2TIMManager.getFriendshipManager().createFriendGroup(
                                input,
                                ArrayList(),
                                object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
                                    override fun onError(code: Int, s: String) {
                                        ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, s))
                                    }

                                    override fun onSuccess(v2TIMFriendOperationResults: List<V2TIMFriendOperationResult>) {
                                        getData()
                                    }

                                })
                        }

                        // Only isAdd == true adds the user; false and null both take the removal
                        // branch, and a null friendGroup does nothing.
                        override fun onItemClick(isAdd: Boolean?, friendGroup: V2TIMFriendGroup?) {
                            friendGroup?.let {
                                if (isAdd == true) {
                                    // The list is reloaded only when a membership change fails.
                                    V2TIMManager.getFriendshipManager().addFriendsToFriendGroup(
                                        it.name,
                                        listOf<String>(userId),
                                        groupChangeCallback()
                                    )
                                } else {
                                    V2TIMManager.getFriendshipManager().deleteFriendsFromFriendGroup(
                                        it.name,
                                        listOf<String>(userId),
                                        groupChangeCallback()
                                    )
                                }
                            }
                        }

                    }
                    findViewById<RecyclerView>(R.id.rvTags).adapter = adapter
                    // Runs only after the new adapter is attached, so addSelectData marks that
                    // fresh instance and not an earlier one.
                    getTag()
                }
            }

            override fun onError(code: Int, desc: String?) {
                hideProgress()
                ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc))
            }

        })
    }

    /**
     * Each call builds a new callback. Success leaves the list untouched. An error shows the
     * converted message and reloads everything from the server.
     */
    private fun groupChangeCallback() = object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
        override fun onSuccess(results: List<V2TIMFriendOperationResult>?) {
        }

        override fun onError(code: Int, desc: String?) {
            ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc))
            getData()
        }
    }

    private fun getTag() {
        // Checks the relation to the single userId using check type 2.
        V2TIMManager.getFriendshipManager().checkFriend(
            listOf<String>(userId),
            2,
            object : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
                // A failed check only shows a toast, so no tags are marked but the loaded list
                // stays usable.
                override fun onError(code: Int, desc: String?) {
                    ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc))
                }

                override fun onSuccess(checkResults: List<V2TIMFriendCheckResult>?) {
                    // Only the first check result is read, and friend info is fetched only when
                    // its resultType is 3. Otherwise no tag is preselected.
                    if (!checkResults.isNullOrEmpty() && checkResults[0].resultType == 3) {
                        V2TIMManager.getFriendshipManager()
                            .getFriendsInfo(listOf<String>(userId), object : V2TIMValueCallback<List<V2TIMFriendInfoResult>> {
                                override fun onSuccess(infoResults: List<V2TIMFriendInfoResult>?) {
                                    // The first result's friendGroups list becomes the selection;
                                    // a null or empty list leaves every tag unselected.
                                    if (!infoResults.isNullOrEmpty() && !infoResults[0].friendInfo.friendGroups.isNullOrEmpty()) {
                                        adapter?.addSelectData(infoResults[0].friendInfo.friendGroups)
                                    }
                                }

                                // Like the check failure, this only shows a toast and does not
                                // retry or reload.
                                override fun onError(code: Int, desc: String?) {
                                    ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc))
                                }

                            })
                    }
                }

            })
    }

}
