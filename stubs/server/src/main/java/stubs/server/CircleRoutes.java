/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * CircleRoutes: business circles (create, settings, members, admins, blacklist, join applications,
 * transfer, follow, leave, dismiss), their posts (publish, circle feed, hall, own posts, delete), the
 * area tree and the user's followed areas. Prices and the area tree are operator settings read
 * from circle-config.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class CircleRoutes {
    private CircleRoutes() {}

    static final class Circle {
        final long id;
        final String ownerId;
        final long createTime;
        String name;
        String introduce;
        boolean isPublic;
        boolean articleEnabled = true;
        boolean circleEnabled = true;
        boolean inviteConfirmEnabled = false;
        int userVipLevel = 0;

        Circle(long id, String ownerId, long createTime) {
            this.id = id;
            this.ownerId = ownerId;
            this.createTime = createTime;
        }
    }

    static final class Member {
        final long id;
        final long circleId;
        final String userId;
        final long createTime;
        boolean isAdmin;
        boolean receiveMessage = true;

        Member(long id, long circleId, String userId, long createTime) {
            this.id = id;
            this.circleId = circleId;
            this.userId = userId;
            this.createTime = createTime;
        }
    }

    record Black(long id, long circleId, String userId, long createTime) {}

    static final class Apply {
        final long id;
        final long circleId;
        final String userId;
        final String inviterId;
        final long createTime;
        int status = 0;

        Apply(long id, long circleId, String userId, String inviterId, long createTime) {
            this.id = id;
            this.circleId = circleId;
            this.userId = userId;
            this.inviterId = inviterId;
            this.createTime = createTime;
        }
    }

    record Post(long id, long circleId, long areaId, String areaName, String userId, String content,
                String imageUrl, String videoUrl, String videoPoster, long createTime) {}

    record AreaNode(long id, String label, List<AreaNode> children) {}

    /** Everything this part of one server knows; guarded by the Store's lock like the rest. */
    static final class Data {
        final List<Circle> circles = new ArrayList<>();
        final List<Member> members = new ArrayList<>();
        final List<Black> blacks = new ArrayList<>();
        final List<Apply> applies = new ArrayList<>();
        final List<Post> posts = new ArrayList<>();
        final Map<String, List<Long>> followedAreas = new LinkedHashMap<>();
        final Map<String, Long> remindReadTime = new LinkedHashMap<>();
        final List<AreaNode> areas = new ArrayList<>();
        int createPrice, postPrice, imagePostPrice, videoPostPrice, areaMaxCount;
        String areaOverPrice = "0";
        long nextId = 1;

        long id() {
            return nextId++;
        }
    }

    /** Each server's data, so that the operator hooks of StubServer reach it. */
    private static final Map<Store, Data> DATA = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** The operator changes the coin prices of creating a circle and of a text post. */
    static void setPrices(Store store, int create, int post) {
        Data d = DATA.get(store);
        synchronized (store) {
            d.createPrice = create;
            d.postPrice = post;
        }
    }

    static void register(StubServer server, Store store) {
        Data d = load();
        DATA.put(store, d);

        // --- circles -------------------------------------------------------------------------
        server.on("GET", "user/userCircle/createUserCircleRender", true, c ->
                ApiCall.ok(Map.of("price", String.valueOf(d.createPrice), "balance", gold(c.user).toPlainString())));

        // {name, introduce, isPublic}: the creator becomes the owner member
        server.on("POST", "user/userCircle/createUserCircle", true, c -> {
            String name = c.require("name", "请输入名称");
            String introduce = c.require("introduce", "请输入介绍");
            boolean isPublic = bool(c.param("isPublic"), true);
            synchronized (store) {
                for (Circle o : d.circles) if (o.name.equals(name)) throw new ApiCall.ApiError(500, "该商圈名称已存在");
                charge(c.user, d.createPrice);
                Circle circle = new Circle(d.id(), c.user.id, now());
                circle.name = name;
                circle.introduce = introduce;
                circle.isPublic = isPublic;
                d.circles.add(circle);
                Member owner = new Member(d.id(), circle.id, c.user.id, now());
                owner.isAdmin = true;
                d.members.add(owner);
                return ApiCall.ok(null);
            }
        });

        // the user's own circles
        server.on("POST", "user/userCircle/myUserCircle", true, c -> {
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Circle o : d.circles) if (o.ownerId.equals(c.user.id)) rows.add(circleBean(d, store, o, c.user.id));
                return page(c, rows);
            }
        });

        // the circles the user follows (is a member of, not the owner)
        server.on("POST", "user/userCircle/myFollowList", true, c -> {
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Member m : d.members) {
                    Circle o = circle(d, m.circleId);
                    if (m.userId.equals(c.user.id) && o != null && !o.ownerId.equals(c.user.id)) {
                        rows.add(circleBean(d, store, o, c.user.id));
                    }
                }
                return page(c, rows);
            }
        });

        // circles the user may post into: member of, enabled, posting allowed (or admin)
        server.on("GET", "user/userCircle/findUserCircleListByUserId", true, c -> {
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Member m : d.members) {
                    Circle o = circle(d, m.circleId);
                    if (m.userId.equals(c.user.id) && o != null && o.circleEnabled && (o.articleEnabled || m.isAdmin)) {
                        rows.add(circleBean(d, store, o, c.user.id));
                    }
                }
                return ApiCall.ok(rows);
            }
        });

        server.on("GET", "user/userCircle/userCircleDetail/{circleId}", true, c -> {
            synchronized (store) {
                Circle o = requireCircle(d, c.param("circleId"));
                Map<String, Object> m = new LinkedHashMap<>();
                Member me = member(d, o.id, c.user.id);
                put(m, "articleEnabled", o.articleEnabled, "circleEnabled", o.circleEnabled,
                        "createTime", SystemRoutes.time(o.createTime), "id", o.id, "introduce", o.introduce,
                        "inviteConfirmEnabled", o.inviteConfirmEnabled, "isPublic", o.isPublic, "isRelease", true,
                        "name", o.name, "releaseTime", 0, "status", 1, "userId", o.ownerId,
                        "userVipLevel", o.userVipLevel, "isAdmin", me != null && me.isAdmin);
                return ApiCall.ok(m);
            }
        });

        // {articleEnabled, circleEnabled, id, inviteConfirmEnabled, userVipLevel, isPublic}
        server.on("POST", "user/userCircle/updateUserCircle", true, c -> {
            synchronized (store) {
                Circle o = requireCircle(d, c.param("id"));
                requireAdmin(d, o, c.user.id);
                o.articleEnabled = bool(c.param("articleEnabled"), o.articleEnabled);
                o.circleEnabled = bool(c.param("circleEnabled"), o.circleEnabled);
                o.inviteConfirmEnabled = bool(c.param("inviteConfirmEnabled"), o.inviteConfirmEnabled);
                o.isPublic = bool(c.param("isPublic"), o.isPublic);
                if (c.param("userVipLevel") != null) o.userVipLevel = c.requireInt("userVipLevel");
                return ApiCall.ok(null);
            }
        });

        // {id: circle id, isReceiveMessage}
        server.on("POST", "user/userCircle/updateReceiveMessage", true, c -> {
            synchronized (store) {
                Circle o = requireCircle(d, c.param("id"));
                Member me = member(d, o.id, c.user.id);
                if (me == null) throw new ApiCall.ApiError(500, "你不在该圈子中");
                me.receiveMessage = bool(c.param("isReceiveMessage"), me.receiveMessage);
                return ApiCall.ok(null);
            }
        });

        // leave a circle (the owner cannot)
        server.on("POST", "user/userCircle/exitUserCircle/{id}", true, c -> {
            synchronized (store) {
                Circle o = requireCircle(d, c.param("id"));
                if (o.ownerId.equals(c.user.id)) throw new ApiCall.ApiError(500, "圈主不能退出圈子，请先转让圈主");
                Member me = member(d, o.id, c.user.id);
                if (me == null) throw new ApiCall.ApiError(500, "你不在该圈子中");
                d.members.remove(me);
                return ApiCall.ok(null);
            }
        });

        // the owner dismisses the circle: members, applications, blacklist and posts go with it
        server.on("DELETE", "user/userCircle/disbandUserCircle/{id}", true, c -> {
            synchronized (store) {
                Circle o = requireCircle(d, c.param("id"));
                if (!o.ownerId.equals(c.user.id)) throw new ApiCall.ApiError(500, "只有圈主可以解散圈子");
                d.circles.remove(o);
                d.members.removeIf(m -> m.circleId == o.id);
                d.applies.removeIf(a -> a.circleId == o.id);
                d.blacks.removeIf(b -> b.circleId == o.id);
                d.posts.removeIf(p -> p.circleId() == o.id);
                return ApiCall.ok(null);
            }
        });

        // {circleId, pageNum, pageSize, memberName?}
        server.on("POST", "user/userCircle/userCircleAppMemberList", true, c -> {
            synchronized (store) {
                Circle o = requireCircle(d, c.param("circleId"));
                String key = c.param("memberName");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Member m : d.members) {
                    if (m.circleId != o.id) continue;
                    Map<String, Object> bean = memberBean(store, o, m.id, m.userId, m.isAdmin, false, m.createTime);
                    if (key == null || key.isBlank() || bean.get("nickName").toString().contains(key.trim())
                            || bean.get("accountId").toString().contains(key.trim())) {
                        rows.add(bean);
                    }
                }
                return page(c, rows);
            }
        });

        // ?circleId=: the owner first, then the admins
        server.on("POST", "user/userCircle/userCircleAppMemberAdminList", true, c -> {
            synchronized (store) {
                Circle o = requireCircle(d, c.param("circleId"));
                List<Member> admins = new ArrayList<>();
                for (Member m : d.members) if (m.circleId == o.id && m.isAdmin) admins.add(m);
                admins.sort(Comparator.comparing((Member m) -> !m.userId.equals(o.ownerId)).thenComparingLong(m -> m.id));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Member m : admins) rows.add(memberBean(store, o, m.id, m.userId, true, false, m.createTime));
                return ApiCall.page(rows, rows.size());
            }
        });

        // remove a member (member record id)
        server.on("DELETE", "user/userCircle/deleteMember/{id}", true, c -> {
            synchronized (store) {
                Member m = memberById(d, c.param("id"));
                Circle o = circle(d, m.circleId);
                requireAdmin(d, o, c.user.id);
                if (m.userId.equals(o.ownerId)) throw new ApiCall.ApiError(500, "不能移出圈主");
                d.members.remove(m);
                return ApiCall.ok(null);
            }
        });

        // {id: member record id, isAdmin}: the owner grants or revokes
        server.on("POST", "user/userCircle/updateIsAdmin", true, c -> {
            synchronized (store) {
                Member m = memberById(d, c.param("id"));
                Circle o = circle(d, m.circleId);
                if (!o.ownerId.equals(c.user.id)) throw new ApiCall.ApiError(500, "只有圈主可以设置管理员");
                if (m.userId.equals(o.ownerId)) throw new ApiCall.ApiError(500, "不能修改圈主");
                m.isAdmin = bool(c.param("isAdmin"), m.isAdmin);
                return ApiCall.ok(null);
            }
        });

        // {accountId, circleId}: the member leaves and may not come back
        server.on("POST", "user/userCircle/addBlackList", true, c -> {
            String accountId = c.require("accountId", "请选择成员");
            synchronized (store) {
                Circle o = requireCircle(d, c.param("circleId"));
                requireAdmin(d, o, c.user.id);
                Store.User u = store.userByMobileOrAccount(accountId);
                if (u == null) u = store.userById(accountId);
                if (u == null) throw new ApiCall.ApiError(500, "用户不存在");
                if (u.id.equals(o.ownerId)) throw new ApiCall.ApiError(500, "不能将圈主加入黑名单");
                String userId = u.id;
                if (d.blacks.stream().anyMatch(b -> b.circleId() == o.id && b.userId().equals(userId))) {
                    throw new ApiCall.ApiError(500, "该成员已在黑名单中");
                }
                d.members.removeIf(m -> m.circleId == o.id && m.userId.equals(userId));
                d.blacks.add(new Black(d.id(), o.id, userId, now()));
                return ApiCall.ok(null);
            }
        });

        server.on("DELETE", "user/userCircle/delBlackList/{id}", true, c -> {
            synchronized (store) {
                long id = longOf(c.param("id"));
                Black b = d.blacks.stream().filter(x -> x.id() == id).findFirst()
                        .orElseThrow(() -> new ApiCall.ApiError(500, "黑名单记录不存在"));
                requireAdmin(d, circle(d, b.circleId()), c.user.id);
                d.blacks.remove(b);
                return ApiCall.ok(null);
            }
        });

        // {pageNum, pageSize, circleId, name?}
        server.on("POST", "user/userCircle/blackList", true, c -> {
            synchronized (store) {
                Circle o = requireCircle(d, c.param("circleId"));
                String key = c.param("name");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Black b : d.blacks) {
                    if (b.circleId() != o.id) continue;
                    Map<String, Object> bean = memberBean(store, o, b.id(), b.userId(), false, true, b.createTime());
                    if (key == null || key.isBlank() || bean.get("nickName").toString().contains(key.trim())) rows.add(bean);
                }
                return page(c, rows);
            }
        });

        // ?circleId= (the chat's circle-invite card, added by area-chat): -1 can join, 0 applied and
        // waiting, 1 already in, 2 no longer valid (circle gone, stopped, or the user blacklisted)
        server.on("GET", "user/userCircle/applyJoinRender", true, c -> {
            String id = c.require("circleId", "缺少参数 circleId");
            synchronized (store) {
                Circle o = null;
                for (Circle x : d.circles) if (String.valueOf(x.id).equals(id)) o = x;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("circleId", o == null ? 0L : o.id);
                m.put("circleName", o == null ? "" : o.name);
                m.put("introduce", o == null ? "" : o.introduce);
                int status = -1;
                final Circle circle = o;
                if (o == null || !o.circleEnabled
                        || d.blacks.stream().anyMatch(b -> b.circleId() == circle.id && b.userId().equals(c.user.id))) {
                    status = 2;
                } else if (member(d, o.id, c.user.id) != null) {
                    status = 1;
                } else if (d.applies.stream().anyMatch(a -> a.circleId == circle.id && a.userId.equals(c.user.id) && a.status == 0)) {
                    status = 0;
                }
                m.put("status", status);
                return ApiCall.ok(m);
            }
        });

        // {circleId, inviterId}: joins at once, or waits for an admin when invited into a circle
        // whose invitations need confirmation
        server.on("POST", "user/userCircle/applyJoin", true, c -> {
            synchronized (store) {
                Circle o = requireCircle(d, c.param("circleId"));
                String inviter = c.param("inviterId");
                if (d.blacks.stream().anyMatch(b -> b.circleId() == o.id && b.userId().equals(c.user.id))) {
                    throw new ApiCall.ApiError(500, "你已被该圈子拉黑");
                }
                if (!o.circleEnabled) throw new ApiCall.ApiError(500, "该圈子已停用");
                if (member(d, o.id, c.user.id) != null) throw new ApiCall.ApiError(500, "你已关注该圈子");
                boolean invited = inviter != null && !inviter.isBlank();
                if (!invited && !o.isPublic) throw new ApiCall.ApiError(500, "该圈子未公开，需受邀加入");
                Member inviterMember = invited ? member(d, o.id, inviter.trim()) : null;
                if (invited && o.inviteConfirmEnabled && (inviterMember == null || !inviterMember.isAdmin)) {
                    for (Apply a : d.applies) {
                        if (a.circleId == o.id && a.userId.equals(c.user.id) && a.status == 0) return ApiCall.ok(null);
                    }
                    d.applies.add(new Apply(d.id(), o.id, c.user.id, inviter.trim(), now()));
                    return ApiCall.ok(null);
                }
                d.members.add(new Member(d.id(), o.id, c.user.id, now()));
                return ApiCall.ok(null);
            }
        });

        // ?ids=member record ids: the user leaves those circles
        server.on("DELETE", "user/userCircle/delUserCircleMember", true, c -> {
            String ids = c.require("ids", "请选择圈子");
            synchronized (store) {
                for (String one : ids.split(",")) {
                    Member m = memberById(d, one.trim());
                    Circle o = circle(d, m.circleId);
                    if (!m.userId.equals(c.user.id)) requireAdmin(d, o, c.user.id);
                    if (m.userId.equals(o.ownerId)) throw new ApiCall.ApiError(500, "圈主不能退出圈子，请先转让圈主");
                    d.members.remove(m);
                }
                return ApiCall.ok(null);
            }
        });

        // {circleId, pageNum, pageSize}: invitations waiting for (or given) confirmation
        server.on("POST", "user/userCircle/applyList", true, c -> {
            synchronized (store) {
                Circle o = requireCircle(d, c.param("circleId"));
                requireAdmin(d, o, c.user.id);
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = d.applies.size() - 1; i >= 0; i--) {
                    Apply a = d.applies.get(i);
                    if (a.circleId != o.id) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    Store.User u = store.userById(a.userId);
                    Store.User inv = store.userById(a.inviterId);
                    put(m, "createTime", SystemRoutes.time(a.createTime), "id", a.id,
                            "inviterCommentName", "", "inviterNickName", inv == null ? "" : inv.nickName,
                            "inviterUserId", longOf(a.inviterId), "status", a.status, "userCommentName", "",
                            "userId", longOf(a.userId), "userNickName", u == null ? "" : u.nickName);
                    rows.add(m);
                }
                return page(c, rows);
            }
        });

        server.on("PUT", "user/userCircle/confirmApply/{id}", true, c -> {
            synchronized (store) {
                long id = longOf(c.param("id"));
                Apply a = d.applies.stream().filter(x -> x.id == id).findFirst()
                        .orElseThrow(() -> new ApiCall.ApiError(500, "申请不存在"));
                requireAdmin(d, circle(d, a.circleId), c.user.id);
                if (a.status != 0) throw new ApiCall.ApiError(500, "该申请已失效");
                a.status = 1;
                if (member(d, a.circleId, a.userId) == null) d.members.add(new Member(d.id(), a.circleId, a.userId, now()));
                return ApiCall.ok(null);
            }
        });

        // {friendId: member record id of the new owner, id: circle id}
        server.on("POST", "user/userCircle/transferUserCircle", true, c -> {
            synchronized (store) {
                Circle o = requireCircle(d, c.param("id"));
                if (!o.ownerId.equals(c.user.id)) throw new ApiCall.ApiError(500, "只有圈主可以转让圈子");
                Member target = memberById(d, c.require("friendId", "请选择新圈主"));
                if (target.circleId != o.id) throw new ApiCall.ApiError(500, "该用户不在圈子中");
                if (target.userId.equals(o.ownerId)) throw new ApiCall.ApiError(500, "你已是圈主");
                Circle moved = new Circle(o.id, target.userId, o.createTime);
                moved.name = o.name;
                moved.introduce = o.introduce;
                moved.isPublic = o.isPublic;
                moved.articleEnabled = o.articleEnabled;
                moved.circleEnabled = o.circleEnabled;
                moved.inviteConfirmEnabled = o.inviteConfirmEnabled;
                moved.userVipLevel = o.userVipLevel;
                d.circles.set(d.circles.indexOf(o), moved);
                target.isAdmin = true;
                Member old = member(d, o.id, c.user.id);
                if (old != null) old.isAdmin = false;
                return ApiCall.ok(null);
            }
        });

        // {pageNum, pageSize}: public enabled circles of other owners, newest first
        server.on("POST", "user/userCircle/recommendCircle", true, c -> {
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = d.circles.size() - 1; i >= 0; i--) {
                    Circle o = d.circles.get(i);
                    if (!o.isPublic || !o.circleEnabled || o.ownerId.equals(c.user.id)) continue;
                    Member me = member(d, o.id, c.user.id);
                    Map<String, Object> m = new LinkedHashMap<>();
                    Store.User owner = store.userById(o.ownerId);
                    put(m, "headImg", owner == null ? "" : owner.headImage, "id", String.valueOf(o.id),
                            "introduce", o.introduce, "name", o.name,
                            "userCircleMemberId", me == null ? "" : String.valueOf(me.id), "isFollow", me != null);
                    rows.add(m);
                }
                return page(c, rows);
            }
        });

        // the find tab marks the circle reminders read
        server.on("GET", "user/userCircle/readCircleRemindHistoryByUserId", true, c -> {
            synchronized (store) {
                d.remindReadTime.put(c.user.id, now());
                return ApiCall.ok(null);
            }
        });

        // --- posts ---------------------------------------------------------------------------
        server.on("GET", "system/coinCostConfig/costCoinCirclePosting", true, c -> ApiCall.ok(Map.of(
                "circlePostingPrice", d.postPrice, "circleImagePostingPrice", d.imagePostPrice,
                "circleVideoPostingPrice", d.videoPostPrice)));

        // {areaId, circleIds[], content, imageUrl? | videoUrl + videoPoster}: one post per circle
        server.on("POST", "user/userCirclePosting/publish", true, c -> {
            String content = c.require("content", "说点什么吧");
            long areaId = longOf(c.require("areaId", "请选择地区"));
            List<Long> circleIds = longList(c.require("circleIds", "请选择圈子"));
            if (circleIds.isEmpty()) throw new ApiCall.ApiError(500, "请选择圈子");
            String imageUrl = blankToEmpty(c.param("imageUrl"));
            String videoUrl = blankToEmpty(c.param("videoUrl"));
            String videoPoster = blankToEmpty(c.param("videoPoster"));
            synchronized (store) {
                String areaName = areaName(d.areas, areaId);
                if (areaName == null) throw new ApiCall.ApiError(500, "地区不存在");
                int price = !videoUrl.isEmpty() ? d.videoPostPrice : !imageUrl.isEmpty() ? d.imagePostPrice : d.postPrice;
                for (long id : circleIds) {
                    Circle o = requireCircle(d, String.valueOf(id));
                    Member me = member(d, o.id, c.user.id);
                    if (me == null) throw new ApiCall.ApiError(500, "你不在圈子“" + o.name + "”中");
                    if (!o.circleEnabled) throw new ApiCall.ApiError(500, "圈子“" + o.name + "”已停用");
                    if (!o.articleEnabled && !me.isAdmin) throw new ApiCall.ApiError(500, "圈子“" + o.name + "”已禁止发帖");
                }
                charge(c.user, price);
                for (long id : circleIds) {
                    d.posts.add(new Post(d.id(), id, areaId, areaName, c.user.id, content, imageUrl, videoUrl,
                            videoPoster, now()));
                }
                return ApiCall.ok(null);
            }
        });

        // {circleId, pageNum, pageSize}
        server.on("POST", "user/userCirclePosting/listByCircle", true, c -> {
            synchronized (store) {
                Circle o = requireCircle(d, c.param("circleId"));
                return page(c, posts(d, store, c.user.id, p -> p.circleId() == o.id));
            }
        });

        // the hall: posts of public circles and of the user's circles, limited to the followed
        // areas once the user has chosen some
        server.on("POST", "user/userCirclePosting/hallList", true, c -> {
            synchronized (store) {
                List<Long> areas = d.followedAreas.getOrDefault(c.user.id, List.of());
                return page(c, posts(d, store, c.user.id, p -> {
                    Circle o = circle(d, p.circleId());
                    boolean visible = o != null && (o.isPublic || member(d, o.id, c.user.id) != null);
                    return visible && (areas.isEmpty() || areas.contains(p.areaId()));
                }));
            }
        });

        server.on("POST", "user/userCirclePosting/listMyPosting", true, c -> {
            synchronized (store) {
                return page(c, posts(d, store, c.user.id, p -> p.userId().equals(c.user.id)));
            }
        });

        // the author, or an admin of the post's circle
        server.on("DELETE", "user/userCirclePosting/deletePosting/{id}", true, c -> {
            synchronized (store) {
                long id = longOf(c.param("id"));
                Post p = d.posts.stream().filter(x -> x.id() == id).findFirst()
                        .orElseThrow(() -> new ApiCall.ApiError(500, "帖子不存在"));
                if (!p.userId().equals(c.user.id)) requireAdmin(d, circle(d, p.circleId()), c.user.id);
                d.posts.remove(p);
                return ApiCall.ok(null);
            }
        });

        // --- areas ---------------------------------------------------------------------------
        // level: how many levels of the tree to answer (2: province and city; 4: down to streets)
        server.on("GET", "system/sysArea/listTree", false, c -> {
            String level = c.param("level");
            synchronized (store) {
                return ApiCall.ok(level == null ? d.areas : treeTo(d.areas, (int) Double.parseDouble(level)));
            }
        });

        server.on("GET", "user/userCircleArea/myAreas", true, c -> {
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (long id : d.followedAreas.getOrDefault(c.user.id, List.of())) {
                    rows.add(Map.of("areaId", id, "areaName", String.valueOf(areaName(d.areas, id))));
                }
                return ApiCall.ok(rows);
            }
        });

        server.on("GET", "user/userCircleArea/saveAreasRender", true, c ->
                ApiCall.ok(Map.of("maxCount", d.areaMaxCount, "overPrice", d.areaOverPrice)));

        // body: [areaId, ...] replaces the followed areas
        server.on("POST", "user/userCircleArea/saveAreas", true, c -> {
            List<Long> ids = longList(new String(c.body(), StandardCharsets.UTF_8));
            synchronized (store) {
                List<Long> kept = new ArrayList<>();
                for (long id : ids) {
                    if (areaName(d.areas, id) == null) throw new ApiCall.ApiError(500, "地区不存在");
                    if (!kept.contains(id)) kept.add(id);
                }
                // each area beyond the free number costs overPrice, counted against the areas
                // followed before
                int before = d.followedAreas.getOrDefault(c.user.id, List.of()).size();
                int paid = Math.max(0, kept.size() - Math.max(d.areaMaxCount, before));
                charge(c.user, new java.math.BigDecimal(d.areaOverPrice).multiply(java.math.BigDecimal.valueOf(paid)));
                d.followedAreas.put(c.user.id, kept);
                return ApiCall.ok(null);
            }
        });
    }

    // --- shapes ----------------------------------------------------------------------------------

    /** The app's BuinessGroupBean as the given user sees the circle. */
    private static Map<String, Object> circleBean(Data d, Store store, Circle o, String viewer) {
        Member me = member(d, o.id, viewer);
        Store.User owner = store.userById(o.ownerId);
        Map<String, Object> m = new LinkedHashMap<>();
        put(m, "articleEnabled", o.articleEnabled, "circleEnabled", o.circleEnabled,
                "followTime", me == null ? "" : SystemRoutes.time(me.createTime), "id", o.id,
                "introduce", o.introduce, "inviteConfirmEnabled", o.inviteConfirmEnabled,
                "isAdmin", me != null && me.isAdmin, "isPublic", o.isPublic,
                "isReceiveMessage", me == null || me.receiveMessage, "isRelease", true, "isSystem", false,
                "memberId", me == null ? 0 : me.id, "name", o.name, "releaseTime", 0, "status", 1,
                "userId", longOf(o.ownerId), "userVipLevel", o.userVipLevel,
                "userMobile", owner == null ? null : owner.mobile, "userNickName", owner == null ? null : owner.nickName,
                "createTime", SystemRoutes.time(o.createTime));
        return m;
    }

    /** The app's BuinessGroupMember. */
    private static Map<String, Object> memberBean(Store store, Circle o, long id, String userId, boolean admin,
                                                  boolean black, long createTime) {
        Store.User u = store.userById(userId);
        Map<String, Object> m = new LinkedHashMap<>();
        put(m, "accountId", u == null ? "" : u.accountId, "headImage", u == null ? "" : u.headImage, "id", id,
                "nickName", u == null ? "" : u.nickName, "userId", longOf(userId), "vipLevel", 0,
                "commentName", "", "createTime", SystemRoutes.time(createTime), "isAdmin", admin,
                "isEdit", false, "isOwner", userId.equals(o.ownerId), "isBlack", black);
        return m;
    }

    /** The app's BuinessGroupPost rows, newest first. */
    private static List<Map<String, Object>> posts(Data d, Store store, String viewer, Predicate<Post> keep) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = d.posts.size() - 1; i >= 0; i--) {
            Post p = d.posts.get(i);
            if (!keep.test(p)) continue;
            Circle o = circle(d, p.circleId());
            if (o == null) continue;
            Member me = member(d, o.id, viewer);
            Store.User u = store.userById(p.userId());
            Map<String, Object> m = new LinkedHashMap<>();
            put(m, "areaId", p.areaId(), "areaName", p.areaName(), "circleId", o.id, "circleIsSystem", false,
                    "circleName", o.name, "content", p.content(), "createBy", p.userId(),
                    "createTime", SystemRoutes.time(p.createTime()), "id", p.id(), "imageUrl", p.imageUrl(),
                    "isAdmin", me != null && me.isAdmin, "isOwner", o.ownerId.equals(viewer),
                    "userCommentName", "", "userHeadImage", u == null ? "" : u.headImage, "userId", p.userId(),
                    "userNickName", u == null ? "" : u.nickName, "videoPoster", p.videoPoster(),
                    "videoUrl", p.videoUrl(), "vipLevel", 0, "merchantDepositFlag", "0",
                    "goodsSpuInfoForPostingVo", null);
            rows.add(m);
        }
        return rows;
    }

    // --- helpers ---------------------------------------------------------------------------------

    /** One page of rows; pageNum counts from 0 as the app sends it. */
    private static ApiCall.PageDataResult page(ApiCall c, List<?> all) throws IOException {
        int pageNum = c.param("pageNum") == null ? 0 : c.requireInt("pageNum");
        int pageSize = c.param("pageSize") == null ? 20 : c.requireInt("pageSize");
        int from = Math.min(all.size(), Math.max(0, pageNum) * Math.max(1, pageSize));
        int to = Math.min(all.size(), from + Math.max(1, pageSize));
        return ApiCall.page(new ArrayList<>(all.subList(from, to)), all.size());
    }

    private static Circle circle(Data d, long id) {
        for (Circle o : d.circles) if (o.id == id) return o;
        return null;
    }

    private static Circle requireCircle(Data d, String id) {
        Circle o = id == null ? null : circle(d, longOf(id));
        if (o == null) throw new ApiCall.ApiError(500, "圈子不存在");
        return o;
    }

    private static Member member(Data d, long circleId, String userId) {
        for (Member m : d.members) if (m.circleId == circleId && m.userId.equals(userId)) return m;
        return null;
    }

    private static Member memberById(Data d, String id) {
        long want = longOf(id);
        for (Member m : d.members) if (m.id == want) return m;
        throw new ApiCall.ApiError(500, "成员不存在");
    }

    private static void requireAdmin(Data d, Circle o, String userId) {
        Member me = o == null ? null : member(d, o.id, userId);
        if (me == null || !me.isAdmin) throw new ApiCall.ApiError(500, "只有圈主或管理员可以操作");
    }

    private static String areaName(List<AreaNode> nodes, long id) {
        if (nodes == null) return null;
        for (AreaNode n : nodes) {
            if (n.id() == id) return n.label();
            String inner = areaName(n.children(), id);
            if (inner != null) return inner;
        }
        return null;
    }

    static long longOf(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            throw new ApiCall.ApiError(500, "参数格式错误: " + s);
        }
    }

    /** A JSON array like "[1,2]" (or a comma list) of ids. */
    static List<Long> longList(String text) {
        List<Long> out = new ArrayList<>();
        String t = text == null ? "" : text.trim();
        if (t.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) out.add(e.getAsLong());
        } else if (!t.isEmpty()) {
            for (String s : t.split(",")) out.add(longOf(s));
        }
        return out;
    }

    /** The user's coin (合亿币) balance, kept under "gold" like the wallet's. */
    private static java.math.BigDecimal gold(Store.User u) {
        return u.me.gold;
    }

    /** Takes the price off the coin balance; too few coins answer 505, which opens recharging. */
    private static void charge(Store.User u, Number price) {
        java.math.BigDecimal cost = new java.math.BigDecimal(price.toString());
        if (cost.signum() <= 0) return;
        u.me.changeGold(cost.negate(), "圈子消费");
    }

    private static boolean bool(String v, boolean fallback) {
        return v == null ? fallback : v.trim().equalsIgnoreCase("true") || v.trim().equals("1");
    }

    private static String blankToEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static void put(Map<String, Object> m, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }

    /** The operator settings in circle-config.json. */
    private static Data load() {
        Data d = new Data();
        try (InputStream in = CircleRoutes.class.getResourceAsStream("/circle-config.json")) {
            if (in == null) throw new IllegalStateException("circle-config.json missing");
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            d.createPrice = o.get("createCirclePrice").getAsInt();
            d.postPrice = o.get("circlePostingPrice").getAsInt();
            d.imagePostPrice = o.get("circleImagePostingPrice").getAsInt();
            d.videoPostPrice = o.get("circleVideoPostingPrice").getAsInt();
            d.areaMaxCount = o.get("areaMaxCount").getAsInt();
            d.areaOverPrice = o.get("areaOverPrice").getAsString();
            d.areas.addAll(areaNodes(o.getAsJsonArray("areas")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return d;
    }

    private static List<AreaNode> treeTo(List<AreaNode> nodes, int levels) {
        List<AreaNode> out = new ArrayList<>();
        for (AreaNode n : nodes) {
            out.add(new AreaNode(n.id(), n.label(), levels <= 1 || n.children() == null ? null : treeTo(n.children(), levels - 1)));
        }
        return out;
    }

    private static List<AreaNode> areaNodes(JsonArray arr) {
        List<AreaNode> out = new ArrayList<>();
        if (arr == null) return out;
        for (JsonElement e : arr) {
            JsonObject n = e.getAsJsonObject();
            out.add(new AreaNode(n.get("id").getAsLong(), n.get("label").getAsString(),
                    n.has("children") ? areaNodes(n.getAsJsonArray("children")) : null));
        }
        return out;
    }
}
