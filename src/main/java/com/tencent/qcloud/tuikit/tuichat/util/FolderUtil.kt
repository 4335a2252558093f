/*
 * Shows a full-screen dialog for choosing a folder, with a drop-down list of folders anchored
 * under the folder-name field. Tapping the field opens the popup. Picking a row closes the popup,
 * stores that folder and writes its name into the field. Sure closes the dialog and passes the
 * stored folder, or null if none was picked, to the caller's block. One adapter instance serves
 * every popup, so its data and click listener are replaced each time a popup opens.
 */
package com.tencent.qcloud.tuikit.tuichat.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.dialog.CustomDialog
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean
import kotlin.math.min

object FolderUtil {
    /**
     * Created on first use and kept for the life of the object. Each showChooseDialog call
     * attaches it to a new RecyclerView, so only the latest popup's list and listener are live.
     */
    private val chooseAdapter by lazy {
        object : BaseQuickAdapter<FolderBean, BaseViewHolder>(R.layout.item_choose_folder) {
            override fun convert(holder: BaseViewHolder, item: FolderBean) {
                holder.setText(R.id.tvContent, item.name)
            }
        }
    }

    /**
     * Holds the latest popup so the item click handler can dismiss it. Each new popup replaces
     * this reference.
     */
    private var chooseDialog: PopupWindow? = null
    private var addToFolderDialog: CustomDialog? = null

    private fun showChooseDialog(view: View, list: MutableList<FolderBean>, block: (FolderBean) -> Unit) {
        // The popup is as wide as the anchor. Height examples: 3 folders give 120dp, 8 folders are
        // capped at 200dp, and an empty list gives a height of 0.
        val popWidth = view.width
        // Shows at most five rows of 40dp each
        val popHeight = ScreenUtil.dip2px(min(5, list.size) * 40f)

        val contentView = LayoutInflater.from(view.context).inflate(R.layout.dialog_choose_folder, null)
        contentView.findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        contentView.findViewById<RecyclerView>(R.id.rvList).adapter = chooseAdapter
        // Dismisses the popup before invoking the block, so it is already closed when the caller
        // updates the field. The item is looked up by position in the adapter's current data.
        chooseAdapter.setOnItemClickListener { _, _, position ->
            chooseDialog?.dismiss()
            block.invoke(chooseAdapter.getItem(position))
        }
        chooseAdapter.setNewInstance(list)

        chooseDialog = PopupWindow(contentView, popWidth, popHeight).apply {
            isOutsideTouchable = true
        }
        // Set before showAsDropDown so it applies to this showing of the popup.
        chooseDialog?.isFocusable = true
        // Because popWidth equals view.width, the x offset works out to 0. For example, a 300px
        // anchor gives -300 + 300, so the popup opens directly below the anchor with their left
        // edges aligned.
        chooseDialog?.showAsDropDown(view, -popWidth + view.width, 0)
    }

    fun showaddToFolderDialog(mContext: Context, folders: MutableList<FolderBean>, block: (FolderBean?) -> Unit) {
        val dialog = CustomDialog.Builder(mContext)
            .setContentView(R.layout.dialog_add_to_folder)
            .setWidthMatchParent()
            .setHeight(ScreenUtil.getScreenHeight(mContext))
            .build()

        // Stays null until a row is picked, so pressing Sure without a pick passes null to block.
        var curBean: FolderBean? = null
        dialog.contentView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
        }
        // Each tap builds a new popup from the same folders list. The callback only updates
        // curBean and the label; nothing reaches block until Sure is pressed.
        dialog.contentView.findViewById<TextView>(R.id.tvFolderName).setOnClickListener {
            showChooseDialog(it, folders) { bean ->
                curBean = bean
                dialog.contentView.findViewById<TextView>(R.id.tvFolderName).text = bean.name
            }
        }
        dialog.contentView.findViewById<TextView>(R.id.tvSure).setOnClickListener {
            dialog.dismiss()
            block.invoke(curBean)
        }

        // Stored before show(); the Cancel and Sure handlers dismiss their own dialog. A later
        // call overwrites this field.
        addToFolderDialog = dialog
        dialog.show()
    }
}
