/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * SystemRoutes: app version check and the download of a published apk.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.Date;

final class SystemRoutes {
    private SystemRoutes() {}

    static void register(StubServer server, Store store) {
        // ImMallApi.getLastVersionInfo {platform, code} -> BaseResult<UpgralInfo?>
        server.on("POST", "system/version/getLastVersionInfo", false, c -> {
            Store.Version v = store.newestAbove(c.requireInt("platform"), c.requireInt("code"));
            return ApiCall.ok(v == null ? null : upgralInfo(v, c.baseUrl));
        });

        // downloadAddress of a version (CoreNetApi.downloadFile streams it)
        server.on("GET", "download/{file}", false, c -> {
            Store.Version v = store.versionByFile(c.param("file"));
            if (v == null) {
                c.sendJson(404, ApiCall.fail(404, "文件不存在"));
            } else {
                c.send(200, "application/vnd.android.package-archive", v.apk());
            }
            return null;
        });
    }

    /** The app's UpgralInfo. */
    record UpgralInfo(String content, String createTime, String delFlag, String downloadAddress,
                      int forcedUpgrade, long id, int platform, String version) {}

    static UpgralInfo upgralInfo(Store.Version v, String baseUrl) {
        return new UpgralInfo(v.content() == null ? "" : v.content(), time(v.createTime()), "0",
                baseUrl + "download/" + v.fileName(), v.forced() ? 1 : 0, v.id(), v.platform(),
                v.version() == null ? "" : v.version());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
