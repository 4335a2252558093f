/*
 * A frame layout that inflates an icon-and-label button and fills it from the XML attributes text
 * and icon_id. Each constructor calls init, which reads those attributes when present, inflates
 * the layout into this view and applies them. When built from code with no attributes, the label
 * and icon start empty. The label can be changed later through either setText overload.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qcloud.tuikit.tuicontact.R;

public class ImageTextBtnLayout extends FrameLayout {
    private String text;
    private Drawable drawable;

    public ImageTextBtnLayout(@NonNull Context context) {
        super(context);
        init(null);
    }

    public ImageTextBtnLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ImageTextBtnLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Assigned by init during construction; both setText overloads write to it.
     */
    private TextView tvContent;

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ImageTextBtnLayout);
            text = attributes.getString(R.styleable.ImageTextBtnLayout_text);
            drawable = attributes.getDrawable(R.styleable.ImageTextBtnLayout_icon_id);
            // Recycled once both values are read, since a recycled typed array must not be used
            // again.
            attributes.recycle();
        }
        inflate(getContext(), R.layout.layout_image_text_btn, this);
        tvContent = findViewById(R.id.tvContent);
        ImageView ivIcon = findViewById(R.id.ivIcon);

        tvContent.setText(text);
        ivIcon.setImageDrawable(drawable);

    }

    public void setText(String text) {
        if (tvContent != null) {
            tvContent.setText(text);
        }
    }

    public void setText(int resId) {
        if (tvContent != null) {
            tvContent.setText(resId);
        }
    }
}
