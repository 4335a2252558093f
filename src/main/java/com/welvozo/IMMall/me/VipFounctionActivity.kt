/*
 * Shows a grid of VIP meals, loads meals and user info through MeViewModel, and turns password
 * entry into orders. Tapping tvOpen opens a password dialog whose listener calls createVipOrder
 * with the meal at the adapter's selectPosition. The createVipOrderLV observer then closes the
 * dialog and either opens the next chosen contact's dialog or finishes. tvGiveAway launches a
 * contact picker whose result fills chooseContactIds, a queue that both the open button and the
 * order observer read and drain. Item clicks set selectPosition, which the listeners read to pick
 * the meal id.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tuicore.bean.UIConfig
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.ChooseContactActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.web.WebActivity
import com.welvozo.lanma.R

class VipFounctionActivity : BaseActivity() {

    private val spanCount = 3
    /**
     * Public so the password listeners can read the selected meal from it.
     */
    val adapter by lazy { VipMealAdapter() }
    val viewModel by lazy { createViewModel(MeViewModel::class.java) }
    /**
     * Contact ids from the picker, used as a queue whose head is the contact currently being
     * ordered for; null or empty means the order goes to the current user.
     */
    private var chooseContactIds: ArrayList<String>? = null
    private var chooseName: ArrayList<String>? = null
    /**
     * Current user's id from user info; null until userInfoLV first delivers a value.
     */
    var curFriendId: String? = null

    override fun getContentLayoutId() = R.layout.activity_vip_founction

    /**
     * Any result that carries data is read as the picker's result, since neither requestCode nor
     * resultCode is checked. The new lists replace any earlier choice, and tvName shows the first
     * chosen name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(data!= null){
            chooseContactIds = data.getStringArrayListExtra("friendIdList")
            chooseName = data.getStringArrayListExtra("friendNameList")
            if(chooseName!= null && chooseName!!.isNotEmpty()){
                findViewById<TextView>(ViewIds.tvName).text = chooseName!![0]
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("会员功能").setRightIcon(R.drawable.svg_vip_desc)
            .setRightOnclickListener { startActivity(Intent(this, WebActivity::class.java).apply {
                putExtra("Type", 2)
            }) }.setBackgroundResource(R.drawable.color_fff5e7_to_f9f9f9)
        setTopBarHeight(138f)
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(ViewIds.rvList).adapter =adapter
        // The first meal's image is shown, which matches selectPosition's initial value of 0; a
        // null list leaves the grid unchanged.
        viewModel.vipMealListLV.observe(this){
            hideProgress()
            it?.let {
                adapter.setList(it)
                if(it.isNotEmpty()){
                    GlideEngine.loadUserIcon(findViewById<ImageView>(ViewIds.ivImage), it[0].image)
                }
            }
        }
        // Only a successful order closes the dialog. Chosen contacts are ordered for one at a
        // time: a success opens the next contact's dialog, and the screen closes after the last.
        // On false, just the progress is hidden.
        viewModel.createVipOrderLV.observe(this) {
            hideProgress()
            if(it){
                CustomDialogUtils.getInstance().hidePwdDialog()
                ToastUtil.toastShortMessage("购买成功")
                // Drops the contact just ordered for: [a, b] becomes [b], so b's dialog opens
                // next; [b] becomes [], so the screen finishes.
                chooseContactIds?.removeFirstOrNull()
                val nextContactId = chooseContactIds?.firstOrNull()
                if (nextContactId != null) {
                    CustomDialogUtils.getInstance().showPwdDialog(this, "", ContactPwdListener(this, nextContactId))
                } else {
                    finish()
                }
            }
        }
        // The VIP level badge is visible only for levels above 0.
        viewModel.userInfoLV.observe(this) {
            it?.let {
                findViewById<TextView>(ViewIds.tvVip).apply {
                    text = it.vipLevel.toString()
                    visibilty(it.vipLevel > 0)
                }
            }
        }
        // The meal list observer hides this progress once the first list arrives.
        showProgress()
        viewModel.getVipMealList()
        viewModel.getUserInfo()
        // Each cell gets 8dp on both sides and 20dp below, converted to pixels by dip2px.
        findViewById<RecyclerView>(ViewIds.rvList).addItemDecoration(object:RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.bottom = ScreenUtil.dip2px(20f)
                outRect.left = ScreenUtil.dip2px(8f)
                outRect.right = ScreenUtil.dip2px(8f)
            }

        })
        findViewById<TextView>(ViewIds.tvVip).setOnClickListener {
            startActivity(Intent(this,MyVipInfoActivity::class.java))
        }
        // The whole list is rebound so both the old and new cells refresh their selected state,
        // and the header image follows the chosen meal.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectPosition = position
            adapter.notifyDataSetChanged()
            GlideEngine.loadUserIcon(findViewById<ImageView>(ViewIds.ivImage), adapter.data[position].image)
        }
        findViewById<ImageView>(ViewIds.ivImage).setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java).apply {
                putExtra("Type", 2)
            })
        }
        findViewById<TextView>(ViewIds.tvMemberAgreement).setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java).apply {
                putExtra("title", "会员协议")
                putExtra("bobData", "http://h5.shop.example/agreement?name=2")
            })
        }
        findViewById<TextView>(ViewIds.tvOpen).setOnClickListener {
            // Without chosen contacts the order goes to the current user
            if(chooseContactIds == null || chooseContactIds!!.isEmpty()){
                CustomDialogUtils.getInstance().showPwdDialog(this, "", CurFriendPwdListener(this))
            }else{
                // One password dialog per contact, each listener bound to its own id: the first
                // contact's now, the next one's after each successful order.
                chooseContactIds?.firstOrNull()?.let {
                    CustomDialogUtils.getInstance().showPwdDialog(this, "", ContactPwdListener(this, it))
                }
            }
        }
        // Opens the contact picker with an index bar; its friendIdList and friendNameList extras
        // come back in onActivityResult.
        findViewById<TextView>(ViewIds.tvGiveAway).setOnClickListener {
            val uiConfig = UIConfig()
            uiConfig.hasIndexBar = true
            uiConfig.rightText = getString(R.string.sure)
            uiConfig.title = "选择好友"
            val intent = Intent(this, ChooseContactActivity::class.java)
            intent.putExtra("uiConfig", uiConfig)
            startActivityForResult(intent, 1011)
        }
        viewModel.getUserInfo()
        // This second observer on userInfoLV sets the avatar, tvName and curFriendId for
        // CurFriendPwdListener. Each delivery resets tvName to the user's nickname, which replaces
        // a chosen contact's name.
        viewModel.userInfoLV.observe(this) {
            it?.let {
                GlideEngine.loadUserIcon(findViewById<ShadeImageView>(ViewIds.ivHead), it.headImage)
                findViewById<TextView>(ViewIds.tvName).text = it.nickName
                curFriendId =  it.id
            }
        }
    }
}
