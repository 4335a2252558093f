/*
 * Shows one collection folder. It reads folderId, userId and isChat from the launching intent,
 * asks CollectionViewModel for the folder detail, and on success fills the header (name,
 * description, optional location) and mounts a CollectionFragment for the folder's items. When no
 * userId is passed, the top bar's right action opens a gallery picker and hands the picked media
 * to the view model. The addCollectionLV result then triggers a fragment refresh. The switch views
 * collapse or expand the header, and showMutliChoose swaps the top bar and header in and out of a
 * multi-select state.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine2
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean
import com.tencent.qcloud.tuikit.tuichat.bean.MapLocation
import com.tencent.qcloud.tuikit.tuichat.classicui.page.ShowMapLocationActivity

/**
 * 文件夹详情页面
 */
class FileFolderDetailActivity : BaseActivity(), View.OnClickListener {
    private var isChat: Boolean = false
    internal val viewModel by lazy {
        createViewModel(CollectionViewModel::class.java)
    }

    private var fileFolderBean: FolderBean? = null
    /**
     * -1 means no folderId extra was passed, and onCreate then finishes the activity.
     */
    internal var folderId: Long = -1
    private var isSelf = true
    override fun getContentLayoutId(): Int {
        return R.layout.activity_file_folder_detail
    }

    private var collectionFragment: CollectionFragment? = null

    // 是否处于多选状态
    private var isShowMutliChoose: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isChat = intent.getBooleanExtra("isChat", isChat)
        folderId = intent.getLongExtra("folderId", folderId)
        var userId = intent.getStringExtra("userId") ?: ""
        // isSelf is false only when a non-empty userId differs from the logged-in user. An empty
        // id or the user's own id counts as self, which later decides whether the add button is
        // shown.
        isSelf = if (userId.isNotEmpty() && userId != V2TIMManager.getInstance().loginUser) {
            false
        } else true

        topBar.setTitle("文件夹")
        // The add-collection action is wired only when no userId was passed. With any userId, even
        // the user's own, tvRight gets no listener here.
        if (userId.isEmpty()) {
            topBar.setRightOnclickListener {
                PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofAll())
                    .setImageEngine(GlideEngine2.createGlideEngine()).setMaxSelectNum(9)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(list: ArrayList<LocalMedia>) {
                            // An empty selection adds nothing and shows no progress. The progress
                            // shown here is hidden by the addCollectionLV observer.
                            if (list.isNotEmpty()) {
                                showProgress()
                                viewModel.addLocalToCollectFolder(list, folderId.toString())
                            }
                        }

                        override fun onCancel() {

                        }

                    })
            }.setBackgroundColor(Color.TRANSPARENT)
            topBar.tvRight.setText("添加收藏")
        }
        // The picker listener above is already set, but returning here skips the observers and the
        // detail request.
        if (folderId == -1L) {
            ToastUtil.toastShortMessage("数据错误")
            finish()
            return
        }
        findViewById<TextView>(R.id.tvCut).setOnClickListener {

        }
        findViewById<TextView>(R.id.tvLocation).setOnClickListener {
            fileFolderBean?.let {
                // Location opens only when an upload address exists. A missing lat or lng falls
                // back to 0.0.
                if (!it.uploadAddress.isNullOrEmpty()) {
                    var mapLocation = MapLocation(
                        it.lat?.toDouble() ?: 0.0,
                        it.lng?.toDouble() ?: 0.0,
                        it.uploadAddress,
                        it.uploadAreaAddress,
                        "", "", ""
                    )
                    val intent = Intent(this, ShowMapLocationActivity::class.java)
                    intent.putExtra("mapLocation", mapLocation)
                    startActivity(intent)
                }
            }
        }
        // A true value means the add succeeded. The fragment reloads only then, and only if the
        // folder detail has already created it, since before that collectionFragment is null.
        viewModel.addCollectionLV.observe(this) {
            hideProgress()
            if (it)
                collectionFragment?.refreshData()
        }
        viewModel.folderDetailLv.observe(this) { result ->
            hideProgress()
            // The result splits into a success flag and a possibly null FolderBean. On failure the
            // header and fragment stay unset.
            val (success, data) = result
            if (success) {
                fileFolderBean = data
                data?.let {
                    findViewById<TextView>(R.id.tvName).setText("文件夹名称：${it.name}")
                    findViewById<TextView>(R.id.tvDesc).setText("内容描述：${it.description}")
                    visibilty(findViewById<TextView>(R.id.tvLocation), !it.uploadAddress.isNullOrEmpty())
                    findViewById<TextView>(R.id.tvLocation).setText("位置:${it.uploadAddress}${it.uploadAreaAddress}")
                }
                // The add button appears only for the folder owner (isSelf), and only after the
                // detail loads.
                visibilty(topBar.tvRight, isSelf)
                collectionFragment =
                    CollectionFragment(folderId, com.tencent.qcloud.tuicore.R.drawable.color_ffffff_r10, userId, isChat, true)
                // replace drops a fragment restored into fContair, which was rebuilt without these
                // arguments. commitAllowingStateLoss avoids an exception if the result arrives after
                // state is saved. The transaction may then be lost on restore.
                supportFragmentManager.beginTransaction().replace(R.id.fContair, collectionFragment!!).commitAllowingStateLoss()
            }
        }
        findViewById<ImageView>(R.id.ivSwitch).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSwitch).setOnClickListener(this)

        viewModel.getFolderDetail(folderId, userId)
    }

    /**
     * The header starts expanded, and each switch click flips this flag.
     */
    private var isOpen: Boolean = true
    override fun onClick(v: View?) {
        // Both switch views share this handler and are matched by identity against fresh lookups.
        if (v == findViewById<TextView>(R.id.tvSwitch) || v == findViewById<ImageView>(R.id.ivSwitch)) {
            isOpen = !isOpen
            findViewById<ImageView>(R.id.ivSwitch).animate().rotation(if (isOpen) 0F else 180F)
            findViewById<TextView>(R.id.tvSwitch).setText(if (isOpen) "收起" else "展开")
            // Location stays hidden when the header is collapsed or when there is no upload
            // address.
            visibilty(findViewById<TextView>(R.id.tvLocation), isOpen && !fileFolderBean?.uploadAddress.isNullOrEmpty())
            visibilty(findViewById<TextView>(R.id.tvDesc), isOpen)
        }
    }

    /**
     * 是否处于多选状态
     */
    fun showMutliChoose(isShowMutliChoose: Boolean) {
        // Selecting hides the back icon and add button, and tvLeft shows "取消". Leaving clears
        // tvLeft's text and shows them again, including the add button for non-owners.
        this.isShowMutliChoose = isShowMutliChoose
        visibilty(topBar.leftIcon, !isShowMutliChoose)
        visibilty(topBar.tvRight, !isShowMutliChoose)
        topBar.tvLeft.setTextColor(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_00c8ff))
        topBar.tvLeft.setText(if (isShowMutliChoose) "取消" else "")

        // Entering multi-select resets the title to a zero count. Leaving restores the folder title.
        topBar.setTitle(if (isShowMutliChoose) "已选择0条收藏" else "文件夹")
        visibilty(findViewById<Group>(R.id.groupHead), !isShowMutliChoose)
    }
}
