/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * ZoneRoutes: the personal photo space of the contact kit (tuicontact/util/ZoneNetApi and the zone
 * paths of IMNetApi): album categories, albums and their photos and videos, sharing them into
 * chats, saving what a friend shared into one's own space, and the access question that guards a
 * user's shared space from others.
 */
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ZoneRoutes {
    private ZoneRoutes() {}

    record Category(long id, String userId, String name, long createTime) {}

    static final class Album {
        final long id;
        final String userId;
        final long categoryId;
        final String name;
        final String introduce;
        final long createTime;

        Album(long id, String userId, long categoryId, String name, String introduce, long createTime) {
            this.id = id;
            this.userId = userId;
            this.categoryId = categoryId;
            this.name = name;
            this.introduce = introduce;
            this.createTime = createTime;
        }
    }

    record Photo(long id, String userId, long albumId, String img, int type, long createTime) {}

    static final class Data {
        final List<Category> categories = new ArrayList<>();
        final List<Album> albums = new ArrayList<>();
        final List<Photo> photos = new ArrayList<>();
        /** Categories and albums their owners shared (by id). */
        final Set<Long> sharedCategories = new HashSet<>();
        final Set<Long> sharedAlbums = new HashSet<>();
        /** userId -> {question, answer}. */
        final Map<String, String[]> privateQuestions = new HashMap<>();
        /** viewer -> owners whose question the viewer answered. */
        final Map<String, Set<String>> passed = new HashMap<>();
        long nextId = 1;
    }

    static void register(StubServer server, Store store) {
        Data d = new Data();

        // userPhotoAlbumCategoryList {pageNum, pageSize} -> PageDataResult<ZoneAlbum> (the caller's categories, newest first)
        server.on("POST", "user/userAlbum/userPhotoAlbumCategoryList", true, c -> {
            synchronized (d) {
                List<Object> rows = new ArrayList<>();
                for (int i = d.categories.size() - 1; i >= 0; i--) {
                    Category k = d.categories.get(i);
                    if (k.userId().equals(c.user.id)) rows.add(categoryBean(k));
                }
                return page(c, rows);
            }
        });

        // createUserAlbumCategory {name}
        server.on("POST", "user/userAlbum/createUserAlbumCategory", true, c -> {
            String name = c.require("name", "请输入分类名称");
            synchronized (d) {
                for (Category k : d.categories) {
                    if (k.userId().equals(c.user.id) && k.name().equals(name)) throw new ApiCall.ApiError(500, "该分类已存在");
                }
                d.categories.add(new Category(d.nextId++, c.user.id, name, now()));
                return ApiCall.ok(null);
            }
        });

        // deleteUserPhotoAlbumCategory/{categoryId}: with its albums and their photos
        server.on("GET", "user/userAlbum/deleteUserPhotoAlbumCategory/{categoryId}", true, c -> {
            synchronized (d) {
                Category k = ownCategory(d, c, c.require("categoryId", "缺少参数 categoryId"));
                d.categories.remove(k);
                for (Album a : new ArrayList<>(d.albums)) if (a.categoryId == k.id()) removeAlbum(d, a);
                return ApiCall.ok(null);
            }
        });

        // findUserPhotoAlbum {pageNum, pageSize, categoryId} -> PageDataResult<ZonePhoto> (own albums)
        server.on("POST", "user/userAlbum/findUserPhotoAlbum", true, c -> {
            synchronized (d) {
                Category k = ownCategory(d, c, c.require("categoryId", "缺少参数 categoryId"));
                return page(c, albumBeans(d, k.id()));
            }
        });

        // findShareUserPhotoAlbum {pageNum, pageSize, categoryId, userId}: another user's shared category
        server.on("POST", "user/userAlbum/findShareUserPhotoAlbum", true, c -> {
            synchronized (d) {
                Category k = category(d, c.require("categoryId", "缺少参数 categoryId"));
                mayView(d, c, k.userId(), d.sharedCategories.contains(k.id()));
                return page(c, albumBeans(d, k.id()));
            }
        });

        // addUserPhotoAlbum {categoryId, name, introduce?}
        server.on("POST", "user/userAlbum/addUserPhotoAlbum", true, c -> {
            String name = c.require("name", "请输入相册名称");
            String introduce = c.param("introduce") == null ? "" : c.param("introduce");
            synchronized (d) {
                Category k = ownCategory(d, c, c.require("categoryId", "缺少参数 categoryId"));
                d.albums.add(new Album(d.nextId++, c.user.id, k.id(), name, introduce, now()));
                return ApiCall.ok(null);
            }
        });

        // delUserPhotoAlbum?id=: with its photos
        server.on("DELETE", "user/userAlbum/delUserPhotoAlbum", true, c -> {
            synchronized (d) {
                removeAlbum(d, ownAlbum(d, c, c.require("id", "缺少参数 id")));
                return ApiCall.ok(null);
            }
        });

        // findUserPhoto {albumId, pageNum, pageSize} -> PageDataResult<ZonePhotoMedia> (own album)
        server.on("POST", "user/userAlbum/findUserPhoto", true, c -> {
            synchronized (d) {
                Album a = ownAlbum(d, c, c.require("albumId", "缺少参数 albumId"));
                return page(c, photoBeans(d, a.id));
            }
        });

        // findShareUserPhoto {albumId, pageNum, pageSize, userId}: a shared album (or one in a shared category)
        server.on("POST", "user/userAlbum/findShareUserPhoto", true, c -> {
            synchronized (d) {
                Album a = album(d, c.require("albumId", "缺少参数 albumId"));
                mayView(d, c, a.userId, d.sharedAlbums.contains(a.id) || d.sharedCategories.contains(a.categoryId));
                return page(c, photoBeans(d, a.id));
            }
        });

        // addUserPhotoTwoAlbum {albumId, img, type (1 image, 2 video)}
        server.on("POST", "user/userAlbum/addUserPhotoTwoAlbum", true, c -> {
            synchronized (d) {
                Album a = ownAlbum(d, c, c.require("albumId", "缺少参数 albumId"));
                d.photos.add(new Photo(d.nextId++, c.user.id, a.id, c.require("img", "请选择图片"), c.requireInt("type"), now()));
                return ApiCall.ok(null);
            }
        });

        // addUserPhotoTwoAlbumBatch {photoAddDtoList: [{albumId, img, type}]}
        server.on("POST", "user/userAlbum/addUserPhotoTwoAlbumBatch", true, c -> {
            String raw = c.require("photoAddDtoList", "请选择图片");
            var items = com.google.gson.JsonParser.parseString(raw).getAsJsonArray();
            synchronized (d) {
                List<Photo> add = new ArrayList<>();
                for (var e : items) {
                    var o = e.getAsJsonObject();
                    Album a = ownAlbum(d, c, o.get("albumId").getAsString());
                    String img = o.get("img").getAsString();
                    if (img.isBlank()) throw new ApiCall.ApiError(500, "图片上传失败");
                    add.add(new Photo(d.nextId++, c.user.id, a.id, img, o.get("type").getAsInt(), now()));
                }
                if (add.isEmpty()) throw new ApiCall.ApiError(500, "请选择图片");
                d.photos.addAll(add);
                return ApiCall.ok(null);
            }
        });

        // deleteUserPhoto?id=
        server.on("DELETE", "user/userAlbum/deleteUserPhoto", true, c -> {
            synchronized (d) {
                Photo p = null;
                String id = c.require("id", "缺少参数 id");
                for (Photo x : d.photos) if (String.valueOf(x.id()).equals(id)) p = x;
                if (p == null || !p.userId().equals(c.user.id)) throw new ApiCall.ApiError(500, "照片不存在");
                d.photos.remove(p);
                return ApiCall.ok(null);
            }
        });

        // shareUserAlbumCategory (form categoryId) -> ShareZoneCategory
        server.on("POST", "user/userAlbum/shareUserAlbumCategory", true, c -> {
            synchronized (d) {
                Category k = ownCategory(d, c, c.require("categoryId", "缺少参数 categoryId"));
                d.sharedCategories.add(k.id());
                return ApiCall.ok(ContactRoutes.map("shareCategoryId", String.valueOf(k.id()), "shareUserId", c.user.id,
                        "shareZoneName", k.name()));
            }
        });

        // shareUserAlbum (form id) -> ShareZoneAlbum (its first picture as the cover)
        server.on("POST", "user/userAlbum/shareUserAlbum", true, c -> {
            synchronized (d) {
                Album a = ownAlbum(d, c, c.require("id", "缺少参数 id"));
                d.sharedAlbums.add(a.id);
                return ApiCall.ok(ContactRoutes.map("shareAlbumId", String.valueOf(a.id), "shareAlbumName", a.name,
                        "shareImg", cover(d, a.id), "shareUserId", c.user.id));
            }
        });

        // IMNetApi.saveZoneCategoryToZone (form categoryId): copies a shared category into the caller's space
        server.on("POST", "user/userAlbum/saveFriendPhotoAlbumByCategoryId", true, c -> {
            synchronized (d) {
                Category k = category(d, c.require("categoryId", "缺少参数 categoryId"));
                if (!d.sharedCategories.contains(k.id()) && !k.userId().equals(c.user.id)) {
                    throw new ApiCall.ApiError(500, "对方未分享该时光册");
                }
                Category mine = new Category(d.nextId++, c.user.id, k.name(), now());
                d.categories.add(mine);
                for (Album a : new ArrayList<>(d.albums)) if (a.categoryId == k.id()) copyAlbum(d, a, mine.id(), c.user.id);
                return ApiCall.ok(null);
            }
        });

        // IMNetApi.saveZonePhotoToZone {albumCategoryId: own category, id: shared album}: copies the album into it
        server.on("POST", "user/userAlbum/saveFriendPhotoAlbumById", true, c -> {
            synchronized (d) {
                Category mine = ownCategory(d, c, c.require("albumCategoryId", "请选择时光册"));
                Album a = album(d, c.require("id", "缺少参数 id"));
                if (!d.sharedAlbums.contains(a.id) && !d.sharedCategories.contains(a.categoryId) && !a.userId.equals(c.user.id)) {
                    throw new ApiCall.ApiError(500, "对方未分享该相册");
                }
                copyAlbum(d, a, mine.id(), c.user.id);
                return ApiCall.ok(null);
            }
        });

        // setUserPrivateAnswerQuestion {privateAnswer, userId, privateQuestion}
        server.on("POST", "user/userInfo/setUserPrivateAnswerQuestion", true, c -> {
            String question = c.require("privateQuestion", "请输入问题");
            String answer = c.require("privateAnswer", "请输入答案");
            synchronized (d) {
                d.privateQuestions.put(c.user.id, new String[]{question, answer});
                return ApiCall.ok(null);
            }
        });

        // getUserPrivateAnswerQuestion -> ZonePrivate of the caller (empty strings when unset)
        server.on("POST", "user/userInfo/getUserPrivateAnswerQuestion", true, c -> {
            synchronized (d) {
                String[] qa = d.privateQuestions.get(c.user.id);
                return ApiCall.ok(ContactRoutes.map("privateAnswer", qa == null ? "" : qa[1],
                        "privateQuestion", qa == null ? "" : qa[0]));
            }
        });

        // userPrivateAnswerIsSet?userId= -> that user's access question, or null when he set none
        server.on("GET", "user/userInfo/userPrivateAnswerIsSet", true, c -> {
            String owner = c.require("userId", "缺少参数 userId");
            synchronized (d) {
                String[] qa = d.privateQuestions.get(owner);
                return ApiCall.ok(qa == null ? null : qa[0]);
            }
        });

        // checkUserPrivateAnswer {userId: the space's owner, privateAnswer}
        server.on("POST", "user/userInfo/checkUserPrivateAnswer", true, c -> {
            String owner = c.require("userId", "缺少参数 userId");
            String answer = c.require("privateAnswer", "请输入答案");
            synchronized (d) {
                String[] qa = d.privateQuestions.get(owner);
                if (qa != null && !qa[1].equals(answer)) throw new ApiCall.ApiError(500, "答案错误");
                d.passed.computeIfAbsent(c.user.id, k -> new HashSet<>()).add(owner);
                return ApiCall.ok(null);
            }
        });
    }

    /* ----------------------------- helpers ----------------------------- */

    /** Others see what was shared, and only after answering the owner's question if he set one. */
    private static void mayView(Data d, ApiCall c, String owner, boolean shared) {
        if (owner.equals(c.user.id)) return;
        if (!shared) throw new ApiCall.ApiError(500, "对方未分享该内容");
        if (d.privateQuestions.containsKey(owner) && !d.passed.getOrDefault(c.user.id, Set.of()).contains(owner)) {
            throw new ApiCall.ApiError(500, "请先回答对方设置的访问问题");
        }
    }

    private static void copyAlbum(Data d, Album a, long categoryId, String userId) {
        Album copy = new Album(d.nextId++, userId, categoryId, a.name, a.introduce, now());
        d.albums.add(copy);
        for (Photo p : new ArrayList<>(d.photos)) {
            if (p.albumId() == a.id) d.photos.add(new Photo(d.nextId++, userId, copy.id, p.img(), p.type(), now()));
        }
    }

    private static void removeAlbum(Data d, Album a) {
        d.albums.remove(a);
        d.photos.removeIf(p -> p.albumId() == a.id);
        d.sharedAlbums.remove(a.id);
    }

    private static List<Object> albumBeans(Data d, long categoryId) {
        List<Object> rows = new ArrayList<>();
        for (int i = d.albums.size() - 1; i >= 0; i--) {
            Album a = d.albums.get(i);
            if (a.categoryId != categoryId) continue;
            String cover = cover(d, a.id);
            rows.add(ContactRoutes.map("createTime", SystemRoutes.time(a.createTime), "id", a.id, "introduce", a.introduce,
                    "name", a.name, "img", cover.isEmpty() ? null : cover));
        }
        return rows;
    }

    private static List<Object> photoBeans(Data d, long albumId) {
        List<Object> rows = new ArrayList<>();
        for (int i = d.photos.size() - 1; i >= 0; i--) {
            Photo p = d.photos.get(i);
            if (p.albumId() != albumId) continue;
            rows.add(ContactRoutes.map("albumId", p.albumId(), "createTime", SystemRoutes.time(p.createTime()), "id", p.id(),
                    "img", p.img(), "type", p.type(), "userId", Long.parseLong(p.userId())));
        }
        return rows;
    }

    private static Map<String, Object> categoryBean(Category k) {
        return ContactRoutes.map("createTime", SystemRoutes.time(k.createTime()), "delFlag", "0", "id", k.id(),
                "name", k.name(), "userId", Long.parseLong(k.userId()));
    }

    /** The newest picture of the album, or "". */
    private static String cover(Data d, long albumId) {
        for (int i = d.photos.size() - 1; i >= 0; i--) {
            Photo p = d.photos.get(i);
            if (p.albumId() == albumId && p.type() == 1) return p.img();
        }
        return "";
    }

    private static Category category(Data d, String id) {
        for (Category k : d.categories) if (String.valueOf(k.id()).equals(id)) return k;
        throw new ApiCall.ApiError(500, "时光册不存在");
    }

    private static Category ownCategory(Data d, ApiCall c, String id) {
        Category k = category(d, id);
        if (!k.userId().equals(c.user.id)) throw new ApiCall.ApiError(500, "时光册不存在");
        return k;
    }

    private static Album album(Data d, String id) {
        for (Album a : d.albums) if (String.valueOf(a.id).equals(id)) return a;
        throw new ApiCall.ApiError(500, "相册不存在");
    }

    private static Album ownAlbum(Data d, ApiCall c, String id) {
        Album a = album(d, id);
        if (!a.userId.equals(c.user.id)) throw new ApiCall.ApiError(500, "相册不存在");
        return a;
    }

    /** One page (pageNum from 0, as the zone screens count) of rows. */
    private static ApiCall.PageDataResult page(ApiCall c, List<?> all) throws IOException {
        int pageNum = c.param("pageNum") == null ? 0 : Math.max(0, c.requireInt("pageNum"));
        int pageSize = c.param("pageSize") == null ? 20 : Math.max(1, c.requireInt("pageSize"));
        int from = Math.min(all.size(), pageNum * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return ApiCall.page(new ArrayList<>(all.subList(from, to)), all.size());
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
