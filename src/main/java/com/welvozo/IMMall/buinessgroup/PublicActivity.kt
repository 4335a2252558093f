/*
 * Collects a new business-group post. Circles and an area are picked in child activities whose
 * results come back through onActivityResult, the text field shows a length counter against 600,
 * and media is attached through the picture adapter. The confirm button checks circles, area and
 * text in that order and builds a parameter map. It then asks for confirmation in a dialog whose
 * wording depends on coin prices loaded by the view model. On confirmation the map is wrapped in a
 * Task, registered with TaskManager and started, and the activity finishes.
 */
package com.welvozo.IMMall.buinessgroup

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.addpicture.AddPictureAdapter
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.GridItemDecoration
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.isImage
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.BuinessGroupBean
import com.welvozo.IMMall.bean.NewArea
import com.welvozo.IMMall.bean.PostCoin
import com.welvozo.IMMall.bean.task.Task
import com.welvozo.IMMall.bean.task.TaskManager
import com.welvozo.IMMall.bean.task.TaskType
import com.welvozo.lanma.R

class PublicActivity : BaseActivity() {

    private val adapter by lazy { AddPictureAdapter(this@PublicActivity, null, R.layout.layout_add_picture_gray_line, 1, true) }
    /**
     * Stays null until the group chooser returns a non-empty list; the confirm handler rejects
     * null or empty.
     */
    private var groupIds:Array<Long>?= null// 贸易圈id
    /**
     * Stays null until the area chooser returns an area; posting is refused while it is null.
     */
    private var areaId:Long? = null//地区id
    /**
     * ActivityTaskListener compares task ids against this to decide whether a task outcome belongs
     * to this screen.
     */
    var curTask:Task? = null
    private val taskListener by lazy { ActivityTaskListener(this) }
    private val viewModel by lazy { createViewModel(BuinessGroupPostViewModel::class.java) }
    /**
     * Null until the view model's LiveData emits; while it is null the dialog shows a confirmation
     * without any price.
     */
    private var postCoin: PostCoin? = null

    /**
     * Shared by the layout manager and the item decoration so that spacing matches the column
     * count.
     */
    private val spanCount = 3

    override fun getContentLayoutId(): Int {
        return R.layout.activity_public_buiness_group
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 103 is the request code used when launching ChooseGroupActivity in onCreate.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null) {
            val groups = data.getSerializableExtra("buinessGroups") as ArrayList<BuinessGroupBean>
            if (groups != null && groups.isNotEmpty()) {
                val groupIdList = arrayListOf<Long>()
                val sb = StringBuffer()
                // Collects ids and comma-joined names, so groups A (id 1) and B (id 2) give ids
                // [1, 2] and the label "A,B".
                groups.forEachIndexed { index, it ->
                    groupIdList.add(it.id)
                    if(index != 0) {
                        sb.append(",")
                    }
                    sb.append(it.name)
                }
                this.groupIds = groupIdList.toTypedArray()
                findViewById<TagLayout>(ViewIds.tagChooseGroup).setRightText(sb.toString())
            }
        }
        // 104 is the request code used when launching ChooseAreaActivity.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK && data != null) {
            val area = data.getSerializableExtra("areas") as NewArea?
            if (area != null) {
                this.areaId = area.id
                findViewById<TagLayout>(ViewIds.tagChooseArea).setRightText(area.label)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An optional goodName extra pre-fills the post text.
        val goodsName = intent.getStringExtra("goodName")
        if (!goodsName.isNullOrEmpty()) {
            findViewById<EditText>(ViewIds.editContent).setText(goodsName)
        }
        topBar.setTitle("创建帖子").setBackgroundColor(Color.WHITE)

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(ViewIds.rvList).addItemDecoration(GridItemDecoration(spanCount, 6))
        adapter.setChooseMode(3)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        findViewById<TagLayout>(ViewIds.tagChooseArea).setOnClickListener {
            startActivityForResult(
                Intent(this@PublicActivity, ChooseAreaActivity::class.java),
                104
            )
        }
        findViewById<TagLayout>(ViewIds.tagChooseGroup).setOnClickListener {
            startActivityForResult(
                Intent(this@PublicActivity, ChooseGroupActivity::class.java),
                103
            )
        }
        findViewById<EditText>(ViewIds.editContent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Shows only the current length, so 12 characters display as "12/600".
                findViewById<TextView>(ViewIds.tvNum).text = "${s?.length}/600"
            }
        })

        // Stores the latest price info; the load call below starts the request whose result
        // arrives here.
        viewModel.getPostCoinLV().observe(this) {
            postCoin = it
        }
        viewModel.getBuinessGroupPostCoin()
        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            // The checks run in order and stop at the first failure, so only one toast appears per
            // tap.
            if (groupIds.isNullOrEmpty()) {
                ToastUtil.toastShortMessage("请选择圈子")
                return@setOnClickListener
            }
            if (areaId == null) {
                ToastUtil.toastShortMessage("请选择地区")
                return@setOnClickListener
            }
            val content = findViewById<EditText>(ViewIds.editContent).text.toString()
            if (content.isEmpty()) {
                ToastUtil.toastShortMessage("说点什么吧")
                return@setOnClickListener
            }
            val map = hashMapOf<String,Any?>()
            // The checks above guarantee both values are non-null, so these casts succeed.
            map["areaId"] = areaId as Long
            map["circleIds"] = groupIds as Array<Long>
            map["content"] = content
            // 0: text only, 1: images, 2: video
            var itemType = 0
            // Only the first attachment decides the type. If it is an image, every path from
            // dataPaths is sent. Otherwise it is treated as a video and only its realPath is sent.
            if (!adapter.datas.isNullOrEmpty()) {
                if (adapter.datas[0].isImage()) {
                    map["localImagePaths"] = adapter.dataPaths
                    itemType = 1
                } else {
                    map["localVideoPath"] = adapter.datas[0].realPath
                    itemType = 2
                }
            }
            // Nothing is submitted until the user confirms; cancelling leaves the form unchanged.
            showConsumHint(itemType) {
                showProgress()
                // The task carries the type and the whole parameter map, and TaskManager holds it
                // after this screen closes.
                val task = Task(TaskType.TYPE_BUINESS_GROUP,map)
                TaskManager.addTask(task)
                task.start()
                // The screen closes right after the task starts, without waiting for its outcome.
                finish()
            }
        }
    }

    /**
     * Builds a confirmation dialog and picks the price by msgType: 1 uses the image price, 2 the
     * video price, and any other value the plain text price.
     */
    private fun showConsumHint(msgType: Int, block: () -> Unit) {
        val build = TUIKitDialog(this)
            .builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(R.string.notify))
            .setDialogWidth(0.75f)

        val content = if (postCoin != null) {
            when (msgType) {
                1 -> {
                    "本次发帖需消耗${postCoin!!.circleImagePostingPrice}个合亿币，确认发布？"
                }

                2 -> {
                    "本次发帖需消耗${postCoin!!.circleVideoPostingPrice}个合亿币，确认发布？"
                }
                else -> {
                    "本次发帖需消耗${postCoin!!.circlePostingPrice}个合亿币，确认发布？"
                }
            }
        } else {
            "确认发布帖子？"
        }
        // The block runs only from the positive button; the negative button has no action of its
        // own.
        build.setContent(content).setPositiveButton(getString(R.string.sure)) {
            block()
        }.setNegativeButton(getString(R.string.cancel), null).show()
    }


    /**
     * Only calls the superclass; no extra cleanup is done here.
     */
    override fun onDestroy() {
        super.onDestroy()

    }

}
