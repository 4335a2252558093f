/*
 * Builds the profile screen: a user header, a toggle for the assistant-message setting, two icon
 * grids and rows that each open another screen. Data comes in through MeViewModel LiveData.
 * initView wires the grids and listeners, requests VIP configs and observes the results, then ends
 * with autoRefresh, whose refresh callback calls getUserInfo. Each user-info result fills the
 * header and re-observes the VIP configs, so the level text uses the newest experience. A TUICore
 * event subscribed in initView and removed in onDestroy reloads user info, and updateSysUnread
 * sets the system-message badge.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.ZoneAlbumListActivity
import com.welvozo.IMMall.bean.VipInfoItem
import com.welvozo.IMMall.main.HomeActivity
import com.welvozo.IMMall.store.DistributionChooseActivity
import com.welvozo.IMMall.store.DistributionManagerActivity
import com.welvozo.IMMall.store.GoodManagerActivity
import com.welvozo.IMMall.store.MyDeliveryAddressActivity
import com.welvozo.IMMall.store.MyOrderActivity
import com.welvozo.IMMall.store.StoreSettingActivity
import com.welvozo.IMMall.supplier.RegisterSupplierResultActivity
import com.welvozo.IMMall.wallet.PaySettingActivity
import com.welvozo.IMMall.wallet.WalletActivity
import com.welvozo.lanma.R

/**
 * Every view lookup goes through requireView. So initView, initData, initListener, the observers
 * and updateSysUnread only work while the fragment's view exists; otherwise requireView throws
 * IllegalStateException.
 */
class MeFragment : BaseFragment() {

    /**
     * Mobile number from the latest user-info result. It stays empty until one arrives and is sent
     * as the "phone" extra when security questions already exist.
     */
    private var userPhone = ""
    /**
     * Level text such as "lv.3", written by the VIP-config observer and shown in tvLevel. It stays
     * empty until both user info and configs have arrived.
     */
    var gradeLevel = ""

    /**
     * Backs the 3-column store grid. Each pair holds a label and a drawable resource id, so the 6
     * items set in initData fill two rows of 3.
     */
    private val storeMenuAdapter: BaseQuickAdapter<Pair<String, Int>, BaseViewHolder> by lazy {
        object :
            BaseQuickAdapter<Pair<String, Int>, BaseViewHolder>(R.layout.item_me_store) {
            override fun convert(holder: BaseViewHolder, item: Pair<String, Int>) {
                holder.setText(R.id.tvName, item.first).setImageResource(R.id.ivImage, item.second)
            }
        }
    }

    /**
     * Backs the 4-column menu grid, which the 4 items from initData fill in one row. Clicks are
     * mapped by position, so reordering the list changes which screen each item opens.
     */
    private val menuAdapter: BaseQuickAdapter<Pair<String, Int>, BaseViewHolder> by lazy {
        object :
            BaseQuickAdapter<Pair<String, Int>, BaseViewHolder>(R.layout.item_me_menu) {
            override fun convert(holder: BaseViewHolder, item: Pair<String, Int>) {
                holder.setText(R.id.tvName, item.first).setImageResource(R.id.ivImage, item.second)
            }
        }
    }

    /**
     * Created lazily on first access, which happens in initView after the fragment is attached.
     */
    private val viewModel by lazy { createViewModel(MeViewModel::class.java) }
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_me
    }

    // Reloads the user info whenever the user info update event is posted
    private val headChangeNotification = ITUINotification { _, _, _ ->
        viewModel.getUserInfo()
    }

    override fun initView() {
        // Subscribes headChangeNotification to the shared TUICore bus under this key pair.
        // onDestroy must pass the same keys and the same object to unRegisterEvent.
        TUICore.registerEvent(
            "eventLoginStateChanged",
            "eventSubKeyUserInfoUpdated", headChangeNotification
        )
        requireView().findViewById<RecyclerView>(R.id.rvStoreMenuList).layoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.rvMenuList).layoutManager = GridLayoutManager(activity, 4)
        requireView().findViewById<RecyclerView>(R.id.rvStoreMenuList).adapter = storeMenuAdapter
        requireView().findViewById<RecyclerView>(R.id.rvMenuList).adapter = menuAdapter
        initData()
        initListener()
        // VIP configs are requested before any user info exists. LiveData keeps the value, so the
        // observer added later in the user-info callback still receives it.
        viewModel.getVipConfigs()
        // Handles the result started by the menu click that calls getMySecurityProblem. The
        // progress is hidden first, whatever the outcome.
        viewModel.mySecurityAllDataBenLV.observe(this) {
            hideProgress()
            val success = it.first
            val bean = it.second
            // On failure only the progress is hidden and no screen opens.
            if (success) {
                if (bean != null) {
                    // Any one of the three questions being set is enough to open the phone check
                    // instead of the setup screen.
                    if (!bean.securityQuestionOne.isNullOrEmpty() || !bean.securityQuestionThree.isNullOrEmpty() || !bean.securityQuestionTwo.isNullOrEmpty()) {
                        val intent = Intent(requireContext(), ValidateSecurityPhoneActivity::class.java)
                        intent.putExtra("phone", userPhone)
                        startActivity(intent)
                        return@observe
                    }
                }
                // Reached when bean is null, or when all three questions are null or empty. The
                // extra showSkip is passed as false.
                val intent = Intent(requireContext(), SetSecurityProblemActivity::class.java)
                intent.putExtra("showSkip", false)
                startActivity(intent)
            }
        }

        viewModel.userInfoLV.observe(this) { userInfoBean ->
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(userInfoBean == null)
            if (userInfoBean != null) {
                GlideEngine.loadUserIcon(requireView().findViewById<ShadeImageView>(R.id.ivHead), userInfoBean.headImage)
                requireView().findViewById<TextView>(R.id.tvName).text = userInfoBean.nickName
                requireView().findViewById<TextView>(R.id.tvId).text = "ID:" + userInfoBean.accountId
                // When the signature is exactly the empty string, tvSign keeps whatever text it
                // already had.
                if (userInfoBean.personalSignature != ""){
                    requireView().findViewById<TextView>(R.id.tvSign).text = userInfoBean.personalSignature
                }
                userPhone = userInfoBean.mobile
                // tvVip shows the raw vipLevel number, and the next visibility call hides it at
                // level 0 or below.
                requireView().findViewById<TextView>(R.id.tvVip).text = userInfoBean.vipLevel.toString()
                // The stored setting is shown without being sent back.
                requireView().findViewById<TagLayout>(R.id.tagSysMsg).apply {
                    setOnCheckedChangeListener(null)
                    setCheck(userInfoBean.appMsgAssistant == 1)
                    setOnCheckedChangeListener(sysMsgListener)
                }
                visibilty(requireView().findViewById<TextView>(R.id.tvVip), userInfoBean.vipLevel > 0)

                // The previous observer is replaced each time user info arrives. LiveData hands a new
                // observer its latest value, so configs fetched earlier at getVipConfigs are still
                // applied.
                viewModel.vipConfigsLV.removeObservers(this)
                viewModel.vipConfigsLV.observe(this) {
                    // A null value returns early and leaves tvLevel unchanged.
                    val level = it as List<VipInfoItem>? ?: return@observe
                    if (level.isNotEmpty()) {
                        // The first entry whose threshold exceeds the experience decides. With
                        // thresholds 0/100/500 and experience 50, i=1 gives the level of entry 0.
                        for (i in 0 until level.size) {
                            if (userInfoBean.experience < level[i].vipExperience) {
                                // When i is 0 the experience is below even the first threshold,
                                // and the first entry's level is still used. For example,
                                // thresholds 100/500 with experience 50 give level[0].
                                gradeLevel = if (i == 0) {
                                    "lv." + level[0].vipLevel
                                } else {
                                    "lv." + level[i - 1].vipLevel
                                }
                                break
                            }
                            // At or above the last threshold the text is the last level, with
                            // the "lv." prefix.
                            if (userInfoBean.experience >= level[level.size - 1].vipExperience) {
                                gradeLevel = "lv." + level[level.size - 1].vipLevel
                            }
                        }
                    } else {
                        // With an empty config list the level falls back to "lv.0".
                        gradeLevel = "lv.0"
                        requireView().findViewById<TextView>(R.id.tvLevel).text = gradeLevel
                    }
                    requireView().findViewById<TextView>(R.id.tvLevel).text = gradeLevel
                }

            }
        }
        // Only pull-to-refresh is used. autoRefresh fires the refresh listener, which makes the
        // first getUserInfo request for this screen.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            viewModel.getUserInfo()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    /**
     * Declared below initView, but property initializers run when the fragment is constructed, so
     * the listener exists before initData attaches it. Only the last argument is set, 1 for on and
     * 0 for off; the other eleven are null.
     */
    private val sysMsgListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        viewModel.updateUserSetting(null, null, null, null, null, null, null, null, null, null, null, if (isChecked) 1 else 0)
    }

    private fun initData() {
        // Each row gets a left icon. Most rows also get a 10dp gap between icon and label, which
        // ScreenUtil.dip2px converts to pixels for the screen density.
        requireView().findViewById<TagLayout>(R.id.tagGongying).leftTextView.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.icon_me_menu_1,
            0,
            0,
            0
        )
        requireView().findViewById<TagLayout>(R.id.tagSystemMsg).leftTextView.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.icon_me_menu_9,
            0,
            0,
            0
        )
        requireView().findViewById<TagLayout>(R.id.tagPaySetting).leftTextView.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.icon_me_pay_setting,
            0,
            0,
            0
        )
        // tagSysMsg uses the same icon resource as tagMeZone.
        requireView().findViewById<TagLayout>(R.id.tagSysMsg).leftTextView
            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_me_zone, 0, 0, 0)
        requireView().findViewById<TagLayout>(R.id.tagMeZone).leftTextView.apply {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_me_zone, 0, 0, 0)
            compoundDrawablePadding = ScreenUtil.dip2px(10f)
        }
        requireView().findViewById<TagLayout>(R.id.taAbount).leftTextView
            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_about, 0, 0, 0)
        requireView().findViewById<TagLayout>(R.id.tagSetting).leftTextView
            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_black_setting, 0, 0, 0)
        requireView().findViewById<TagLayout>(R.id.tagSetting).leftTextView.compoundDrawablePadding =
            ScreenUtil.dip2px(10f)
        requireView().findViewById<TagLayout>(R.id.tagSysMsg).leftTextView.compoundDrawablePadding =
            ScreenUtil.dip2px(10f)
        requireView().findViewById<TagLayout>(R.id.taAbount).leftTextView.compoundDrawablePadding =
            ScreenUtil.dip2px(10f)
        requireView().findViewById<TagLayout>(R.id.tagPaySetting).leftTextView.compoundDrawablePadding =
            ScreenUtil.dip2px(10f)
        requireView().findViewById<TagLayout>(R.id.tagGongying).leftTextView.compoundDrawablePadding =
            ScreenUtil.dip2px(10f)


        // List order defines the click positions 0 to 3 handled in initListener.
        menuAdapter.setNewInstance(
            mutableListOf(
                Pair("会员功能", R.drawable.icon_me_menu_2), Pair("合亿豆", R.drawable.icon_me_menu_3),
                Pair("我的购买", R.drawable.icon_me_menu_6), Pair("收货地址", R.drawable.icon_me_menu_7)
            )
        )
        // The toggle listener is attached here so the switch works before the first user info
        // arrives. The user-info observer later detaches and reattaches it around setCheck.
        requireView().findViewById<TagLayout>(R.id.tagSysMsg).apply {
            setIsClick(true)
            setIsShowSwitch(true)
            setOnCheckedChangeListener(sysMsgListener)
        }
        // List order defines the store click positions 0 to 5 handled in initListener.
        storeMenuAdapter.setNewInstance(
            mutableListOf(
                Pair("分销管理", R.drawable.icon_me_store_menu_1), Pair("分销选品", R.drawable.icon_me_store_menu_2),
                Pair("商品管理", R.drawable.icon_me_store_menu_3), Pair("积分管理", R.drawable.icon_me_store_menu_5),
                Pair("店铺管理", R.drawable.icon_me_store_menu_6), Pair("商家申请", R.drawable.icon_me_store_menu_7)
            )
        )
    }


    private fun initListener() {
        // Each row or view below opens its own screen with no extras.
        requireView().findViewById<TagLayout>(R.id.tagGongying).setOnClickListener {
            startActivity(Intent(requireContext(), FeedBackAndHelpActivity::class.java))
        }
        requireView().findViewById<TagLayout>(R.id.tagSetting).setOnClickListener {
            startActivity(Intent(requireContext(), SettingActivity::class.java))
        }
        requireView().findViewById<TagLayout>(R.id.taAbount).setOnClickListener {
            startActivity(Intent(requireContext(), AboutUsActivity::class.java))
        }
        requireView().findViewById<TagLayout>(R.id.tagMeZone).setOnClickListener {
            startActivity(Intent(requireContext(), ZoneAlbumListActivity::class.java))
        }
        requireView().findViewById<ShadeImageView>(R.id.ivHead).setOnClickListener {
            startActivity(Intent(requireContext(), EditProfileActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvVip).setOnClickListener {
            startActivity(Intent(requireContext(), MyVipInfoActivity::class.java))
        }
        requireView().findViewById<TagLayout>(R.id.tagPaySetting).setOnClickListener {
            startActivity(Intent(activity, PaySettingActivity::class.java))
        }
        requireView().findViewById<ImageView>(R.id.ivStoreSetting).setOnClickListener {
            startActivity(Intent(activity, StoreSettingActivity::class.java))
        }
        requireView().findViewById<TagLayout>(R.id.tagSystemMsg).setOnClickListener {
            (activity as? HomeActivity)?.clearSysNotRead()
            requireView().findViewById<TextView>(R.id.tvSysUnRead).visibility = View.GONE
            startActivity(Intent(activity, SystemMessageActivity::class.java))
        }
        // Positions index the four-item list from initData.
        menuAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> startActivity(Intent(activity, VipFounctionActivity::class.java))
                1 -> startActivity(Intent(activity, ApplicationCionActivity::class.java))
                2 -> startActivity(Intent(activity, MyOrderActivity::class.java))
                3 -> startActivity(Intent(activity, MyDeliveryAddressActivity::class.java))
                4 -> startActivity(Intent(activity, WalletActivity::class.java))
                5 -> {
                    startActivity(Intent(activity, MyOrderActivity::class.java))
                }
                7 -> {
                    // This progress indicator is hidden by the mySecurityAllDataBenLV observer,
                    // whether the request succeeds or fails.
                    showProgress()
                    viewModel.getMySecurityProblem()
                    return@setOnItemClickListener
                }
            }
        }
        // Positions index the six-item store list from initData, in the same order.
        storeMenuAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> startActivity(Intent(activity, DistributionManagerActivity::class.java))
                1 -> startActivity(Intent(activity, DistributionChooseActivity::class.java))
                2 -> startActivity(Intent(activity, GoodManagerActivity::class.java))
                3 -> startActivity(Intent(activity, WalletActivity::class.java))
                4 -> startActivity(Intent(activity, StoreSettingActivity::class.java))
                5 -> {
                    startActivity(Intent(requireContext(), RegisterSupplierResultActivity::class.java))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the subscription made in initView, using the same keys and notification object.
        // Without this, the bus would keep calling a destroyed fragment's view model.
        TUICore.unRegisterEvent(
            "eventLoginStateChanged",
            "eventSubKeyUserInfoUpdated",
            headChangeNotification
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows the badge only for a positive count; a count of 0 hides it, although its text still
     * becomes "0". The host must call this only while the view exists, or requireView throws.
     */
    fun updateSysUnread(count: Int) {
        visibilty(requireView().findViewById<TextView>(R.id.tvSysUnRead), count > 0)
        requireView().findViewById<TextView>(R.id.tvSysUnRead).text = count.toString()
    }

}
