/*
 * Shows a FriendGroupFragment for the user ID passed in the intent and connects the activity's
 * SmartRefreshLayout to it. onCreate reads the ID and gives it to a new fragment before attaching
 * it. It then puts the fragment into the content container and sends refresh and load-more events
 * to that same fragment instance.
 */
package com.welvozo.IMMall.friendgroup

import android.os.Bundle
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.InputView
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.find.FriendGroupFragment
import com.welvozo.lanma.R

class UserFriendGroupActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_user_friend_group
    }

    val inputView: InputView
        get() = findViewById(ViewIds.inputView)

    val refreshLayout: SmartRefreshLayout
        get() = findViewById(ViewIds.refreshLayout)

    private var userId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("\u670b\u53cb\u5708")
        // If the extra is absent, the empty default is kept, so the fragment gets an empty ID.
        userId = intent.getStringExtra("bobData") ?: userId
        val fragment = FriendGroupFragment()
        fragment.userId = userId
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.vContent, fragment)
            // This commits even after state has been saved, where commit() would throw.
            commitAllowingStateLoss()
        }

        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
            .setOnRefreshLoadMoreListener(RefreshLoadMoreListener(fragment))
    }


}
