/*
 * Shows a face panel made of a horizontal strip of group icons above a ViewPager2 with one page
 * per face group, plus a handle that resizes the pager between 200 and 300 dp. Both adapters are
 * built in initView from one filtered group list, so icon position n and page n always name the
 * same group. Tapping an icon scrolls the pager, and onPageSelected then highlights the icon and
 * shows the handle only for groups marked resizable. Dragging the handle changes the height within
 * the bounds, and releasing or tapping it animates to one bound. onFaceListener is handed to the
 * child adapter when it is created, so it must be set before initView runs.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.face

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tencent.qcloud.tuicore.component.FaceDrawerView
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuicore.util.OnItemClickListener
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.util.OnFaceListener
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceGroup
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceManager

class FaceFragment2() : BaseFragment() {

    // The flags travel in the arguments, from which the fragment manager re-creates the panel
    // after the activity was re-created.
    constructor(isEnable: Boolean, showImageFace: Boolean, showTextFace: Boolean) : this() {
        arguments = Bundle().apply {
            putBoolean("isEnable", isEnable)
            putBoolean("showImageFace", showImageFace)
            putBoolean("showTextFace", showTextFace)
        }
    }

    /**
     * Read from the arguments on every access, so requireArguments throws if the fragment was
     * built with the no-argument constructor and given no arguments.
     */
    val isEnable: Boolean get() = requireArguments().getBoolean("isEnable")
    val showImageFace: Boolean get() = requireArguments().getBoolean("showImageFace")
    val showTextFace: Boolean get() = requireArguments().getBoolean("showTextFace")

    var onFaceListener: OnFaceListener? = null

    /**
     * Pager height bounds in pixels; every drag, tap and snap ends inside this range.
     */
    private val vpMinHeight: Int by lazy { ScreenUtil.dip2px(200f) }
    private val vpMaxHeight: Int by lazy { ScreenUtil.dip2px(300f) }

    private var faceGroupAdapter: FaceGroupAdapter? = null
    private var faceChildAdapter: FaceChildAdapter? = null
    /**
     * The running height animation, kept so a new one can cancel it and onDestroyView can stop it.
     */
    private var resizeAnimator: ValueAnimator? = null

    override fun getContentLayoutId() = R.layout.fragment_face_2

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rvFaceGroup).layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        val faceGroupList = FaceManager.getFaceGroupList()
        // Group 1 is dropped when image faces are hidden and group 2 when text faces are hidden;
        // the list returned by getFaceGroupList is edited in place.
        if(!showImageFace) {
            faceGroupList.find { it?.groupID == 1 }?.let {
                faceGroupList.remove(it)
            }
        }
        if(!showTextFace) {
            faceGroupList.find { it?.groupID == 2 }?.let {
                faceGroupList.remove(it)
            }
        }

        // The icon adapter and the page adapter get the same list, which keeps their positions
        // aligned.
        faceGroupList?.let {
            faceGroupAdapter = FaceGroupAdapter(it)
            requireView().findViewById<RecyclerView>(R.id.rvFaceGroup).adapter = faceGroupAdapter
            // The child adapter receives the listener held at this moment; assigning
            // onFaceListener later does not reach it through this call.
            activity?.let { activity->
                faceChildAdapter = FaceChildAdapter(activity, faceGroupList, isEnable, onFaceListener)
                requireView().findViewById<ViewPager2>(R.id.vpContent).adapter = faceChildAdapter
            }
        }
        // The tap only moves the pager; the icon highlight follows from onPageSelected.
        faceGroupAdapter?.onItemClickListener = OnItemClickListener<FaceGroup> { position, _ ->
            requireView().findViewById<ViewPager2>(R.id.vpContent).setCurrentItem(position, true)
        }
        requireView().findViewById<ViewPager2>(R.id.vpContent).registerOnPageChangeCallback(onPageChangeCallback)
        // Tapping toggles between the bounds: at or below the minimum it grows to the maximum,
        // otherwise it shrinks to the minimum. With bounds of 600 and 900 px and a height of 600,
        // dest is 900 and sub is -300.
        requireView().findViewById<FaceDrawerView>(R.id.vLine).setOnClickListener {
            val layoutParams = requireView().findViewById<ViewPager2>(R.id.vpContent).layoutParams
            val dest = if (layoutParams.height <= vpMinHeight) {
                vpMaxHeight
            } else {
                vpMinHeight
            }
            val sub = layoutParams.height - dest
            animationToDest(sub)
        }
        requireView().findViewById<FaceDrawerView>(R.id.vLine).setOnMoveListener(object : FaceDrawerView.OnMoveListener {

            override fun onMove(distance: Float) {
                val layoutParams = requireView().findViewById<ViewPager2>(R.id.vpContent).layoutParams
                // The distance is subtracted, so a positive distance shrinks the pager and a
                // negative one grows it.
                var height = layoutParams.height - distance.toFloat()
                if (height >= vpMaxHeight) {
                    height = vpMaxHeight.toFloat()
                } else if (height <= vpMinHeight) {
                    height = vpMinHeight.toFloat()
                }
                layoutParams.height = height.toInt()
                requireView().findViewById<ViewPager2>(R.id.vpContent).layoutParams = layoutParams
            }

            override fun onUp() {
                val layoutParams = requireView().findViewById<ViewPager2>(R.id.vpContent).layoutParams
                // Release snaps to the nearer bound. With bounds of 600 and 900 px the middle is
                // 750, so a height of 760 snaps to 900 and one of 750 snaps to 600.
                val middleHeight = (vpMaxHeight - vpMinHeight) / 2 + vpMinHeight
                val dest = if (layoutParams.height <= middleHeight) {
                    vpMinHeight
                } else {
                    vpMaxHeight
                }
                val sub = layoutParams.height - dest
                animationToDest(sub)
            }
        })
    }

    /**
     * sub is the current height minus the target. The animator runs from 0 to sub over 200 ms and
     * sets height = start - offset, ending exactly at the target. For example, start 900 and sub
     * 300 run the height from 900 down to 600. A sub of 0 starts nothing.
     */
    private fun animationToDest(sub: Int) {
        if (sub != 0) {
            val layoutParams = requireView().findViewById<ViewPager2>(R.id.vpContent).layoutParams
            val startHeight = layoutParams.height
            val valueAnimator = ValueAnimator.ofInt(sub)
            valueAnimator.duration = 200
            valueAnimator.addUpdateListener { animation ->
                val offset = animation.animatedValue as Int
                val height = startHeight - offset
                layoutParams.height = height
                requireView().findViewById<ViewPager2>(R.id.vpContent).layoutParams = layoutParams
            }
            // Cancelling the previous animator keeps two update listeners from writing the height
            // at once.
            resizeAnimator?.cancel()
            resizeAnimator = valueAnimator
            valueAnimator.start()
        }
    }

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // The icon list is the pager's list, so the page position indexes the matching group.
            val faceGroup = faceGroupAdapter?.datas?.get(position)

            requireView().findViewById<FaceDrawerView>(R.id.vLine).visibilty(faceGroup?.isResize == true)
            // Only the third page gets a white strip behind the handle.
            requireView().findViewById<View>(R.id.vLineBg).setBackgroundColor(if (position == 2) Color.WHITE else Color.TRANSPARENT)
            faceGroupAdapter?.select(position)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            requireView().findViewById<ViewPager2>(R.id.vpContent).unregisterOnPageChangeCallback(onPageChangeCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The update listener calls requireView, which would throw once the view is gone, so the
     * animator is stopped first.
     */
    override fun onDestroyView() {
        resizeAnimator?.cancel()
        resizeAnimator = null
        super.onDestroyView()
    }

    /**
     * Both delegates do nothing until initView has created the child adapter.
     */
    fun refresh() {
        faceChildAdapter?.refresh()
    }

    fun setMenuEnable(isEnable: Boolean) {
        faceChildAdapter?.setEnable(isEnable)
    }
}
