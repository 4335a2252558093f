/*
 * This is the favorites hub screen. Its tag views open file pages, and it reacts to a delete-all
 * result from MeViewModel. Plain browsing opens FileHomeActivity with no extras, while two other
 * entries open it with an isCollect extra of 0 or 1 so that the target page can tell them apart.
 * Creating a folder starts CreateFolderActivity for a result, using request code 113.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.os.Bundle

import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuichat.classicui.page.file.CreateFolderActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.file.FileHomeActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class CollectActivity : BaseActivity() {

    private val meViewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_collect
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        topBar.setTitle("我的收藏")
        meViewModel.deleteAllMomentLV.observe(this) {
            hideProgress()
            // The progress indicator is hidden on any result. The success toast and the
            // deleteAllfriendGroupEvent broadcast under friendGroupEvent happen only when the
            // value is true.
            if (it) { // 删除成功
               ToastUtil.toastShortMessage("删除成功")
                TUICore.notifyEvent(
                    "friendGroupEvent",
                    "deleteAllfriendGroupEvent", null
                )
            }
        }

        findViewById<TagLayout>(ViewIds.tagCollect).setOnClickListener {
            startActivity(Intent(this,FileHomeActivity::class.java))
        }
        findViewById<TagLayout>(ViewIds.tagCreate).setOnClickListener {
            startActivityForResult(Intent(this,CreateFolderActivity::class.java),113)
        }
        findViewById<TagLayout>(ViewIds.tagDeleteAllCircle).setOnClickListener {
            val intent = Intent(this, FileHomeActivity::class.java)
            intent.putExtra("isCollect", 0)
            startActivity(intent)
        }

        findViewById<TagLayout>(ViewIds.tagCircleLoadSet).setOnClickListener {
            val intent = Intent(this, FileHomeActivity::class.java)
            intent.putExtra("isCollect", 1)
            startActivity(intent)
        }
    }
}
