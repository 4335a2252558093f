/*
 * Feeds a ViewPager2 with one MediaFragment per message, keeping fragments and datas as parallel
 * lists that must stay the same length and order. Fragments are built up front instead of in
 * createFragment. Their hashCode serves as the item id, so existing pages keep their ids when
 * items are inserted before them.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.page.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.page.MediaFragment

class MediaSelectAdapter(activity: FragmentActivity, val datas: MutableList<TUIMessageBean>) : FragmentStateAdapter(activity) {
    private var fragments: MutableList<MediaFragment> = mutableListOf()

    init {
        datas.forEachIndexed { index, data -> fragments.add(MediaFragment(data, index)) }
    }

    /**
     * The lambda's index shadows the parameter, so new fragments are numbered within the batch:
     * inserting 3 items at 5 numbers them 0, 1, 2.
     */
    fun addAll(index: Int, datas: List<TUIMessageBean>) {
        this.datas.addAll(index, datas)
        val f = mutableListOf<MediaFragment>()
        datas.forEachIndexed { index, data -> f.add(MediaFragment(data, index)) }
        fragments.addAll(index, f)
        notifyItemRangeInserted(index, datas.size)
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemId(position: Int): Long {
        return fragments[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return fragments.any { it.hashCode().toLong() == itemId }
    }

    /**
     * Returns null past the end instead of throwing.
     */
    fun getItem(position: Int): TUIMessageBean? {
        return if (position < datas.size) {
            datas[position]
        } else {
            null
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    fun getItemFragment(position: Int): MediaFragment {
        return fragments[position]
    }

    /**
     * Numbers each new fragment after the current count, e.g. 4 existing plus 2 new gives 4 and 5.
     */
    fun addAll(datas: List<TUIMessageBean>) {
        this.datas.addAll(datas)
        val fragments = mutableListOf<MediaFragment>()
        datas.forEachIndexed { index, data ->
            fragments.add(MediaFragment(data, index + this.fragments.size))
        }
        this.fragments.addAll(fragments)
    }
}
