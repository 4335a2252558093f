package com.tencent.qcloud.tuicore.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.qcloud.tuicore.bean.BaseIndexPinyinBean;
import com.tencent.qcloud.tuicore.util.indexhelper.IIndexBarDataHelper;
import com.tencent.qcloud.tuicore.util.indexhelper.IndexBarDataHelperImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The A-Z side bar of a contact list. Touching or sliding over a letter shows it in the pressed
 * hint view and scrolls the list (through its layout manager) to the first row tagged with it.
 * The rows are read at touch time, so a list refilled in place after setSourceDatas is followed.
 */
public class IndexBar extends View {

    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final List<String> indexDatas = new ArrayList<>(Arrays.asList(INDEX_STRING));
    private final IIndexBarDataHelper dataHelper = new IndexBarDataHelperImpl();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;

    private List<? extends BaseIndexPinyinBean> sourceDatas;
    private boolean needRealIndex;
    private TextView pressedShowTextView;
    private LinearLayoutManager layoutManager;
    private int pressedIndex = -1;
    private int textColor = Color.parseColor("#666666");
    private int pressedTextColor = Color.parseColor("#00C8FF");
    private int pressedBackground = Color.parseColor("#33000000");

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics());
        paint.setTextSize(maxTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The list's rows (tagged by IndexBarDataHelperImpl); the same list object the adapter shows. */
    public IndexBar setSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        this.sourceDatas = sourceDatas;
        if (sourceDatas != null && hasUntagged(sourceDatas)) {
            dataHelper.convert(sourceDatas).fillInexTag(sourceDatas);
        }
        computeIndexDatas();
        return this;
    }

    /** True: show only the letters the rows have; false: always A-Z and #. */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        computeIndexDatas();
        return this;
    }

    /** The view that shows the touched letter while the bar is pressed, hidden otherwise. */
    public IndexBar setPressedShowTextView(TextView pressedShowTextView) {
        this.pressedShowTextView = pressedShowTextView;
        return this;
    }

    /** The list's layout manager, scrolled to the touched letter's first row. */
    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    private static boolean hasUntagged(List<? extends BaseIndexPinyinBean> datas) {
        for (BaseIndexPinyinBean bean : datas) {
            if (bean != null && bean.getBaseIndexTag() == null) {
                return true;
            }
        }
        return false;
    }

    private void computeIndexDatas() {
        indexDatas.clear();
        if (needRealIndex && sourceDatas != null) {
            dataHelper.getSortedIndexDatas(sourceDatas, indexDatas);
        } else {
            indexDatas.addAll(Arrays.asList(INDEX_STRING));
        }
        pressedIndex = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantWidth = (int) (paint.measureText("W") * 2) + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        int lineHeight = (int) Math.ceil((fm.descent - fm.ascent) * 1.2f);
        int wantHeight = lineHeight * Math.max(indexDatas.size(), 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    private float gapHeight() {
        int count = indexDatas.size();
        if (count == 0) {
            return 0;
        }
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pressedIndex >= 0) {
            canvas.drawColor(pressedBackground);
        }
        float gap = gapHeight();
        if (gap <= 0) {
            return;
        }
        paint.setTextSize(Math.min(maxTextSize, gap * 0.8f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < indexDatas.size(); i++) {
            float centerY = getPaddingTop() + gap * i + gap / 2f;
            float baseline = centerY - (fm.ascent + fm.descent) / 2f;
            paint.setColor(i == pressedIndex ? pressedTextColor : textColor);
            canvas.drawText(indexDatas.get(i), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float gap = gapHeight();
                if (gap <= 0) {
                    return true;
                }
                int index = (int) ((event.getY() - getPaddingTop()) / gap);
                index = Math.max(0, Math.min(indexDatas.size() - 1, index));
                if (index != pressedIndex) {
                    pressedIndex = index;
                    onIndexPressed(indexDatas.get(index));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                pressedIndex = -1;
                if (pressedShowTextView != null) {
                    pressedShowTextView.setVisibility(View.GONE);
                }
                invalidate();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onIndexPressed(String letter) {
        if (pressedShowTextView != null) {
            pressedShowTextView.setText(letter);
            pressedShowTextView.setVisibility(View.VISIBLE);
        }
        if (layoutManager == null || sourceDatas == null) {
            return;
        }
        int position = positionOf(letter);
        if (position != -1) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    private int positionOf(String letter) {
        for (int i = 0; i < sourceDatas.size(); i++) {
            BaseIndexPinyinBean bean = sourceDatas.get(i);
            if (bean != null && letter.equals(bean.getBaseIndexTag())) {
                return i;
            }
        }
        return -1;
    }
}
