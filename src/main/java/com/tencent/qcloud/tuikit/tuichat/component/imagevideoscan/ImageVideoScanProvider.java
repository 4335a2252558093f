/*
 * Collects the picture and video messages of one chat around an opened message, from the local
 * message store, for the media viewer. initMessageList chains two calls of load: first the older
 * page, then the newer page. It joins older media, the opened message and newer media into one
 * list ordered oldest first. The two paging methods call load directly, and no state is kept
 * between requests.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The pictures and videos of a chat around one message, for the media viewer: the opened one with
 * its neighbours, and further pages older or newer, oldest first.
 */
public class ImageVideoScanProvider {
    /**
     * At most this many media messages per request, so the opened message gets up to 10 older and
     * up to 10 newer neighbours.
     */
    private static final int PAGE = 10;
    /**
     * Limits the history query to picture and video elements, so text and other message kinds are
     * left out of the viewer list.
     */
    private static final List<Integer> MEDIA_TYPES =
            Arrays.asList(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO);

    /** The media before the opened message, the message itself and the media after it. */
    public void initMessageList(String chatId, boolean isGroup, TUIMessageBean bean,
                                IUIKitCallback<List<TUIMessageBean>> callback) {
        // The older page is requested first, so its items come before the opened message in the
        // joined list.
        loadLocalMediaMessageForward(chatId, isGroup, bean, new IUIKitCallback<List<TUIMessageBean>>() {
            @Override
            public void onSuccess(List<TUIMessageBean> older) {
                // A new list, so the opened message and the newer page are appended without
                // altering the page load returned.
                List<TUIMessageBean> list = new ArrayList<>(older);
                list.add(bean);
                loadLocalMediaMessageBackward(chatId, isGroup, bean, new IUIKitCallback<List<TUIMessageBean>>() {
                    @Override
                    public void onSuccess(List<TUIMessageBean> newer) {
                        list.addAll(newer);
                        callback.onSuccess(list);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        // A failed newer page still delivers the older media and the opened
                        // message rather than failing the whole viewer.
                        callback.onSuccess(list);
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Only a failed older page reports an error, and the newer page is then not
                // requested at all.
                callback.onError(module, errCode, errMsg);
            }
        });
    }

    /** Up to a page of older media than bean, oldest first. */
    public void loadLocalMediaMessageForward(String chatId, boolean isGroup, TUIMessageBean bean,
                                             IUIKitCallback<List<TUIMessageBean>> callback) {
        load(chatId, isGroup, bean, true, callback);
    }

    /** Up to a page of newer media than bean, oldest first. */
    public void loadLocalMediaMessageBackward(String chatId, boolean isGroup, TUIMessageBean bean,
                                              IUIKitCallback<List<TUIMessageBean>> callback) {
        load(chatId, isGroup, bean, false, callback);
    }

    /**
     * Shared query for both directions: with older it asks for messages before bean, otherwise for
     * those after it, in the local store only.
     */
    private void load(String chatId, boolean isGroup, TUIMessageBean bean, boolean older,
                      IUIKitCallback<List<TUIMessageBean>> callback) {
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        if (isGroup) {
            option.setGroupID(chatId);
        } else {
            option.setUserID(chatId);
        }
        option.setCount(PAGE);
        option.setLastMsg(bean == null ? null : bean.getV2TIMMessage());
        option.setMessageTypeList(MEDIA_TYPES);
        option.setGetType(older ? V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG
                : V2TIMMessageListGetOption.V2TIM_GET_LOCAL_NEWER_MSG);
        V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                List<TUIMessageBean> beans = ChatMessageParser.parseMessageList(messages);
                // Older pages arrive newest first, so reversing makes every returned page run
                // oldest first; for example 9, 8, 7 becomes 7, 8, 9.
                if (older) {
                    Collections.reverse(beans);
                }
                callback.onSuccess(beans);
            }

            @Override
            public void onError(int code, String desc) {
                // The error carries this class name and the SDK code turned into a readable
                // message.
                callback.onError("ImageVideoScanProvider", code, ErrorMessageConverter.convertIMError(code, desc));
            }
        });
    }
}
