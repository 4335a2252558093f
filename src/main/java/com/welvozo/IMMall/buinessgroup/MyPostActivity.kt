/*
 * Lists the user's posts in a paged pull-to-refresh list and lets them open a poster's profile,
 * open a post's group or delete a post. The refresh and load-more callbacks move pageNum and
 * request a page. The myPostListLV observer clears the rows for a first page, appends new ones and
 * toggles load more. Deletion passes through a confirmation dialog and the view model, then
 * deleteLV drops the row and sets the activity result to OK.
 */
package com.welvozo.IMMall.buinessgroup

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.canToFriendDetail
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.FriendCardActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.BuinessGroupPost
import com.welvozo.lanma.R
import com.welvozo.IMMall.buinessgroup.callback.PostActionListener

class MyPostActivity : BaseActivity() {

    private val adapter by lazy {
        BuinessGroupAdapter()
    }
    private val viewModel: BuinessGroupPostViewModel by lazy {
        createViewModel(BuinessGroupPostViewModel::class.java)
    }

    /**
     * Zero-based page index moved by the refresh callbacks and rolled back by the list observer
     * after a failed load.
     */
    private var pageNum = 0
    private val pageSize = 20

    override fun getContentLayoutId(): Int {
        return R.layout.activity_my_post
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("帖子").setTopBgColor(Color.WHITE).setBackgroundColor(Color.TRANSPARENT)
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter

        // Every callback does nothing when the post is null.
        adapter.setOnActionListener(object : PostActionListener {
            override fun onUserClick(view: View, post: BuinessGroupPost?) {
                post?.let {
                    val userId = it.userId
                    // The profile opens only for a non-null userId that canToFriendDetail accepts.
                    // The extras pass the user id and a fixed source tag to FriendCardActivity.
                    if (userId != null && canToFriendDetail(userId)) {
                        val intent = Intent(this@MyPostActivity, FriendCardActivity::class.java)
                        intent.putExtra("chatId", it.userId)
                        intent.putExtra("friendSource", "AddSource_Type_buinessGroup")
                        startActivity(intent)
                    }
                }
            }

            override fun onDeleteClick(view: View, post: BuinessGroupPost?) {
                post?.let {
                    showDeleteHint(it)
                }
            }

            override fun onGroupClick(view: View, post: BuinessGroupPost?) {
                post?.let {
                    val intent = Intent(this@MyPostActivity, BuinessGroupDetailActivity::class.java)
                    // Uses the same buinessGroupId extra key as MyBuinessGroupActivity and fills
                    // it with the post's circleId as a string.
                    intent.putExtra("buinessGroupId", it.circleId.toString())
                    startActivity(intent)
                }
            }
        })

        // Emits a pair of a success flag and the post; when the flag is false, nothing changes.
        viewModel.deleteLV.observe(this) {
            val deleted = it.first
            val post = it.second
            if (deleted) {
                // RESULT_OK lets an activity that started this screen for a result tell that a
                // post was removed.
                setResult(Activity.RESULT_OK)
                adapter.removeItem(post)
            }
        }

        viewModel.myPostListLV.observe(this) {
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).closeHeaderOrFooter()
            val index = it.first
            val list = it.second
            if (list?.rows != null) {
                if (index == 0) {
                    // A first element of 0 clears the current rows before appending, so a refresh
                    // replaces the list; any other value only appends.
                    adapter.datas.clear()
                }
                adapter.addData(list.rows!!)
                // Load more stays on while the total exceeds the rows shown; for example, with
                // total 30 it stays on at 20 rows and turns off at 30.
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableLoadMore(list.total > adapter.itemCount)
            }
            // Loading failed: step back so the same page is requested again
            if (list == null && pageNum > 0) {
                pageNum--
            }
        }

        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                viewModel.getMyPostList(pageNum, pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load more is off while page 0 is pending, and a failed refresh leaves it off
                // until a later load returns rows.
                refreshLayout.setEnableLoadMore(false)
                pageNum = 0
                viewModel.getMyPostList(pageNum, pageSize)
            }
        })
        // autoRefresh runs onRefresh, which loads page 0.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
    }


    /**
     * Nothing is deleted until the positive button is pressed; the negative button has no action
     * and only closes the dialog.
     */
    private fun showDeleteHint(bean: BuinessGroupPost) {
        TUIKitDialog(this)
            .builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(R.string.notify))
            .setDialogWidth(0.75F)
            .setContent("你的帖子将被永久删除，无法找回。确认删除？")
            .setPositiveButton(getString(R.string.delete)) {
                // The row is removed later, only once deleteLV reports success.
                viewModel.deletePost(bean)
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }
}
