/*
 * Pages through zone photo media in a ViewPager2, creating one ZonePreViewFragment per item from
 * its media and position.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.tencent.qcloud.tuikit.tuicontact.bean.ZonePhotoMedia
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.ZonePreViewFragment

class ZonePreviewAdapter(
    fa: FragmentActivity,
    val datas: List<ZonePhotoMedia>
) : FragmentStateAdapter(fa) {

    override fun getItemCount(): Int = datas.size

    override fun createFragment(position: Int): Fragment {
        return ZonePreViewFragment(datas[position], position)
    }

    /**
     * Item ids come from each media's id, and containsItem checks those same ids. ViewPager2
     * therefore keys saved fragment state by media rather than by position, and two media with the
     * same id would share one key.
     */
    override fun getItemId(position: Int): Long {
        return datas[position].id
    }

    override fun containsItem(itemId: Long): Boolean {
        return datas.firstOrNull { it.id == itemId } != null
    }
}
