/*
 * A settings-row view that inflates layout_tag2 into itself and shows a left label, either a right
 * text or a switch, an optional description, and top and bottom divider lines. Every constructor
 * ends in init, which reads the XML attributes, inflates the layout, looks up the child views and
 * then pushes the stored values onto them. Later setters write to the child views, and the flag
 * setters also keep the field so the getters agree. isClick decides whether tvRight carries the
 * icon_tag_clickable end drawable, and isShowSwitch swaps tvRight for the switch.
 */
package com.tencent.qcloud.tuicore.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tuicore.R;

public class TagLayout extends LinearLayout {
    /**
     * Text fields are read only in init; later text changes go straight to the views and do not
     * update these fields.
     */
    private String leftText, rightText, descText, rightHintText;
    private int leftTextColor, rightTextColor, rightHintColor;
    private boolean isClick, isShowSwitch, isTopLine, isBottomLine;
    /**
     * Starts at 0 and changes only through setClickDrawableResouce; init and setIsClick use
     * icon_tag_clickable rather than this value.
     */
    private int clickDrawableRes;
    private ConstraintLayout rootContair;
    private TextView tvLeft, tvRight, tvDesc;
    private Switch btnSwitch;
    private View ivTopLine, ivBottomLine;

    /**
     * An instance built in code has no attributes, so init takes the default-colour branch.
     */
    public TagLayout(Context context) {
        super(context);
        init(null);
    }

    public TagLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TagLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Attributes are read before inflating so the values are ready when the child views are filled
     * in. Without attributes the texts stay null, the colours take their defaults and all flags stay false.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TagLayout);
            leftText = ta.getString(R.styleable.TagLayout_left_text);
            rightText = ta.getString(R.styleable.TagLayout_right_text);
            descText = ta.getString(R.styleable.TagLayout_desc);
            rightHintText = ta.getString(R.styleable.TagLayout_right_hint);

            // The given colour resource is used only when the attribute is absent from the XML.
            leftTextColor = ta.getColor(R.styleable.TagLayout_left_text_color,
                    ContextCompat.getColor(getContext(), R.color.color_333333));
            rightTextColor = ta.getColor(R.styleable.TagLayout_right_text_color,
                    ContextCompat.getColor(getContext(), R.color.color_999999));
            rightHintColor = ta.getColor(R.styleable.TagLayout_right_hint_color,
                    ContextCompat.getColor(getContext(), R.color.color_999999));

            isClick = ta.getBoolean(R.styleable.TagLayout_isClick, false);
            isShowSwitch = ta.getBoolean(R.styleable.TagLayout_isSwitchBtn, false);
            isTopLine = ta.getBoolean(R.styleable.TagLayout_isTopLine, false);
            isBottomLine = ta.getBoolean(R.styleable.TagLayout_isBottomLine, false);
            // The TypedArray is returned to the pool here, so every attribute must be read before
            // this call.
            ta.recycle();
        } else {
            leftTextColor = ContextCompat.getColor(getContext(), R.color.color_333333);
            rightTextColor = ContextCompat.getColor(getContext(), R.color.color_999999);
            rightHintColor = ContextCompat.getColor(getContext(), R.color.color_999999);
        }

        // Passing this as the root attaches the layout's children to this view, which is why
        // findViewById below finds them.
        inflate(getContext(), R.layout.layout_tag2, this);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        ivBottomLine = (View) findViewById(R.id.ivBottomLine);
        ivTopLine = (View) findViewById(R.id.ivTopLine);
        tvRight = (TextView) findViewById(R.id.tvRight);
        btnSwitch = (Switch) findViewById(R.id.btnSwitch);
        rootContair = (ConstraintLayout) findViewById(R.id.rootContair);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        // A null or empty description leaves tvDesc with the visibility the layout gives it.
        if (descText != null && !descText.isEmpty()) {
            tvDesc.setVisibility(VISIBLE);
            tvDesc.setText(descText);
        }

        tvLeft.setText(leftText);
        tvRight.setText(rightText);
        tvLeft.setTextColor(leftTextColor);
        tvRight.setTextColor(rightTextColor);
        tvRight.setHint(rightHintText);
        tvRight.setHintTextColor(rightHintColor);
        tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, isClick ? R.drawable.icon_tag_clickable : 0, 0);
        // The switch is hidden with INVISIBLE and keeps its space, while tvRight becomes GONE and
        // frees its space, so exactly one of the two shows.
        btnSwitch.setVisibility(isShowSwitch ? VISIBLE : INVISIBLE);
        tvRight.setVisibility(isShowSwitch ? GONE : VISIBLE);
        ivTopLine.setVisibility(isTopLine ? VISIBLE : GONE);
        // The bottom line keeps its space when hidden, unlike the top line, which is set to GONE.
        ivBottomLine.setVisibility(isBottomLine ? VISIBLE : INVISIBLE);
    }

    public CharSequence getLeftText() {
        // The null checks guard calls made before inflation has found the views, returning an
        // empty string instead.
        return tvLeft != null ? tvLeft.getText() : "";
    }

    public boolean getIsClick() {
        return isClick;
    }

    public boolean getIsShowSwitch() {
        return isShowSwitch;
    }

    public int getClickDrawableResouce() {
        return clickDrawableRes;
    }

    public TextView getLeftTextView() {
        return tvLeft;
    }

    /**
     * Returns only the entered text; a hint shown in an empty field is not part of it.
     */
    public String getRightText() {
        return tvRight != null ? tvRight.getText().toString() : "";
    }

    public TextView getTvRight(){
        return this.tvRight;
    }

    public boolean isCheck() {
        return btnSwitch != null ? btnSwitch.isChecked() : false;
    }

    /**
     * Cloning copies every current constraint of rootContair, so applyTo changes only tvRight's
     * start and keeps the rest.
     */
    public void resetRight() {
        ConstraintSet set = new ConstraintSet();
        set.clone(rootContair);
        //将起始端解除绑定
        set.clear(R.id.tvRight, ConstraintSet.START);
        set.applyTo(rootContair);
    }

    public void setBottomLine(boolean isBottomLine) {
        this.isBottomLine = isBottomLine;
        if (null != ivBottomLine) {
            ivBottomLine.setVisibility(isBottomLine ? VISIBLE : INVISIBLE);
        }
    }

    public void setCheck(boolean isCheck) {
        if (btnSwitch != null) {
            btnSwitch.setChecked(isCheck);
        }
    }

    /**
     * The resource is stored even when isClick is false and then stays hidden; a later
     * setIsClick(true) shows icon_tag_clickable, not this resource.
     */
    public void setClickDrawableResouce(int res) {
        clickDrawableRes = res;
        if (tvRight != null) {
            tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, isClick ? res : 0, 0);
        }
    }

    /**
     * Replaces every end drawable on tvRight, including one set through setClickDrawableResouce.
     */
    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
        if (tvRight != null) {
            tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, isClick ? R.drawable.icon_tag_clickable : 0, 0);
        }
    }

    public void setIsShowSwitch(boolean isShowSwitch) {
        this.isShowSwitch = isShowSwitch;
        if (btnSwitch != null) {
            btnSwitch.setVisibility(isShowSwitch ? VISIBLE : INVISIBLE);
        }
        if (tvRight != null) {
            tvRight.setVisibility(isShowSwitch ? GONE : VISIBLE);
        }
    }

    public void setLeftText(CharSequence text) {
        if (null != tvLeft) {
            tvLeft.setText(text);
        }
    }

    /**
     * CompoundButton calls this listener on setChecked as well, so setCheck also triggers it.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (btnSwitch != null) {
            btnSwitch.setOnCheckedChangeListener(listener);
        }
    }

    public void setRightCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left, @DrawableRes int top,
                                                             @DrawableRes int right, @DrawableRes int bottom) {
        if (tvRight != null) {
            // With isClick true, passing right as 0 still yields icon_tag_clickable, so 0 cannot
            // clear that icon while the row is clickable.
            if (right == 0) {
                right = isClick ? R.drawable.icon_tag_clickable : 0;
            }
            tvRight.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    public void setRightText(String text) {
        // The cast picks the CharSequence overload; without it the call would recurse into this
        // method.
        setRightText((CharSequence) text);
    }

    public void setRightText(CharSequence text) {
        if (null != tvRight) {
            tvRight.setText(text);
        }
    }

    public void setTopLine(boolean isTopLine) {
        this.isTopLine = isTopLine;
        if (null != ivTopLine) {
            ivTopLine.setVisibility(isTopLine ? VISIBLE : GONE);
        }
    }

}
