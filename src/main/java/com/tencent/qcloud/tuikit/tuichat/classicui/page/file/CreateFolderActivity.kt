/*
 * Screen for creating a folder, or for editing one when the intent carries a FolderBean under
 * "bobData". In edit mode it prefills the name, the description and, if both coordinates exist,
 * the location, and it sends the folder's id with the save. The location comes from
 * ChooseMapAddressActivity with request code 121. The picker opens either directly or, after a
 * permission request with code 1000, from PermissionUtil's success callback. Saving needs a
 * non-empty name, shows progress and waits on createFolderLV, which hides progress and, on
 * success, returns RESULT_OK and closes the screen.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.addpicture.AddPictureAdapter
import com.tencent.qcloud.tuicore.util.PermissionUtil
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean
import com.tencent.qcloud.tuikit.tuichat.bean.MapLocation
import com.tencent.qcloud.tuikit.tuichat.classicui.page.ChooseMapAddressActivity

class CreateFolderActivity : BaseActivity() {
    /**
     * Null means create mode. It is read once in onCreate and then used for the title, the success
     * toast and the id sent on save.
     */
    private var folderBean: FolderBean? = null
    private val permissionUtil = PermissionUtil(object : PermissionUtil.OnPermissionListener {
        // When a permission is denied nothing happens, so the location picker stays closed.
        override fun onFail(requestCode: Int, failPermissions: MutableList<String>, data: Any?) {

        }

        override fun onSuccess(requestCode: Int, data: Any?) {
            // Only request code 1000, used by the location tag's click handler, opens the picker
            // here. It uses the same code 121 as the direct path, so onActivityResult handles
            // both.
            when (requestCode) {
                1000 -> {
                    startActivityForResult(
                        Intent(
                            this@CreateFolderActivity,
                            ChooseMapAddressActivity::class.java
                        ),
                        121
                    )
                }
            }
        }

    })

    override fun getContentLayoutId(): Int {
        return R.layout.activity_create_folder
    }

    /**
     * Set either from the picker result or from an edited folder's lat and lng. It is passed to
     * createFolder on save and is null when no location was chosen.
     */
    private var curLocation: MapLocation? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, meaning any result other than RESULT_OK, keeps the previous location
        // and label.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                121 -> {
                    // The picker returns the chosen MapLocation as a Serializable extra under
                    // "mapLocation". The tag then shows its address and sub-address on two lines.
                    curLocation = data?.getSerializableExtra("mapLocation") as MapLocation?
                    findViewById<TagLayout>(R.id.tagLocation).setRightText(
                        "${curLocation?.address}\n${curLocation?.subAddress}"
                    )
                }
            }
        }
    }

    /**
     * Both grid layouts and the item decoration share this column count. Changing it changes which
     * cells the decoration treats as first and last column.
     */
    private val spanCount = 3
    private var addPictureAdapter =
        AddPictureAdapter(
            this,
            null,
            com.tencent.qcloud.tuicore.R.layout.layout_add_picture_gray_line,
            12,
            true
        )
    private var addVideoAdapter =
        AddPictureAdapter(
            this,
            null,
            com.tencent.qcloud.tuicore.R.layout.item_add_picture_video,
            12,
            true
        )
    /**
     * Created on first use, which is the createFolderLV observer registration in onCreate.
     */
    private val viewModel by lazy { createViewModel(CollectionViewModel::class.java) }
    /**
     * Adds 6dp above every cell. First-column cells (positions 0, 3, 6, ...) get 6dp on the right,
     * last-column cells (2, 5, 8, ...) 6dp on the left; the middle cells get 3dp on each side.
     */
    private fun addItemDecoration(view: RecyclerView) {
        view.addItemDecoration(object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.top = ScreenUtil.dip2px(6f)
                // getChildAdapterPosition returns -1 for a view that is no longer bound to the
                // adapter. In Kotlin -1 % 3 is -1, so such a view gets the middle-column 3dp
                // insets.
                val itemPosition: Int = parent.getChildAdapterPosition(view)
                if (itemPosition % spanCount == 0) {
                    outRect.right = ScreenUtil.dip2px(6f)
                } else {
                    if (itemPosition % spanCount == spanCount - 1) {
                        outRect.left = ScreenUtil.dip2px(6f)
                    } else {
                        outRect.left = ScreenUtil.dip2px(3f)
                        outRect.right = ScreenUtil.dip2px(3f)
                    }
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Whether this extra is present decides the title now and the success toast later.
        folderBean = intent.getSerializableExtra("bobData") as FolderBean?
        topBar.setTitle(if (folderBean == null) "创建文件夹" else "编辑文件夹").setBackgroundColor(Color.WHITE)
        findViewById<RecyclerView>(R.id.rvPicList).layoutManager =
            GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(R.id.rvVideoList).layoutManager =
            GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(R.id.rvPicList).adapter = addPictureAdapter
        addVideoAdapter.setChooseMode(1)
        findViewById<RecyclerView>(R.id.rvVideoList).adapter = addVideoAdapter
        addItemDecoration(findViewById<RecyclerView>(R.id.rvPicList))
        addItemDecoration(findViewById<RecyclerView>(R.id.rvVideoList))
        // On failure the observer only hides progress. The view model has already toasted any
        // server message, and the screen stays open so the user can try again.
        viewModel.createFolderLV.observe(this) {
            hideProgress()
            if (it) {
                ToastUtil.toastShortMessage(if (folderBean == null) "文件夹创建成功" else "文件夹修改成功")
                setResult(RESULT_OK)
                finish()
            }
        }
        // The watcher is added before the edit-mode prefill below, so the setText there also
        // refreshes the counter.
        findViewById<EditText>(R.id.editDesc).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 30, for example "12/30". This code does not
                // itself stop longer text.
                findViewById<TextView>(R.id.tvNum).text = "${
                    findViewById<EditText>(R.id.editDesc).text.length
                }/30"
            }

        })
        findViewById<TagLayout>(R.id.tagLocation).setOnClickListener {
            // All five permissions are checked together. If any is missing, all five are requested
            // together with code 1000, and the picker opens from onSuccess once they are granted.
            if (!permissionUtil.checkPermissions(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
                )
            ) {
                permissionUtil.requestPermissions(
                    this, 1000, null,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
                )
            } else {
                startActivityForResult(
                    Intent(
                        this@CreateFolderActivity,
                        ChooseMapAddressActivity::class.java
                    ),
                    121
                )
            }

        }
        folderBean?.let {
            findViewById<EditText>(R.id.editName).setText(it.name)
            findViewById<EditText>(R.id.editDesc).setText(it.description)
            if (!it.lat.isNullOrEmpty() && !it.lng.isNullOrEmpty()) {
                curLocation = MapLocation(
                    it.lat.toDouble(), it.lng.toDouble(), it.uploadAddress, it.uploadAreaAddress, "", "", ""
                )
            }
            // The label is set only when a location was built, so a folder without coordinates
            // keeps the tag's default text.
            if (curLocation != null) findViewById<TagLayout>(R.id.tagLocation).setRightText(
                "${curLocation?.address}\n${curLocation?.subAddress}"
            )
        }
        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            val name = findViewById<EditText>(R.id.editName).text.toString()
            val description = findViewById<EditText>(R.id.editDesc).text.toString()
            // An empty name toasts a prompt and returns before progress is shown. The description
            // may be empty.
            if (name.isEmpty()) {
                ToastUtil.toastShortMessage("请输入文件夹名字")
                return@setOnClickListener
            }
            showProgress()
            // folderId is null in create mode. location is null unless one was chosen or
            // prefilled.
            viewModel.createFolder(
                description, name, location = curLocation, folderId = folderBean?.id
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result here is what lets PermissionUtil call onSuccess or onFail above.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
