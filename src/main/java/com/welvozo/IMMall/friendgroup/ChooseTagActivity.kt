/*
 * Lets the user check one or more contact tag groups and return them to the caller. Groups are
 * loaded through CoreViewModel, kept whole in allDatas, and filtered into the adapter by the
 * search box text. The top bar's right button returns the checked items under "friendGroup" with
 * RESULT_OK. When isGroupSend is set, tapping a row opens its detail screen instead of toggling
 * its check. The create buttons start TUICore screens with request code 1011, and a result code of
 * 3 from them opens the group-send chat.
 */
package com.welvozo.IMMall.friendgroup

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.BobTagGroup
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.core.CoreViewModel
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.SwipTagAdapter
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class ChooseTagActivity : BaseActivity() {
    /**
     * Put in check mode in onCreate; its checkDatas is what the right button returns.
     */
    private val adapter by lazy { SwipTagAdapter() }
    private val viewModel by lazy { createViewModel(CoreViewModel::class.java) }

    /**
     * Read from the "isGroupSend" extra, default false; it decides what a tap on a row's vContent
     * does.
     */
    private  var isGroupSend=false

    private val footerView by lazy{
         layoutInflater.inflate(R.layout.layout_choose_tag_choose_contact, null)
    }
    /**
     * The progress shown here is hidden in the tagGroupsLV observer when the list arrives.
     */
    private fun getData() {
        showProgress()
        viewModel.getTagGroupData()
    }

    /**
     * The last loaded list, never filtered in place, so clearing the search box shows every group
     * again.
     */
    private var allDatas: List<BobTagGroup>?=null
    private fun setAdapterData(){
        // The query is read fresh on each call; matching is a case-sensitive substring test on
        // groupName, so "fam" keeps "family" but drops "Family".
        val edtKey = findViewById<EditText>(ViewIds.editSearch).text.toString()
        // A null or empty list goes straight to the adapter, emptying the rows, and the query is
        // not checked.
        if(allDatas.isNullOrEmpty()){
            adapter.setList(allDatas)
            return
        }
        if(edtKey.isNotEmpty()){
            val datas=ArrayList<BobTagGroup>()
            allDatas?.forEach {
                if(it.groupName.contains(edtKey)){
                    datas.add(it)
                }
            }
            adapter.setList(datas)
        }else{
            adapter.setList(allDatas)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_choose_tag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isGroupSend=intent.getBooleanExtra("isGroupSend",isGroupSend)
        footerView.setOnClickListener {  }

        topBar.setTitle(getString(R.string.choose_tag))
            .configRightText(getString(R.string.choose)).setRightOnclickListener {
                //选择标签，不是新建或编辑分组
                val checks=adapter.checkDatas
                // With nothing checked, a toast is shown and the screen stays open with no result
                // set.
                if(checks.isNullOrEmpty()){
                    ToastUtil.toastShortMessage("请选择标签")
                    return@setRightOnclickListener
                }
                val intent= Intent()
                // The checked items go into the result Intent as one array under "friendGroup".
                val arr=checks.toTypedArray()
                intent.putExtra("friendGroup",arr)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }.setBackgroundColor(Color.TRANSPARENT)

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager= LinearLayoutManager(this, RecyclerView.VERTICAL,false)
        adapter.setCheckModel(true)
        findViewById<RecyclerView>(ViewIds.rvList).adapter=adapter
        adapter.addChildClickViewIds(R.id.vContent,R.id.ivCheck)
        adapter.setOnItemChildClickListener { _, view, position ->
           val temp= adapter.getItem(position)
            // Rows with no to_Account can neither be checked nor opened; a toast is shown and the
            // click ends before the view-id switch.
            if(temp.to_Account.isNullOrEmpty()){
                //标签下没有人
                ToastUtil.toastShortMessage("该分组没有联系人")
                return@setOnItemChildClickListener
            }
            when(view.id){
                R.id.ivCheck->{
                    adapter.changeCheckItem(temp)
                }
                R.id.vContent->{
                    if(isGroupSend){
                        //点击跳转
                        val intent= Intent(this,TagGroupDetailActivity::class.java)
                        intent.putExtra("friendGroup",temp)
                        startActivity(intent)
                    }else{
                        //选择
                        adapter.changeCheckItem(temp)
                    }
                }
            }

        }
        val tv=findViewById<EditText>(ViewIds.editSearch)
        tv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?,start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?,start: Int, before: Int, count: Int) {
            }
            // The filter runs again after every edit, so the list follows the search box as it
            // changes.
            override fun afterTextChanged(s: Editable?) {
                setAdapterData()
            }
        })
        // Each response replaces allDatas, and the current query is applied again, so text typed
        // during loading still filters the new list.
        viewModel.tagGroupsLV.observe(this@ChooseTagActivity) { list->
            hideProgress()
            allDatas=list
            setAdapterData()
        }
        //新建标签
        findViewById<TextView>(ViewIds.newCreate).setOnClickListener {
            // Both create buttons use request code 1011; onActivityResult handles them together by
            // checking for result code 3.
            TUICore.startActivity(this,
                "ChooseContactActivity",null,1011)
        }
        //请建群组
        findViewById<TextView>(ViewIds.groudCreate).setOnClickListener {
            val bundle=Bundle()
            bundle.putString("tag","0")
            TUICore.startActivity(this,"ChooseGroupActivity",
                bundle,1011)
        }

        getData()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK for request 118 only reloads the tag groups; the current search text is kept
        // and applied again when the data arrives.
        if(resultCode==RESULT_OK && requestCode==118){
            getData()
        }
        // A result code of 3 for request 1011 with data starts TUIGroupSendChatActivity. The
        // "isGrop" flag is forwarded under the boolean key "groupId", and the friend IDs are
        // forwarded as an array.
        if(requestCode==1011 && resultCode==3 && data != null){
            val friendIds: ArrayList<String>? = data.getStringArrayListExtra("friendIdList")
            val friendNames=data.getStringArrayListExtra("friendNameList")
            val friendHeads=data.getStringArrayListExtra("friendHeadList")
            val isGroup=data.getBooleanExtra("isGrop",false)
            val bundle=Bundle()
            bundle.putInt("chatType",144)
            bundle.putBoolean("groupId", isGroup)
            bundle.putString("chatId","groupSend")
            bundle.putString("chatName","群发")
            // A missing "friendIdList" yields a null array, which is stored as the extra
            // unchanged.
            val tempIDs:Array<String>?=friendIds?.toTypedArray()
            bundle.putSerializable("friendIdList",tempIDs)
            TUICore.startActivity("TUIGroupSendChatActivity",bundle)
        }
    }
}
