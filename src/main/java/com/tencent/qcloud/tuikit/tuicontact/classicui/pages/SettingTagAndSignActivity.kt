/*
 * Edits a user's remark details: remark, phone, the editSeckill text, a picture grid and a
 * comma-joined tag line. The user's ID comes from the "bobData" extra. On creation the page asks
 * UserViewModel for saved details, which arrive through remarkInfoLV and fill the form. It also
 * asks the IM friendship manager whether the user is a friend, and that answer decides whether
 * getTags reads tag groups and which save call the finish button makes. getTags fills
 * curGroupNames, which is sent unchanged when saving, and updateLV closes the page after a save
 * that reports true.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.imsdk.v2.V2TIMFriendCheckResult
import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.addpicture.AddPictureAdapter
import com.tencent.qcloud.tuicore.util.GridItemDecoration
import com.tencent.qcloud.tuicore.util.net.user.UserViewModel
import com.tencent.qcloud.tuikit.tuicontact.R

class SettingTagAndSignActivity : BaseActivity() {
    private var addPictureAdapter: AddPictureAdapter? = null
    private val spanCount = 4
    /**
     * Created lazily on first use, which happens inside onCreate after super.onCreate has run.
     */
    private val viewModel: UserViewModel by lazy { createViewModel(UserViewModel::class.java) }
    private var userId: String = ""
    private var userNikName: String = ""
    /**
     * Stays null until getTags succeeds for a friend, so a save before that, or for a non-friend,
     * sends null group names.
     */
    private var curGroupNames: MutableList<String>? = null
    /**
     * Starts false and changes only in the checkFriend callback; it picks the save method and
     * gates getTags.
     */
    private var isFriend = false
    private val REQUEST_CODE_ADD_TAG = 111

    override fun getContentLayoutId(): Int {
        return R.layout.activity_setting_tag_and_sign
    }

    override fun isResizeOnKeyboardChange(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to an empty string rather than null, so later calls never
        // receive a null ID or nickname.
        userId = intent.getStringExtra("bobData") ?: ""
        userNikName = intent.getStringExtra("name") ?: ""
        topBar.setTitle(getString(R.string.setting_tag_and_sign))
            .configRightText(getString(R.string.finish)).setRightOnclickListener {
                // Fields are read when the button is clicked, so any edits made after the saved
                // data loaded are included.
                val phone = findViewById<EditText>(R.id.editPhone).text.toString();
                val remark = findViewById<EditText>(R.id.editRemark).text.toString();
                val seckill = findViewById<EditText>(R.id.editSeckill).text.toString()
                // Only the updateLV observer hides this progress indicator.
                showProgress()
                // Both branches send identical arguments; they differ only in which view-model
                // method receives them.
                if (isFriend) {
                    val list = addPictureAdapter?.dataPaths
                    val loginUser = V2TIMManager.getInstance().getLoginUser()
                    viewModel.updateFriendRemarkInfo(null, seckill, list, curGroupNames, phone, remark, userId, loginUser)
                } else {
                    val list = addPictureAdapter?.dataPaths
                    val loginUser = V2TIMManager.getInstance().getLoginUser()
                    viewModel.updateUserRemarkInfo(null, seckill, list, curGroupNames, phone, remark, userId, loginUser)
                }
            }
        findViewById<RecyclerView>(R.id.rvPicture).layoutManager = GridLayoutManager(this, spanCount)
        // The adapter starts with no data; saved pictures are appended later by the remarkInfoLV
        // observer.
        addPictureAdapter = AddPictureAdapter(this, null, com.tencent.qcloud.tuicore.R.layout.item_add_picture, 1)
        findViewById<RecyclerView>(R.id.rvPicture).adapter = addPictureAdapter
        findViewById<RecyclerView>(R.id.rvPicture)
                .addItemDecoration(GridItemDecoration(spanCount, 10))
        findViewById<TextView>(R.id.tvTag).setOnClickListener {
            val intent = Intent(this, EditTagActivity::class.java)
            intent.putExtra("bobData", userId)
            // The same user ID goes to EditTagActivity; the tag line is refreshed by onResume when
            // this page returns.
            startActivityForResult(intent, REQUEST_CODE_ADD_TAG)
        }
        // Every emission hides progress, but only true closes the page, so any other result leaves
        // the form open to try again.
        viewModel.updateLV.observe(this) {
            hideProgress()
            if (it == true) {
                finish()
            }
        }
        // Fills the form from saved remark info; a null emission changes nothing.
        viewModel.remarkInfoLV.observe(this) {
            if (it != null) {
                try {
                    // A blank remark falls back to the nickname from the "name" extra; for
                    // example, remark "" with name "Amy" shows "Amy".
                    if (it!!.remark == null || it.remark.isEmpty()) {
                        findViewById<EditText>(R.id.editRemark).setText(userNikName)
                    } else {
                        findViewById<EditText>(R.id.editRemark).setText(it.remark)
                    }
                    findViewById<EditText>(R.id.editRemark).setSelection(it.remark.length)
                } catch (_: Exception) {

                }

                // Group names are joined with commas, so ["a","b"] becomes "a,b".
                if (it.groupNameList != null && !it.groupNameList.isEmpty()) {
                    val buffer = StringBuffer()
                    for (s in it.groupNameList) {
                        if (buffer.isNotEmpty()) {
                            buffer.append(",")
                        }
                        buffer.append(s)
                        findViewById<TextView>(R.id.tvTag).setText(buffer.toString())
                    }
                } else {
                    findViewById<TextView>(R.id.tvTag).setText("")
                }
                findViewById<EditText>(R.id.editPhone).setText(it.mobile)
                findViewById<EditText>(R.id.editSeckill).setText(it.addWording)
                // Each stored path becomes a LocalMedia typed image/jpeg, with the same string as
                // both real path and path.
                if (it.filesList != null && !it.filesList.isEmpty()) {
                    val list = arrayListOf<LocalMedia>()
                    for (s in it.filesList) {
                        val localMedia = LocalMedia()
                        localMedia.setMimeType("image/jpeg")
                        localMedia.setRealPath(s)
                        localMedia.setPath(s)
                        list.add(localMedia)
                    }
                    // Loaded items are appended to whatever the adapter already holds, then the
                    // whole grid is redrawn.
                    addPictureAdapter?.datas?.addAll(list)
                    addPictureAdapter?.notifyDataSetChanged()
                }
            }
        }
        // This load and the friend check below both run asynchronously, and both may write tvTag;
        // whichever answers last sets the text.
        viewModel.getFriendRemarkInfo(userId)
        V2TIMManager.getFriendshipManager().checkFriend(listOf(userId), 2, object : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
            override fun onSuccess(result: List<V2TIMFriendCheckResult>?) {
                if (result != null && result.isNotEmpty()) {
                    // The first result's resultType is compared with 3. getTags is called here
                    // because the earlier onResume call ran while isFriend was still false.
                    isFriend = result[0].resultType == 3
                    getTags()
                }
            }

            // On error isFriend stays false, so tags are not loaded and saving uses
            // updateUserRemarkInfo.
            override fun onError(code: Int, desc: String?) {
            }
        })
    }

    /**
     * Reloads tags on every resume, which includes returning from EditTagActivity.
     */
    override fun onResume() {
        super.onResume()
        getTags()
    }

    /**
     * Does nothing for non-friends. For a friend it takes friendGroups from the first returned
     * info, stores them in curGroupNames and shows them comma-joined in tvTag.
     */
    private fun getTags() {
        if (isFriend) {
            V2TIMManager.getFriendshipManager().getFriendsInfo(listOf(userId), object : V2TIMValueCallback<MutableList<V2TIMFriendInfoResult>> {
                override fun onSuccess(result: MutableList<V2TIMFriendInfoResult>?) {
                    if (result != null && result.isNotEmpty()) {
                        val friendGroups = result[0].friendInfo.friendGroups
                        // An empty or missing group list clears curGroupNames and the tag text.
                        if (friendGroups != null && !friendGroups.isEmpty()) {
                            curGroupNames = result[0].friendInfo.friendGroups
                            val buffer = StringBuffer()
                            if (curGroupNames != null) {
                                for (s in curGroupNames!!) {
                                    if (buffer.isNotEmpty()) {
                                        buffer.append(",")
                                    }
                                    buffer.append(s)
                                }
                            }
                            // Text is set only when at least one name was appended.
                            if (buffer.isNotEmpty()) {
                                findViewById<TextView>(R.id.tvTag).setText(buffer.toString())
                            }
                        } else {
                            curGroupNames = mutableListOf()
                            findViewById<TextView>(R.id.tvTag).setText("")
                        }
                    }
                }

                override fun onError(code: Int, desc: String?) {
                }
            })
        }
    }
}
