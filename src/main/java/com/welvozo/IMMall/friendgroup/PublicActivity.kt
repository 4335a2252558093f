/*
 * Builds a friend-group post from typed text, media picked in a grid, an optional product or order
 * card and a chosen location and visibility, then hands it to TaskManager as a TYPE_FRIEND_GROUP
 * task and closes. onCreate fills the text and card from launch extras and wires the grid adapter
 * and the click listeners. onActivityResult stores the results of the map picker (121) and the
 * permission screen (117) in fields. The publish click later reads those fields into a parameter
 * map. Location access goes through LocationPermissionCallback and permissionUtil, and both paths
 * end by opening the map picker with code 121.
 */
package com.welvozo.IMMall.friendgroup

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.GridItemDecoration
import com.tencent.qcloud.tuicore.util.PermissionUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.isImage
import com.tencent.qcloud.tuicore.util.isVideo
import com.tencent.qcloud.tuicore.util.toHttpStr
import com.tencent.qcloud.tuikit.tuichat.bean.MapLocation
import com.tencent.qcloud.tuikit.tuichat.classicui.page.ChooseMapAddressActivity
import com.tencent.qcloud.tuikit.tuichat.presenter.GoodsMessageBean
import com.tencent.qcloud.tuikit.tuichat.util.PermissionHelper
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.FriendGroupInfo
import com.welvozo.IMMall.bean.ShopGood
import com.welvozo.IMMall.bean.task.Task
import com.welvozo.IMMall.bean.task.TaskManager
import com.welvozo.IMMall.bean.task.TaskType
import com.welvozo.IMMall.friendgroup.adapter.AddPictureAdapter
import com.welvozo.IMMall.store.GoodManagerActivity
import com.welvozo.lanma.R

class PublicActivity : BaseActivity(){

    private val tvPosition by lazy { findViewById<TextView>(R.id.tv_position) }
    private val llGoodsInfo by lazy { findViewById<ViewGroup>(R.id.ll_goods_info) }
    private val ivGoodsUrl by lazy { findViewById<ImageView>(R.id.iv_goods_url) }
    private val ivGoodsTitle by lazy { findViewById<TextView>(R.id.iv_goods_title) }
    private val tvGoodsPrice by lazy { findViewById<TextView>(R.id.tv_goods_price) }
    /**
     * Lazy, so it is built on first use in onCreate after the layout exists; the publish click
     * reads its datas and dataPaths.
     */
    private val adapter by lazy { AddPictureAdapter(this, null, R.layout.layout_add_picture_gray_line, 9, true) }

    /**
     * Internal so LocationPermissionCallback can request permissions through it. Only request code
     * 1000 is acted on, and it opens the map picker with 121 so onActivityResult picks up the
     * address.
     */
    internal val permissionUtil: PermissionUtil = PermissionUtil(object : PermissionUtil.OnPermissionListener {
        override fun onSuccess(requestCode: Int, extra: Any?) {
            when (requestCode) {
                1000 -> {
                    val intent = Intent(this@PublicActivity, ChooseMapAddressActivity::class.java)
                    startActivityForResult(intent, 121)
                }
            }
        }

        // A refused location request is ignored; no picker opens.
        override fun onFail(requestCode: Int, failPermissions: List<String>, extra: Any?) {
        }
    })

    /**
     * Set only by a 121 result; its coordinates are sent only while the location label differs
     * from the placeholder.
     */
    private var curLocation: MapLocation? = null
    private val spanCount: Int  = 3
    /**
     * Starts at 0 and is sent with every post; only a 117 result replaces it.
     */
    private var viewPermission = 0
    private var friendText : String? = ""
    /**
     * Each entry may itself hold several comma-separated ids; they are flattened at publish time.
     */
    private var chooseContactIds : ArrayList<String>? = null
    private var invisibleChoosecontactIds : ArrayList<String>? = null
    private var goodsInfo: ShopGood? = null
    private var friendGroup: FriendGroupInfo? = null
    private var shopGood : ShopGood? = null
    private var goodsMessageInfo : GoodsMessageBean? = null
    /**
     * Read by PublishTaskListener to pick out the events of this screen's task by id.
     */
    internal var curTask: Task? = null
    private val taskListener: PublishTaskListener by lazy {
        PublishTaskListener(this)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_friendgroup_public
    }

    override fun isResizeOnKeyboardChange(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are dropped, so cancelling the picker or the permission
        // screen keeps the earlier values.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                121 -> {
                    // A missing intent or extra gives null here, which clears curLocation and
                    // blanks the label.
                    curLocation = data?.getSerializableExtra("mapLocation") as MapLocation?
                    tvPosition.text = curLocation?.address ?: ""
                }
                117 -> {
                    if (data != null) {
                        // The current value is the default, so a result without the extra keeps
                        // the old setting.
                        viewPermission = data.getIntExtra("viewPermission", viewPermission)
                        // Only viewPermission 2 carries friend-id lists. Any other value drops the
                        // allowed and invisible lists.
                        if (viewPermission == 2) {
                            chooseContactIds = data.getStringArrayListExtra("friendIdList")
                            invisibleChoosecontactIds = data.getStringArrayListExtra("invisibleFriendIdList")

                        } else {
                            chooseContactIds = null
                            invisibleChoosecontactIds = null
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe cast leaves goodsInfo null unless the extra is a ShopGood.
        goodsInfo = intent.getSerializableExtra("goods_info") as? ShopGood
        friendText = intent.getStringExtra("orderDetail")

        if (friendText != null){
            findViewById<EditText>(ViewIds.editContent).setText(friendText.toString())
        }

        friendGroup = intent.getSerializableExtra("friend_group_info") as? FriendGroupInfo

        // The same extra is read again as GoodsMessageBean; each of the two fields is set only if
        // the extra is an instance of its type.
        if (intent.getSerializableExtra("goods_info") != null){
            goodsMessageInfo = intent.getSerializableExtra("goods_info") as? GoodsMessageBean
        }

        // Each of the three card blocks shows the card and hides the media grid. If more than one
        // source is set, later blocks overwrite the image and text, so goodsMessageInfo shows over
        // friendGroup, which shows over goodsInfo.
        if (goodsInfo != null) {
            llGoodsInfo.visibility = View.VISIBLE

            GlideEngine.loadImage(ivGoodsUrl, goodsInfo?.mainPicUrl?.toHttpStr(), R.drawable.icon_defalut_picture)

            findViewById<RecyclerView>(ViewIds.rvList).visibility = View.GONE
            ivGoodsTitle.text = goodsInfo?.goodsName
            tvGoodsPrice.text = "价格:" + goodsInfo?.minSellPrice
        }

        if (friendGroup !=null){
            llGoodsInfo.visibility = View.VISIBLE

            GlideEngine.loadImage(ivGoodsUrl, friendGroup?.orderImage?.toHttpStr(), R.drawable.icon_defalut_picture)

            findViewById<RecyclerView>(ViewIds.rvList).visibility = View.GONE
            ivGoodsTitle.text = friendGroup?.orderName
            tvGoodsPrice.text = "价格:" + friendGroup?.orderPrice
        }

        if (goodsMessageInfo != null){
            llGoodsInfo.visibility = View.VISIBLE

            GlideEngine.loadImage(ivGoodsUrl, goodsMessageInfo?.img?.toHttpStr(), R.drawable.icon_defalut_picture)

            findViewById<RecyclerView>(ViewIds.rvList).visibility = View.GONE
            ivGoodsTitle.text = goodsMessageInfo?.goodsName
            tvGoodsPrice.text = "价格:" + goodsMessageInfo?.money
        }

        getTopBar().configRightText("发布").setRightOnclickListener {
            val textContent = findViewById<EditText>(ViewIds.editContent).text.toString()

            // A post needs text, at least one media item or goodsInfo; otherwise it shows a toast
            // and sends nothing.
            if (textContent.isEmpty() && adapter.datas.size == 0 && goodsInfo == null) {
                ToastUtil.toastShortMessage("请输入文本或者选择图片/视频发布")
                return@setRightOnclickListener
            }

            val params = HashMap<String, Any?>()
            if (textContent.isNotEmpty()) {
                params["textContent"] = textContent
            }

            params["viewPermission"] = viewPermission
            // Grid visibility decides the post type. While it is visible the post is valueType 0
            // and no card fields are sent. Otherwise the card fields come from the first non-null
            // of goodsInfo, goodsMessageInfo and friendGroup. For example, after iv_close reshows
            // the grid, a post launched with a ShopGood goes out as valueType 0 even though
            // goodsInfo is still set.
            if (findViewById<RecyclerView>(ViewIds.rvList).visibility == View.VISIBLE) {
                params["valueType"] = 0
            } else if (goodsInfo != null) {
                params["valueType"] = 1
                params["orderNumber"] = goodsInfo?.goodsId.toString()
                params["orderImage"] = goodsInfo?.mainPicUrl.toString().toHttpStr()
                params["orderName"] = goodsInfo?.goodsName.toString()
                params["orderPrice"] = goodsInfo?.minSellPrice.toString()
            } else if (goodsMessageInfo != null){
                params["valueType"] = 1
                params["orderNumber"] = goodsMessageInfo?.goodId.toString()
                params["orderImage"] = goodsMessageInfo?.img.toString().toHttpStr()
                params["orderName"] = goodsMessageInfo?.goodsName.toString()
                params["orderPrice"] = goodsMessageInfo?.money.toString()
            } else{
                params["valueType"] = 1
                params["orderNumber"] = friendGroup?.orderNumber.toString()
                params["orderImage"] = friendGroup?.orderImage.toString().toHttpStr()
                params["orderName"] = friendGroup?.orderName.toString()
                params["orderPrice"] = friendGroup?.orderPrice.toString()
            }

            // The label changes only after a 121 result, so the placeholder text means no location
            // was chosen.
            if (tvPosition.text.toString() != "选择位置") {
                params["location"] = tvPosition.text.toString()
                params["longitude"] = curLocation?.longitude.toString()    //经度
                params["dimensionality"] = curLocation?.latitude.toString()    //纬度
            }

            // imagePaths only tests whether any image is present; the value sent is the adapter's
            // full dataPaths list, not imagePaths.
            val imagePaths = ArrayList<String>()

            adapter.datas.forEach { media ->
                if (media.isImage) {
                    imagePaths.add(media.getRealPath())
                }
            }

            if (imagePaths.isNotEmpty()) {
                params["localImagePaths"] = adapter.dataPaths
            }

            // Only the first item is checked, and its path is sent as the video.
            if (adapter.datas.isNotEmpty() && adapter.datas[0].isVideo) {
                params["localVideoPath"] = adapter.datas[0].getRealPath()
            }

            // Entries are split on commas, trimmed, stripped of blanks and rejoined with ", ". For
            // example, ["a, b", "c,"] gives "a, b, c".
            if (!chooseContactIds.isNullOrEmpty()) {
                val idList = mutableListOf<String>()
                chooseContactIds?.forEach { idStr ->
                    idList.addAll(idStr.split(","))
                }
                params["allowedUserIds"] = idList.map { it.trim() }
                    .filter { it.isNotEmpty() }.joinToString(", ")
            }

            // Same flattening as allowedUserIds, applied to the ids hidden from the post.
            if (!invisibleChoosecontactIds.isNullOrEmpty()){
                val idList = mutableListOf<String>()
                invisibleChoosecontactIds?.forEach { idStr ->
                    idList.addAll(idStr.split(","))
                }

                params["noUserIds"] = idList.map { it.trim() }
                    .filter { it.isNotEmpty() }.joinToString(", ")
            }

            // The task is registered with TaskManager before it starts. The screen closes right
            // away without waiting for the upload to finish.
            val task = Task(TaskType.TYPE_FRIEND_GROUP, params)
            TaskManager.addTask(task)
            task.start()
            finish()
        }.setBackgroundColor(Color.TRANSPARENT)

        // spanCount sets the grid to 3 columns and is passed to the item decoration as well.
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(ViewIds.rvList).addItemDecoration(GridItemDecoration(spanCount, 6))
        adapter.setChooseMode(3)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter

        findViewById<TextView>(ViewIds.tvPermission).setOnClickListener {
            // Code 117 is the branch in onActivityResult that reads viewPermission and the id
            // lists.
            startActivityForResult(Intent(this, PublicPermissionActivity::class.java), 117)
        }

        findViewById<TextView>(ViewIds.tvSelectGoods).setOnClickListener {
            // Started without a result code, so nothing chosen there comes back through
            // onActivityResult.
            startActivity(Intent(this, GoodManagerActivity::class.java))
        }

        // Closing the card reshows the grid, which switches publish to valueType 0. goodsInfo,
        // goodsMessageInfo and friendGroup stay set.
        findViewById<ImageView>(ViewIds.iv_close).setOnClickListener {
            llGoodsInfo.visibility = View.GONE
            GlideEngine.loadImage(ivGoodsUrl, goodsInfo?.mainPicUrl, R.drawable.icon_defalut_picture)
            findViewById<RecyclerView>(ViewIds.rvList).visibility = View.VISIBLE
            ivGoodsTitle.text = ""
            tvGoodsPrice.text = ""
        }

        tvPosition.setOnClickListener {
            // The check runs before PermissionHelper's request so the callback knows whether to
            // ask permissionUtil or open the picker directly.
            val hasPermission = permissionUtil.checkPermissions(this,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )

            PermissionHelper.requestPermission(
                4,
                LocationPermissionCallback(hasPermission, this)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
