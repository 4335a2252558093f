/*
 * Fragment that shows the conversation list. It inflates fragment_conversation, puts a vertical
 * LinearLayoutManager and the adapter on the RecyclerView, then hands the same adapter to the
 * presenter before asking it to load with argument 0.
 */
package com.tencent.qcloud.tuikit.tuiconversation.classicui.page

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuikit.tuiconversation.R
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationAdapter
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter

class ConversationFragment : BaseFragment() {
    private val presenter: ConversationPresenter = ConversationPresenter()
    private val adapter: ConversationAdapter = ConversationAdapter()

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_conversation
    }

    override fun initView() {
        // requireView throws IllegalStateException if the view does not exist yet, so initView
        // must run after the view has been created.
        requireView().findViewById<RecyclerView>(R.id.rvConversationList).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvConversationList).adapter = adapter
        presenter.setAdapter(adapter)

        // This call runs only after the presenter has been given the adapter.
        presenter.loadConversation(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
