/*
 * Supplies a ViewPager2 with one FaceChildFragment per FaceGroup and caches each created fragment
 * by page position. refresh and setEnable push changes to every cached fragment, while pages not
 * yet created take the current isEnable when createFragment builds them.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.face

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.util.OnFaceListener
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceGroup

class FaceChildAdapter(
    activity: FragmentActivity,
    val datas: List<FaceGroup>,
    private var isEnable: Boolean,
    private val onFaceListener: OnFaceListener?
) : FragmentStateAdapter(activity) {
    private val fragments = HashMap<Int, FaceChildFragment?>()

    override fun createFragment(position: Int): Fragment {
        var fragment = fragments[position]
        if (fragment == null) {
            fragment = FaceChildFragment(datas[position], isEnable)
            fragments[position] = fragment
        }
        // The listener is set again on every call, including when a cached fragment is returned.
        fragment.setOnFaceListener(onFaceListener)
        return fragment
    }

    /**
     * Gives null for a page whose fragment has not been created yet.
     */
    fun getItem(i: Int): FaceChildFragment? {
        return fragments[i]
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    fun refresh() {
        for ((_, fragment) in fragments) {
            fragment?.refresh()
        }
    }

    fun setEnable(isEnable: Boolean) {
        this.isEnable = isEnable
        for ((_, fragment) in fragments) {
            fragment?.setMenuEnable(isEnable)
        }
    }
}
