/*
 * Shows the store's goods in a paged list that can be filtered, and lets each row be deleted, put
 * on or taken off the shelf, or shared. Three icon-and-label pairs act as tabs, and only one is
 * selected at a time. The selected icon decides the shelf filter sent to StoreViewModel on every
 * refresh or load more. Three LiveData streams from the view model come back here to replace or
 * extend the list, drop deleted rows, and flip or remove rows after a shelf change. Shares to
 * chats return through onActivityResult, which sends one goods message per chosen chat, built from
 * the row tapped last.
 */
package com.welvozo.IMMall.store

import android.widget.TextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.toHttpStr
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.ShopGood
import com.welvozo.IMMall.friendgroup.PublicActivity
import com.welvozo.lanma.R
import java.io.Serializable

class GoodManagerActivity: BaseActivity(),View.OnClickListener {
    // Views of activity_good_manager.xml.
    private val ivMenu1 get() = findViewById<ImageView>(R.id.ivMenu1)
    private val ivMenu2 get() = findViewById<ImageView>(R.id.ivMenu2)
    private val ivMenu3 get() = findViewById<ImageView>(R.id.ivMenu3)
    private val tvMenu1Name get() = findViewById<TextView>(R.id.tvMenu1Name)
    private val tvMenu2Name get() = findViewById<TextView>(R.id.tvMenu2Name)
    private val tvMenu3Name get() = findViewById<TextView>(R.id.tvMenu3Name)
    private val refreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    private val rvList get() = findViewById<RecyclerView>(R.id.rvList)
    /**
     * Zero-based index of the last page requested. Refresh resets it to 0 and load more raises it
     * before asking. A null page in the response steps it back, so after pages 0 and 1, a failed
     * request for page 2 returns it to 1 and the next load more asks for page 2 again.
     */
    private var pageNum:Int = 0
    private val pageSize = 20
    private val viewModel by lazy {
        createViewModel(StoreViewModel::class.java)
    }

    private var goodId:Long = -1
    /**
     * Row whose child button was tapped last. onActivityResult reads it to fill the goods message,
     * so it must be set before a chat picker returns.
     */
    private var goodDetail: ShopGood? = null
    private val adapter by lazy {
        object : BaseQuickAdapter<ShopGood,BaseViewHolder>(R.layout.item_good_manager){
            /**
             * Binds one row. The shelf label and icon show the action opposite to the row's
             * current isShelf state, and the same state picks the dialog text when the button is
             * pressed.
             */
            override fun convert(holder: BaseViewHolder, item: ShopGood) {
                holder.setText(R.id.tvName,item.goodsName)
                    .setText(R.id.tvIntegral,"可获得积分${item.minPoint}")
                    .setText(R.id.tvInventory,"库存：${item.quantity}")
                    .setText(R.id.tvSalesVolume,"销量：${item.salesVolume}")
                    .setText(R.id.tvMoney,"¥${item.minSellPrice}")
                    .setText(R.id.tvUpDownContent,if (item.isShelf){//上架状态
                        "下架"
                    }else{
                        "上架"
                    })
                // These two views are looked up through ViewIds rather than R.id, unlike the text
                // views set through the holder above.
                val iv = holder.itemView.findViewById<ImageView>(ViewIds.ivUpDown)
                iv.setImageResource(if (item.isShelf){
                        R.drawable.icon_good_up_down
                    }else{
                        R.drawable.icon_good_down_up
                    })
                val ivImage = holder.itemView.findViewById<ImageView>(ViewIds.ivImage)
                // The main picture URL goes through toHttpStr before loading, and the placeholder
                // drawable shows while it loads or if it fails.
                GlideEngine.loadImage(ivImage,toHttpStr(item.mainPicUrl),R.drawable.icon_defalut_picture)
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_good_manager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("商品管理")
        tvMenu1Name.setOnClickListener(this)
        tvMenu2Name.setOnClickListener(this)
        tvMenu3Name.setOnClickListener(this)
        ivMenu1.setOnClickListener(this)
        ivMenu2.setOnClickListener(this)
        ivMenu3.setOnClickListener(this)

        // Starts on the first tab, so the autoRefresh at the end of onCreate sends a null shelf
        // filter.
        ivMenu1.isSelected = true

        rvList.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        rvList.adapter = adapter
        // Only views registered here trigger setOnItemChildClickListener, so a new row button
        // needs its id added as well.
        adapter.addChildClickViewIds(R.id.tvDelete, R.id.tvUpDown, R.id.tvShare)
        adapter.setOnItemChildClickListener { _, view, position ->
            goodDetail = adapter.data[position]
            // goodId takes the intent extra when present and otherwise falls back to the tapped
            // row's goodsId.
            goodId = intent.getLongExtra("goodId", goodDetail?.goodsId!!)
            val item = adapter.getItem(position)
            when(view.id){
                R.id.tvDelete -> {//删除商品
                    TUIKitDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCancelOutside(true)
                        .setTitle(getString(R.string.notify))
                        .setDialogWidth(0.75f)
                        .setContent("是否删除当前的分销商品")
                        .setPositiveButton(getString(R.string.delete)) { _ ->
                            viewModel.deleteGood(item)
                        }
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show()
                }
                R.id.tvUpDown ->{//上下架商品
                    TUIKitDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCancelOutside(true)
                        .setTitle(getString(R.string.notify))
                        .setDialogWidth(0.75f)
                        .setContent(if(item.isShelf){
                            "是否下架当前的分销商品，下架后，将不再分销商城展示"
                        }else{
                            "是否上架当前商品"
                        })
                        .setPositiveButton(if (item.isShelf){
                            "下架"
                         }else{
                             "上架"
                        }) { _ ->
                            viewModel.upDownGood(item)
                        }
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show()
                }
                R.id.tvShare ->{//分享商品
                    // The callback value picks the target. Values 1 and 2 open TUICore pages with
                    // request code 1011 so the choice comes back to onActivityResult. Value 3
                    // starts PublicActivity directly with the row passed as a Serializable extra,
                    // and no result is awaited. Any other value does nothing.
                    CustomDialogUtils.getInstance().showShareDialog(this){
                        when(it){
                            1 ->{//分享给群
                                TUICore.startActivity(this, "ChooseGroupActivity", null, 1011)
                            }
                            2 ->{//分享给好友
                                TUICore.startActivity(this, "ChooseContactActivity", null, 1011)
                            }
                            3 ->{//分享到商圈
                                val intent = Intent(this, PublicActivity::class.java)
                                intent.putExtra("goods_info",adapter.data[position] as Serializable)
                                startActivity(intent)
                            }
                        }
                    }
                }
            }
        }

        // Each result pairs a success flag with the good that was sent. The adapter removes the
        // row whose data item matches that good.
        viewModel.deleteGoodLV.observe(this){
            val result = it.first
            val good = it.second
            if (result){//删除成功
                adapter.remove(good)
            }
        }
        viewModel.upDownGoodLV.observe(this){
            val result = it.first
            val good = it.second
            if (result){//上下架成功
                // On the first tab every row stays visible, so the flag is flipped locally and the
                // row redrawn. On a filtered tab the good no longer matches the filter, so it is
                // removed: taking a good off the shelf while on the second tab drops it from the
                // list.
                if (ivMenu1.isSelected){//当前为全部
                    good.isShelf = !good.isShelf
                    // indexOf compares by equality and gives -1 when the row is already gone, in
                    // which case nothing is redrawn.
                    val indexOf = adapter.data.indexOf(good)
                    if (indexOf!=-1){
                       adapter.notifyItemChanged(indexOf)
                    }
                }else{
                    adapter.remove(good)
                }
            }
        }
        // The second value of the triple is the page index and the third is the page, which may be
        // null. The header or footer closes on every response, success or failure.
        viewModel.getMyGoodsLV.observe(this) {
            refreshLayout.closeHeaderOrFooter()
            val pageIndex = it.second
            val data = it.third
            data?.let { page ->
                page.rows?.let{
                    // Page 0 replaces the list, whether it came from a pull, a tab switch or
                    // autoRefresh. Any later page is appended.
                    if (pageIndex == 0){
                        adapter.setList(it)
                    }else{
                        adapter.addData(it)
                    }

                    // Load more stays on while the server total exceeds the rows held. With a
                    // total of 45, it stays enabled after two pages of 20 (40 rows) and turns off
                    // after the third page brings the count to 45.
                    refreshLayout.setEnableLoadMore(page.total > adapter.data.size)
                }
            }
            if (data == null){
                if (pageNum>0){
                    pageNum--
                }
            }

        }
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The counter is raised before the request. The response observer lowers it again
                // if the page comes back null.
                pageNum++
                //是否上架(true:上架中 false:已下架 null:全部)
                val isShelf:Boolean? = if (ivMenu2.isSelected){
                    //上架中的
                    true
                }else if (ivMenu3.isSelected){
                    //已下架的
                    false
                }else{
                    //全部
                    null
                }
                // Whether the response is a replacement or an addition is decided in the observer,
                // from the page index it reports.
                viewModel.getMyStoreGoodList(pageNum,pageSize,isShelf)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load more stays off from here until the getMyGoodsLV observer sets it again from
                // the new page's total.
                refreshLayout.setEnableLoadMore(false)
                pageNum = 0
                // This mapping must stay identical to the one in onLoadMore, or later pages would
                // load with a different filter than page 0.
                val isShelf:Boolean? = if (ivMenu2.isSelected){
                    //上架中的
                    true
                }else if (ivMenu3.isSelected){
                    //已下架的
                    false
                }else{
                    //全部
                    null
                }
                viewModel.getMyStoreGoodList(pageNum,pageSize,isShelf)
            }
        })
        // Triggers onRefresh above, which loads page 0 with the current filter.
        refreshLayout.autoRefresh()

    }

    /**
     * The icon and the label of a tab both select it. Clicking the tab that is already selected
     * does nothing. Otherwise the selection becomes exclusive, the label colours update, and
     * autoRefresh reloads page 0 with the filter read from the icons.
     */
    override fun onClick(v: View) {
        if (v == ivMenu1 || v == tvMenu1Name){//全部
            if (!ivMenu1.isSelected){
                ivMenu1.isSelected = true
                ivMenu2.isSelected = false
                ivMenu3.isSelected = false
                tvMenu1Name.setTextColor(ContextCompat.getColor(this,R.color.color_00c8ff))
                tvMenu2Name.setTextColor(ContextCompat.getColor(this,R.color.color_333333))
                tvMenu3Name.setTextColor(ContextCompat.getColor(this,R.color.color_333333))
                refreshLayout.autoRefresh()
            }

        }else if (v == ivMenu2 || v == tvMenu2Name ){//上架中
            if (!ivMenu2.isSelected){
                ivMenu1.isSelected = false
                ivMenu2.isSelected = true
                ivMenu3.isSelected = false
                tvMenu1Name.setTextColor(ContextCompat.getColor(this,R.color.color_333333))
                tvMenu2Name.setTextColor(ContextCompat.getColor(this,R.color.color_1dd385))
                tvMenu3Name.setTextColor(ContextCompat.getColor(this,R.color.color_333333))
                refreshLayout.autoRefresh()
            }
        }else if (v == ivMenu3 || v == tvMenu3Name ){//已下架
            if (!ivMenu3.isSelected){
                ivMenu1.isSelected = false
                ivMenu2.isSelected = false
                ivMenu3.isSelected = true
                tvMenu1Name.setTextColor(ContextCompat.getColor(this,R.color.color_333333))
                tvMenu2Name.setTextColor(ContextCompat.getColor(this,R.color.color_333333))
                tvMenu3Name.setTextColor(ContextCompat.getColor(this,R.color.color_efb225))
                refreshLayout.autoRefresh()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Ids and names come back as parallel lists matched by position, so the name list must be
        // at least as long as the id list. Each chat gets its own sendGoodMessage call with
        // groupId set to false.
        if (requestCode == 1011 && resultCode == 3 ){
            intent?.let {
                val friendIdList: ArrayList<String>? = it.getStringArrayListExtra("friendIdList")
                val friendNameList: ArrayList<String>? = it.getStringArrayListExtra("friendNameList")
                it.getStringArrayListExtra("friendHeadList")
                ToastUtil.toastShortMessage("分享成功")
                if (friendIdList.isNullOrEmpty() || friendNameList.isNullOrEmpty())return
                //发送信息
                for ((index,value) in  friendIdList.withIndex()) {
                    val chatId = value
                    val chatName = friendNameList[index]
                    //发送消息
                    val param: MutableMap<String, Any> = HashMap()
                    param.put("chatId",chatId)
                    param.put("chatName",chatName)
                    // When no row was tapped, goodDetail is null and the map carries only the chat
                    // id and name.
                    goodDetail?.let {
                        param["goodId"] = it.goodsId
                        param["goodDesc"] = ""
                        param["goodMoney"] = it.minSellPrice
                        param["goodName"] = it.goodsName
                        param["goodPcture"] = it.mainPicUrl
                        param["groupId"] = false
                    }
                    // The call goes through TUICore by service and method name, with the map as
                    // its only input.
                    TUICore.callService(
                        "TUIChatService", "sendGoodMessage", param
                    )
                }
            }


        } else if (resultCode == 4 ) {
            intent?.let {
                val chatIdList: ArrayList<String>? = it.getStringArrayListExtra("friendIdList")
                val chatNameList:ArrayList<String>? = it.getStringArrayListExtra("friendNameList")
                ToastUtil.toastShortMessage("分享成功")
                if (chatIdList.isNullOrEmpty() || chatNameList.isNullOrEmpty())return
                // The list grows by one Triple per chat. setResult runs on each pass, so after the
                // last pass the result intent lists every chosen chat, each flagged true.
                val params = arrayListOf<Triple<String, String, Boolean>>()
                for ((lastIndex,chatId) in chatIdList.withIndex()) {
                    val chatName = chatNameList[lastIndex]
                    params.add(Triple(chatId,chatName,true))
                    // This local intent shadows the intent parameter of onActivityResult.
                    val intent = Intent()
                    intent.putExtra("forward_select_conversation_key", params)
                    setResult(1011,intent)
                    //发送消息
                    val param: MutableMap<String, Any> = HashMap()
                    param["chatId"] = chatId
                    goodDetail?.let {
                        param["goodId"] = it.goodsId
                        param["groupId"] = true
                        param["goodDesc"] = ""
                        param["goodMoney"] = it.minSellPrice
                        param["goodName"] = it.goodsName
                        param["goodPcture"] = it.mainPicUrl
                    }
                    TUICore.callService(
                        "TUIChatService", "sendGoodMessage", param
                    )
                }

            }
        }
    }

}
