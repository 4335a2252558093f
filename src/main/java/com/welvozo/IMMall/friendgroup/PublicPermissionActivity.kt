/*
 * Lets the user choose who may see something from four fixed rows, and returns that choice to the
 * caller. The adapter draws each row from the activity's fields. Rows 2 and 3 can expand to show
 * two entries: one opens a contact picker (request 1011) and one opens a tag picker (request 119).
 * onActivityResult saves the picked ids and names into fields and redraws the affected row. The
 * top-bar finish button puts viewPermission, and possibly the selected row's id list, into the
 * result intent. The row click handler keeps selectPosition, the two expand flags and
 * viewPermission in step with each other.
 */
package com.welvozo.IMMall.friendgroup

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.bean.BobTagGroup
import com.tencent.qcloud.tuicore.bean.UIConfig
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.ChooseContactActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class PublicPermissionActivity : BaseActivity() {
    /**
     * Holds the last clicked row position (0 to 3), or 2 after any picker result comes back; it is
     * always sent back as the "viewPermission" extra.
     */
    private var viewPermission = 0
    /**
     * Ids for row 2, sent as "friendIdList"; each pick replaces the whole list and never merges
     * with the old one.
     */
    private var chooseContactIds: ArrayList<String>? = null
    /**
     * Each contact pick overwrites this name list, whichever row the pick was made for.
     */
    internal var chooseContactNames: ArrayList<String>? = null
    /**
     * Ids for row 3, sent as "invisibleFriendIdList"; each pick replaces it whole.
     */
    private var invisibleChooseContactIds: ArrayList<String>? = null
    /**
     * Tag names from the latest tag pick; a pick for either row writes it.
     */
    internal var chooseGroupNames: ArrayList<String>? = null

    /**
     * Lazy, so the anonymous adapter, which reads the activity's fields while binding, is built on
     * first use in onCreate.
     */
    private val adapter by lazy {
        object : BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(
            R.layout.item_public_permission
        ) {
            /**
             * Position of the checked row; it starts at 0, which matches viewPermission's starting
             * value of 0.
             */
            var selectPosition = 0
            /**
             * Expand flags for row 2 (isOpen) and row 3 (isOpen2); the click handler keeps at most
             * one of them true, and only for the selected row.
             */
            var isOpen = false
            var isOpen2 = false
            /**
             * Only rows 2 and 3 show the toggle arrow and the expandable group; rows 0 and 1 use
             * just the name, the description and the check mark.
             */
            override fun convert(holder: BaseViewHolder, item: Pair<String, String>) {
                val context = holder.itemView.context
                // Both expanded rows render the same shared names, shown only while the row's own
                // id list holds a pick.
                val ownIds = if (holder.absoluteAdapterPosition == 3) invisibleChooseContactIds else chooseContactIds
                val showNames = !ownIds.isNullOrEmpty()
                // Example: row 3 with invisibleChooseContactIds = [a] and names [Ann, Bo] shows
                // "Ann,Bo" in the blue color; with no ids it shows the grey placeholder, even when
                // names exist.
                val newChooseTabContactStr = if (!showNames || chooseContactNames.isNullOrEmpty()) {
                    "选中的好友可见"
                } else {
                    getChooseContactNameStr()
                }
                val newTabStr = if (!showNames || chooseGroupNames.isNullOrEmpty()) {
                    "选择后，标签里的好友可见，若在标签中新增或移除好友，可见范围也将跟新"
                } else {
                    getChooseGroupNameStr()
                }
                holder
                    .setText(R.id.tvName, item.first)
                    .setText(R.id.tvDesc, item.second)
                    .setGone(R.id.tvDesc, item.second.isNullOrEmpty())
                    .setGone(R.id.ivToggle, holder.absoluteAdapterPosition<2)
                    .setGone(
                        R.id.groupContair, !((holder.absoluteAdapterPosition == 2 &&
                                isOpen) || (holder.absoluteAdapterPosition == 3 &&
                                isOpen2))
                    )
                    .setText(
                        R.id.tvChooseDesc, newTabStr
                    )
                    .setText(
                        R.id.tvChooseContactDesc, newChooseTabContactStr
                    )
                    .setTextColor(
                        R.id.tvChooseContactDesc, ContextCompat.getColor(
                            context, if (!showNames || chooseContactNames.isNullOrEmpty()) {
                                R.color.color_999999
                            } else {
                                R.color.color_00c8ff
                            }
                        )
                    )
                    .setTextColor(
                        R.id.tvChooseDesc, ContextCompat.getColor(
                            context, if (!showNames || chooseGroupNames.isNullOrEmpty()) {
                                R.color.color_999999
                            } else {
                                R.color.color_00c8ff
                            }
                        )
                    )
                // The divider is hidden under row 2 or row 3 while that row is collapsed, and
                // shown when it is expanded and always for rows 0 and 1.
                holder.itemView.findViewById<View>(ViewIds.vLine).isInvisible = (holder.absoluteAdapterPosition == 2 && !isOpen) ||
                        (holder.absoluteAdapterPosition == 3 && !isOpen2)
                holder.itemView.findViewById<ImageView>(ViewIds.ivCheck)
                    .isSelected = selectPosition == holder.absoluteAdapterPosition
               // Rows 0 and 1 also fall into the else branch and rotate by isOpen2, but their
               // arrow is gone, so nothing visible changes.
               if (holder.absoluteAdapterPosition==2){
                   // The arrow points to 180 degrees when expanded and 0 when collapsed; animate()
                   // eases from the current angle on each rebind.
                   holder.itemView.findViewById<ImageView>(ViewIds.ivToggle).animate().rotation(if (!isOpen) 0.0f else 180f)
               }else{
                   holder.itemView.findViewById<ImageView>(ViewIds.ivToggle).animate().rotation(if (!isOpen2) 0.0f else 180f)
               }
            }
        }
    }

    /**
     * Joins the names with commas and no spaces, so [Ann, Bo] gives "Ann,Bo"; a null or empty list
     * gives an empty string.
     */
    internal fun getChooseContactNameStr(): String {
        return (buildString {
            chooseContactNames?.forEachIndexed { index, str ->
                if (index != 0) {
                    append(",")
                }
                append(str)
            }
        })
    }

    /**
     * Joins tag names the same way as getChooseContactNameStr.
     */
    internal fun getChooseGroupNameStr(): String {
        return (buildString {
            chooseGroupNames?.forEachIndexed { index, str ->
                if (index != 0) {
                    append(",")
                }
                append(str)
            }
        })
    }

    override fun getContentLayoutId(): Int = R.layout.activity_public_permission

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 119 is the tag picker. The to_Account ids of every returned group are appended
        // one after another, so a friend who is in two tags appears twice.
        if (resultCode==RESULT_OK && requestCode==119){
            data?:return
            val friendGroupList  = data.getSerializableExtra("friendGroup") as Array<BobTagGroup>
            // An empty result keeps the earlier picks unchanged.
            if (friendGroupList.isNotEmpty()){
                // The target row comes from the expand flag: row 2 when isOpen is true, otherwise
                // row 3, even when neither row is open.
                if (adapter.isOpen){
                    chooseContactIds = ArrayList()
                    chooseGroupNames = ArrayList()
                    friendGroupList.forEach {
                        chooseContactIds?.addAll(it.to_Account)
                        chooseGroupNames?.add(it.getGroupName())
                    }
                    // Both branches set viewPermission to 2, the value the finish handler checks
                    // before it attaches any ids.
                    viewPermission=2
                    adapter.notifyItemChanged(2)
                }else{
                    invisibleChooseContactIds = ArrayList()
                    chooseGroupNames = ArrayList()
                    friendGroupList.forEach {
                        invisibleChooseContactIds?.addAll(it.to_Account)
                        chooseGroupNames?.add(it.getGroupName())
                    }
                    viewPermission=2
                    adapter.notifyItemChanged(3)
                }
            }
        }
        // The contact picker is matched on result code 3, not RESULT_OK; a missing extra sets the
        // matching field to null.
        if (resultCode==3&&requestCode==1011){
            if (adapter.isOpen){
                data?:return
                chooseContactNames = data.getStringArrayListExtra("friendNameList")
                chooseContactIds = data.getStringArrayListExtra("friendIdList")
                viewPermission=2
                adapter.notifyItemChanged(2)
            }else{
                data?:return
                chooseContactNames = data.getStringArrayListExtra("friendNameList")
                invisibleChooseContactIds = data.getStringArrayListExtra("friendIdList")
                viewPermission=2
                adapter.notifyItemChanged(3)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.configRightText(getString(R.string.finish))
            .setRightOnclickListener {
                val data = Intent()
                // Values 0 and 1 go back with no id lists at all.
                data.putExtra("viewPermission", viewPermission)
                // Ids are attached only when the value is 2, and only the list of the selected row
                // (2 visible, 3 invisible): a pick left in the other row is not sent. At least one
                // of the two id lists must be non-empty, and either one may be sent as null.
                if (viewPermission==2){
                    val visibleIds = if (adapter.selectPosition == 2) chooseContactIds else null
                    val invisibleIds = if (adapter.selectPosition == 3) invisibleChooseContactIds else null
                    if (visibleIds.isNullOrEmpty() && invisibleIds.isNullOrEmpty()){
                        ToastUtil.toastShortMessage("请至少选择一个标签或朋友")
                        return@setRightOnclickListener
                    }
                    data.putStringArrayListExtra("friendIdList", visibleIds)
                    data.putStringArrayListExtra("invisibleFriendIdList", invisibleIds)
                }
                setResult(RESULT_OK, data)
                finish()
            }.setBackgroundColor(Color.WHITE)
        // activity_public_permission
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        // Clicking the selected row toggles its expansion, for rows 2 and 3 only. Clicking another
        // row selects it, expands it if it is 2 or 3, and collapses the row selected before.
        // Example: row 2 selected and open, then a click on 3 gives isOpen2 true, isOpen false and
        // selectPosition 3.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.selectPosition==position){
                if (position == 2) {
                    adapter.isOpen = !adapter.isOpen
                    adapter.notifyDataSetChanged()
                }
                if (position == 3) {
                    adapter.isOpen2 = !adapter.isOpen2
                    adapter.notifyDataSetChanged()
                }
            }else {
                if (position==2){
                    adapter.isOpen = true
                    adapter.isOpen2 = false
                }
                if (position == 3) {
                    adapter.isOpen2 = true
                    adapter.isOpen = false
                }
                if (adapter.selectPosition==2){
                    adapter.isOpen = false
                }
                if (adapter.selectPosition==3){
                    adapter.isOpen2 = false
                }
                adapter.selectPosition = position
               adapter.notifyDataSetChanged()
            }
            // This runs on every click, so choosing row 3 gives 3 until a pick comes back and
            // changes it to 2.
            viewPermission = position
        }
        // Only these child views pass their clicks to the child listener below.
        adapter.addChildClickViewIds(
            R.id.tvChooseContactDesc,
            R.id.tvChooseContactTitle,
            R.id.tvChooseTitle,
            R.id.tvChooseDesc
        )
        adapter.setOnItemChildClickListener { _, view, _ ->
            when (view.id) {
                R.id.tvChooseContactDesc, R.id.tvChooseContactTitle -> {
                    val uiConfig = UIConfig()
                    uiConfig.setHasIndexBar(true)
                    uiConfig.setRightText(getString(R.string.choose))
                    uiConfig.setTitle(getString(R.string.choose_tag))
                    uiConfig.setTopBarBackGroundColor(Color.TRANSPARENT)
                    val intent = Intent(this, ChooseContactActivity::class.java)
                    intent.putExtra("uiConfig", uiConfig)
                    // Request code 1011 must match the contact branch in onActivityResult.
                    startActivityForResult(intent, 1011)
                }

                R.id.tvChooseDesc, R.id.tvChooseTitle -> {
                    val intent = Intent(this, ChooseTagActivity::class.java)
                    // Request code 119 sends this picker's result to the tag branch in
                    // onActivityResult.
                    startActivityForResult(intent, 119)
                }

                else -> {}
            }
        }
        // The order of this list fixes the positions used everywhere above: 0 and 1 are plain
        // choices, and 2 and 3 are the expandable rows.
        adapter.setNewInstance(
            mutableListOf(
                Pair("公开", "所有人可见"),
                Pair("私密", "仅自己可见"),
                Pair("部分可见", ""),
                Pair("部分不可见", ""),
            )
        )
    }
}
