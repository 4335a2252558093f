package com.tencent.qcloud.tuicore.component

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager for lists whose data is refilled in place (contact lists with an index
 * bar): a layout pass that races a list change is logged instead of crashing the screen.
 */
class CustomLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) :
        super(context, orientation, reverseLayout)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.w(TAG, "onLayoutChildren: " + e.message)
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean = false

    companion object {
        private const val TAG = "CustomLinearLayoutManager"
    }
}
