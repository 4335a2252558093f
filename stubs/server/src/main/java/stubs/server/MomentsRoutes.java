/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * MomentsRoutes: moments (朋友圈): publish with a visibility, the feeds (everyone visible to the
 * user, the user's own, one user's), likes, comments and replies, deletion, the notifications
 * they raise (unread count, unread list, older read ones, clear) and the feed's adverts, which are
 * operator content read from moments-adverts.json.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MomentsRoutes {
    private MomentsRoutes() {}

    static final class Moment {
        final long id;
        final String userId;
        final long createTime;
        final Map<String, String> fields;   // text, goods card, location, media (as the app sent them)
        final List<String> imageList;
        final int viewPermission;           // 0 public, 1 private, 2 only allowed (or, sent with only an excluded list, all but excluded), 3 all but excluded
        final List<String> allowed;
        final List<String> excluded;
        final List<String> likes = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();

        Moment(long id, String userId, long createTime, Map<String, String> fields, List<String> imageList,
               int viewPermission, List<String> allowed, List<String> excluded) {
            this.id = id;
            this.userId = userId;
            this.createTime = createTime;
            this.fields = fields;
            this.imageList = imageList;
            this.viewPermission = viewPermission;
            this.allowed = allowed;
            this.excluded = excluded;
        }

        boolean visibleTo(String viewer) {
            if (userId.equals(viewer)) return true;
            return switch (viewPermission) {
                case 1 -> false;
                // the app sends 2 for both partial rows, with either the allowed or the excluded list
                case 2 -> allowed.isEmpty() && !excluded.isEmpty() ? !excluded.contains(viewer) : allowed.contains(viewer);
                case 3 -> !excluded.contains(viewer);
                default -> true;
            };
        }
    }

    record Comment(long id, long momentId, String userId, String content, int type, Long parentId,
                   String toUserId, long createTime) {}

    static final class Message {
        final long id;
        final String ownerId;      // who is notified
        final String fromUserId;
        final long momentId;
        final int type;            // 0 like, 1 comment or reply
        final String commentContent;
        final long createTime;
        boolean read;

        Message(long id, String ownerId, String fromUserId, long momentId, int type, String commentContent, long createTime) {
            this.id = id;
            this.ownerId = ownerId;
            this.fromUserId = fromUserId;
            this.momentId = momentId;
            this.type = type;
            this.commentContent = commentContent;
            this.createTime = createTime;
        }
    }

    static final class Data {
        final List<Moment> moments = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        final List<Object> adverts = new ArrayList<>();
        long nextId = 1;

        long id() {
            return nextId++;
        }
    }

    private static final String[] FIELDS = {"textContent", "valueType", "orderNumber", "orderImage", "orderName",
            "orderPrice", "location", "longitude", "dimensionality", "videoUrl", "videoPoster"};

    static Data register(StubServer server, Store store) {
        Data d = new Data();
        d.adverts.addAll(loadAdverts());

        server.on("POST", "user/userMoments/publishMoments", true, c -> {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String f : FIELDS) {
                String v = c.param(f);
                if (v != null && !v.isBlank() && !v.equals("null")) fields.put(f, v.trim());
            }
            List<String> images = stringList(c.param("imageList"));
            if (!fields.containsKey("textContent") && images.isEmpty() && !fields.containsKey("videoUrl")
                    && !fields.containsKey("orderNumber")) {
                throw new ApiCall.ApiError(500, "请输入文本或者选择图片/视频发布");
            }
            int permission = c.param("viewPermission") == null ? 0 : c.requireInt("viewPermission");
            synchronized (store) {
                d.moments.add(new Moment(d.id(), c.user.id, now(), fields, images, permission,
                        stringList(c.param("allowedUserIds")), stringList(c.param("noUserIds"))));
                return ApiCall.ok(null);
            }
        });

        // every moment the user may see, newest first
        server.on("POST", "user/userMoments/friendMomentsList", true, c -> {
            synchronized (store) {
                return page(c, feed(d, store, c.user.id, null));
            }
        });

        server.on("POST", "user/userMoments/userMomentsByMeList", true, c -> {
            synchronized (store) {
                return page(c, feed(d, store, c.user.id, c.user.id));
            }
        });

        // {friendId}: one user's moments the caller may see
        server.on("POST", "user/userMoments/friendUserMomentsList", true, c -> {
            String friendId = c.require("friendId", "缺少参数 friendId");
            synchronized (store) {
                return page(c, feed(d, store, c.user.id, friendId));
            }
        });

        server.on("GET", "user/userMoments/userMomentsInfo/{id}", true, c -> {
            synchronized (store) {
                return ApiCall.ok(momentBean(store, visibleMoment(d, c), c.user.id));
            }
        });

        server.on("GET", "user/userMoments/giveLike/{id}", true, c -> {
            synchronized (store) {
                Moment m = visibleMoment(d, c);
                if (!m.likes.contains(c.user.id)) {
                    m.likes.add(c.user.id);
                    notify(d, m.userId, c.user.id, m.id, 0, null);
                }
                return ApiCall.ok(null);
            }
        });

        server.on("GET", "user/userMoments/cancelLike/{id}", true, c -> {
            synchronized (store) {
                Moment m = visibleMoment(d, c);
                m.likes.remove(c.user.id);
                d.messages.removeIf(x -> x.type == 0 && x.momentId == m.id && x.fromUserId.equals(c.user.id));
                return ApiCall.ok(null);
            }
        });

        // {content, momentsId, type: 0 comment / 1 reply, parentId?, toUserId?}
        server.on("POST", "user/userMoments/sendCommentOrReply", true, c -> {
            String content = c.require("content", "请输入评论内容");
            int type = c.param("type") == null ? 0 : c.requireInt("type");
            String parent = c.param("parentId");
            String toUserId = c.param("toUserId");
            synchronized (store) {
                Moment m = moment(d, c.require("momentsId", "缺少参数 momentsId"));
                if (!m.visibleTo(c.user.id)) throw new ApiCall.ApiError(500, "该朋友圈不存在");
                Long parentId = null;
                if (type == 1) {
                    if (parent == null || toUserId == null) throw new ApiCall.ApiError(500, "请选择回复的评论");
                    long pid = CircleRoutes.longOf(parent);
                    if (m.comments.stream().noneMatch(x -> x.id() == pid)) throw new ApiCall.ApiError(500, "评论不存在");
                    parentId = pid;
                } else {
                    toUserId = null;
                }
                m.comments.add(new Comment(d.id(), m.id, c.user.id, content, type, parentId, toUserId, now()));
                notify(d, m.userId, c.user.id, m.id, 1, content);
                if (toUserId != null && !toUserId.equals(m.userId)) notify(d, toUserId, c.user.id, m.id, 1, content);
                return ApiCall.ok(null);
            }
        });

        // form momentsCommentId: the commenter or the moment's author removes a comment
        server.on("POST", "user/userMoments/deleteUserMomentsCommentById", true, c -> {
            long id = CircleRoutes.longOf(c.require("momentsCommentId", "缺少参数 momentsCommentId"));
            synchronized (store) {
                for (Moment m : d.moments) {
                    for (Comment x : m.comments) {
                        if (x.id() != id) continue;
                        if (!x.userId().equals(c.user.id) && !m.userId.equals(c.user.id)) {
                            throw new ApiCall.ApiError(500, "只能删除自己的评论");
                        }
                        m.comments.remove(x);
                        return ApiCall.ok(null);
                    }
                }
                throw new ApiCall.ApiError(500, "评论不存在");
            }
        });

        server.on("GET", "user/userMoments/deleteMyMoments/{id}", true, c -> {
            synchronized (store) {
                Moment m = moment(d, c.param("id"));
                if (!m.userId.equals(c.user.id)) throw new ApiCall.ApiError(500, "只能删除自己的朋友圈");
                d.moments.remove(m);
                d.messages.removeIf(x -> x.momentId == m.id);
                return ApiCall.ok(null);
            }
        });

        // ImMallApi.deleteMoments (no body): every moment of the caller
        server.on("POST", "user/userMoments/deleteUserMoments", true, c -> {
            synchronized (store) {
                List<Long> ids = new ArrayList<>();
                for (Moment m : d.moments) if (m.userId.equals(c.user.id)) ids.add(m.id);
                d.moments.removeIf(m -> ids.contains(m.id));
                d.messages.removeIf(x -> ids.contains(x.momentId));
                return ApiCall.ok(null);
            }
        });

        // --- notifications -----------------------------------------------------------------------
        server.on("POST", "user/userMomentsMessage/getNotReadMessageNumber", true, c -> {
            synchronized (store) {
                int n = 0;
                for (Message x : d.messages) if (x.ownerId.equals(c.user.id) && !x.read) n++;
                return ApiCall.ok(n);
            }
        });

        // the unread notifications, newest first; reading them marks them read
        server.on("POST", "user/userMoments/unreadMessageList", true, c -> {
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = d.messages.size() - 1; i >= 0; i--) {
                    Message x = d.messages.get(i);
                    if (!x.ownerId.equals(c.user.id) || x.read) continue;
                    x.read = true;
                    rows.add(messageBean(d, store, x));
                }
                return ApiCall.ok(rows);
            }
        });

        // {pageNum, pageSize, userMomentsMessageId?}: read notifications older than that one
        server.on("POST", "user/userMomentsMessage/getUserMomentsMessageList", true, c -> {
            String cursor = c.param("userMomentsMessageId");
            long before = cursor == null ? Long.MAX_VALUE : CircleRoutes.longOf(cursor);
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = d.messages.size() - 1; i >= 0; i--) {
                    Message x = d.messages.get(i);
                    if (x.ownerId.equals(c.user.id) && x.read && x.id < before) rows.add(messageBean(d, store, x));
                }
                return page(c, rows);
            }
        });

        server.on("POST", "user/userMomentsMessage/deleteUserMomentsMessage", true, c -> {
            synchronized (store) {
                d.messages.removeIf(x -> x.ownerId.equals(c.user.id));
                return ApiCall.ok(null);
            }
        });

        server.on("POST", "system/advert/listAppAdvert", true, c -> {
            synchronized (store) {
                return ApiCall.ok(d.adverts);
            }
        });
        return d;
    }

    /** The goods card (orderName, orderPrice...) of a moment the viewer may see; fails when it shows no goods. */
    static Map<String, String> goods(Data d, String id, String viewer) {
        Moment m = moment(d, id);
        if (!m.visibleTo(viewer)) throw new ApiCall.ApiError(500, "该朋友圈不存在");
        if (!m.fields.containsKey("orderName")) throw new ApiCall.ApiError(500, "该朋友圈没有商品");
        return m.fields;
    }

    private static List<Map<String, Object>> feed(Data d, Store store, String viewer, String author) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = d.moments.size() - 1; i >= 0; i--) {
            Moment m = d.moments.get(i);
            if ((author == null || m.userId.equals(author)) && m.visibleTo(viewer)) rows.add(momentBean(store, m, viewer));
        }
        return rows;
    }

    /** The app's FriendGroupInfo; createTime is in milliseconds, which the rows format. */
    private static Map<String, Object> momentBean(Store store, Moment m, String viewer) {
        Store.User u = store.userById(m.userId);
        List<Map<String, Object>> likes = new ArrayList<>();
        for (String id : m.likes) {
            Store.User l = store.userById(id);
            likes.add(map("id", Long.parseLong(id), "userNickName", l == null ? "" : l.nickName, "userCommentName", "",
                    "userId", id));
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Comment x : m.comments) {
            Store.User from = store.userById(x.userId());
            Store.User to = x.toUserId() == null ? null : store.userById(x.toUserId());
            comments.add(map("content", x.content(), "createTime", SystemRoutes.time(x.createTime()), "id", x.id(),
                    "parentId", x.parentId(), "toUserCommentName", "", "toUserId", x.toUserId(),
                    "toUserNickName", to == null ? null : to.nickName, "type", x.type(), "userCommentName", "",
                    "userId", x.userId(), "userMomentsId", m.id, "userNickName", from == null ? "" : from.nickName));
        }
        Map<String, String> f = m.fields;
        return map("commentList", comments, "commentClickLikeList", likes, "createTime", String.valueOf(m.createTime),
                "id", m.id, "imageList", m.imageList, "isLike", m.likes.contains(viewer),
                "textContent", f.getOrDefault("textContent", ""), "userCommentName", "", "userId", m.userId,
                "userNickName", u == null ? "" : u.nickName, "videoPoster", f.get("videoPoster"),
                "videoUrl", f.get("videoUrl"), "headImage", u == null ? "" : u.headImage, "vipLevel", 0,
                "self", m.userId.equals(viewer), "location", f.get("location"), "orderImage", f.get("orderImage"),
                "orderName", f.get("orderName"), "orderPrice", f.get("orderPrice"),
                "valueType", Integer.parseInt(f.getOrDefault("valueType", "0").replaceAll("\\..*", "")),
                "vipEndTime", "", "dimensionality", f.get("dimensionality"), "longitude", f.get("longitude"),
                "orderNumber", f.get("orderNumber"));
    }

    /** The app's FriendGroupUnReadMessage. */
    private static Map<String, Object> messageBean(Data d, Store store, Message x) {
        Store.User from = store.userById(x.fromUserId);
        Moment m = null;
        for (Moment o : d.moments) if (o.id == x.momentId) m = o;
        return map("id", x.id, "type", x.type, "userId", x.fromUserId, "userNickName", from == null ? "" : from.nickName,
                "userCommentName", "", "userHeadImage", from == null ? "" : from.headImage,
                "commentContent", x.commentContent, "textContent", m == null ? null : m.fields.get("textContent"),
                "imageList", m == null ? null : m.imageList, "videoUrl", m == null ? null : m.fields.get("videoUrl"),
                "videoPoster", m == null ? null : m.fields.get("videoPoster"), "createTime", SystemRoutes.time(x.createTime));
    }

    private static void notify(Data d, String ownerId, String fromUserId, long momentId, int type, String content) {
        if (ownerId.equals(fromUserId)) return;
        d.messages.add(new Message(d.id(), ownerId, fromUserId, momentId, type, content, now()));
    }

    private static Moment moment(Data d, String id) {
        long want = CircleRoutes.longOf(id);
        for (Moment m : d.moments) if (m.id == want) return m;
        throw new ApiCall.ApiError(500, "该朋友圈不存在");
    }

    private static Moment visibleMoment(Data d, ApiCall c) throws IOException {
        Moment m = moment(d, c.param("id"));
        if (!m.visibleTo(c.user.id)) throw new ApiCall.ApiError(500, "该朋友圈不存在");
        return m;
    }

    /** One page of rows; pageNum counts from 0 as the app sends it. */
    private static ApiCall.PageDataResult page(ApiCall c, List<?> all) throws IOException {
        int pageNum = c.param("pageNum") == null ? 0 : c.requireInt("pageNum");
        int pageSize = c.param("pageSize") == null ? 20 : c.requireInt("pageSize");
        int from = Math.min(all.size(), Math.max(0, pageNum) * Math.max(1, pageSize));
        int to = Math.min(all.size(), from + Math.max(1, pageSize));
        return ApiCall.page(new ArrayList<>(all.subList(from, to)), all.size());
    }

    /** A JSON array of strings, or a comma-separated list (the app joins ids with ", "). */
    private static List<String> stringList(String text) {
        List<String> out = new ArrayList<>();
        String t = text == null ? "" : text.trim();
        if (t.isEmpty() || t.equals("null")) return out;
        if (t.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) out.add(e.getAsString());
        } else {
            for (String s : t.split(",")) if (!s.isBlank()) out.add(s.trim());
        }
        return out;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static List<Object> loadAdverts() {
        try (InputStream in = MomentsRoutes.class.getResourceAsStream("/moments-adverts.json")) {
            if (in == null) return List.of();
            List<Object> out = new ArrayList<>();
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("adverts")) {
                out.add(e);
            }
            return out;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
