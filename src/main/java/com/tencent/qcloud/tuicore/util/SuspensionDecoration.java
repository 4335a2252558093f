package com.tencent.qcloud.tuicore.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * Letter section titles for an A-Z indexed list: above the first row of each tag a title band
 * with the letter, thin lines between the rows of a section, and optionally the current section's
 * title held at the top of the list while it scrolls (setIsShowOver). Row positions are indexes
 * into the list given in the constructor or in setDatas (the list the adapter shows); rows past
 * its end (a footer) get nothing.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    private List<? extends BaseIndexPinyinBean> datas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final int titleTextPaddingLeft;
    private final int lineHeight;

    private int titleHeight;
    private int colorTitleBg = Color.parseColor("#F5F5F5");
    private int colorTitleFont = Color.parseColor("#999999");
    private int colorLine = Color.parseColor("#EEEEEE");
    private int addTitleLineHeight = 0;
    private int addTitleLineColor = Color.TRANSPARENT;
    private boolean showFirstTopLine = false;
    private boolean showTopLine = true;
    private boolean showFinallyLine = true;
    private boolean showLineOnTitle = true;
    private boolean isShowOver = true;

    public SuspensionDecoration(Context context, List<? extends BaseIndexPinyinBean> datas) {
        this.datas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        titleHeight = (int) (28 * density + 0.5f);
        titleTextPaddingLeft = (int) (15 * density + 0.5f);
        lineHeight = Math.max(1, (int) (0.5f * density + 0.5f));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public SuspensionDecoration setDatas(List<? extends BaseIndexPinyinBean> datas) {
        this.datas = datas;
        return this;
    }

    /** Height in px of a section title band. */
    public SuspensionDecoration setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int colorTitleBg) {
        this.colorTitleBg = colorTitleBg;
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int colorTitleFont) {
        this.colorTitleFont = colorTitleFont;
        return this;
    }

    /** Color of the thin lines (between rows, above and under titles). */
    public SuspensionDecoration setColorLine(int colorLine) {
        this.colorLine = colorLine;
        return this;
    }

    /** Height in px of a spacer band above every section title but the first. */
    public SuspensionDecoration setAddTitleLineHeight(int addTitleLineHeight) {
        this.addTitleLineHeight = addTitleLineHeight;
        return this;
    }

    public SuspensionDecoration setAddTitleLineColor(int addTitleLineColor) {
        this.addTitleLineColor = addTitleLineColor;
        return this;
    }

    /** Whether the first section also gets the line and spacer above its title. */
    public SuspensionDecoration setShowFirstTopLine(boolean showFirstTopLine) {
        this.showFirstTopLine = showFirstTopLine;
        return this;
    }

    /** Whether a thin line is drawn above each section title. */
    public SuspensionDecoration setShowTopLine(boolean showTopLine) {
        this.showTopLine = showTopLine;
        return this;
    }

    /** Whether a thin line is drawn under the last row. */
    public SuspensionDecoration setShowFinallyLine(boolean showFinallyLine) {
        this.showFinallyLine = showFinallyLine;
        return this;
    }

    /** Whether a thin line is drawn under each section title. */
    public SuspensionDecoration setShowLineOnTitle(boolean showLineOnTitle) {
        this.showLineOnTitle = showLineOnTitle;
        return this;
    }

    /** Whether the current section's title stays at the top of the list while scrolling. */
    public SuspensionDecoration setIsShowOver(boolean isShowOver) {
        this.isShowOver = isShowOver;
        return this;
    }

    private boolean inRange(int position) {
        return datas != null && position >= 0 && position < datas.size();
    }

    private String tagAt(int position) {
        BaseIndexPinyinBean bean = datas.get(position);
        if (bean == null || !bean.isShowSuspension()) {
            return null;
        }
        return bean.getSuspensionTag();
    }

    /** True when the row at position starts a section (its tag differs from the row above). */
    private boolean isSectionStart(int position) {
        String tag = tagAt(position);
        if (tag == null) {
            return false;
        }
        return position == 0 || !tag.equals(tagAt(position - 1));
    }

    /** Whether a thin line is drawn above the title of the section starting at position. */
    private boolean hasTopLine(int position) {
        return position == 0 ? showFirstTopLine : showTopLine;
    }

    /**
     * Height of what stands above a section title: the thin top line and the spacer band (the
     * first section gets them only with showFirstTopLine).
     */
    private int aboveTitleHeight(int position) {
        if (position == 0 && !showFirstTopLine) {
            return 0;
        }
        return (hasTopLine(position) ? lineHeight : 0) + Math.max(addTitleLineHeight, 0);
    }

    private int titleBlockHeight(int position) {
        return aboveTitleHeight(position) + titleHeight + (showLineOnTitle ? lineHeight : 0);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, 0, 0, 0);
        if (!inRange(position)) {
            return;
        }
        if (isSectionStart(position)) {
            outRect.top = titleBlockHeight(position);
        } else if (position > 0) {
            outRect.top = lineHeight;
        }
        if (position == datas.size() - 1 && showFinallyLine) {
            outRect.bottom = lineHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (!inRange(position)) {
                continue;
            }
            int childTop = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
            if (isSectionStart(position)) {
                int bottom = childTop;
                if (showLineOnTitle) {
                    drawRect(c, left, bottom - lineHeight, right, bottom, colorLine);
                    bottom -= lineHeight;
                }
                drawTitle(c, left, bottom - titleHeight, right, bottom, tagAt(position));
                bottom -= titleHeight;
                int above = aboveTitleHeight(position);
                if (above > 0) {
                    int lineTop = bottom - above;
                    if (hasTopLine(position)) {
                        drawRect(c, left, lineTop, right, lineTop + lineHeight, colorLine);
                        lineTop += lineHeight;
                    }
                    if (lineTop < bottom) {
                        drawRect(c, left, lineTop, right, bottom, addTitleLineColor);
                    }
                }
            } else if (position > 0) {
                drawRect(c, left, childTop - lineHeight, right, childTop, colorLine);
            }
            if (position == datas.size() - 1 && showFinallyLine) {
                int childBottom = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                drawRect(c, left, childBottom, right, childBottom + lineHeight, colorLine);
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!isShowOver || parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = ((RecyclerView.LayoutParams) first.getLayoutParams()).getViewLayoutPosition();
        if (!inRange(position)) {
            return;
        }
        String tag = tagAt(position);
        if (tag == null) {
            return;
        }
        int top = parent.getPaddingTop();
        // The next section's title pushes the held one up as it arrives.
        if (position + 1 < datas.size() && isSectionStart(position + 1)
                && first.getBottom() < top + titleHeight) {
            top = first.getBottom() - titleHeight;
        }
        int save = c.save();
        c.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom());
        drawTitle(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                top + titleHeight, tag);
        c.restoreToCount(save);
    }

    private void drawRect(Canvas c, int left, int top, int right, int bottom, int color) {
        if (bottom <= top || Color.alpha(color) == 0) {
            return;
        }
        paint.setColor(color);
        c.drawRect(left, top, right, bottom, paint);
    }

    private void drawTitle(Canvas c, int left, int top, int right, int bottom, String tag) {
        drawRect(c, left, top, right, bottom, colorTitleBg);
        if (tag == null) {
            return;
        }
        paint.setColor(colorTitleFont);
        paint.getTextBounds(tag, 0, tag.length(), textBounds);
        float baseline = top + (bottom - top) / 2f + textBounds.height() / 2f;
        c.drawText(tag, left + titleTextPaddingLeft, baseline, paint);
    }
}
