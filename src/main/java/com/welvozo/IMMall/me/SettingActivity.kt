/*
 * Builds the settings screen: a vertical list of five fixed labels drawn by SettingAdapter, which
 * reads userBean on every bind to set switch states. onCreate registers observers on MeViewModel
 * and UserViewModel and then calls getUserInfo. The answer replaces userBean and redraws the list.
 * Taps are routed by row index: the switch at index 1 saves the do-not-disturb setting, and rows
 * 0, 3 and 4 open sub-screens. Logging out, and account deletion confirmed through request 107,
 * both end in UserManager.logout.
 */
package com.welvozo.IMMall.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import android.widget.Switch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.bean.UserBean
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.UserManager
import com.tencent.qcloud.tuicore.util.net.user.UserViewModel
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean
import com.tencent.qcloud.tuikit.tuicontact.model.ContactProvider
import com.tencent.qcloud.tuikit.tuiconversation.model.ConversationProvider
import com.tencent.qcloud.tuikit.tuigroup.classicui.widget.GroupViewModel
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class SettingActivity : BaseActivity() {
    /**
     * This is a JVM field because SettingAdapter reads it on each bind. It stays null until
     * userInfoLV first delivers, and while it is null every switch renders unchecked.
     */
    @JvmField
    var userBean: UserBean? = null
    private val adapter by lazy {
        SettingAdapter(this)
    }
    private val userViewModel by lazy {
        createViewModel(UserViewModel::class.java)
    }
    private val contactProvider by lazy {
        ContactProvider()
    }
    private val conversationProvider by lazy {
        ConversationProvider()
    }
    private val meViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }
    /**
     * This is not private because QuitGroupCallback deletes owned groups through it. Being lazy,
     * the view model is created on first access.
     */
    val groupViewModel by lazy {
        createViewModel(GroupViewModel::class.java)
    }
    private val chooseVipAdapter by lazy {
        ChooseVipAdapter()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_setting
    }

    /**
     * Loads the group list, then sends one quit-or-dismiss request per group, each with its own
     * QuitGroupCallback. Progress hides as soon as the list arrives, not when the quits finish. A
     * null list sends nothing.
     */
    private fun exitAllGroup(){
        showProgress()
        contactProvider.loadGroupListData(object:IUIKitCallback<List<ContactItemBean>>(){
            override fun onError(module: String?, errorCode: Int, message: String?) {
                super.onError(module, errorCode, message)
                hideProgress()
                ToastUtil.toastShortMessage(message)
            }

            override fun onSuccess(data: List<ContactItemBean>?) {
                super.onSuccess(data)
                hideProgress()
                data?.forEach {
                    contactProvider.quitOrDismissGroup(it, QuitGroupCallback(it,this@SettingActivity))
                }
            }
        })

    }
    private var moreMenuDialog: PopupWindow? = null
    private fun showChooseVip(view: View){
        val width = ScreenUtil.dip2px(110f)
        val height = ScreenUtil.dip2px(120f)
        val contentView = layoutInflater.inflate(R.layout.layout_choose_vip, null)
        contentView.findViewById<RecyclerView>(ViewIds.rvVipList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        contentView.findViewById<RecyclerView>(ViewIds.rvVipList).adapter = chooseVipAdapter
        chooseVipAdapter.setNewInstance(mutableListOf("不限","VIP1", "VIP2","VIP3","VIP4","VIP5","VIP6","VIP7"))

        chooseVipAdapter.setOnItemClickListener { adapter, view, position ->
            moreMenuDialog?.dismiss()
        }

        moreMenuDialog = PopupWindow(contentView,
            width, height)
            .apply {
                isOutsideTouchable = true
            }
        moreMenuDialog?.isFocusable = true
        moreMenuDialog?.showAsDropDown(view, -width + view.width , 0)
    }
    private fun showHintDialog() {

        TUIKitDialog(this)
            .builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(R.string.notify))
            .setDialogWidth(0.75f)
            .setContent("是否清空所有聊天记录？清空后联系人列表也")
            .setPositiveButton("确定"
            ) { _ -> }
            .setNegativeButton(getString(R.string.cancel),
                null)
            .show()
    }

    /**
     * Any other request code, or a result other than RESULT_OK, leaves the account as it is. The
     * deletion outcome returns through deleteAccountLV, which is observed in onCreate.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // request 107 returns once the account deletion has been confirmed
        if(resultCode == Activity.RESULT_OK && requestCode == 107) {
            meViewModel.deleteAccount()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("设置")
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        // Without this registration, the child click listener below never fires for the row
        // switch.
        adapter.addChildClickViewIds(R.id.btnSwitch)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if(position == 1){
                // Index 1 is "消息免打扰" in the list set below, so checked sends 1 and unchecked sends
                // 0. The cast holds only while btnSwitch is a Switch. Index 2 also shows a switch,
                // but nothing is sent for it here.
                meViewModel.updateUserSetting(appMsgDisturb = if((view as Switch).isChecked) 1 else 0, user = userBean)
            }
        }
        meViewModel.updateInviteGroupLV.observe(this){
            // A false or null value stays silent.
            if (it == true)
                ToastUtil.toastShortMessage("设置成功")
        }
        meViewModel.deleteAccountLV.observe(this){
            // Logs out only when the deletion reports true.
            if (it == true){
                UserManager.logout()
            }
        }
        // Click handlers address rows by index, so inserting or reordering labels shifts which row
        // opens which screen.
        adapter.setNewInstance(mutableListOf("账号安全","消息免打扰", "个性化开关", "通用", "隐私设置"))

        meViewModel.clearCacheLV.observe(this){
            // Progress hides and the success toast shows whatever value arrives.
            hideProgress()
            ToastUtil.toastShortMessage("清除缓存成功")
        }
        userViewModel.betachDeleteFriendLV.observe(this){
            // Progress hides on any value, but the toast needs true.
            hideProgress()
        if (it == true)
            ToastUtil.toastShortMessage("删除成功")
        }
        meViewModel.userInfoLV.observe(this){
            userBean = it
            // Redraws every row so the switches show the fetched settings.
            adapter.notifyDataSetChanged()
        }
        meViewModel.openMsgCoinLV.observe(this){
            // A null or empty text, for example "", saves inviteToGroup = 1 at once. Any other
            // text is shown as a confirmation first: the confirm button saves the same update, and
            // cancel redraws the rows so any switch goes back to userBean's state.
            if (it == null || it.isEmpty()){
                meViewModel.updateUserSetting(inviteToGroup = 1, user = userBean)
                return@observe
            }
            TUIKitDialog(this)
                .builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(getString(R.string.notify))
                .setDialogWidth(0.75f)
                .setContent(it)
                .setPositiveButton(getString(R.string.sure)
                ) { _ ->
                    meViewModel.updateUserSetting(inviteToGroup = 1, user = userBean)
                }
                .setNegativeButton(getString(R.string.cancel)
                ) { _ ->
                    adapter.notifyDataSetChanged()
                }.show()
        }
        // Runs after the observers above are registered, so the reply updates userBean and then
        // the list.
        meViewModel.getUserInfo()
        // Indexes 1 and 2 have no branch, so a tap on those rows does nothing; only their switch
        // is handled.
        adapter.setOnItemClickListener { adapter, view, position ->
            when(position){
                0 -> {// 账号安全
                    startActivity(Intent(this, AccountSecurityActivity::class.java))
                }
                3 -> {// 通用
                    startActivity(Intent(this, GeneralActivity::class.java))
                }
                4 -> {// 隐私设置
                    startActivity(Intent(this, PrivacySettingActivity::class.java))
                }
            }
        }
        // 退出登录
        findViewById<TagLayout>(ViewIds.tagLogOut).setOnClickListener {
            // Logout runs only from the positive button. Cancel passes a null listener and just
            // closes the dialog.
            TUIKitDialog(this)
                .builder()
                .setTitle("确定要退出APP？")
                .setNegativeButton(getString(R.string.cancel),
                    null)
                .setPositiveButton(getString(R.string.sure)
                ) { _ -> UserManager.logout() }
                .show()
        }
    }
}
