/*
 * Spaces the items of a RecyclerView laid out by a FlexboxLayoutManager. Each item gets
 * horizontalSpace on its left, except the first item of every flex line, and verticalSpace below
 * it.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.FlexLine;

import java.util.List;

public class FlowLayoutSpacesDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;

    public FlowLayoutSpacesDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // The cast requires a FlexboxLayoutManager; with no layout manager set, the offsets stay
        // as the base class left them.
        FlexboxLayoutManager layoutManager = (FlexboxLayoutManager) parent.getLayoutManager();
        if (layoutManager != null) {
            List<FlexLine> flexLines = layoutManager.getFlexLines();
            if (position == 0) {
                outRect.left = 0;
            } else {
                outRect.left = horizontalSpace;
            }
            // Items that start a new flex line get no left spacing
            int count = 0;
            // Running totals of line sizes give the index of each line's first item: for lines of
            // 3 and 2 items the totals are 3 and 5, so position 3 starts the second line.
            for (FlexLine flexLine : flexLines) {
                count += flexLine.getItemCount();
                if (count == position) {
                    outRect.left = 0;
                    break;
                }
            }
            outRect.bottom = verticalSpace;
        }
    }
}
