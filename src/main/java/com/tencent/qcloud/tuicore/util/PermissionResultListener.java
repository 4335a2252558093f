package com.tencent.qcloud.tuicore.util;

import java.util.List;

/**
 * The callbacks of PermissionUtil.OnPermissionListener, declared in Java so that implementers may
 * take the failed permissions as List<String>, List<String?> or MutableList<String>.
 */
public interface PermissionResultListener {

    void onSuccess(int requestCode, Object extras);

    void onFail(int requestCode, List<String> permissions, Object extras);
}
