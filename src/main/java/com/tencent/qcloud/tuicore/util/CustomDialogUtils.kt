/*
 * Builds and shows the app's popups on CustomDialog: a card-sending hint, a pay-type chooser,
 * confirm and toast-style notices, a payment password entry, a share panel and bottom action
 * sheets. Each show method inflates a layout through CustomDialog.Builder and wires click handlers
 * that dismiss the dialog they were built with, before or after calling the caller's callback. It
 * then stores that dialog in one of three fields and shows it. A single lazily created instance is
 * shared through the companion object, so these fields are shared by every caller, and no show
 * method closes an earlier dialog first.
 */
package com.tencent.qcloud.tuicore.util

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuicore.bean.PayType
import com.tencent.qcloud.tuicore.component.CardSenderAdapter
import com.tencent.qcloud.tuicore.component.Sheet2Adapter
import com.tencent.qcloud.tuicore.component.SheetActionAdapter
import com.tencent.qcloud.tuicore.component.SheetAdapter
import com.tencent.qcloud.tuicore.component.dialog.CustomDialog

/**
 * Has no state beyond the three dialog slots, and none of the show methods reads a slot before
 * overwriting it.
 */
class CustomDialogUtils {
    /**
     * Holds only the most recently shown general dialog. The cancel and item handlers below
     * dismiss their own dialog, not whatever this slot refers to when they run.
     */
    private var customDialog: CustomDialog? = null
    /**
     * Set by showChoosePayDialog to the chooser it showed last.
     */
    private var payTypeDialog:CustomDialog? =null
    /**
     * Set by showPwdDialog. Apart from its close icon, that dialog is only closed from outside,
     * through hidePwdDialog.
     */
    private var payPwdDialog:CustomDialog? =null

    companion object {
        /**
         * SYNCHRONIZED lazy init means concurrent first calls still create exactly one instance.
         */
        val instance: CustomDialogUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CustomDialogUtils()
        }
        /**
         * Java already sees the instance property's getter as getInstance(), so this function is
         * renamed on the JVM to avoid a clashing signature.
         */
        @JvmName("instanceOf") fun getInstance() = instance
    }

    /**
     * Does nothing if showPwdDialog has never been called.
     */
    fun hidePwdDialog() {
        payPwdDialog?.dismiss()
    }

    /**
     * 发送名片对话框
     * */
    fun showCardHint(mContext: Context, cardNickName: String, datas: MutableList<Pair<String?,String>>, onSendClick: (remark: String) -> Unit) {
        // Width is the screen width minus dip2px(68), which leaves 34dp on each side.
        val dialog = CustomDialog.Builder(mContext).setContentView(R.layout.dialog_send_card_hint)
                .setWidth(ScreenUtil.getScreenWidth(mContext)-ScreenUtil.dip2px(34*2F)).build()
        dialog.contentView.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.contentView.findViewById<TextView>(R.id.tvSend).setOnClickListener {
            // The remark is read after dismissing. The content view is still held by the dialog,
            // so the typed text is still there.
            dialog.dismiss()
            onSendClick(dialog.contentView.findViewById<EditText>(R.id.editContent).text.toString())
        }
        dialog.contentView.findViewById<TextView>(R.id.tvCardInfo).text =  mContext.getString(R.string.card_name_fmt,cardNickName)
        val rvSenders=dialog.contentView.findViewById<RecyclerView>(R.id.rvSenders)
        // With more than one sender the grid has 5 columns, so 3 senders fill one row and leave
        // two slots empty. A single sender gets a one-column grid.
        rvSenders.layoutManager=GridLayoutManager(mContext,if (datas.size>1) 5 else 1)
        rvSenders.adapter= CardSenderAdapter(datas)
        // Every item gets 5dp of horizontal spacing on both sides and 10dp above it. The bottom
        // offset is left at zero.
        rvSenders.addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left=ScreenUtil.dip2px(5F)
                outRect.right=ScreenUtil.dip2px(5F)
                outRect.top=ScreenUtil.dip2px(10F)
            }
        })
        customDialog = dialog
        dialog.show()
    }

    /***
     * 选择支付方式
     */

    fun showChoosePayDialog(mContext: Context,money:String, block :(type:PayType)-> Unit){
        // Anchored to the bottom and stretched to the full width, so it opens as a bottom sheet.
        val dialog = CustomDialog.Builder(mContext).setContentView(R.layout.dialog_choose_pay_type)
            .setGravity(Gravity.BOTTOM).setWidthMatchParent().build()
        dialog.contentView.findViewById<TextView>(R.id.tvMoney).text = money
        dialog.contentView.findViewById<View>(R.id.ivClose).setOnClickListener {
            dialog.dismiss()
        }

        val recyclerView = dialog.contentView.findViewById<RecyclerView>(R.id.rvPayList).apply {
            layoutManager = LinearLayoutManager(mContext,RecyclerView.VERTICAL,false)
        }
        val adapter = object : BaseQuickAdapter<PayType, BaseViewHolder>(R.layout.item_pay_type) {
            override fun convert(holder: BaseViewHolder, item: PayType) {
                holder.setText(R.id.tvName,item.name).setImageResource(R.id.ivIcon,item.iconResId)
            }
        }
        recyclerView.adapter = adapter
        // Only one PayType is supplied, so the list always has exactly one row.
        adapter.setNewInstance(
            mutableListOf(
                PayType(R.drawable.icon_alipay,"支付宝支付",1)
            )
        )
        // Dismisses first, then passes the tapped PayType to block. Closing with the icon never
        // calls block.
        adapter.setOnItemClickListener { _, _, position ->
            dialog.dismiss()
            block(adapter.getItem(position))
        }
        payTypeDialog = dialog
        dialog.show()
    }

    /**
     * 仿系统确认样式
     */
    fun showCustomConfirmToast(mContext: Context, content: String,onActionClick:(Boolean)->Unit) {
        // Width is the screen width minus dip2px(100), which leaves 50dp on each side.
        val dialog = CustomDialog.Builder(mContext).setContentView(R.layout.dialog_custom_comfirm_toast)
            .setWidth(ScreenUtil.getScreenWidth(mContext)-ScreenUtil.dip2px(50*2F)).build()
        dialog.contentView.findViewById<TextView>(R.id.tvContent).text = content
        dialog.contentView.findViewById<Button>(R.id.btn_sure).setOnClickListener {
            // Only the sure button calls onActionClick, and always with true. Cancel just
            // dismisses, so callers never get false from this dialog.
            onActionClick(true)
            dialog.dismiss()
        }
        dialog.contentView.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
        customDialog = dialog
        // The window may be null, in which case the dim setting is skipped and the dialog still
        // shows.
        customDialog!!.window?.setDimAmount(0f)  //取消背景变暗
        customDialog?.show()
    }

    /**
     * 仿系统toast样式
     */
    fun showCustomToast(mContext: Context, content: String) {
        // No buttons are wired here, so closing depends on the delayed post below.
        val dialog = CustomDialog.Builder(mContext).setContentView(R.layout.dialog_custom_toast)
            .setWidth(ScreenUtil.getScreenWidth(mContext)-ScreenUtil.dip2px(50*2F)).build()
        dialog.contentView.findViewById<TextView>(R.id.tvContent).text = content
        // Posted on the content view. After 1000 ms it dismisses this toast dialog.
        dialog.contentView.postDelayed({
            dialog.dismiss()
        }, 1000)
        customDialog = dialog
        customDialog!!.window?.setDimAmount(0f)  //取消背景变暗
        customDialog?.show()
    }

    /**
     * 显示密码弹框
     *
     */

    fun showPwdDialog(context: Context,any:Any?,onPwdChangeListener: OnPwdChangeListener){
        // Width is the screen width minus dip2px(50) in total. The keyboard behaviour comes from
        // showKeyBoardStyle.
        val dialog = CustomDialog.Builder(context).setContentView(R.layout.dialog_validate_pay_pwd)
            .setWidth(ScreenUtil.getScreenWidth(context)- ScreenUtil.dip2px(50F))
            .setStyleResId(R.style.showKeyBoardStyle).build()
        dialog.contentView.findViewById<View>(R.id.ivClose).setOnClickListener {
            dialog.dismiss()
        }
        // Focus is requested before the dialog shows, so the password field is the focused view
        // when it opens.
        dialog.contentView.findViewById<PasswordEditText2>(R.id.editPwd).requestFocus()
        dialog.contentView.findViewById<PasswordEditText2>(R.id.editPwd).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit with the whole current text, and any is passed through
                // unchanged. The listener decides when the input is complete. A null Editable
                // arrives as the string "null".
                onPwdChangeListener.onChange(s.toString(),any)
            }
        })


        // Stored so that hidePwdDialog can close it later.
        payPwdDialog = dialog
        dialog.show()
    }

    /**
     * 分享弹窗
     */
    fun showShareDialog(mContext: Context, onActionClick: (type: Int) -> Unit) {
        val dialog = CustomDialog.Builder(mContext).setContentView(R.layout.dialog_share)
                .setWidth(ScreenUtil.getScreenWidth(mContext)).setGravity(Gravity.BOTTOM).build()
        dialog.contentView.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
        }
        // Codes 1, 2 and 3 go to ll_group, ll_friend and ll_pyq respectively. Here the callback
        // runs before dismiss, and Cancel sends no code.
        dialog.contentView.findViewById<View>(R.id.ll_group).setOnClickListener {
            onActionClick(1)
            dialog.dismiss()
        }
        dialog.contentView.findViewById<View>(R.id.ll_friend).setOnClickListener {
            onActionClick(2)
            dialog.dismiss()
        }
        dialog.contentView.findViewById<View>(R.id.ll_pyq).setOnClickListener {
            onActionClick(3)
            dialog.dismiss()
        }
        customDialog = dialog
        customDialog?.show()
    }


    /**
     * Each row is a string from datas, and the index passed back is the row's position in that
     * list.
     */
    fun showSheetDialog(mContext: Context, datas: List<String>, onActionClick: (Int) -> Unit) {
        val dialog = CustomDialog.Builder(mContext).setContentView(R.layout.dialog_sheet)
                .setWidth(ScreenUtil.getScreenWidth(mContext)).setGravity(Gravity.BOTTOM).build()
        dialog.contentView.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
        }
        val recyclerView = dialog.contentView.findViewById<RecyclerView>(R.id.rvActions)
        recyclerView.layoutManager=LinearLayoutManager(mContext,RecyclerView.VERTICAL,false)
        val adapter=SheetAdapter(datas)
        // Dismisses first, then reports the tapped position. Cancel reports nothing.
        adapter.setOnItemClickListener { position, _ ->
            dialog.dismiss()
            onActionClick(position)
        }
        recyclerView.adapter=adapter
        customDialog = dialog
        customDialog?.show()
    }

     /**
      * Same sheet layout as showSheetDialog, but the rows are SheetActionFeature items rendered by
      * SheetActionAdapter.
      */
     fun <T:SheetActionFeature> showSheetDialog2(mContext: Context, datas: List<T>, onActionClick: (Int,T) -> Unit) {
        val dialog = CustomDialog.Builder(mContext).setContentView(R.layout.dialog_sheet)
                .setWidth(ScreenUtil.getScreenWidth(mContext)).setGravity(Gravity.BOTTOM).build()
        dialog.contentView.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
        }
        val recyclerView = dialog.contentView.findViewById<RecyclerView>(R.id.rvActions)
        recyclerView.layoutManager=LinearLayoutManager(mContext,RecyclerView.VERTICAL,false)
        val adapter=SheetActionAdapter(datas)
        adapter.setOnItemClickListener { position, _ ->
            dialog.dismiss()
            // Looks the item up in the same datas list the adapter was built from, so the index
            // and the item always match.
            onActionClick(position,datas[position])
        }
        recyclerView.adapter=adapter
        customDialog = dialog
        customDialog?.show()
    }

    /**
     * A titled variant that uses dialog_sheet_2 and Sheet2Adapter. The title goes into tvTitle.
     */
    fun showSheetDialog(title:String,mContext: Context, datas: MutableList<String>, onActionClick: (Int) -> Unit) {
        val dialog = CustomDialog.Builder(mContext).setContentView(R.layout.dialog_sheet_2)
                .setWidth(ScreenUtil.getScreenWidth(mContext)).setGravity(Gravity.BOTTOM).build()
        dialog.contentView.findViewById<TextView>(R.id.tvTitle).text=title
        dialog.contentView.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
        }
        val recyclerView = dialog.contentView.findViewById<RecyclerView>(R.id.rvActions)
        recyclerView.layoutManager=LinearLayoutManager(mContext,RecyclerView.VERTICAL,false)
        // 选项较多时限制列表高度
        if (datas.size>5){
            // With 6 items the list height is fixed at dip2px(250) and the rest scroll. With 5 or
            // fewer, the height set in the layout is kept.
            val layoutParams=recyclerView.layoutParams
            layoutParams.height=ScreenUtil.dip2px(250)
            recyclerView.layoutParams = layoutParams
        }

        val adapter=Sheet2Adapter(datas)
        adapter.setOnItemClickListener { position, _ ->
            dialog.dismiss()
            // The callback gets only the position. The caller maps it back into its own datas
            // list.
            onActionClick(position)
        }
        recyclerView.adapter=adapter
        customDialog = dialog
        customDialog?.show()
    }
}
