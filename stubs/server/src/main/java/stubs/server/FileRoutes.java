/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * FileRoutes: file upload (multipart part "file") and serving the stored files back by URL.
 */
package stubs.server;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

final class FileRoutes {
    /** The app's UploadData. */
    record UploadData(String name, String url) {}

    private FileRoutes() {}

    static void register(StubServer server, Store store) {
        // CoreNetApi.uploadFile (one part -> UploadData{name, url}) and uploadFiles (several -> a list)
        server.on("POST", "file/upload", true, c -> {
            List<UploadData> saved = new ArrayList<>();
            for (Multipart.Part p : Multipart.parse(c.contentType(), c.body())) {
                if (p.fileName() == null && !"file".equals(p.name())) continue;
                String name = p.fileName() == null || p.fileName().isBlank() ? "file" : p.fileName();
                String key = store.putFile(name, p.contentType(), p.data());
                saved.add(new UploadData(name, c.baseUrl + "files/" + key));
            }
            if (saved.isEmpty()) throw new ApiCall.ApiError(500, "请选择要上传的文件");
            return ApiCall.ok(saved.size() == 1 ? saved.get(0) : saved);
        });

        // the URL upload answered
        server.on("GET", "files/{key}", false, c -> {
            Store.StoredFile f = store.file(c.param("key"));
            if (f == null) {
                c.sendJson(404, ApiCall.fail(404, "文件不存在"));
                return null;
            }
            String type = URLConnection.guessContentTypeFromName(f.name());
            if (type == null && f.contentType() != null && !f.contentType().startsWith("multipart/")) type = f.contentType();
            c.send(200, type == null ? "application/octet-stream" : type, f.bytes());
            return null;
        });
    }
}
