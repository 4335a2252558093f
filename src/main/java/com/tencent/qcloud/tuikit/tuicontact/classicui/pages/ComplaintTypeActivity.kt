/*
 * Shows the complaint categories for the kind named in the "complaintType" extra and hands the
 * chosen one back to the caller. onCreate sets up the list, subscribes to complaintTypeLV on
 * CoreViewModel, and then asks that view model for the categories. The LiveData fills the adapter.
 * A tap on a row ends the activity with RESULT_OK.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.net.core.CoreViewModel
import com.tencent.qcloud.tuikit.tuicontact.R

class ComplaintTypeActivity : BaseActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_complaint_type
    }

    private val viewModel: CoreViewModel by lazy {
        createViewModel(CoreViewModel::class.java)
    }

    private val adapter: ComplaintTypeAdapter by lazy {
        ComplaintTypeAdapter(R.layout.item_complaint_type)
    }

    private var type: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes "", and that empty value is still passed to getComplaintTypes at
        // the end of onCreate.
        type = intent.getStringExtra("complaintType") ?: ""
        findViewById<RecyclerView>(R.id.rvComplaintType).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvComplaintType).adapter = adapter
        topBar.setTitle(getString(R.string.choose_complaint_type))
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            val intent = Intent()
            // Copies every extra of the launching intent into the result, so the caller gets back
            // what it sent plus "complainReason".
            intent.putExtras(this@ComplaintTypeActivity.intent)
            intent.putExtra("complainReason", item.dictLabel)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        viewModel.complaintTypeLV.observe(this) {
            it?.let {
                // Null or empty lists are skipped, so the adapter keeps the rows it already shows.
                if(it.isNotEmpty()) {
                    adapter.setList(it)
                }
            }
        }
        viewModel.getComplaintTypes(type)
    }
}
