// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The "upload" and "download" of message files. Sender and receivers run in one process here, so
 * a sent file keeps its local path, its URL is that path's file:// URI, and a download copies it.
 */
final class V2TIMFiles {
    /** File missing or not readable. */
    static final int ERR_FILE_NOT_FOUND = 6004;

    private V2TIMFiles() {
    }

    static String urlOf(String path) {
        return path == null || path.isEmpty() ? "" : Uri.fromFile(new File(path)).toString();
    }

    static long sizeOf(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** Copies the file behind url (file:// or a plain path) to target, reporting on the main thread. */
    static void download(String url, String target, V2TIMDownloadCallback callback) {
        new Thread(() -> {
            String source = url != null && url.startsWith("file://") ? Uri.parse(url).getPath() : url;
            File from = source == null ? null : new File(source);
            if (from == null || !from.isFile() || target == null) {
                if (callback != null) {
                    V2TIMStore.post(() -> callback.onError(ERR_FILE_NOT_FOUND, "file not found: " + url));
                }
                return;
            }
            long total = from.length();
            try {
                File to = new File(target);
                if (to.getParentFile() != null) {
                    to.getParentFile().mkdirs();
                }
                if (!to.getCanonicalPath().equals(from.getCanonicalPath())) {
                    try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                }
                if (callback != null) {
                    V2TIMStore.post(() -> {
                        callback.onProgress(total, total);
                        callback.onSuccess();
                    });
                }
            } catch (IOException e) {
                if (callback != null) {
                    V2TIMStore.post(() -> callback.onError(ERR_FILE_NOT_FOUND, e.getMessage()));
                }
            }
        }).start();
    }
}
