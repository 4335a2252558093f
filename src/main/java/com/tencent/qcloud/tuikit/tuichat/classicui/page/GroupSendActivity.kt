/*
 * Builds a bulk-send screen that sends one text, image, video or custom message to every friend id
 * passed in the launching Intent. The GroupSendViewModel does the network work, and its three
 * LiveData results feed back into the screen: the coin cost for the confirm dialog, the outcome of
 * each send, and the uploaded image URL that triggers the actual image send. Every send goes
 * through showConsumHint, so nothing leaves without the user confirming. The map location and
 * video paths come back through permissionUtil callbacks, onActivityResult and a callback assigned
 * on CameraActivity.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tencent.mm.opensdk.utils.Log
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.camera.CameraActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.PermissionUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.Collect
import com.tencent.qcloud.tuikit.tuichat.bean.MapLocation
import com.tencent.qcloud.tuikit.tuichat.util.GroupSendViewModel
import com.tencent.qcloud.tuikit.tuicontact.bean.BobCustomerMessage
import com.tencent.qcloud.tuikit.tuicontact.bean.BobImageMessage
import com.tencent.qcloud.tuikit.tuicontact.bean.BobTextMessage
import com.tencent.qcloud.tuikit.tuicontact.bean.ImageInfoArray

class GroupSendActivity : BaseActivity() {
    private val adapter by lazy { GroupSendAdapter(R.layout.item_group_send_menu) }
    internal val viewModel by lazy { createViewModel(GroupSendViewModel::class.java) }
    private val spanCount = 5
    /**
     * Stays empty until groupSendCoinLV delivers the cost, so a dialog opened before then shows
     * the generic confirmation text without the coin count.
     */
    private var groupSendCoin = ""
    internal val gson by lazy { Gson() }

    /**
     * Every send path goes through friendIds?.let, so all sends are tied to this array; onCreate
     * finishes the screen when it is null or empty.
     */
    internal var friendIds:Array<String>? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_group_send
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        friendIds = intent.getSerializableExtra("friendIdList") as? Array<String>
        // Returning here skips observer registration and the cost request, so a finishing screen
        // never triggers network calls.
        if (friendIds.isNullOrEmpty()) {
            finish()
            return
        }
        // hideProgress runs on every send result, which also dismisses progress shown by the
        // image, video and custom-message paths.
        viewModel.groupSendLV.observe(this) {
            hideProgress()
            if (it){
                ToastUtil.toastShortMessage("发送成功")
            }else{
                ToastUtil.toastShortMessage("发送失败 请检查合意币数量")
            }

        }
        viewModel.groupSendCoinLV.observe(this) {
            Log.d("xxxx","${it.second}")
           groupSendCoin = it.second
        }

        // Emits a pair of (uploaded URL, message built before upload); only a non-empty URL with a
        // BobImageMessage goes on to be sent, and otherwise the progress is simply hidden.
        viewModel.uploadFileLV.observe(this) {
            hideProgress()
            val path = it.first
            val data = it.second
            if (!path.isNullOrEmpty() && data is BobImageMessage) {
                // Index 0 exists because PictureResultCallback always adds exactly one entry
                // before uploading; its empty URL is replaced by the uploaded one here.
                data.imageInfoArray[0].setURL(path)
                val currentInfo = data.imageInfoArray[0]
                // The two extra entries copy the first entry's height, size, width and URL,
                // changing only the type value to 2 and 3, so the message ends up with three
                // entries pointing at the same file.
                data.imageInfoArray.add(
                    ImageInfoArray(
                        currentInfo.height,
                        currentInfo.size,
                        2,
                        currentInfo.getURL(),
                        currentInfo.width
                    )
                )
                data.imageInfoArray.add(
                    ImageInfoArray(
                        currentInfo.height,
                        currentInfo.size,
                        3,
                        currentInfo.getURL(),
                        currentInfo.width
                    )
                )
                friendIds?.let { ids ->
                    viewModel.groupSendToFriend(ids,gson.toJson(data),"TIMImageElem")
                }
            }
        }
        // The cost is requested for the number of recipients, e.g. 30 ids asks for the cost of 30
        // sends.
        friendIds?.let {
            viewModel.getGroupSendCoin(it.size)
        }
        getTopBar().setBackgroundColor(0)
        getTopBar().setTitle("群发内容").configRightText(getString(com.tencent.qcloud.tuicore.R.string.send))
            .setRightOnclickListener {
                // Blank input does nothing; any non-empty text is wrapped in BobTextMessage and
                // sent as TIMTextElem only after confirmation.
                val content = findViewById<EditText>(R.id.editContent).text.toString()
                if (content.isNotEmpty()) {
                    showConsumHint {
                        friendIds?.let { ids ->
                            viewModel.groupSendToFriend(ids,gson.toJson(BobTextMessage(content)),"TIMTextElem")
                        }
                    }
                }
            }

        getRoot()?.setBackgroundColor(ContextCompat.getColor(this,com.tencent.qcloud.tuicore.R.color.color_ffffff))

        findViewById<RecyclerView>(R.id.rvList).layoutManager =
            GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        // Every cell gets 12dp on each side and 7dp above and below, so neighbouring cells sit
        // 24dp apart horizontally and 14dp vertically.
        findViewById<RecyclerView>(R.id.rvList).addItemDecoration(object : RecyclerView.ItemDecoration() {


            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.left = com.tencent.qcloud.tuicore.util.ScreenUtil.dip2px(12f)
                outRect.right = com.tencent.qcloud.tuicore.util.ScreenUtil.dip2px(12f)
                outRect.top = com.tencent.qcloud.tuicore.util.ScreenUtil.dip2px(7f)
                outRect.bottom = com.tencent.qcloud.tuicore.util.ScreenUtil.dip2px(7f)
            }
        })

        // Seven cells in a five-column grid; the leading 0 is a placeholder because
        // GroupSendAdapter shows a text view instead of an image at position 0.
        adapter.setNewInstance(
            mutableListOf(
                0,
                R.drawable.icon_group_send_picture,
                R.drawable.icon_group_send_video,
                R.drawable.icon_grou_send_location,
                R.drawable.icon_group_send_box,
                R.drawable.icon_group_send_audio,
                R.drawable.icon_group_send_collect
            )
        )
        // Positions 1 to 4 map to their own actions; positions 5 and 6, the audio and collect
        // icons, both fall through to OtherAction.
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {

                }

                1 -> {
                    showConsumHint(PictureAction(this))
                }

                2 -> {
                    showConsumHint(VideoAction(this))
                }

                3 -> {
                    showConsumHint(LocationAction(this))
                }

                4 -> {
                    showConsumHint(BoxAction(this))
                }

                else -> {
                    showConsumHint(OtherAction())
                }

            }
        }
    }

    override fun isResizeOnKeyboardChange(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed result is ignored for every request code.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // 121 is the request code passed when permissionUtil launches
                // ChooseMapAddressActivity, so the chosen location arrives here.
                121 -> {
                    //地图选择
                    val location = data?.getSerializableExtra("mapLocation") as MapLocation?
                    location?.let {
                        sendCustomerMessage(gson.toJson(it))
                    }
                }

                143 -> {
                    val collect = data?.getSerializableExtra("bobData") as? Collect

                }
            }

        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding is needed for permissionUtil's onSuccess callbacks to run.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The payload is itself a JSON string, so the location JSON ends up nested as a string inside
     * the serialized BobCustomerMessage.
     */
    private fun sendCustomerMessage(data: String, desc: String = "") {
        friendIds?.let {
            val bobCustomerMessage = BobCustomerMessage(data, desc)
            showProgress()
            viewModel.groupSendToFriend(it,gson.toJson(bobCustomerMessage),"TIMCustomElem")
        }
    }

    /**
     * The callback runs only from the positive button; cancelling or touching outside dismisses
     * the dialog without sending.
     */
    private fun showConsumHint(callback: () -> Unit) {
        TUIKitDialog(this@GroupSendActivity)
            .builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle(
                getString(com.tencent.qcloud.tuicore.R.string.notify)
            )
            .setDialogWidth(0.75f)
            .setContent(if (groupSendCoin.isNotEmpty()) "本次群发需消耗${groupSendCoin}个合亿币，确认发送？" else "确认发送消息？")
            .setPositiveButton(
                getString(com.tencent.qcloud.tuicore.R.string.sure)
            ) { _ -> callback() }
            .setNegativeButton(
                getString(com.tencent.qcloud.tuicore.R.string.cancel),
                null
            )
            .show()
    }

    /**
     * Request code 100 opens the camera for recording and 1000 opens the map picker, whose result
     * returns through onActivityResult under 121.
     */
    internal val permissionUtil = PermissionUtil(object : PermissionUtil.OnPermissionListener {
        override fun onSuccess(requestCode: Int, extra: Any?) {
            when (requestCode) {
                100 -> {
                    startVideoRecord()
                }

                1000 -> {
                    TUICore.startActivity(this@GroupSendActivity,"ChooseMapAddressActivity",null,121)
                }
            }
        }

        override fun onFail(requestCode: Int, failPermissions: MutableList<String>, extra: Any?) {

        }
    })

    internal fun startVideoRecord() {
        // The callback is assigned on the CameraActivity class rather than passed in the Intent,
        // so it must be set before startActivity below.
        CameraActivity.mCallBack = object : IUIKitCallback<Any>() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                val intent = data as Intent?
                val imagePath: String? = intent!!.getStringExtra("camera_image_path")
                val videoPath: String? = intent.getStringExtra("camera_video_path")
                val imageWidth: Int = intent.getIntExtra("image_width", 0)
                val imageHeight: Int = intent.getIntExtra("image_height", 0)
                val videoTime: Long = intent.getLongExtra("video_time", 0)
                // A video is sent only when both the video file and its preview image path are
                // present; a missing width, height or duration defaults to 0.
                if (!videoPath.isNullOrEmpty() && !imagePath.isNullOrEmpty()) {
                    friendIds?.let {
                        showProgress()
                        viewModel.sendVideoMessage(it,videoPath,imagePath,imageWidth,imageHeight,videoTime)
                    }

                }
            }
        }
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("camera_type", 258)
        startActivity(intent)
    }
}
