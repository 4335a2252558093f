/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * SystemRoutes: app version check and the download of a published apk; the agreements and the app
 * introduction page (from system-pages.json).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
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

        JsonObject pages = loadPages();
        // ImMallApi.getSysAgreement?type=N -> BaseResult<ProtrolConfig> (every field a string)
        server.on("GET", "system/agreement/getSysAgreement", false, c -> {
            String type = c.require("type", "缺少参数 type");
            for (JsonElement e : pages.getAsJsonArray("agreements")) {
                JsonObject a = e.getAsJsonObject();
                if (!a.get("type").getAsString().equals(type)) continue;
                String created = time(0);
                return ApiCall.ok(new ProtrolConfig(a.get("content").getAsString(), "admin", created, "0",
                        a.get("id").getAsString(), a.get("name").getAsString(), type, "admin", created));
            }
            throw new ApiCall.ApiError(500, "协议不存在");
        });

        // ImMallApi.getAppExplainUrl -> the address of the introduction page, served below
        JsonObject explain = pages.getAsJsonObject("appExplain");
        server.on("GET", "system/agreement/getAppExplainUrl", false,
                c -> ApiCall.ok(c.baseUrl + "h5/" + explain.get("page").getAsString()));
        server.on("GET", "h5/{page}", false, c -> {
            if (!explain.get("page").getAsString().equals(c.param("page"))) {
                c.sendJson(404, ApiCall.fail(404, "页面不存在"));
            } else {
                c.send(200, "text/html; charset=utf-8", explain.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
            }
            return null;
        });
    }

    /** The app's ProtrolConfig. */
    record ProtrolConfig(String content, String createBy, String createTime, String delFlag, String id,
                         String name, String type, String updateBy, String updateTime) {}

    private static JsonObject loadPages() {
        try (InputStream in = SystemRoutes.class.getResourceAsStream("/system-pages.json")) {
            if (in == null) throw new IllegalStateException("system-pages.json missing");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
