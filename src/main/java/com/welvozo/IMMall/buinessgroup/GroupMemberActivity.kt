/*
 * Lists the members of one business group, first showing the admin list and swapping in
 * server-side search results while the search box holds text. adminDatas caches the admin list, so
 * clearing the search restores it without a request. Row popups send blacklist, removal and admin
 * changes to the view model, whose live data then updates the list. In choose mode a tapped member
 * is returned as the activity result. Every observer is registered before the first getAdminDatas
 * call.
 */
package com.welvozo.IMMall.buinessgroup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.BuinessGroupMember
import com.welvozo.lanma.R

class GroupMemberActivity:BaseActivity() {

    private val adapter by lazy { GroupMemberAdapter(this) }

    private val viewModel by lazy { createViewModel(BuinessGroupViewModel::class.java) }

    private var isChoose: Boolean = false

    private var isOwner: Boolean = true

    private var buinessGroupId: String = ""

    private var moreMenuDialog: PopupWindow? = null

    private var adminDatas: List<BuinessGroupMember>? = null

    private var pageNum = 0

    private val pageSize = 20

    /**
     * Counts owners and admins among the rows the adapter currently holds, so during a search only
     * the matches are counted; a list of the owner, two admins and five members gives 3. The
     * adapter calls this while binding the owner row.
     */
    fun getAdminCount():Int{
        var count = 0
        adapter.data.forEach {
            if (it.isAdmin || it.isOwner){
                count ++
            }
        }
        return count
    }

    private fun showMoreMenu(view: View, item: BuinessGroupMember){

        hideKeyBoard()

        val screenWdith = ScreenUtil.dip2px(110.0f)
        val screenHeight = ScreenUtil.dip2px(120.0f)
        val initView = layoutInflater.inflate(R.layout.layout_buiness_groupmember_more, null)

        // The admin toggle's label follows the member's current admin flag, and the toggle and its
        // divider are shown only when isOwner is true.
        initView.findViewById<TextView>(ViewIds.tvRemoveManager).text = if (item.isAdmin) "移除管理员" else "添加管理员"
        initView.findViewById<TextView>(ViewIds.tvRemoveManager).visibilty(isOwner)
        initView.findViewById<View>(ViewIds.vManagerLine).visibilty(isOwner)

        initView.findViewById<TextView>(ViewIds.tvAddBlackList).setOnClickListener {
            moreMenuDialog?.dismiss()
            viewModel.modifyBlackList(item, buinessGroupId, true)
        }

        initView.findViewById<TextView>(ViewIds.tvRemoveGroup).setOnClickListener {
            moreMenuDialog?.dismiss()
            viewModel.deleteMember(item)
        }

        initView.findViewById<TextView>(ViewIds.tvRemoveManager).setOnClickListener {
            moreMenuDialog?.dismiss()
            viewModel.modifyAdmin(!item.isAdmin, item)
        }

        moreMenuDialog = PopupWindow(initView, screenWdith, screenHeight).apply {
            isOutsideTouchable = true
        }

        moreMenuDialog?.isFocusable = true
        // An x offset of view.width minus the popup width lines up the popup's right edge with the
        // anchor's right edge; a 40px button and a 330px popup give -290.
        moreMenuDialog?.showAsDropDown(view, -screenWdith + view.width, 0)
    }



    override fun getContentLayoutId(): Int {
        return R.layout.activity_buiness_group_member
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras keep the field defaults: not in choose mode, and isOwner true.
        isChoose = intent.getBooleanExtra("isChoose", isChoose)
        isOwner = intent.getBooleanExtra("buinessGroupIsOwner", isOwner)
        topBar.setTitle("圈子成员").setBackgroundColor(0)

        buinessGroupId = intent.getStringExtra("buinessGroupId") ?: ""

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter

        adapter.addChildClickViewIds(R.id.ivMore)
        // The adapter hides the more button on the owner's row, so this popup opens only for other
        // members.
        adapter.setOnItemChildClickListener { _, view, position ->
            showMoreMenu(view, adapter.data[position])
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val groupMember = adapter.getItem(position) as BuinessGroupMember
            if (isChoose){
                val intent = Intent().apply {
                    putExtra("buinessGroupMember", groupMember)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        viewModel.deleteMemberLV.observe(this){
            val succeed = it.first
            val buinessMember = it.second
            if (succeed){
                // A successful removal only drops the row locally; nothing is reloaded.
                adapter.remove(buinessMember)
            }
        }

        viewModel.modifyBlackListLV.observe(this){
            val succeed = it.first
            if (succeed){
                //刷新成员接口
                viewModel.getAdminDatas(buinessGroupId)
            }
        }

        // 获取成员数据
        viewModel.groupMembersLV.observe(this){
            val groupMemberList = it.third
            // Results are applied only while the search box still has text, so a response arriving
            // after the box was cleared cannot overwrite the restored admin list.
            if (groupMemberList?.rows != null && findViewById<EditText>(ViewIds.editSearch).text.isNotEmpty()){
                adapter.setList(groupMemberList.rows)
            }
        }

        findViewById<EditText>(ViewIds.editSearch).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val searchKeys = findViewById<EditText>(ViewIds.editSearch).text.toString()
                // Every edit fires a new request for page 0 with up to 1000 rows; an empty box
                // instead shows the cached admin list, which stays null until the first admin load
                // arrives.
                if (searchKeys.isEmpty()){
                    adapter.setList(adminDatas)
                }else{
                    //调用成员接口进行搜索
                    viewModel.getMembers(buinessGroupId, 0, 1000, searchKeys)
                }
            }

        })

        //获取管理员列表
        viewModel.groupAdminsLV.observe(this){
            // A null emission is ignored and keeps the previous cache. After a blacklist change
            // this reload also re-runs the current search, so a non-empty box keeps showing search
            // results.
            if (it != null){
                adminDatas = it

                val searchKeys = findViewById<EditText>(ViewIds.editSearch).text.toString()
                if (searchKeys.isEmpty()){
                    adapter.setList(adminDatas)
                }else{
                    //调用成员接口进行搜索
                    viewModel.getMembers(buinessGroupId, 0, 1000, searchKeys)
                }
            }
        }

        //只访问管理员列表
        viewModel.getAdminDatas(buinessGroupId)
    }

}
