/*
 * Stand-in for com.yalantis.ucrop.UCropImageEngine of the uCrop library
 * (io.github.lucksiege:ucrop, the PictureSelector fork), which Maven Central does not serve.
 * The two loads the app's crop engines override: showing an image in a view, and decoding one
 * to a bitmap of at most maxWidth x maxHeight delivered through the listener.
 */
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface UCropImageEngine {

    void loadImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call);

    interface OnCallbackListener<T> {
        void onCall(T data);
    }
}
