/*
 * Shows the tag groups delivered by CoreViewModel.tagGroupsLV in a swipeable list filtered by the
 * search box. getData shows progress and requests a reload. The observer hides progress, stores
 * the full list in allDatas and calls setAdapterData, which reapplies the current search text.
 * Deleting a group goes through the IM friendship manager and reloads on success. Creating or
 * editing a group opens ModifyGroupTagActivity with request code 118, and the list reloads when it
 * returns RESULT_OK.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.bean.BobTagGroup
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.core.CoreViewModel
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.SwipTagAdapter

class TagGroupActivity : BaseActivity() {

    /**
     * Keeps the full unfiltered list, so each keystroke can refilter without another request.
     */
    private var allDatas: List<BobTagGroup>? = null
    private val adapter: SwipTagAdapter by lazy { SwipTagAdapter() }
    private val viewModel: CoreViewModel by lazy { createViewModel(CoreViewModel::class.java) }

    /**
     * The tagGroupsLV observer is what later hides this progress indicator.
     */
    fun getData() {
        showProgress()
        viewModel.getTagGroupData()
    }

    /**
     * Filtering is a case-sensitive substring match on groupName; "wor" keeps "work" but not
     * "Work". A null or empty list is passed to the adapter unchanged.
     */
    private fun setAdapterData() {
        val searchStr = findViewById<EditText>(R.id.editSearch).text.toString()
        if (allDatas != null && allDatas!!.isNotEmpty()) {
            if (searchStr.isNotEmpty()) {
                val list: MutableList<BobTagGroup> = mutableListOf()
                allDatas?.forEach {
                    if (it.groupName.contains(searchStr)) {
                        list.add(it)
                    }
                }
                adapter.setList(list)
            } else {
                adapter.setList(allDatas)
            }
        } else {
            adapter.setList(allDatas)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_tag_group
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from request 118 triggers a reload; a cancelled edit leaves the list as
        // it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 118) {
            getData()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setBackgroundResource(com.tencent.qcloud.tuicore.R.drawable.color_a1e7fc_to_ffffff)
        setTopBarHeight(248f)
        topBar.setTitle(getString(R.string.contact_tag))
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL, false
        )
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        // Any touch on the list closes an open swiped row, and returning false lets the
        // RecyclerView still scroll and deliver clicks.
        findViewById<RecyclerView>(R.id.rvList).setOnTouchListener { _, _ ->
            adapter.closeSwipe(false)
            false
        }
        // These child views must be registered, or the child click listener below is not called
        // for them.
        adapter.addChildClickViewIds(R.id.tvDelete, R.id.vContent)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            when (view.id) {
                R.id.tvDelete -> {
                    // Cancel only closes the dialog; confirming deletes the group by its name.
                    TUIKitDialog(this).builder().setTitle("确定要删除标签吗？")
                        .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null)
                        .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure)) {
                            V2TIMManager.getFriendshipManager().deleteFriendGroup(
                                listOf(item.groupName),
                                object : V2TIMCallback {
                                    override fun onSuccess() {
                                        // Reloads so the list drops the deleted group.
                                        getData()
                                    }

                                    // On failure the IM error is shown as a toast and the list is
                                    // left unchanged.
                                    override fun onError(code: Int, desc: String?) {
                                        ToastUtil.toastShortMessage(
                                            ErrorMessageConverter.convertIMError(
                                                code,
                                                desc
                                            )
                                        )
                                    }
                                }
                            )
                        }
                        .show()
                }
                R.id.vContent -> {
                    val intent = Intent(this, ModifyGroupTagActivity::class.java)
                    // Editing passes the selected BobTagGroup as "friendGroup"; the create button
                    // below starts the same screen without it.
                    intent.putExtra("friendGroup", item)
                    startActivityForResult(intent, 118);
                }
            }
        }
        findViewById<TextView>(R.id.newCreate).setOnClickListener {
            startActivityForResult(Intent(this, ModifyGroupTagActivity::class.java), 118);
        }
        findViewById<EditText>(R.id.editSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Refilters after every edit of the search text against the stored allDatas.
            override fun afterTextChanged(s: Editable?) {
                setAdapterData()
            }
        })
        // Each emission replaces allDatas and redraws it with the current search text.
        viewModel.tagGroupsLV.observe(this) {
            hideProgress()
            allDatas = it
            setAdapterData()
        }
        // Makes the first load; later loads follow a deletion or a successful return from the edit
        // screen.
        getData()
    }
}
