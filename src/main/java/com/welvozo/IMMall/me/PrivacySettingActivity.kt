/*
 * Shows a privacy-settings list of four rows and keeps its two switch rows in step with the user
 * profile held by MeViewModel. The rows are in fixed order: positions 0 and 1 are on/off switches,
 * and positions 2 and 3 open other screens. Profile data goes through getUserInfoLV into userBean
 * and checkData, and then into a full rebind. A switch tap sends updateUserSetting with 1 or 0,
 * and when getSetAddFriendLV reports success the profile is fetched again, so the switches show
 * the stored values.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.os.Bundle
import android.widget.Switch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.bean.UserBean
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class PrivacySettingActivity : BaseActivity() {

    /**
     * Created lazily and shared by every observer and click handler below, so all requests and
     * results go through this one view model.
     */
    private val meViewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    /**
     * Set by the profile observer just before notifyDataSetChanged, so each rebind reads the
     * newest levels for the right-hand text.
     */
    var userBean: UserBean? = null

    private val adapter by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_setting) {
            /**
             * Keyed by adapter position, and only positions 0 and 1 are ever filled; a missing key
             * reads as unchecked because convert compares it with true.
             */
            val checkData = HashMap<Int, Boolean>()
            override fun convert(holder: BaseViewHolder, item: String) {
                // The divider is hidden only on the first row.
                holder.setGone(R.id.vLine, holder.absoluteAdapterPosition == 0)
                holder.itemView.findViewById<TagLayout>(ViewIds.tagItem).apply {
                    setLeftText(item)
                    setIsClick(true)
                    setIsShowSwitch(item == "好友验证" || item == "入群验证")
                    // Rows are recycled, so the checked state is reset on every bind from
                    // checkData, without the previous bind's listener sending it as a change.
                    setOnCheckedChangeListener(null)
                    setCheck(checkData[holder.absoluteAdapterPosition] == true)
                    setOnCheckedChangeListener { buttonView, isChecked ->
                        oncheck(isCheck, holder.absoluteAdapterPosition)
                    }
                    // Three labels get the down-arrow icon and every other row gets the plain
                    // clickable icon.
                    setClickDrawableResouce(
                        when (item) {
                            "查看我的商圈帖子", "查看我的群聊名片", "群聊名片添加我为好友" -> {
                                R.drawable.icon_setting_down
                            }
                            else -> {
                                R.drawable.icon_tag_clickable
                            }
                        }
                    )
                    // A level of 0 shows the unrestricted label, and any other level shows "VIP"
                    // followed by the number, so level 3 becomes "VIP3".
                    rightText = when (item) {
                        "查看我的群聊名片" -> {
                            if (userBean?.lookGroupCardLevel == 0) "不限" else "VIP${userBean?.lookGroupCardLevel}"
                        }

                        "查看我的商圈帖子" -> {
                            if (userBean?.lookCircleLevel == 0) "不限" else "VIP${userBean?.lookCircleLevel}"

                        }
                        "群聊名片添加我为好友" -> {
                            if (userBean?.addGroupCardLevel == 0) "不限" else "VIP${userBean?.addGroupCardLevel}"

                        }
                        else -> {
                            ""
                        }
                    }
                }
            }

        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_privacy_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("隐私设置")
        findViewById<RecyclerView>(ViewIds.rvList).apply {
            layoutManager = LinearLayoutManager(this@PrivacySettingActivity, RecyclerView.VERTICAL, false)
            adapter = this@PrivacySettingActivity.adapter
        }
        // The click handlers below pick their action by position, so this order is relied on: the
        // two switches come first, then the two navigation rows.
        adapter.setNewInstance(mutableListOf("好友验证", "入群验证","添加我的方式","接收上线通知手机号"))
        meViewModel.getUserInfoLV().observe(this) {
            if (it != null) {
                userBean = it
                // A stored flag of 1 means checked and any other value means unchecked.
                adapter.checkData[0] = it.addFriendVerify == 1
                adapter.checkData[1] = it.inviteToGroup == 1
                adapter.notifyDataSetChanged()
            }
        }
        // A true result means an update was accepted; fetching the profile again brings it back
        // through the observer above.
        meViewModel.getSetAddFriendLV().observe(this) {
            if (it) {
                meViewModel.getUserInfo()
            }
        }
        // Switch taps arrive as child clicks, and the view is cast to Switch to read its new
        // state, which is sent as 1 or 0 for the row's own field.
        adapter.addChildClickViewIds(R.id.btnSwitch)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    meViewModel.updateUserSetting(addFriendVerify = if ((view as Switch).isChecked) 1 else 0)
                }

                1 -> {
                    meViewModel.updateUserSetting(inviteToGroup = (view as Switch).isChecked.let {
                        if (it) 1 else 0
                    })
                }
            }
        }
        // Rows 2 and 3 open their own screens, and taps on rows 0 and 1 are handled only by their
        // switches.
        adapter.setOnItemClickListener { adapter, view, position ->
            when(position){
                2->{
                    startActivity(Intent(this@PrivacySettingActivity,AddFriendSettingActivity::class.java))
                }
                3->{
                    startActivity(Intent(this@PrivacySettingActivity,SetLineNotifyPhoneActivity::class.java))
                }
            }
        }
        // The first fetch fills userBean and checkData through the observer; until then both
        // switches show unchecked.
        meViewModel.getUserInfo()
    }

    /**
     * Turns a switch state into the 1 or 0 flag for position 0 or 1, and ignores any other
     * position.
     */
    fun oncheck(isCheck: Boolean, position: Int) {
        when (position) {
            0 -> {
                meViewModel.updateUserSetting(addFriendVerify = if (isCheck) 1 else 0)
            }

            1 -> {
                meViewModel.updateUserSetting(inviteToGroup = if (isCheck) 1 else 0)
            }
        }
    }
}
