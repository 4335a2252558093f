/*
 * Shows one face group as a page of the chat input face panel. The group can hold emoji, image
 * faces or text phrases. The page finds its group again from the id kept in its arguments, then
 * picks a layout manager and an adapter by the group's type. Image and text groups load custom
 * faces through FaceViewModel: a successful faceListLV result fills the adapter, and a successful
 * addLV result reloads the list. Face clicks go to onFaceListener and into the group's recent
 * data, while the send and delete buttons only forward to the listener.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.face

import android.widget.ImageView
import android.content.Intent
import android.os.Bundle
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuicore.component.dialog.CustomDialog
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.CustomeFace
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.util.OnFaceListener
import com.tencent.qcloud.tuikit.tuichat.component.face.ChatFace
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceGroup
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceManager
import com.tencent.qcloud.tuikit.tuichat.component.face.Type


class FaceChildFragment() : BaseFragment() {

    // The group (by its id; FaceManager holds one of each) and isEnable travel in the arguments,
    // from which the fragment manager re-creates the page after the activity was re-created.
    constructor(group: FaceGroup, isEnable: Boolean) : this() {
        arguments = Bundle().apply {
            putInt("groupID", group.groupID)
            putBoolean("isEnable", isEnable)
        }
    }

    /**
     * The group is resolved on first use. first throws when no group in FaceManager's list has the
     * stored id, and requireArguments throws when the no-argument constructor was used without
     * setting arguments.
     */
    val group: FaceGroup by lazy {
        FaceManager.getFaceGroupList().first { it.groupID == requireArguments().getInt("groupID") }
    }
    /**
     * Read from the arguments on each access, so initView restores the stored value even after
     * setMenuEnable changed the buttons.
     */
    val isEnable: Boolean get() = requireArguments().getBoolean("isEnable")
    // Views of fragment_face_child.xml.
    private val rvList get() = requireView().findViewById<RecyclerView>(R.id.rvList)
    /**
     * Each getter runs findViewById again, and requireView throws outside the window between
     * onCreateView and onDestroyView.
     */
    private val tvTitle get() = requireView().findViewById<TextView>(R.id.tvTitle)
    private val tvSend get() = requireView().findViewById<TextView>(R.id.tvSend)
    private val ivDelete get() = requireView().findViewById<ImageView>(R.id.ivDelete)
    private val tvAdd get() = requireView().findViewById<TextView>(R.id.tvAdd)
    private val tvEdit get() = requireView().findViewById<TextView>(R.id.tvEdit)
    /**
     * Both are ConstraintLayout Groups, so one visibility call shows or hides every view they
     * reference.
     */
    private val groupMenu get() = requireView().findViewById<Group>(R.id.groupMenu)
    private val groupTextHead get() = requireView().findViewById<Group>(R.id.groupTextHead)
    private val viewModel: FaceViewModel by lazy {
        createViewModel(FaceViewModel::class.java) as FaceViewModel
    }
    /**
     * Built once per fragment instance and then reused, which is why initView checks its parent
     * before attaching it.
     */
    private val headView: View by lazy {
        buildHeadView()
    }
    private var headCount = 0
    private val faceAdapter by lazy { FaceAdapter(group.type) }
    private val imageFaceAdapter: ImageFaceAdapter by lazy {
        ImageFaceAdapter()
    }


    var onFaceListener: OnFaceListener? = null
    @JvmName("setOnFaceListenerOf") fun setOnFaceListener(listener: OnFaceListener?) { onFaceListener = listener }

    /**
     * Builds the emoji header, whose recent grid uses the same column count as the main grid. The
     * recent section is visible whenever isHasRecent is true, but it gets an adapter only when
     * recentData has entries.
     */
    private fun buildHeadView(): View {
        headCount = 1
        val headView = layoutInflater.inflate(R.layout.layout_face_image_head, null)
        headView.findViewById<RecyclerView>(R.id.rvRecent).layoutManager = GridLayoutManager(activity, group.pageColumnCount)
        // The shared decoration casts the parent's adapter to BaseQuickAdapter, so any adapter set
        // on this grid must be one.
        headView.findViewById<RecyclerView>(R.id.rvRecent).addItemDecoration(itemDecoration)
        if (group.isHasRecent && !group.recentData.isNullOrEmpty()) {
            val adapter = FaceAdapter(group.type)
            adapter.setNewInstance(group.recentData)
            headView.findViewById<RecyclerView>(R.id.rvRecent).adapter = adapter
            adapter.setOnItemClickListener(adapterItemClickListener)
        }
        val groupRecent = headView.findViewById<Group>(R.id.groupRecent)
        visibilty(groupRecent, group.isHasRecent)
        headView.findViewById<TextView>(R.id.tvTitle).text = group.title
        return headView
    }

    /**
     * pageNum is never changed in this class, so every load asks for page 0 with up to 1000
     * entries.
     */
    private val pageSize = 1000
    private var pageNum = 0

    private fun getData() {
        // Text groups ask for "MSG" entries and every other type asks for "FACE".
        viewModel.getCustomeFaceList(pageSize, pageNum, if (group.type == Type.TYPE_TEXT) "MSG" else "FACE")
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_face_child
    }

    override fun initView() {
        if (group.type == Type.TYPE_TEXT) {
            rvList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        } else {
            rvList.layoutManager = GridLayoutManager(activity, group.pageColumnCount)
        }
        // The result is a triple: first is the success flag and third holds the rows. Failures and
        // emoji groups leave the list as it is. For text, rows with contents "hi" and "ok" become
        // two ChatFace items keyed "hi" and "ok" and tied to this group.
        viewModel.faceListLV.observe(this@FaceChildFragment) {
            if (it.first) {
                when (group.type) {
                    Type.TYPE_IMAGE -> {
                        imageFaceAdapter.setList(it.third?.rows)
                    }
                    Type.TYPE_TEXT -> {
                        val list = mutableListOf<ChatFace>()
                        it.third?.rows?.forEach {
                            val face = ChatFace()
                            face.faceKey = it.content
                            face.faceGroup = group
                            list.add(face)
                        }
                        faceAdapter.setList(list)
                    }
                    else -> {}
                }

            }
        }

        // A successful add reloads the list, so the new phrase appears without reopening the
        // panel.
        viewModel.addLV.observe(this@FaceChildFragment) {
            if (it) {
                getData()
            }
        }
        // The same listener is also attached to the recent grid in the header, so clicks in both
        // lists behave alike.
        faceAdapter.setOnItemClickListener(adapterItemClickListener)
        when (group.type) {
            Type.TYPE_EMOJI -> {
                visibilty(tvTitle, false)
                rvList.adapter = faceAdapter
                if (!group.faces.isNullOrEmpty()) {
                    faceAdapter.setNewInstance(group.faces)
                }
                // A view that already has a parent cannot be added again, which would happen if
                // initView ran a second time with the lazy header.
                if (headView.parent == null) {
                    faceAdapter.addHeaderView(headView)
                }
                rvList.addItemDecoration(itemDecoration)
            }
            Type.TYPE_IMAGE -> {
                tvTitle.text = group.title
                // Opening the manager screen uses request code 135, which onActivityResult treats
                // as a reason to reload. A tapped image is turned into a ChatFace so the listener
                // and the recent list get the same type as for emoji.
                imageFaceAdapter.setOnFaceActionListener(object : OnFaceActionListener {
                    override fun onAddClick(groupCode: String?) {
                        startActivityForResult(Intent(activity, ImageFaceManagerActivity::class.java), 135)
                    }

                    override fun onItemClick(item: CustomeFace) {
                        val face = ChatFace()
                        face.faceKey = item.content
                        face.faceGroup = group
                        onFaceListener?.onfaceClick(face)
                        group.saveRecentData(face)
                    }

                })
                rvList.adapter = imageFaceAdapter
                // The 10dp side padding plus the 5dp offset on each item gives 15dp at the outer
                // edges and 10dp between neighbouring items.
                rvList.setPadding(ScreenUtil.dip2px(10f), 0, ScreenUtil.dip2px(10f), 0)
                rvList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        outRect.left = ScreenUtil.dip2px(5f)
                        outRect.right = ScreenUtil.dip2px(5f)
                        outRect.top = ScreenUtil.dip2px(5f)
                        outRect.bottom = ScreenUtil.dip2px(5f)
                    }
                })
                getData()
            }
            Type.TYPE_TEXT -> {
                visibilty(tvTitle, false)
                rvList.adapter = faceAdapter
                // The group's built-in faces show first; a successful load then replaces them
                // through faceListLV.
                if (!group.faces.isNullOrEmpty()) {
                    faceAdapter.setNewInstance(group.faces)
                }
                visibilty(groupTextHead, true)
                getData()
            }
        }

        tvSend.setOnClickListener {
            onFaceListener?.onSendClick()
        }
        ivDelete.setOnClickListener {
            onFaceListener?.onDeleteClick()
        }
        tvAdd.setOnClickListener {
            showAddTextFace()
        }
        tvEdit.setOnClickListener {
            startActivityForResult(Intent(activity, TextFaceManagerActivity::class.java), 135)
        }
        // The enabled state comes from the arguments; setMenuEnable changes it later while the
        // view exists.
        tvSend.isEnabled = isEnable
        ivDelete.isEnabled = isEnable
        visibilty(groupMenu, group.isMenue)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload after returning from a face manager screen
        if (requestCode == 135) {
            // resultCode is not checked, so leaving the manager screen in any way triggers a
            // reload.
            getData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Emoji groups load nothing through the view model, so only image and text groups reload.
     */
    fun refresh() {
        if (group.type == Type.TYPE_IMAGE || group.type == Type.TYPE_TEXT) {
            getData()
        }
    }

    /**
     * Changes only the current views, not the isEnable argument.
     */
    fun setMenuEnable(isEnable: Boolean) {
        // Safe calls, because the views are null when the fragment has no view.
        view?.findViewById<TextView>(R.id.tvSend)?.isEnabled = isEnable
        view?.findViewById<ImageView>(R.id.ivDelete)?.isEnabled = isEnable
    }

    /**
     * getItem can return any item type, and only ChatFace items are forwarded and saved as recent.
     */
    private val adapterItemClickListener = OnItemClickListener { adapter1, view, position ->
        val any = adapter1.getItem(position)
        if (any is ChatFace) {
            onFaceListener?.onfaceClick(any)
            group.saveRecentData(any)
        }
    }

    // Spacing for face items only; header views get no offsets
    private val itemDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val adapterPosition = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter as BaseQuickAdapter<*, *>
            // With one header, headerLayoutCount is 1. Position 0, the header, keeps zero offsets,
            // while positions 1 and up get 10dp left and right and 15dp below.
            if (adapterPosition >= adapter.headerLayoutCount) {
                outRect.left = ScreenUtil.dip2px(10f)
                outRect.right = ScreenUtil.dip2px(10f)
                outRect.bottom = ScreenUtil.dip2px(15f)
            }
        }
    }

    /**
     * Holds the dialog most recently built, which its own buttons dismiss. A new dialog is built
     * on each tap of tvAdd.
     */
    private var addTextFaceDialog: CustomDialog? = null

    private fun showAddTextFace() {
        activity?.let {
            // Screen width minus 68dp, which leaves 34dp on each side when the dialog is centred.
            val dialog = CustomDialog.Builder(it)
                .setContentView(R.layout.dialog_add_text_face)
                .setWidth(ScreenUtil.getScreenWidth(it) - ScreenUtil.dip2px(68f))
                .setGravity(Gravity.CENTER)
                .build()
            dialog.contentView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                addTextFaceDialog?.dismiss()
            }
            dialog.contentView.findViewById<TextView>(R.id.tvSure).setOnClickListener {
                // The dialog closes before the check, so empty or duplicate input is dropped
                // without the typed text being kept.
                addTextFaceDialog?.dismiss()
                val content = dialog.contentView.findViewById<EditText>(R.id.editContent).text.toString()
                if (content.isNotEmpty()) {
                    // Only the phrases currently loaded in faceAdapter are compared, by exact
                    // string. For example, "hi " does not match "hi". The labelled return exits
                    // just this click handler, so nothing is added.
                    faceAdapter.data.forEach {
                        if (it.faceKey == content) {
                            ToastUtil.toastShortMessage(getString(R.string.exist_text_face))
                            return@setOnClickListener
                        }
                    }
                    // On success addLV fires, and its observer reloads the list.
                    viewModel.addCustomeFace(content, "MSG")
                }
            }
            addTextFaceDialog = dialog
            dialog.show()
        }
    }
}
