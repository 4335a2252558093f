// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** An image message's picture, as an original, a thumbnail and a large version. */
public class V2TIMImageElem implements Serializable {
    private final String path;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        this.path = path == null ? "" : path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.path, options);
        String uuid = UUID.randomUUID().toString();
        String url = V2TIMFiles.urlOf(this.path);
        long size = V2TIMFiles.sizeOf(this.path);
        for (int type : new int[]{V2TIMImage.V2TIM_IMAGE_TYPE_ORIGIN, V2TIMImage.V2TIM_IMAGE_TYPE_THUMB,
                V2TIMImage.V2TIM_IMAGE_TYPE_LARGE}) {
            imageList.add(new V2TIMImage(type, uuid + "_" + type, url, Math.max(options.outWidth, 0),
                    Math.max(options.outHeight, 0), size));
        }
    }

    /** The sender's local path of the picture. */
    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    /** One version of the picture. */
    public static class V2TIMImage implements Serializable {
        public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
        public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
        public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

        private final int type;
        private final String uuid;
        private final String url;
        private final int width;
        private final int height;
        private final long size;

        V2TIMImage(int type, String uuid, String url, int width, int height, long size) {
            this.type = type;
            this.uuid = uuid;
            this.url = url;
            this.width = width;
            this.height = height;
            this.size = size;
        }

        public int getType() {
            return type;
        }

        public String getUUID() {
            return uuid;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getSize() {
            return size;
        }

        /** Saves this version of the picture to path. */
        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            V2TIMFiles.download(url, path, callback);
        }
    }
}
