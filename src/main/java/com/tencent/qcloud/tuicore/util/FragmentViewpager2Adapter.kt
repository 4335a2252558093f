/*
 * Fixed-list ViewPager2 adapter: page count is the list size, and each position returns the
 * Fragment stored at that index.
 */
package com.tencent.qcloud.tuicore.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentViewpager2Adapter constructor(
    fragmentActivity: FragmentActivity,
    val datas: List<Fragment>
) : FragmentStateAdapter(fragmentActivity) {

    override fun createFragment(position: Int): Fragment = datas[position]

    override fun getItemCount(): Int = datas.size
}
