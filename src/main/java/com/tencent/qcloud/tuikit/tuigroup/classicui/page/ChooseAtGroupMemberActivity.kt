/*
 * Shows a picker of group members to mention and returns their account IDs and display names to
 * the caller with result code 3. Members arrive page by page through GroupInfoProvider. Each page
 * drops the logged-in user and is appended to adapter.datas, and the whole list is re-indexed and
 * re-sorted. The bottom panel can be dragged between a minimum and a maximum height and settles at
 * one of them on release. A row tap returns one member, the right button first enables
 * multi-select and then returns the checked members, and the optional all button returns the SDK's
 * mention-all tag.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.page

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.component.FaceDrawerView
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.SuspensionDecoration
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.UiUtil
import com.tencent.qcloud.tuicore.util.addLoadMoreListener
import com.tencent.qcloud.tuicore.util.indexhelper.IIndexBarDataHelper
import com.tencent.qcloud.tuicore.util.indexhelper.IndexBarDataHelperImpl
import com.tencent.qcloud.tuikit.tuigroup.R
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupInfo
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupMemberInfo
import com.tencent.qcloud.tuikit.tuigroup.classicui.widget.AtMemberAdapter
import com.tencent.qcloud.tuikit.tuigroup.model.GroupInfoProvider

class ChooseAtGroupMemberActivity : Activity() {
    private val adapter: AtMemberAdapter = AtMemberAdapter()
    private var groupId: String = ""
    private var dataHelper: IIndexBarDataHelper? = null
    private lateinit var mDecoration: SuspensionDecoration
    /**
     * Paging cursor copied from each successful result; 0 means there is no further page, and 0 is
     * also the cursor of the first load.
     */
    private var nextSeq: Long = 0
    private val groupInfoProvider: GroupInfoProvider by lazy { GroupInfoProvider() }
    /**
     * The bounds are lazy so they are read only after the Activity exists. For example, a 2000px
     * screen at density 3 gives a min of 1050 and a max of 1760.
     */
    private val vpMinHeight: Int by lazy { ScreenUtil.dip2px(350f) }
    private val vpMaxHeight: Int by lazy { ScreenUtil.getScreenHeight(this) - ScreenUtil.dip2px(80f) }

    /**
     * Changes the panel height by offset over 200 ms, ending at startHeight - offset. A positive
     * offset shrinks the panel, a negative one grows it, and 0 does nothing.
     */
    private fun animationToDest(offset: Int) {
        if (offset != 0) {
            val layoutParams = findViewById<ConstraintLayout>(R.id.bottomContair).layoutParams
            val startHeight = layoutParams.height
            val valueAnimator = ValueAnimator.ofInt(offset)
            valueAnimator.duration = 200
            valueAnimator.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                layoutParams.height = startHeight - value

                // The same params object is assigned back on each frame so the new height triggers
                // a relayout.
                findViewById<ConstraintLayout>(R.id.bottomContair).layoutParams = layoutParams
            }
            valueAnimator.start()
        }
    }

    /**
     * With an item, only that member is returned. With null, every checked member in
     * adapter.checkData is returned, with IDs and names kept at matching indexes.
     */
    private fun handleResult (item: GroupMemberInfo? = null) {
        val intent = Intent()
        val groupMemberIdList = arrayListOf<String>()
        val groupMemberNameList = arrayListOf<String>()
        if (item != null){
            groupMemberIdList.add(item.account)
            groupMemberNameList.add(item.showName)
        }else {
            adapter.checkData.forEach {
                groupMemberIdList.add(it.account)
                groupMemberNameList.add(it.showName)
            }
        }
        intent.putStringArrayListExtra("groupMemberIdList", groupMemberIdList)
        intent.putStringArrayListExtra("groupMemberNameList", groupMemberNameList)
        // The caller must match this code, which the all button also uses.
        setResult(3, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        UiUtil.hideSystemStatus(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_at_member)
        // A missing extra leaves an empty group ID, and all later loads use it.
        groupId = intent.getStringExtra("groupId") ?: ""
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { finish() }
        // The all option is shown only when the private "adminFlag" preference holds true under
        // "key". A missing value counts as false.
        val isOwner =
            this.getSharedPreferences("adminFlag", Context.MODE_PRIVATE)?.getBoolean("key", false) ?: false

        findViewById<TextView>(R.id.tvAll).visibility = if (isOwner) View.VISIBLE else View.GONE
        // The first tap leaves single mode and relabels the button; later taps return the checked
        // members.
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            if (adapter.singleMode) {
                findViewById<TextView>(R.id.tvRight).text = getString(com.tencent.qcloud.tuicore.R.string.finish)
                adapter.setMode(false)
            } else {
                handleResult()
            }
        }

        findViewById<EditText>(R.id.editSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                // Each edit, including clearing the field, passes the full current text to the
                // adapter as the filter key.
                text?.toString()?.let {
                    adapter.setKey(it)
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<TextView>(R.id.tvAll).setOnClickListener {
            val intent = Intent()
            val groupMemberIdList = arrayListOf<String>()
            val groupMemberNameList = arrayListOf<String>()
            // IM SDK tag for mentioning every group member
            groupMemberIdList.add("__kImSDK_MesssageAtALL__")
            groupMemberNameList.add("所有人")
            intent.putStringArrayListExtra("groupMemberIdList", groupMemberIdList)
            intent.putStringArrayListExtra("groupMemberNameList", groupMemberNameList)
            setResult(3, intent)
            finish()
        }
        findViewById<FaceDrawerView>(R.id.vDrawer).setOnMoveListener(object : FaceDrawerView.OnMoveListener {
            override fun onMove(y: Float) {
                val layoutParams = findViewById<ConstraintLayout>(R.id.bottomContair).layoutParams
                // Subtracting y means a negative move grows the panel. The result is clamped, so
                // with a min of 1050, a raw height of 900 becomes 1050.
                val height = layoutParams.height - y
                if (height >= vpMaxHeight) {
                    layoutParams.height = vpMaxHeight
                } else if (height <= vpMinHeight) {
                    layoutParams.height = vpMinHeight
                } else layoutParams.height = height.toInt()
                findViewById<ConstraintLayout>(R.id.bottomContair).layoutParams = layoutParams
            }

            override fun onUp() {
                val layoutParams = findViewById<ConstraintLayout>(R.id.bottomContair).layoutParams
                val height = layoutParams.height
                val maxVmDiff = (vpMaxHeight - vpMinHeight)
                // Snap to the nearer of the max and min heights
                val diffHeight = height - when {
                    // With min 1050 and max 1760, the threshold is 1405. A height of 1500 targets
                    // 1760, giving -260 and a grow. A height of 1200 targets 1050, giving 150 and
                    // a shrink.
                    height > (maxVmDiff / 2 + vpMinHeight) -> {
                        vpMaxHeight
                    }
                    else -> {
                        vpMinHeight
                    }
                }
                animationToDest(diffHeight)
            }
        })
        dataHelper = IndexBarDataHelperImpl()
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        // The decoration reads the adapter's list, and it must be set before loadData because the
        // callback calls mDecoration.
        mDecoration =
            SuspensionDecoration(this, adapter.datas)
                .setShowFirstTopLine(true)
                .setShowFinallyLine(false)
                .setColorLine(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_f4f4f4))
                .setShowTopLine(false)
                .setIsShowOver(false)
                .setColorTitleFont(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_333333))
                .setColorTitleBg(0)
        findViewById<RecyclerView>(R.id.rvList).addItemDecoration(mDecoration)

        adapter.setOnItemClickListener { _, info ->
            handleResult(info)
        }
        // The first page is requested with cursor 0 after the adapter, helper and decoration are
        // all ready.
        loadData(0)
        findViewById<RecyclerView>(R.id.rvList).addLoadMoreListener {
            // Scrolling loads nothing once nextSeq is 0. That covers both the last page and the
            // time before the first response arrives.
            if (nextSeq != 0L) {
                loadData(nextSeq)
            }
        }
    }

    private fun loadData(seq:Long){
        // The seq value is passed as the paging cursor, and every page goes to the shared
        // callback.
        groupInfoProvider.loadGroupMembers(groupId, 0, seq, callback)
    }

    private fun loadGroupInfo(){
        groupInfoProvider.loadGroupInfo(groupId, object :IUIKitCallback<GroupInfo>(){
        })
    }

    /**
     * Handles every page. Its order of steps is to store the cursor, filter, append, re-sort the
     * whole list, update the decoration and then refresh.
     */
    private val callback: IUIKitCallback<V2TIMGroupMemberInfoResult> =
        object : IUIKitCallback<V2TIMGroupMemberInfoResult>() {
            override fun onSuccess(result: V2TIMGroupMemberInfoResult?) {
                super.onSuccess(result)
                result?.let {
                    // nextSeq is updated even when the page adds no rows, so paging still advances
                    // past a page that held only the current user.
                    nextSeq = it.nextSeq
                    val groupMemberInfoList: MutableList<GroupMemberInfo> = mutableListOf()
                    result.memberInfoList?.forEach { memberInfo ->
                        if (memberInfo.userID != V2TIMManager.getInstance().loginUser) {
                            val groupMemberInfo = GroupMemberInfo()
                            groupMemberInfoList.add(groupMemberInfo.covertTIMGroupMemberInfo(memberInfo))
                        }
                    }
                    // An empty page after filtering skips the sort and refresh.
                    if (groupMemberInfoList.isNotEmpty()) {
                        adapter.datas.addAll(groupMemberInfoList)
                        // Every page rebuilds the index tags and ordering of the full list, not
                        // just the new rows. This does nothing if dataHelper is null.
                        dataHelper?.convert(adapter.datas)?.fillInexTag(adapter.datas)?.sortSourceDatas(adapter.datas)

                        mDecoration.setDatas(adapter.datas)
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onError(module: String, code: Int, desc: String) {
                super.onError(module, code, desc)
                // On failure only a toast is shown and nextSeq stays unchanged, so the next
                // load-more request retries the same cursor.
                ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc))
            }
        }
}
