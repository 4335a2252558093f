/*
 * Shows an about screen whose list rows open web pages or check for an update, and runs the update
 * flow. The view model's upgralLV either opens the upgrade dialog or toasts that the app is
 * current. The dialog's confirm button starts the APK download, and downloadLV reports progress
 * back into that button. downloadApkComplete and upgralDialog are shared by the dialog listeners,
 * the progress observer and installApk, so the confirm button downloads or installs depending on
 * their state.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.CustomDialog
import com.tencent.qcloud.tuicore.util.BobFileUtils
import com.tencent.qcloud.tuicore.util.InstallUtil
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.UpgralInfo
import com.welvozo.IMMall.spash.SpashViewModel
import com.welvozo.IMMall.web.WebActivity
import com.welvozo.lanma.R
import java.io.File

class AboutUsActivity : BaseActivity() {
    override fun getContentLayoutId(): Int = R.layout.activity_about_us

    private val splashViewModel by lazy {
        createViewModel(SpashViewModel::class.java)
    }

    private var upgralDialog: CustomDialog? = null

    /**
     * Set only when a progress report shows down equal to total. While it is true the confirm
     * button installs instead of downloading, and installApk clears it if the file is gone.
     */
    private var downloadApkComplete = false

    private val adapter by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_setting) {
            override fun convert(holder: BaseViewHolder, item: String) {
                // Hides the divider on the first row only.
                holder.setGone(R.id.vLine, holder.absoluteAdapterPosition == 0)
                holder.itemView.findViewById<TagLayout>(ViewIds.tagItem).apply {
                    setLeftText(item)
                    setIsClick(true)
                }
            }
        }
    }

    /**
     * Installs from the upgrade APK path given by BobFileUtils. If the file is missing, it resets
     * the dialog's confirm button to an enabled re-download state, so the next tap downloads
     * again.
     */
    private fun installApk() {
        val target = BobFileUtils.getInstance().getUpgralApkPath(this)
        if (File(target).exists()) {
            InstallUtil(this, target).install()
        } else {
            downloadApkComplete = false
            upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)?.isEnabled = true
            upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)?.text = "重新下载"
        }
    }

    /**
     * Touching outside cannot dismiss the dialog, and its width is the screen width minus 70 dip.
     * The cancel button is visible only when forcedUpgrade is 0.
     */
    private fun showUpgralDialog(upgralInfo: UpgralInfo) {
        val dialog = CustomDialog.Builder(this)
            .setContentView(R.layout.dialog_app_upgral)
            .setCanceledOnTouchOutside(false)
            .setWidth(ScreenUtil.getScreenWidth(this) - ScreenUtil.dip2px(70f))
            .build()
        dialog.contentView.findViewById<TextView>(ViewIds.tvContent).text = upgralInfo.content
        dialog.contentView.findViewById<TextView>(ViewIds.tvVersion).text =
            "V" + upgralInfo.version
        dialog.contentView.findViewById<TextView>(ViewIds.tvCancel).visibilty(upgralInfo.forcedUpgrade == 0)
        dialog.contentView.findViewById<TextView>(ViewIds.tvCancel).setOnClickListener {
            upgralDialog?.dismiss()
        }
        dialog.contentView.findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            if (downloadApkComplete) {// 安装应用
                installApk()
                return@setOnClickListener
            }
            // Disabling the button blocks repeated taps while the download runs. The progress
            // observer re-enables it on completion or failure.
            dialog.contentView.findViewById<TextView>(ViewIds.tvSure).isEnabled = false
            dialog.contentView.findViewById<TextView>(ViewIds.tvSure).text = "下载中"
            val target = BobFileUtils.getInstance().getUpgralApkPath(this)
            splashViewModel.downloadApk(upgralInfo.downloadAddress, target)
        }
        // Stored before show, so the cancel listeners and the download observer, which run later,
        // reach this dialog.
        upgralDialog = dialog
        dialog.setOnCancelListener {
            upgralDialog?.dismiss()
        }
        upgralDialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("关于我们")
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        adapter.setNewInstance(
            mutableListOf(
                "用户协议", "隐私协议",
                "检查新版本", "功能介绍"
            )
        )

        // A null value means there is no newer version. Otherwise a dialog opens for each value
        // observed.
        splashViewModel.upgralLV.observe(this) {
            if (it != null) {
                showUpgralDialog(it)
            } else {
                ToastUtil.toastShortMessage("已是最新版")
            }
        }

        // Each value is a triple of a success flag, the downloaded amount and the total. A false
        // flag re-enables the button with the re-download label.
        splashViewModel.downloadLV.observe(this) {
            val progress = it.first
            val down = it.second
            val total = it.third
            if (progress) {
                // For example, down 512 and total 2048 give 25, shown as a percentage on the
                // button.
                val percent = down * 100 / total
                upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)
                    ?.text = "下载中" + percent.toInt() + "%"
                // On completion the button switches to its install label and installApk runs at
                // once, without waiting for a tap.
                if (down == total) {// 完成
                    downloadApkComplete = true
                    upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)
                        ?.text = "立即安装"
                    upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)
                        ?.isEnabled = true
                    installApk()
                }
                return@observe
            }
            upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)?.isEnabled = true
            upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)?.text = "重新下载"
        }

        // Positions follow the list order set above. The first, second and fourth rows open
        // WebActivity with Type 1, 3 and 999. The third row calls checkUpgral, whose result
        // arrives through upgralLV.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            when (i) {
                0 -> {
                    Intent(this, WebActivity::class.java).apply {
                        putExtra("Type", 1)
                        startActivity(this)
                    }
                }
                1 -> {
                    Intent(this, WebActivity::class.java).apply {
                        putExtra("Type", 3)
                        startActivity(this)
                    }
                }
                2 -> {
                    splashViewModel.checkUpgral()
                }
                3 -> {
                    Intent(this, WebActivity::class.java).apply {
                        putExtra("Type", 999)
                        startActivity(this)
                    }
                }
            }
        }
    }
}
