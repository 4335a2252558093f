/*
 * Serves as the general settings menu. Each row starts another screen: FileHomeActivity with
 * isCollect set to 0, FriendGroupActivity, ClearChartActivity or AppFontSizeSettingActivity. The
 * clear-cache row runs meViewModel.clearCache while progress is shown. Two observers close out the
 * asynchronous work: clearCacheLV hides progress and shows a toast, and deleteAllMomentLV hides
 * progress and, on success, shows a toast and broadcasts the delete-all event.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.os.Bundle
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuichat.classicui.page.file.FileHomeActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class GeneralActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_general
    }

    private val meViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("通用")

        meViewModel.deleteAllMomentLV.observe(this, {
            hideProgress()
            if (it) {
                ToastUtil.toastShortMessage("删除成功")
                TUICore.notifyEvent("friendGroupEvent", "deleteAllfriendGroupEvent", null)
            }
        })

        findViewById<TagLayout>(ViewIds.tagCollect).setOnClickListener {
            val intent = Intent(this@GeneralActivity, FileHomeActivity::class.java)
            intent.putExtra("isCollect", 0)
            startActivity(intent)
        }
        findViewById<TagLayout>(ViewIds.tagZone).setOnClickListener {
            startActivity(
                Intent(
                    this@GeneralActivity,
                    FriendGroupActivity::class.java
                )
            )
        }
        findViewById<TagLayout>(ViewIds.tagDeleteAllCircle).setOnClickListener {
            startActivity(Intent(this, ClearChartActivity::class.java))
        }
        findViewById<TagLayout>(ViewIds.tagCircleLoadSet).setOnClickListener {
            startActivity(Intent(this, AppFontSizeSettingActivity::class.java))
        }
        findViewById<TagLayout>(ViewIds.tagClearCache).setOnClickListener {
            // Progress stays up until clearCacheLV emits.
            showProgress()
            meViewModel.clearCache()
        }

        // The emitted value is ignored, so any emission is treated as success and hides the
        // progress shown by the clear-cache click.
        meViewModel.clearCacheLV.observe(this, { o ->
            hideProgress()
            ToastUtil.toastShortMessage("清除缓存成功")
        })
    }
}
