/*
 * Lists complaint reasons fetched for the dictionary type user_circle_complaint and returns the
 * tapped one to the caller. The result intent carries every extra this screen was launched with,
 * plus complainReason, so values such as a target id pass back unchanged.
 */
package com.welvozo.IMMall.friendgroup

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.bean.Dic
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.net.core.CoreViewModel
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class ComplaintTypeActivity : BaseActivity() {
    private val adapter by lazy { ComplaintTypeAdapter() }
    private val viewModel by lazy { createViewModel(CoreViewModel::class.java) }
    override fun getContentLayoutId(): Int {
        return R.layout.activity_friend_group_complain_type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getTopBar().setTitle(getString(R.string.complaint)).setBackgroundColor(Color.TRANSPARENT)
        findViewById<RecyclerView>(ViewIds.rvComplaintType).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvComplaintType).adapter = adapter

        adapter.setOnItemClickListener { _, _, position ->
            val item: Dic = adapter.getItem(position)
            val intent = Intent()
            // Copying the launching extras first gives the caller back whatever it sent, along
            // with the chosen label.
            intent.putExtras(getIntent())
            intent.putExtra("complainReason", item.dictLabel)
            setResult(RESULT_OK, intent)
            finish()
        }
        viewModel.complaintTypeLV.observe(this, {
            // A null or empty reply is ignored, leaving the list as it was.
            if (!it.isNullOrEmpty()) {
                adapter.setList(it)
            }
        })
        viewModel.getComplaintTypes("user_circle_complaint")
    }
}
