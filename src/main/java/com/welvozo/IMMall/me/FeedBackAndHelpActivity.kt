/*
 * Shows a list of help entries fetched through MeViewModel and sends taps to the feedback form,
 * web pages or a customer-service chat. onCreate first wires the list and the message and customer
 * views, then observes getSysHelpLV, and only after that shows progress and requests one page. The
 * observer hides the progress indicator and fills the adapter. Rows open pages by position. The
 * message and customer views are handled in onClick, which needs a logged-in user only for the
 * chat.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.UserManager
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.SysHelp
import com.welvozo.IMMall.web.WebActivity
import com.welvozo.lanma.R
import java.net.URLEncoder

class FeedBackAndHelpActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created on first use in onCreate, where it is attached to the RecyclerView before any data
     * arrives.
     */
    private val adapter by lazy { FeedBackAndHelpAdapter() }

    private val viewModel by lazy { createViewModel(MeViewModel::class.java) }

    // Request parameters
    private var pageNum = 0
    private val pageSize = 100

    override fun getContentLayoutId(): Int {
        return R.layout.activity_feedback_and_help
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.title = "反馈与帮助"
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter

        findViewById<TextView>(ViewIds.tvMessage).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.ivMessage).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.ivCustomer).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tvCustomer).setOnClickListener(this)

        // The emitted value carries success in first and the payload in third. hideProgress runs
        // on every emission, even on failure. A failed call, a payload that is not a
        // PageDataResult, or null rows all leave the list as it was.
        viewModel.getSysHelpLV.observe(this, Observer {
            hideProgress()
            if (it.first) {
                val data = (it.third as? PageDataResult<SysHelp>) ?: return@Observer
                if (data.rows == null) return@Observer
                adapter.setList(data.rows)
            }
        })

        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            val intent = Intent(this, FeedBackAndHelpDetailActivity::class.java)
            intent.putExtra("bobData", item.content)
            intent.putExtra("title", item.title)
            startActivity(intent)
        }


        // Pairs with hideProgress in the observer above, which must already be registered when the
        // result comes back.
        showProgress()
        viewModel.getSysHelp(pageNum, pageSize)


        // Routing goes by row index, not by item content: rows 0 and 2 open a web page for that
        // row's id, row 1 opens the feedback form, and a tap on row 3 or later does nothing.
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    val intent =
                        Intent(this, WebActivity::class.java)
                    intent.putExtra("title", adapter.data[position].labelName)
                    // The row's id is appended to the page address and passed under "bobData",
                    // which WebActivity receives together with "title" (labelName here, title for
                    // row 2).
                    intent.putExtra("bobData", "http://h5.mall.example/otherPage?id=" + (adapter.data[position] as SysHelp).id)
                    startActivity(intent)
                }

                1 -> {
                    startActivity(
                        Intent(
                            this,
                            FeedBackActivity::class.java
                        )
                    )
                }

                2 -> {

                    // With no local user the tap is ignored silently, and no login prompt is
                    // shown.
                    if (UserManager.getLocalUser() != null) {
                        val intent = Intent(this, WebActivity::class.java)
                        intent.putExtra("title", adapter.data[position].title)
                        intent.putExtra(
                            "bobData",
                            "http://h5.mall.example/otherPage?id=" + (adapter.data[position] as SysHelp).id
                        )
                        startActivity(intent)
                    }

                }
            }
        }
    }

    /**
     * The tapped view is compared against views looked up again by id. Both the text and the icon
     * of each pair lead to the same action.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(ViewIds.ivMessage) ||
            v == findViewById<TextView>(ViewIds.tvMessage)
        ) {
            startActivity(
                Intent(
                    this,
                    FeedBackActivity::class.java
                )
            )
        } else if (v == findViewById<TextView>(ViewIds.tvCustomer) ||
            v == findViewById<ImageView>(ViewIds.ivCustomer)
        ) {
            // Without a local user the chat is not opened and nothing is shown.
            val user = UserManager.getLocalUser() ?: return
            run {
                // The user id goes into the query as is. headImage is URL-encoded so that
                // characters such as '&', '?' or spaces in the image address cannot split the
                // query string.
                val url =
                    "https://kefu.support.example/chat/mobile?noCanClose=1&uid=${user.id}&avatar=${
                        URLEncoder.encode(
                            user.headImage
                        )
                    }&token=YOUR_CHAT_TOKEN"

                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("title", "客服")
                intent.putExtra(
                    "bobData",
                    url
                )
                startActivity(intent)
            }
        }
    }
}
