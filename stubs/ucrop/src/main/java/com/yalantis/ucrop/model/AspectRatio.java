/*
 * Stand-in for com.yalantis.ucrop.model.AspectRatio of the uCrop library
 * (io.github.lucksiege:ucrop, the PictureSelector fork), which Maven Central does not serve.
 * Only what the project calls: a titled ratio of x to y, offered to the crop through
 * UCrop.Options.setAspectRatioOptions.
 */
package com.yalantis.ucrop.model;

public class AspectRatio {

    private final String mAspectRatioTitle;
    private final float mAspectRatioX;
    private final float mAspectRatioY;

    public AspectRatio(String aspectRatioTitle, float aspectRatioX, float aspectRatioY) {
        mAspectRatioTitle = aspectRatioTitle;
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
    }

    public String getAspectRatioTitle() {
        return mAspectRatioTitle;
    }

    public float getAspectRatioX() {
        return mAspectRatioX;
    }

    public float getAspectRatioY() {
        return mAspectRatioY;
    }
}
