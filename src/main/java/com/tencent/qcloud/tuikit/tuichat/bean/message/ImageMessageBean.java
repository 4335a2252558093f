/*
 * Reads a picture message's image element into a bean: the local path, one ImageBean for each
 * version the element lists, and the width and height of the original version. ImageBean wraps an
 * SDK image and forwards its download events to the caller's callback. onGetDisplayString returns
 * the "[图片]" summary, and replies quote the picture as text.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A picture message: the local path (for the sender) and the picture's versions. */
public class ImageMessageBean extends TUIMessageBean {
    private String dataPath = "";
    private int imgWidth;
    private int imgHeight;
    /**
     * Filled by onProcessMessage and handed out as is by getImageBeanList, so callers hold the
     * same list that a later process call refills.
     */
    private final List<ImageBean> imageBeanList = new ArrayList<>();

    @Override
    public void onProcessMessage(V2TIMMessage message) {
        setExtra("[图片]");
        V2TIMImageElem elem = message == null ? null : message.getImageElem();
        // Without an element, extra is still "[图片]", while the path, list and size keep whatever
        // they held.
        if (elem == null) {
            return;
        }
        dataPath = elem.getPath();
        // Clearing first keeps a second process call from listing every version twice.
        imageBeanList.clear();
        for (V2TIMImageElem.V2TIMImage image : elem.getImageList()) {
            imageBeanList.add(new ImageBean(image));
            // Only the original version sets the size. If the element lists no original, width and
            // height stay 0 on a new bean.
            if (image.getType() == V2TIMImageElem.V2TIMImage.V2TIM_IMAGE_TYPE_ORIGIN) {
                imgWidth = image.getWidth();
                imgHeight = image.getHeight();
            }
        }
    }

    @Override
    public String onGetDisplayString() {
        return getExtra();
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return TextReplyQuoteBean.class;
    }

    public String getDataPath() {
        return dataPath;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public List<ImageBean> getImageBeanList() {
        return imageBeanList;
    }

    /** One version of the picture (type 0 original, 1 thumbnail, 2 large). */
    public static class ImageBean implements Serializable {
        /**
         * The getters below read straight from this SDK image rather than from fields of their
         * own.
         */
        private final V2TIMImageElem.V2TIMImage image;

        ImageBean(V2TIMImageElem.V2TIMImage image) {
            this.image = image;
        }

        public int getType() {
            return image.getType();
        }

        public String getUuid() {
            return image.getUUID();
        }

        public String getUrl() {
            return image.getUrl();
        }

        /** Saves this version to path. */
        public void downloadImage(String path, ImageDownloadCallback callback) {
            // Each SDK event is passed to callback with the same arguments. callback is touched
            // only inside these forwards, when the SDK reports.
            image.downloadImage(path, new V2TIMDownloadCallback() {
                @Override
                public void onProgress(long currentSize, long totalSize) {
                    callback.onProgress(currentSize, totalSize);
                }

                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onError(int code, String desc) {
                    callback.onError(code, desc);
                }
            });
        }

        public interface ImageDownloadCallback {
            void onProgress(long currentSize, long totalSize);

            void onSuccess();

            void onError(int code, String desc);
        }
    }
}
