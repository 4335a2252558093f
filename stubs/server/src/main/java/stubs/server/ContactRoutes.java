/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * ContactRoutes: the contact and group paths of the chat kit (UserApi, IMNetApi, CoreNetApi):
 * finding users, friend requests and friendships, remarks, tags (read from the IM side), the
 * blacklist, complaints, "invite to come online", and the app's records of IM groups (create,
 * list, detail, remarks, admins, owner transfer, super-group upgrade, dismissal). What the IM side
 * must also know (friendships, requests, groups, members, profiles) is reported to the IM server
 * connected with StubServer.setIm. Costs and complaint reasons come from contact-config.json.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class ContactRoutes {
    private ContactRoutes() {}

    static final String OWNER = "Owner";
    static final String ADMIN = "Admin";
    static final String MEMBER = "Member";

    /** What one user noted about another (FriendRemarkInfo), friend or not. */
    static final class Note {
        String remark = "";
        String mobile = "";
        String addWording = "";
        String addSource = "";
        List<String> files = new ArrayList<>();
    }

    /** A friend request waiting for its receiver. */
    record Request(String from, String to, String addSource, String addWording, String remark, long time) {}

    static final class Group {
        final String id;
        final long createTime;
        String name;
        String type;
        String owner;
        String faceUrl = "";
        String introduction = "";
        String notification = "";
        long maxMemberNum = 200;
        String superGroupFlag = "0";
        boolean muteAll;
        /** userId -> Owner / Admin / Member, in joining order. */
        final LinkedHashMap<String, String> members = new LinkedHashMap<>();
        /** userId -> the remark that user gave the group. */
        final Map<String, String> remarks = new HashMap<>();
        /** userId -> 1 when that user set the group to do-not-disturb. */
        final Map<String, Integer> disturb = new HashMap<>();
        /** userId -> {addSource, userId who brought him in}. */
        final Map<String, String[]> joinedVia = new HashMap<>();

        Group(String id, long createTime) {
            this.id = id;
            this.createTime = createTime;
        }
    }

    /** An invitation into a group that the invited user must accept. */
    static final class Invite {
        final long id;
        final String groupId;
        final String userId;
        final String inviterId;
        String state = "0";  // 0 waiting, 1 accepted, 2 refused

        Invite(long id, String groupId, String userId, String inviterId) {
            this.id = id;
            this.groupId = groupId;
            this.userId = userId;
            this.inviterId = inviterId;
        }
    }

    static final class Data {
        final Map<String, LinkedHashSet<String>> friends = new HashMap<>();
        final Map<String, Map<String, Note>> notes = new HashMap<>();
        final List<Request> requests = new ArrayList<>();
        final Map<String, LinkedHashSet<String>> blacklist = new HashMap<>();
        final LinkedHashMap<String, Group> groups = new LinkedHashMap<>();
        final Map<Long, Invite> invites = new LinkedHashMap<>();
        long nextGroup = 1;
        long nextInvite = 1;
        BigDecimal inviteOnlineCost;
        BigDecimal superGroupCost;
        int superGroupMembers;
        JsonObject dicts;
    }

    private static Data data;

    static void register(StubServer server, Store store) {
        Data d = load();
        data = d;

        /* ------------------------------ users ------------------------------ */

        // UserApi.getUserByIdOrPhone: users whose account id or phone number is exactly the text
        server.on("GET", "user/userInfo/findAppUserByMobileAndAccountId/{accountId}", true, c -> {
            String key = c.require("accountId", "请输入账号ID或手机号").trim();
            synchronized (store) {
                List<Object> list = new ArrayList<>();
                Store.User u = store.userByMobileOrAccount(key);
                if (u != null) list.add(detail(u));
                return ApiCall.ok(list);
            }
        });

        // UserApi.getUserInfo(id) -> UserInfo of any user (the profile card)
        server.on("GET", "user/userInfo/getUserProfile", true, c -> {
            synchronized (store) {
                return ApiCall.ok(profile(user(store, c.require("id", "缺少参数 id"))));
            }
        });

        // CoreNetApi.getAppUserInfoImdto {imUserList}: which of these accounts are gone (delFlag 1), in order
        server.on("POST", "user/userInfo/getAppUserInfoImdto", true, c -> {
            List<String> ids = strings(c.param("imUserList"));
            synchronized (store) {
                List<Object> rows = new ArrayList<>();
                for (String id : ids) rows.add(map("delFlag", store.userById(id) == null ? 1 : 0, "id", id));
                return ApiCall.ok(map("code", 200, "msg", "查询成功", "rows", rows, "total", rows.size()));
            }
        });

        // CoreNetApi.getDisableConfig / getUserDisableConfig: feature bans an operator set (none here)
        server.on("GET", "user/userInfo/getAppUserBan", true, c -> ApiCall.ok(bans(c.user)));
        server.on("GET", "user/userInfo/getAppUserBanByUserId", true, c -> {
            synchronized (store) {
                return ApiCall.ok(bans(user(store, c.require("userId", "缺少参数 userId"))));
            }
        });

        // UserApi.getInviteText: the confirmation text of "invite to come online", with its cost
        server.on("POST", "user/userInfo/invitedLoginToAppRemind", true, c -> ApiCall.ok(
                "邀请对方上线需要扣除" + d.inviteOnlineCost.stripTrailingZeros().toPlainString()
                        + "个合亿币，确定后，将会给对方发送系统短信通知对方"));

        // UserApi.inviteUserLine (form targetUserId): charges the coins and texts the other user
        server.on("POST", "user/userInfo/invitedLoginToApp", true, c -> {
            synchronized (store) {
                Store.User target = user(store, c.require("targetUserId", "缺少参数 targetUserId"));
                c.user.me.changeGold(d.inviteOnlineCost.negate(), "邀请" + name(target) + "上线");
                System.out.println("SMS to " + target.mobile + ": 您的好友" + name(c.user) + "邀请您上线聊天");
                return ApiCall.ok(null);
            }
        });

        /* ----------------------------- friends ----------------------------- */

        // UserApi.addFriend {toUserId, userId, addSource, addWording?, remark?} -> the other's UserInfo;
        // its addFriendVerify 0 means the friendship was made at once, else a request now waits.
        server.on("POST", "chat/im/friendAdd", true, c -> {
            String to = c.require("toUserId", "缺少参数 toUserId");
            String source = c.param("addSource") == null ? "" : c.param("addSource");
            String wording = c.param("addWording") == null ? "" : c.param("addWording");
            String remark = c.param("remark") == null ? "" : c.param("remark");
            synchronized (store) {
                Store.User target = user(store, to);
                String me = c.user.id;
                if (to.equals(me)) throw new ApiCall.ApiError(500, "不能添加自己为好友");
                if (isFriend(d, me, to)) throw new ApiCall.ApiError(500, "对方已是你的好友");
                if (blocked(d, to, me)) throw new ApiCall.ApiError(500, "对方拒绝添加你为好友");
                String setting = switch (source) {
                    case "AddSource_Type_phone" -> "phoneFriend";
                    case "AddSource_Type_account" -> "accountIdFriend";
                    case "AddSource_Type_qrcode" -> "qrcodeFriend";
                    case "AddSource_Type_group", "AddSource_Type_card" -> "groupChatFriend";
                    default -> null;
                };
                if (setting != null && intSetting(target, setting, 1) == 0) {
                    throw new ApiCall.ApiError(500, "对方已关闭通过该方式添加好友");
                }
                Note note = note(d, me, to);
                note.addSource = source;
                note.addWording = wording;
                if (!remark.isEmpty()) note.remark = remark;
                Map<String, Object> answer = profile(target);
                if (intSetting(target, "addFriendVerify", 1) == 0) {
                    makeFriends(server, d, c.user, target, source);
                } else {
                    d.requests.removeIf(r -> r.from().equals(me) && r.to().equals(to));
                    d.requests.add(new Request(me, to, source, wording, remark, System.currentTimeMillis()));
                    pushProfile(server, c.user);
                    im(server, "friendApplication", "from", me, "to", to, "wording", wording, "source", source);
                }
                return ApiCall.ok(answer);
            }
        });

        // IMNetApi.agreeAddFriend {toUserId: who asked, userId: me}
        server.on("POST", "chat/im/agreeWithFriendAdd", true, c -> {
            String from = c.require("toUserId", "缺少参数 toUserId");
            synchronized (store) {
                Request req = null;
                for (Request r : d.requests) if (r.from().equals(from) && r.to().equals(c.user.id)) req = r;
                if (req == null && !isFriend(d, c.user.id, from)) throw new ApiCall.ApiError(500, "好友申请已失效");
                if (req != null) {
                    d.requests.remove(req);
                    note(d, c.user.id, from).addSource = req.addSource();
                    makeFriends(server, d, user(store, from), c.user, req.addSource());
                }
                return ApiCall.ok(null);
            }
        });

        // UserApi.deleteFriend {toUserId, userId}
        server.on("POST", "chat/im/friendDelete", true, c -> {
            String other = c.require("toUserId", "缺少参数 toUserId");
            synchronized (store) {
                if (!isFriend(d, c.user.id, other)) throw new ApiCall.ApiError(500, "对方不是你的好友");
                endFriends(server, d, c.user.id, other);
                return ApiCall.ok(null);
            }
        });

        // UserApi.deleteFriends {userFriendId: [ids]}
        server.on("POST", "chat/im/batchDeleteUserFriend", true, c -> {
            List<String> ids = strings(c.param("userFriendId"));
            if (ids.isEmpty()) throw new ApiCall.ApiError(500, "请选择要删除的好友");
            synchronized (store) {
                for (String id : ids) if (isFriend(d, c.user.id, id)) endFriends(server, d, c.user.id, id);
                return ApiCall.ok(null);
            }
        });

        // UserApi.getFriendRemarkInfo/{targetUserId} -> FriendRemarkInfo (with the tags from the IM side)
        server.on("GET", "chat/im/getFriendRemark/{targetUserId}", true, c -> {
            String target = c.require("targetUserId", "缺少参数 targetUserId");
            synchronized (store) {
                Store.User t = user(store, target);
                Note n = d.notes.getOrDefault(c.user.id, Map.of()).getOrDefault(target, new Note());
                List<String> tags = new ArrayList<>();
                for (Map<String, Object> g : friendGroups(server, c.user.id)) {
                    if (((List<?>) g.get("ids")).contains(target)) tags.add((String) g.get("name"));
                }
                return ApiCall.ok(map("addSource", isFriend(d, c.user.id, target) ? n.addSource : "",
                        "addWording", n.addWording, "files", String.join(",", n.files), "filesList", n.files,
                        "groupName", String.join(",", tags), "groupNameList", tags, "mobile", n.mobile,
                        "remark", n.remark, "targetUserId", target, "userId", c.user.id, "grade", t.me.experience));
            }
        });

        // UserApi.updateFriendRemarkInfo (friends) / updateUserRemarkInfo (others):
        // {files?, addSource, addWording, groupName, mobile, remark, toUserId, userId}
        for (String path : new String[]{"chat/im/friendUpdate", "chat/im/friendRemarkEdit"}) {
            boolean friendsOnly = path.endsWith("friendUpdate");
            server.on("POST", path, true, c -> {
                String target = c.require("toUserId", "缺少参数 toUserId");
                String remark = c.param("remark");
                String mobile = c.param("mobile");
                String wording = c.param("addWording");
                String files = c.param("files");
                synchronized (store) {
                    user(store, target);
                    if (friendsOnly && !isFriend(d, c.user.id, target)) throw new ApiCall.ApiError(500, "对方不是你的好友");
                    Note n = note(d, c.user.id, target);
                    if (remark != null) n.remark = remark.trim();
                    if (mobile != null) n.mobile = mobile.trim();
                    if (wording != null) n.addWording = wording;
                    if (files != null) n.files = strings(files);
                    if (isFriend(d, c.user.id, target)) {
                        im(server, "setFriendRemark", "owner", c.user.id, "friend", target, "remark", n.remark);
                    }
                    return ApiCall.ok(null);
                }
            });
        }

        // UserApi.getFriendMomentImages (query userId): pictures of that user's moments the caller may see
        server.on("POST", "chat/im/friendMomentsImageList", true, c -> {
            String userId = c.require("userId", "缺少参数 userId");
            List<String> images = new ArrayList<>();
            JsonObject page = selfCall(server, c.token(), "user/userMoments/friendUserMomentsList",
                    "{\"friendId\":\"" + userId + "\",\"pageNum\":0,\"pageSize\":1000}");
            if (page != null && page.has("rows") && page.get("rows").isJsonArray()) {
                for (JsonElement row : page.getAsJsonArray("rows")) {
                    JsonElement list = row.getAsJsonObject().get("imageList");
                    if (list != null && list.isJsonArray()) {
                        for (JsonElement img : list.getAsJsonArray()) images.add(img.getAsString());
                    }
                }
            }
            return ApiCall.ok(images);
        });

        // UserApi.addContactBlack {userFriendId: [ids]}: the caller blocks them
        server.on("POST", "chat/im/batchUserFriendBlack", true, c -> {
            List<String> ids = strings(c.param("userFriendId"));
            if (ids.isEmpty()) throw new ApiCall.ApiError(500, "请选择联系人");
            synchronized (store) {
                for (String id : ids) user(store, id);
                d.blacklist.computeIfAbsent(c.user.id, k -> new LinkedHashSet<>()).addAll(ids);
                for (String id : ids) pushProfile(server, store.userById(id));
                im(server, "addToBlackList", "owner", c.user.id, "ids", new ArrayList<>(ids));
                return ApiCall.ok(null);
            }
        });

        // CoreNetApi.getTagGroupData -> BobTagGroup list: the caller's friend groups (kept on the IM side)
        server.on("GET", "chat/im/groupGetByUserId", true, c -> {
            List<Object> list = new ArrayList<>();
            List<Map<String, Object>> groups = friendGroups(server, c.user.id);
            synchronized (store) {
                for (Map<String, Object> g : groups) {
                    List<String> ids = new ArrayList<>();
                    for (Object id : (List<?>) g.get("ids")) ids.add(id.toString());
                    List<Object> infos = new ArrayList<>();
                    for (String id : ids) {
                        Store.User u = store.userById(id);
                        infos.add(map("Tag_Profile_IM_Image", u == null ? "" : u.headImage,
                                "Tag_Profile_IM_Nick", u == null ? id : name(u), "To_Account", id));
                    }
                    list.add(map("FriendNumber", ids.size(), "GroupName", g.get("name"), "To_Account", ids,
                            "To_Account_Info", infos));
                }
            }
            return ApiCall.ok(list);
        });

        // CoreNetApi.compalint {details, images, reason, targetId, type (1 user, 2 group)}
        server.on("POST", "user/userComplaint/submitComplaint", true, c -> {
            String details = c.require("details", "请输入投诉内容");
            String reason = c.require("reason", "请选择投诉原因");
            String targetId = c.require("targetId", "缺少参数 targetId");
            List<String> images = strings(c.param("images"));
            if (images.isEmpty()) throw new ApiCall.ApiError(500, "请选择图片");
            synchronized (store) {
                store.addComplaint(map("id", store.complaints().size() + 1, "userId", c.user.id, "targetId", targetId,
                        "type", c.param("type"), "reason", reason, "details", details, "images", images,
                        "createTime", SystemRoutes.time(System.currentTimeMillis())));
                System.out.println("[stub-server] complaint from " + c.user.id + " about " + targetId + ": " + reason);
                return ApiCall.ok(null);
            }
        });

        /* ------------------------------ groups ----------------------------- */

        // IMNetApi.createImGroup {memberList, name, type, inviteJoinOption, applyJoinOption} -> CreateGroupBean.
        // Friends who let anyone pull them into groups join at once (directUserList); the others get
        // an invitation to accept (agreeGroupList).
        server.on("POST", "chat/im/createGroup", true, c -> {
            List<String> memberList = strings(c.param("memberList"));
            String name = c.param("name");
            synchronized (store) {
                Group g = new Group("@TGS#" + (1_000_000 + d.nextGroup++), System.currentTimeMillis());
                g.type = c.param("type") == null ? "Public" : c.param("type");
                g.owner = c.user.id;
                g.members.put(c.user.id, OWNER);
                List<String> direct = new ArrayList<>();
                List<Object> invited = new ArrayList<>();
                for (String id : memberList) {
                    if (id.equals(c.user.id) || g.members.containsKey(id)) continue;
                    Store.User u = store.userById(id);
                    if (u == null) continue;
                    if (intSetting(u, "inviteToGroup", 1) == 1) {
                        g.members.put(id, MEMBER);
                        g.joinedVia.put(id, new String[]{"AddSource_Type_yaoqing", c.user.id});
                        direct.add(id);
                    } else {
                        Invite inv = new Invite(d.nextInvite++, g.id, id, c.user.id);
                        d.invites.put(inv.id, inv);
                        invited.add(inviteBean(store, inv));
                    }
                }
                g.name = name == null || name.isBlank() ? defaultName(store, g) : name.trim();
                d.groups.put(g.id, g);
                for (String id : g.members.keySet()) pushProfile(server, store.userById(id));
                im(server, "createGroup", "groupId", g.id, "type", g.type, "name", g.name, "owner", g.owner,
                        "members", new ArrayList<>(g.members.keySet()));
                return ApiCall.ok(map("agreeGroupList", invited, "directUserList", direct, "groupId", g.id));
            }
        });

        // IMNetApi.inviteToGroup {groupId, userId: [ids]} -> CreateGroupBean
        server.on("POST", "chat/im/inviteToGroup", true, c -> {
            List<String> ids = strings(c.param("userId"));
            synchronized (store) {
                Group g = group(server, d, c.require("groupId", "缺少参数 groupId"));
                if (!g.members.containsKey(c.user.id)) throw new ApiCall.ApiError(500, "你不在该群聊中");
                List<String> direct = new ArrayList<>();
                List<Object> invited = new ArrayList<>();
                for (String id : ids) {
                    Store.User u = store.userById(id);
                    if (u == null || g.members.containsKey(id)) continue;
                    if (g.members.size() >= g.maxMemberNum) throw new ApiCall.ApiError(500, "群成员已满");
                    if (intSetting(u, "inviteToGroup", 1) == 1) {
                        join(server, g, u, "AddSource_Type_yaoqing", c.user.id);
                        direct.add(id);
                    } else {
                        Invite inv = new Invite(d.nextInvite++, g.id, id, c.user.id);
                        d.invites.put(inv.id, inv);
                        invited.add(inviteBean(store, inv));
                    }
                }
                return ApiCall.ok(map("agreeGroupList", invited, "directUserList", direct, "groupId", g.id));
            }
        });

        // IMNetApi.getInviteDetail?id= -> InviteJoinGroupBean
        server.on("GET", "chat/im/getInviteAgreeGroupById", true, c -> {
            synchronized (store) {
                return ApiCall.ok(inviteBean(store, invite(d, c.require("id", "缺少参数 id"))));
            }
        });

        // IMNetApi.changeInviteGroupState {id, state (1 accept, 2 refuse)} -> InviteDetailBean
        server.on("POST", "chat/im/inviteAgreeGroup", true, c -> {
            int state = c.requireInt("state");
            synchronized (store) {
                Invite inv = invite(d, c.require("id", "缺少参数 id"));
                if (!inv.userId.equals(c.user.id)) throw new ApiCall.ApiError(500, "这不是给你的邀请");
                if (!inv.state.equals("0")) throw new ApiCall.ApiError(500, "邀请已处理");
                Group g = group(server, d, inv.groupId);
                inv.state = String.valueOf(state);
                if (state == 1) join(server, g, c.user, "AddSource_Type_yaoqing", inv.inviterId);
                return ApiCall.ok(map("id", String.valueOf(inv.id), "state", inv.state, "groupId", g.id,
                        "groupName", g.name, "userId", inv.userId));
            }
        });

        // IMNetApi.getMyJoinGroupList -> MyGroupBean list
        server.on("GET", "chat/im/getUserJoinedGroupList", true, c -> {
            synchronized (store) {
                List<Object> list = new ArrayList<>();
                for (Group g : groupsOf(server, d, c.user.id)) {
                    list.add(map("FaceUrl", g.faceUrl, "GroupId", g.id, "MaxMemberNum", g.maxMemberNum, "Name", g.name,
                            "SelfInfo", map("Role", g.members.get(c.user.id)),
                            "UserGroupRemark", g.remarks.getOrDefault(c.user.id, "")));
                }
                return ApiCall.ok(list);
            }
        });

        // IMNetApi.getCommonGroup {targetUserId} -> BobGroup list: groups both are in
        server.on("POST", "chat/im/getTargetGroupChatList", true, c -> {
            String target = c.require("targetUserId", "缺少参数 targetUserId");
            synchronized (store) {
                List<Object> list = new ArrayList<>();
                for (Group g : groupsOf(server, d, c.user.id)) {
                    if (!g.members.containsKey(target)) continue;
                    list.add(map("FaceUrl", g.faceUrl, "GroupId", g.id, "MaxMemberNum", g.maxMemberNum, "Name", g.name,
                            "SelfInfo", map("Role", g.members.get(c.user.id))));
                }
                return ApiCall.ok(list);
            }
        });

        // IMNetApi.getGroupDetail?groupId= -> BobGroupDetail (anyone may look, e.g. before joining by QR code)
        server.on("GET", "chat/im/getGroupInfo", true, c -> {
            synchronized (store) {
                Group g = group(server, d, c.require("groupId", "缺少参数 groupId"));
                List<Object> members = new ArrayList<>();
                for (Map.Entry<String, String> e : g.members.entrySet()) {
                    Store.User u = store.userById(e.getKey());
                    members.add(map("Member_Account", e.getKey(), "Role", e.getValue(),
                            "MemberHeadImage", u == null ? "" : u.headImage));
                }
                String role = g.members.get(c.user.id);
                return ApiCall.ok(map("AppDefinedData", List.of(), "ErrorCode", 0, "FaceUrl", g.faceUrl,
                        "GroupId", g.id, "Introduction", g.introduction, "MaxMemberNum", g.maxMemberNum,
                        "MemberList", members, "MemberNum", g.members.size(), "Name", g.name,
                        "Notification", g.notification, "Type", g.type,
                        "UserGroupRemark", g.remarks.getOrDefault(c.user.id, ""),
                        "admin", OWNER.equals(role), "conservator", ADMIN.equals(role),
                        "MuteAllMember", g.muteAll ? "On" : "Off", "disturb", g.disturb.getOrDefault(c.user.id, 0),
                        "superGroupFlag", g.superGroupFlag));
            }
        });

        // IMNetApi.editGroupRemark / modifyGroupRemark: {groupId, addSource, userId, targetUserId} records
        // how the caller joined (by QR code: the creator's code); {groupId, remark} sets his remark.
        server.on("POST", "user/groupRemark/editGroupRemark", true, c -> {
            String groupId = c.require("groupId", "缺少参数 groupId");
            String source = c.param("addSource");
            String remark = c.param("remark");
            synchronized (store) {
                Group g = group(server, d, groupId);
                if (source != null) {
                    if (!g.members.containsKey(c.user.id)) {
                        if (g.members.size() >= g.maxMemberNum) throw new ApiCall.ApiError(500, "群成员已满");
                        join(server, g, c.user, source, c.param("targetUserId"));
                    } else if (!g.joinedVia.containsKey(c.user.id)) {
                        g.joinedVia.put(c.user.id, new String[]{source, c.param("targetUserId")});
                    }
                }
                if (remark != null) {
                    if (!g.members.containsKey(c.user.id)) throw new ApiCall.ApiError(500, "你不在该群聊中");
                    g.remarks.put(c.user.id, remark.trim());
                }
                return ApiCall.ok(null);
            }
        });

        // UserApi.getUserGroupAddSource?groupId=&id= -> {addSource, targetUserName}: how a member joined
        server.on("GET", "user/userInfo/getUserGroupAddSource", true, c -> {
            synchronized (store) {
                Group g = group(server, d, c.require("groupId", "缺少参数 groupId"));
                String id = c.require("id", "缺少参数 id");
                String[] via = g.joinedVia.get(id);
                Store.User by = via == null || via[1] == null ? null : store.userById(via[1]);
                return ApiCall.ok(map("vipLevel", 0, "vipExperience", 0, "addSource", via == null ? "" : via[0],
                        "targetUserName", by == null ? "" : name(by)));
            }
        });

        // IMNetApi.groupSendMessageFriend {friendId: groupId, disable}: the owner mutes everyone (or not)
        server.on("POST", "chat/collect/disable/groupSendMessageFriend", true, c -> {
            String groupId = c.require("friendId", "缺少参数 friendId");
            boolean disable = Boolean.parseBoolean(c.require("disable", "缺少参数 disable"));
            synchronized (store) {
                Group g = group(server, d, groupId);
                manager(g, c.user.id);
                g.muteAll = disable;
                return ApiCall.ok(null);
            }
        });

        // IMNetApi.updateImCreateGroup {groupId, disturb}: do-not-disturb of the caller for this group
        server.on("POST", "user/userInfo/updateImCreateGroup", true, c -> {
            synchronized (store) {
                Group g = group(server, d, c.require("groupId", "缺少参数 groupId"));
                if (!g.members.containsKey(c.user.id)) throw new ApiCall.ApiError(500, "你不在该群聊中");
                g.disturb.put(c.user.id, c.requireInt("disturb"));
                return ApiCall.ok(true);
            }
        });

        // IMNetApi.syncImDeleteGroupconservator {conservator: "a,b", groupId}: these members are the admins now
        server.on("POST", "chat/im/syncImDeleteGroupconservator", true, c -> {
            String groupId = c.require("groupId", "缺少参数 groupId");
            String list = c.param("conservator") == null ? "" : c.param("conservator");
            synchronized (store) {
                Group g = group(server, d, groupId);
                if (!g.members.containsKey(c.user.id)) throw new ApiCall.ApiError(500, "你不在该群聊中");
                if (!OWNER.equals(g.members.get(c.user.id))) return ApiCall.ok(null);  // only the owner's list counts
                List<String> admins = new ArrayList<>();
                for (String id : list.split(",")) if (!id.isBlank()) admins.add(id.trim());
                for (Map.Entry<String, String> e : g.members.entrySet()) {
                    if (OWNER.equals(e.getValue())) continue;
                    String role = admins.contains(e.getKey()) ? ADMIN : MEMBER;
                    if (!role.equals(e.getValue())) {
                        e.setValue(role);
                        im(server, "setGroupMember", "groupId", g.id, "userId", e.getKey(), "role", roleCode(role));
                    }
                }
                return ApiCall.ok(list);
            }
        });

        // IMNetApi.syncImTransferGroup {groupId, targetUserId, type, userId}: the owner hands the group over
        server.on("POST", "chat/im/syncImTransferGroup", true, c -> {
            String target = c.require("targetUserId", "请选择新群主");
            synchronized (store) {
                Group g = group(server, d, c.require("groupId", "缺少参数 groupId"));
                if (!OWNER.equals(g.members.get(c.user.id))) throw new ApiCall.ApiError(500, "只有群主才能转让群");
                if (!g.members.containsKey(target)) throw new ApiCall.ApiError(500, "对方不在该群聊中");
                g.members.put(c.user.id, MEMBER);
                g.members.put(target, OWNER);
                g.owner = target;
                im(server, "setGroupMember", "groupId", g.id, "userId", target, "role", roleCode(OWNER));
                im(server, "setGroupMember", "groupId", g.id, "userId", c.user.id, "role", roleCode(MEMBER));
                return ApiCall.ok(null);
            }
        });

        // IMNetApi.deleteGroup {groupId}: the owner dismissed the group
        server.on("POST", "chat/im/syncImDeleteGroup", true, c -> {
            String groupId = c.require("groupId", "缺少参数 groupId");
            synchronized (store) {
                Group g = d.groups.get(groupId);
                if (g == null) return ApiCall.ok(null);  // already gone on the IM side
                if (!OWNER.equals(g.members.get(c.user.id))) throw new ApiCall.ApiError(500, "只有群主才能解散群聊");
                d.groups.remove(groupId);
                im(server, "dismissGroup", "groupId", groupId);
                return ApiCall.ok(null);
            }
        });

        // IMNetApi.validateSuperGroup: super groups need a VIP that has not run out
        server.on("GET", "chat/im/createGroupChatMaxValidate", true, c -> {
            synchronized (store) {
                if (!vip(c.user)) throw new ApiCall.ApiError(500, "开通VIP后才能创建或升级超级群");
                return ApiCall.ok(null);
            }
        });

        // IMNetApi.getGroupChatMaxByUserId {} -> {number: super groups the caller owns, vipGrade: his VIP level};
        // a VIP level above the number means the next upgrade is free, else it costs coins.
        server.on("POST", "chat/im/getGroupChatMaxByUserId", true, c -> {
            synchronized (store) {
                return ApiCall.ok(map("number", String.valueOf(superGroupsOwned(server, d, c.user.id)),
                        "vipGrade", String.valueOf(vip(c.user) ? c.user.me.vipLevel : 0)));
            }
        });

        // IMNetApi.upgralGroup {groupId, maxMemberCount}: the owner makes the group a super group
        server.on("POST", "chat/im/syncImUpgradeGroup", true, c -> {
            synchronized (store) {
                Group g = group(server, d, c.require("groupId", "缺少参数 groupId"));
                if (!OWNER.equals(g.members.get(c.user.id))) throw new ApiCall.ApiError(500, "只有群主才能升级群聊");
                if (!vip(c.user)) throw new ApiCall.ApiError(500, "开通VIP后才能创建或升级超级群");
                if (g.superGroupFlag.equals("1")) throw new ApiCall.ApiError(500, "该群已是超级群");
                if (c.user.me.vipLevel <= superGroupsOwned(server, d, c.user.id)) {
                    c.user.me.changeGold(d.superGroupCost.negate(), "升级超级群" + g.name);
                }
                g.superGroupFlag = "1";
                g.maxMemberNum = d.superGroupMembers;
                return ApiCall.ok(null);
            }
        });
    }

    /* ----------------------------- helpers ----------------------------- */

    /** The dictionary entries (Dic) of a type kept in contact-config.json, e.g. user_complaint. */
    static List<Object> dict(String type) {
        List<Object> list = new ArrayList<>();
        Data d = data;
        if (d == null || !d.dicts.has(type)) return list;
        int i = 1;
        for (JsonElement e : d.dicts.getAsJsonArray(type)) {
            list.add(map("createTime", "", "dictCode", i, "dictLabel", e.getAsString(), "dictSort", i,
                    "dictType", type, "dictValue", String.valueOf(i), "isDefault", "N", "listClass", "",
                    "remark", "", "status", "0"));
            i++;
        }
        return list;
    }

    private static void makeFriends(StubServer server, Data d, Store.User a, Store.User b, String source) {
        d.friends.computeIfAbsent(a.id, k -> new LinkedHashSet<>()).add(b.id);
        d.friends.computeIfAbsent(b.id, k -> new LinkedHashSet<>()).add(a.id);
        d.requests.removeIf(r -> (r.from().equals(a.id) && r.to().equals(b.id)) || (r.from().equals(b.id) && r.to().equals(a.id)));
        if (note(d, a.id, b.id).addSource.isEmpty()) note(d, a.id, b.id).addSource = source;
        if (note(d, b.id, a.id).addSource.isEmpty()) note(d, b.id, a.id).addSource = source;
        pushProfile(server, a);
        pushProfile(server, b);
        im(server, "addFriendship", "a", a.id, "b", b.id);
        for (String[] pair : new String[][]{{a.id, b.id}, {b.id, a.id}}) {
            String remark = note(d, pair[0], pair[1]).remark;
            if (!remark.isEmpty()) im(server, "setFriendRemark", "owner", pair[0], "friend", pair[1], "remark", remark);
        }
    }

    private static void endFriends(StubServer server, Data d, String a, String b) {
        LinkedHashSet<String> fa = d.friends.get(a);
        if (fa != null) fa.remove(b);
        LinkedHashSet<String> fb = d.friends.get(b);
        if (fb != null) fb.remove(a);
        im(server, "removeFriendship", "a", a, "b", b);
    }

    static boolean isFriend(Data d, String a, String b) {
        LinkedHashSet<String> set = d.friends.get(a);
        return set != null && set.contains(b);
    }

    private static boolean blocked(Data d, String owner, String other) {
        LinkedHashSet<String> set = d.blacklist.get(owner);
        return set != null && set.contains(other);
    }

    private static Note note(Data d, String owner, String target) {
        return d.notes.computeIfAbsent(owner, k -> new HashMap<>()).computeIfAbsent(target, k -> new Note());
    }

    private static void join(StubServer server, Group g, Store.User u, String source, String byUserId) {
        g.members.put(u.id, MEMBER);
        g.joinedVia.put(u.id, new String[]{source, byUserId});
        pushProfile(server, u);
        im(server, "setGroupMember", "groupId", g.id, "userId", u.id, "role", roleCode(MEMBER));
    }

    /** The group, its members first brought up to date from the IM side (where members join and leave too). */
    private static Group group(StubServer server, Data d, String groupId) {
        Group g = d.groups.get(groupId);
        if (g == null) throw new ApiCall.ApiError(500, "群聊不存在");
        if (!sync(server, d, g)) throw new ApiCall.ApiError(500, "群聊已解散");
        return g;
    }

    /** Takes the name, members and roles the IM side has; false when the IM side dismissed the group. */
    @SuppressWarnings("unchecked")
    private static boolean sync(StubServer server, Data d, Group g) {
        if (server.im() == null) return true;
        Object answer = im(server, "groupMembers", "groupId", g.id);
        if (answer == null) {
            d.groups.remove(g.id);
            return false;
        }
        LinkedHashMap<String, String> members = new LinkedHashMap<>();
        for (Map<String, Object> row : (List<Map<String, Object>>) answer) {
            int role = ((Number) row.get("role")).intValue();
            String id = row.get("userId").toString();
            members.put(id, role >= 400 ? OWNER : role >= 300 ? ADMIN : MEMBER);
            if (role >= 400) g.owner = id;
        }
        g.members.clear();
        g.members.putAll(members);
        Object name = im(server, "groupName", "groupId", g.id);
        if (name != null) g.name = name.toString();
        return true;
    }

    private static List<Group> groupsOf(StubServer server, Data d, String userId) {
        List<Group> list = new ArrayList<>();
        for (Group g : new ArrayList<>(d.groups.values())) {
            if (sync(server, d, g) && g.members.containsKey(userId)) list.add(g);
        }
        return list;
    }

    private static int superGroupsOwned(StubServer server, Data d, String userId) {
        int n = 0;
        for (Group g : groupsOf(server, d, userId)) {
            if (OWNER.equals(g.members.get(userId)) && g.superGroupFlag.equals("1")) n++;
        }
        return n;
    }

    private static void manager(Group g, String userId) {
        String role = g.members.get(userId);
        if (!OWNER.equals(role) && !ADMIN.equals(role)) throw new ApiCall.ApiError(500, "只有群主和管理员才能设置");
    }

    private static int roleCode(String role) {
        return OWNER.equals(role) ? 400 : ADMIN.equals(role) ? 300 : 200;
    }

    private static String defaultName(Store store, Group g) {
        StringBuilder sb = new StringBuilder();
        for (String id : g.members.keySet()) {
            Store.User u = store.userById(id);
            if (u == null) continue;
            if (sb.length() > 0) sb.append(",");
            sb.append(name(u));
        }
        return sb.length() > 30 ? sb.substring(0, 30) : sb.toString();
    }

    private static Invite invite(Data d, String id) {
        Invite inv;
        try {
            inv = d.invites.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            inv = null;
        }
        if (inv == null) throw new ApiCall.ApiError(500, "邀请不存在");
        return inv;
    }

    private static Map<String, Object> inviteBean(Store store, Invite inv) {
        Store.User u = store.userById(inv.userId);
        return map("id", String.valueOf(inv.id), "userId", inv.userId, "nickName", u == null ? inv.userId : name(u),
                "state", inv.state, "groupId", inv.groupId);
    }

    private static boolean vip(Store.User u) {
        return u.me.vipLevel > 0 && u.me.vipEndTime > System.currentTimeMillis() / 1000;
    }

    private static int intSetting(Store.User u, String key, int dflt) {
        Object v = u.me.settings.get(key);
        if (v instanceof Number n) return n.intValue();
        if (v != null) {
            try {
                return (int) Double.parseDouble(v.toString());
            } catch (NumberFormatException ignored) {
                // fall through
            }
        }
        return dflt;
    }

    private static Map<String, Object> bans(Store.User u) {
        Map<String, Object> m = map("chatEnableFlag", false, "circleEnableFlag", false, "friendEnableFlag", false,
                "groupEnableFlag", false, "livingEnableFlag", false);
        Object set = u.extra.get("bans");  // an operator's bans, by flag name
        if (set instanceof Map<?, ?> bans) {
            for (Map.Entry<?, ?> e : bans.entrySet()) m.put(e.getKey().toString(), Boolean.TRUE.equals(e.getValue()));
        }
        return m;
    }

    /** UserInfo of a user, as another user may see it (no password fields). */
    private static Map<String, Object> profile(Store.User u) {
        Map<String, Object> m = UserRoutes.userBean(u);
        m.put("password", "");
        m.put("payPassword", "");
        m.put("vipLevel", vip(u) ? String.valueOf(u.me.vipLevel) : "");
        return m;
    }

    /** UserDetailBean of a found user. */
    private static Map<String, Object> detail(Store.User u) {
        Map<String, Object> m = profile(u);
        m.put("delFlag", "0");
        m.put("vipEndTime", vip(u) ? String.valueOf(u.me.vipEndTime) : "");
        return m;
    }

    private static Store.User user(Store store, String id) {
        Store.User u = store.userById(id);
        if (u == null) throw new ApiCall.ApiError(500, "用户不存在");
        return u;
    }

    static String name(Store.User u) {
        return u.nickName == null || u.nickName.isBlank() ? u.accountId : u.nickName;
    }

    /** Tells the IM side the user's nickname, avatar and signature (the nickname falls back to the account id). */
    static void pushProfile(StubServer server, Store.User u) {
        if (u == null) return;
        im(server, "setProfile", "userId", u.id, "nickName", name(u), "faceUrl", u.headImage,
                "signature", u.personalSignature);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> friendGroups(StubServer server, String userId) {
        Object answer = im(server, "friendGroups", "userId", userId);
        return answer == null ? Collections.emptyList() : (List<Map<String, Object>>) answer;
    }

    /** Reports to (or asks) the connected IM server; null when none is connected. */
    private static Object im(StubServer server, String op, Object... kv) {
        var im = server.im();
        return im == null ? null : im.apply(op, map(kv));
    }

    /** Calls another path of this server as the same user and answers its JSON, or null. */
    private static JsonObject selfCall(StubServer server, String token, String path, String json) {
        try {
            HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                    .header("Content-Type", "application/json; charset=utf-8")
                    .POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8));
            if (token != null) b.header("Authorization", token);
            HttpResponse<String> r = HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
            return JsonParser.parseString(r.body()).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** A JSON array of strings, or a comma-separated list. */
    static List<String> strings(String text) {
        List<String> list = new ArrayList<>();
        if (text == null || text.isBlank()) return list;
        text = text.trim();
        if (text.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                if (!e.isJsonNull()) list.add(e.getAsString());
            }
        } else {
            for (String s : text.split(",")) if (!s.isBlank()) list.add(s.trim());
        }
        return list;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Data load() {
        Data d = new Data();
        try (InputStream in = ContactRoutes.class.getResourceAsStream("/contact-config.json")) {
            if (in == null) throw new IllegalStateException("contact-config.json missing");
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            d.inviteOnlineCost = o.get("inviteOnlineCoin").getAsBigDecimal();
            d.superGroupCost = o.get("superGroupUpgradeCoin").getAsBigDecimal();
            d.superGroupMembers = o.get("superGroupMaxMembers").getAsInt();
            d.dicts = o.getAsJsonObject("dicts");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return d;
    }
}
