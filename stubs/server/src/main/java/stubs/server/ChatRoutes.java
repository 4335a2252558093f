/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * ChatRoutes: the chat kit's paths (tuichat/util/NetApi and the chat parts of IMNetApi): folders and
 * collected items (list, create, edit, pin, sort, share, copy a friend's), red packets (send with
 * the pay password and coins, check, open, detail), the custom stickers and quick phrases, the
 * goods of a moment collected, and the coin costs of bulk sends (delivered through the IM server
 * connected with StubServer.setIm) and forwards. Costs come from chat-config.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every handler below works on one shared Data instance built by load() when the routes are
 * registered. Each one that reads or changes that state does so inside synchronized (store), so
 * the same lock also covers the MeAccount.changeGold coin changes made in the red packet, bulk
 * send and forward handlers. Handlers parse and check their parameters before taking the lock
 * wherever they can.
 */
final class ChatRoutes {
    private ChatRoutes() {}

    /**
     * A user's collection folder. It is shared with friends once shareUserCollectFolder sets
     * shared, and no handler here sets shared back to false.
     */
    static final class Folder {
        final long id;
        final String userId;
        final long createTime;
        String name = "";
        String description = "";
        /**
         * fillFolder replaces images and videos as whole lists, and only when the request carries
         * imageUrl or videoUrl. An update without them keeps the old lists.
         */
        List<String> images = new ArrayList<>();
        List<String> videos = new ArrayList<>();
        /**
         * These stay null unless a create or update sends lat or lng. fillFolder overwrites them
         * on every call, even with null.
         */
        String lat;
        String lng;
        String uploadAddress = "";
        String uploadAreaAddress = "";
        boolean isTop;
        boolean shared;
        int rank;

        Folder(long id, String userId, long createTime) {
            this.id = id;
            this.userId = userId;
            this.createTime = createTime;
            // The default rank is the id. Data.id() only grows, so newer folders get higher ranks
            // and sortedFolders lists them first until a sort request assigns explicit ranks.
            this.rank = (int) id;
        }
    }

    static final class Collect {
        final long id;
        final String userId;
        final long createTime;
        /**
         * Items with folderId 0 are the ones the findUserCollectsList tab shows.
         */
        long folderId;  // 0: not in a folder
        String content;
        /**
         * newCollect rejects any other type. cover treats type 2 items as pictures.
         */
        int type;  // 1 text, 2 image, 3 video, 4 audio, 5 location, 6 file
        String remark = "";
        int rank;

        Collect(long id, String userId, long createTime) {
            this.id = id;
            this.userId = userId;
            this.createTime = createTime;
            // The default rank is the id, so newer items list first. Pinning later sets the rank
            // to the user's highest rank plus one.
            this.rank = (int) id;
        }
    }

    /**
     * One opened share of a packet, kept in the order the shares were taken.
     */
    record Receive(long id, String userId, BigDecimal amount, long createTime) {}

    /**
     * The shares are fixed when the packet is sent, and there are always exactly count of them.
     * The n-th opener (counting from zero) receives shares.get(n), so receives.size() is also the
     * index of the next share.
     */
    static final class Packet {
        final String id;
        final String senderId;
        final boolean group;
        final String targetId;
        /**
         * sendPacket forces type 1 for every one-to-one packet. Types 2 and 3 exist only in
         * groups.
         */
        final int type;  // 1 normal (each share the same), 2 random shares, 3 for one member
        /**
         * The coins deducted from the sender. For a group normal packet this is amount × count,
         * and for every other packet it is the amount as sent.
         */
        final BigDecimal total;
        final int count;
        final String msg;
        /**
         * Set only for group type 3 packets, otherwise null. refusal lets only this user open such
         * a packet.
         */
        final String exclusiveUserId;
        final long createTime;
        final List<BigDecimal> shares = new ArrayList<>();
        final List<Receive> receives = new ArrayList<>();

        Packet(String id, String senderId, boolean group, String targetId, int type, BigDecimal total, int count,
               String msg, String exclusiveUserId, long createTime) {
            this.id = id;
            this.senderId = senderId;
            this.group = group;
            this.targetId = targetId;
            this.type = type;
            this.total = total;
            this.count = count;
            this.msg = msg;
            this.exclusiveUserId = exclusiveUserId;
            this.createTime = createTime;
        }
    }

    record Face(long id, String userId, String ucType, String content) {}

    record BulkSend(long id, String userId, List<String> to, String msgType, String msgContent, long createTime) {}

    /**
     * All of this route group's in-memory state. A single counter hands out ids for folders,
     * items, packets, receives, stickers and bulk sends, so ids never repeat across these kinds.
     * coinPerFriend and goldTypes are read once from the config and never change afterwards.
     */
    static final class Data {
        final List<Folder> folders = new ArrayList<>();
        final List<Collect> collects = new ArrayList<>();
        final Map<String, Packet> packets = new LinkedHashMap<>();
        final List<Face> faces = new ArrayList<>();
        final List<BulkSend> bulkSends = new ArrayList<>();
        final Random random = new Random();
        int coinPerFriend;
        JsonArray goldTypes;
        long nextId = 1;

        /**
         * Post-increment, so the first id is 1. The method has no lock of its own, and every
         * caller in this class calls it inside synchronized (store).
         */
        long id() {
            return nextId++;
        }
    }

    /**
     * load() runs once here. If the config resource is missing or unreadable it throws
     * IllegalStateException and registration stops. moments is only read by the
     * collectionCommodity handler.
     */
    static void register(StubServer server, Store store, MomentsRoutes.Data moments) {
        Data d = load();

        // ---- folders ---------------------------------------------------------------------------
        server.on("POST", "user/userCollectFolder/appUserCollectFolderList", true, c -> {
            // The name filter is a case-sensitive substring match on the trimmed name. An absent
            // or blank name lists all of the user's folders.
            String name = c.param("name");
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                // The order is pinned folders first, then higher rank first. page() then cuts out
                // the requested slice.
                for (Folder f : sortedFolders(d, c.user.id)) {
                    if (name == null || name.isBlank() || f.name.contains(name.trim())) rows.add(folderBean(d, f));
                }
                return page(c, rows);
            }
        });
        server.on("POST", "user/userCollectFolder/addUserCollectFolder", true, c -> {
            synchronized (store) {
                // The new folder gets the next id, which is also its rank, and it starts neither
                // pinned nor shared. The id is returned as the result data.
                Folder f = new Folder(d.id(), c.user.id, now());
                fillFolder(c, f);
                d.folders.add(f);
                return ApiCall.ok(f.id);
            }
        });
        server.on("POST", "user/userCollectFolder/updateUserCollectFolder", true, c -> {
            synchronized (store) {
                // ownFolder gives the same "does not exist" error for an unknown id and for
                // another user's folder.
                Folder f = ownFolder(d, c, c.param("id"));
                fillFolder(c, f);
                return ApiCall.ok(null);
            }
        });
        server.on("POST", "user/userCollectFolder/deleteUserCollectFolder/{folderId}", true, c -> {
            synchronized (store) {
                Folder f = ownFolder(d, c, c.param("folderId"));
                // The folder's items are deleted with it, not moved back to unfiled.
                d.folders.remove(f);
                d.collects.removeIf(x -> x.folderId == f.id);
                return ApiCall.ok(null);
            }
        });
        server.on("POST", "user/userCollectFolder/updateUserCollectFolderIsTop", true, c -> {
            synchronized (store) {
                Folder f = ownFolder(d, c, c.param("id"));
                // Accepts "true" in any case, or "1". require fails first when isTop is missing.
                // "false", "0" and any other value unpin the folder.
                f.isTop = Boolean.parseBoolean(c.require("isTop", "缺少参数 isTop")) || "1".equals(c.param("isTop"));
                return ApiCall.ok(null);
            }
        });
        server.on("POST", "user/userCollectFolder/getUserCollectFolderInfo/{folderId}", true, c -> {
            synchronized (store) {
                return ApiCall.ok(folderBean(d, ownFolder(d, c, c.param("folderId"))));
            }
        });
        server.on("POST", "user/userCollectFolder/sortUserCollectFolder", true, c -> {
            synchronized (store) {
                // data is a JSON array of {id, rank}. When the JSON body holds it as an array,
                // ApiCall keeps it as text, and jsonArray parses that text again.
                for (JsonElement e : jsonArray(c.param("data"))) {
                    JsonObject o = e.getAsJsonObject();
                    // The id is read as a string so that folder() can parse it. Each id must
                    // belong to the caller.
                    ownFolder(d, c, o.get("id").getAsString()).rank = o.get("rank").getAsInt();
                }
                return ApiCall.ok(null);
            }
        });
        // form folderIds=..&folderIds=..: the folders become visible to friends, answered as cards
        server.on("POST", "user/userCollectFolder/shareUserCollectFolder", true, c -> {
            // The raw body is read here because ApiCall's form parsing puts every pair into a
            // HashMap, which keeps only the last value of a repeated folderIds key.
            List<String> ids = repeated(new String(c.body(), StandardCharsets.UTF_8), "folderIds");
            if (ids.isEmpty()) throw new ApiCall.ApiError(500, "请选择文件夹");
            synchronized (store) {
                List<Map<String, Object>> cards = new ArrayList<>();
                for (String id : ids) {
                    Folder f = ownFolder(d, c, id);
                    f.shared = true;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("shareAddress", f.uploadAddress);
                    // The id goes out as a string here, while folderBean sends it as a number.
                    m.put("shareFolderId", String.valueOf(f.id));
                    m.put("shareFolderName", f.name);
                    m.put("shareImgUrl", cover(d, f));
                    m.put("shareUserId", f.userId);
                    cards.add(m);
                }
                return ApiCall.ok(cards);
            }
        });
        server.on("POST", "user/userCollectFolder/getShareUserCollect", true, c -> {
            synchronized (store) {
                // userId, when given, must match the folder's owner. Either way the folder must be
                // the caller's own or shared.
                return ApiCall.ok(folderBean(d, visibleFolder(d, c, c.param("folderId"), c.param("userId"))));
            }
        });
        // {id, targetType, albumCategoryId?}: copies a friend's shared folder and its items into mine
        server.on("POST", "user/userCollectFolder/saveFriendUserCollectFolder", true, c -> {
            synchronized (store) {
                // owner is null here, so any shared folder passes, along with the caller's own
                // folders, which the next line rejects.
                Folder from = visibleFolder(d, c, c.param("id"), null);
                if (from.userId.equals(c.user.id)) throw new ApiCall.ApiError(500, "不能保存自己的文件夹");
                // The copy is a new folder owned by the caller, with a fresh id and rank, unpinned
                // and not shared. Its images and videos are copied into new lists so later edits
                // do not reach the source.
                Folder copy = new Folder(d.id(), c.user.id, now());
                copy.name = from.name;
                copy.description = from.description;
                copy.images = new ArrayList<>(from.images);
                copy.videos = new ArrayList<>(from.videos);
                copy.lat = from.lat;
                copy.lng = from.lng;
                copy.uploadAddress = from.uploadAddress;
                copy.uploadAreaAddress = from.uploadAreaAddress;
                d.folders.add(copy);
                // The loop runs over a snapshot because it appends to d.collects. Iterating the
                // live list while adding to it would throw ConcurrentModificationException. Each
                // copied item gets a new id as its rank, so the source's custom ranks are not
                // carried over.
                for (Collect x : new ArrayList<>(d.collects)) {
                    if (x.folderId != from.id) continue;
                    Collect y = new Collect(d.id(), c.user.id, now());
                    y.folderId = copy.id;
                    y.content = x.content;
                    y.type = x.type;
                    y.remark = x.remark;
                    d.collects.add(y);
                }
                return ApiCall.ok(null);
            }
        });

        // ---- collected items -------------------------------------------------------------------
        // the "收藏" tab: the items not filed in a folder, searched by content or remark
        server.on("POST", "user/userCollects/findUserCollectsList", true, c -> {
            // The keyword is matched against each item's content or remark. Folder id 0 picks the
            // unfiled items.
            String key = c.param("content");
            synchronized (store) {
                return page(c, collectBeans(d, c.user.id, 0, key));
            }
        });
        server.on("POST", "user/userCollects/findUserCollectListByFolderId", true, c -> {
            String key = c.param("content");
            synchronized (store) {
                Folder f = ownFolder(d, c, c.param("folderId"));
                return page(c, collectBeans(d, c.user.id, f.id, key));
            }
        });
        server.on("POST", "user/userCollects/findShareUserCollect", true, c -> {
            String key = c.param("content");
            synchronized (store) {
                Folder f = visibleFolder(d, c, c.param("folderId"), c.param("userId"));
                // The items are listed under the folder owner's id, because the caller may be a
                // friend viewing a shared folder.
                return page(c, collectBeans(d, f.userId, f.id, key));
            }
        });
        server.on("POST", "user/userCollects/addUserCollects", true, c -> {
            synchronized (store) {
                // collectFolderId may be absent, blank or "0", all meaning unfiled. Otherwise it
                // must name one of the caller's folders.
                Collect x = newCollect(d, c, c.require("content", "收藏内容为空"), c.requireInt("type"), c.param("collectFolderId"));
                String remark = c.param("remark");
                // The remark is kept as sent, untrimmed. An absent remark leaves the empty
                // default.
                if (remark != null) x.remark = remark;
                return ApiCall.ok(x.id);
            }
        });
        // body: [{content, type, collectFolderId}]
        server.on("POST", "user/userCollects/addUserCollectsBatch", true, c -> {
            // The body is a bare JSON array. ApiCall only turns bodies starting with "{" into
            // parameters, so the raw text is parsed here.
            JsonArray items = jsonArray(new String(c.body(), StandardCharsets.UTF_8));
            if (items.isEmpty()) throw new ApiCall.ApiError(500, "收藏内容为空");
            synchronized (store) {
                for (JsonElement e : items) {
                    JsonObject o = e.getAsJsonObject();
                    // A missing or JSON null content counts as empty and fails the call with the
                    // same message as a blank one.
                    String content = o.has("content") && !o.get("content").isJsonNull() ? o.get("content").getAsString() : "";
                    if (content.isBlank()) throw new ApiCall.ApiError(500, "收藏内容为空");
                    newCollect(d, c, content, o.get("type").getAsInt(),
                            o.has("collectFolderId") && !o.get("collectFolderId").isJsonNull() ? o.get("collectFolderId").getAsString() : null);
                }
                return ApiCall.ok(null);
            }
        });
        // ImMallApi.collectCommodity ?id=<moment id>: the goods a moment shows, kept as a text item
        server.on("POST", "user/userCollectFolder/collectionCommodity", true, c -> {
            String id = c.require("id", "缺少参数 id");
            synchronized (store) {
                // The item is stored as unfiled text, type 1. For example, orderName "Tea" with
                // orderPrice "9.90" becomes "Tea ¥9.90". Without a price only the name is stored.
                Map<String, String> goods = MomentsRoutes.goods(moments, id, c.user.id);
                String price = goods.get("orderPrice");
                newCollect(d, c, goods.get("orderName") + (price == null ? "" : " ¥" + price), 1, null);
                return ApiCall.ok(null);
            }
        });
        // pins an item: it goes above all the others
        server.on("POST", "user/userCollects/updateUserCollectsById", true, c -> {
            synchronized (store) {
                Collect x = ownCollect(d, c, c.param("id"));
                int max = 0;
                // The maximum covers all of the user's items, in every folder and unfiled. For
                // example, ranks 3, 5 and 9 make the pinned item 10. Pinning it again takes the
                // then-highest rank plus one, and max starts at 0, so the result is at least 1.
                for (Collect y : d.collects) if (y.userId.equals(c.user.id)) max = Math.max(max, y.rank);
                x.rank = max + 1;
                return ApiCall.ok(null);
            }
        });
        server.on("POST", "user/userCollects/deleteUserCollect", true, c -> {
            synchronized (store) {
                // collectsIds may be a JSON array or a single id. jsonArray wraps a single id into
                // a one-element array.
                JsonArray ids = jsonArray(c.param("collectsIds"));
                if (ids.isEmpty()) throw new ApiCall.ApiError(500, "请选择要删除的收藏");
                // ownCollect also accepts ids written as "7.0", the form a whole number can take
                // when it arrives as a double.
                for (JsonElement e : ids) d.collects.remove(ownCollect(d, c, e.getAsString()));
                return ApiCall.ok(null);
            }
        });
        server.on("POST", "user/userCollects/updateUserCollects", true, c -> {
            synchronized (store) {
                Collect x = ownCollect(d, c, c.param("id"));
                String remark = c.param("remark");
                // The remark is trimmed, and an absent remark clears it to "".
                x.remark = remark == null ? "" : remark.trim();
                return ApiCall.ok(null);
            }
        });
        server.on("POST", "user/userCollects/sortUserCollects", true, c -> {
            synchronized (store) {
                // This works like the folder sort: a JSON array of {id, rank}, and each id must be
                // one of the caller's items.
                for (JsonElement e : jsonArray(c.param("data"))) {
                    JsonObject o = e.getAsJsonObject();
                    ownCollect(d, c, o.get("id").getAsString()).rank = o.get("rank").getAsInt();
                }
                return ApiCall.ok(null);
            }
        });

        // ---- red packets -----------------------------------------------------------------------
        server.on("POST", "chat/im/sendRedPacketMsgForUser", true, c -> sendPacket(store, d, c, false));
        server.on("POST", "chat/im/sendRedPacketMsgForGroup", true, c -> sendPacket(store, d, c, true));
        server.on("POST", "chat/im/checkReceive/{redPacketId}", true, c -> {
            synchronized (store) {
                Packet p = packet(d, c.param("redPacketId"));
                // true exactly when getRedPacket would succeed for this user at this moment, since
                // both routes use the same refusal check.
                return ApiCall.ok(refusal(p, c.user.id) == null);
            }
        });
        // takes the next share and credits it to the user's coins
        server.on("POST", "chat/im/getRedPacket/{redPacketId}", true, c -> {
            synchronized (store) {
                Packet p = packet(d, c.param("redPacketId"));
                String refusal = refusal(p, c.user.id);
                if (refusal != null) throw new ApiCall.ApiError(500, refusal);
                // refusal has already ensured that receives.size() < count, and shares holds count
                // entries, so this index is always in range.
                BigDecimal share = p.shares.get(p.receives.size());
                p.receives.add(new Receive(d.id(), c.user.id, share, now()));
                // The share is credited through changeGold with a positive amount. The result is
                // the plain decimal string, for example "0.37".
                MeAccount.changeGold(c.user, share, "领取红包");
                return ApiCall.ok(share.toPlainString());
            }
        });
        server.on("POST", "chat/im/getRedPacketReceive/{redPacketId}", true, c -> {
            synchronized (store) {
                return ApiCall.ok(packetDetail(store, packet(d, c.param("redPacketId")), c.user.id));
            }
        });

        // ---- stickers and quick phrases --------------------------------------------------------
        server.on("POST", "chat/customize/listImUserCustomize", true, c -> {
            String type = c.require("ucType", "缺少参数 ucType");
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                // The loop walks backwards so the newest entries come first. Edits replace an
                // entry at the same index, so an edited entry keeps its place.
                for (int i = d.faces.size() - 1; i >= 0; i--) {
                    Face f = d.faces.get(i);
                    if (f.userId().equals(c.user.id) && f.ucType().equals(type)) rows.add(faceBean(f));
                }
                return page(c, rows);
            }
        });
        server.on("GET", "chat/customize/getImUserCustomizeById", true, c -> {
            synchronized (store) {
                return ApiCall.ok(faceBean(ownFace(d, c, c.param("id"))));
            }
        });
        server.on("POST", "chat/customize/addImUserCustomize", true, c -> {
            String content = c.require("content", "内容不能为空");
            String type = c.require("ucType", "缺少参数 ucType");
            // Only these two kinds exist: FACE for stickers and MSG for quick phrases.
            if (!type.equals("FACE") && !type.equals("MSG")) throw new ApiCall.ApiError(500, "类型错误");
            synchronized (store) {
                // An exact duplicate of content within the same user and type is rejected.
                // editImUserCustomize does no such check.
                for (Face f : d.faces) {
                    if (f.userId().equals(c.user.id) && f.ucType().equals(type) && f.content().equals(content)) {
                        throw new ApiCall.ApiError(500, type.equals("MSG") ? "该常用语已存在" : "该表情已添加");
                    }
                }
                Face f = new Face(d.id(), c.user.id, type, content);
                d.faces.add(f);
                return ApiCall.ok(f.id());
            }
        });
        server.on("POST", "chat/customize/editImUserCustomize", true, c -> {
            String content = c.require("content", "内容不能为空");
            synchronized (store) {
                Face old = ownFace(d, c, c.param("id"));
                // Face is an immutable record, so the edit replaces it at the same index, keeping
                // its id, owner and type.
                d.faces.set(d.faces.indexOf(old), new Face(old.id(), old.userId(), old.ucType(), content));
                return ApiCall.ok(null);
            }
        });
        // ?ids=..&ids=..
        server.on("DELETE", "chat/customize/delImUserCustomize", true, c -> {
            // The ids come from the raw query because ApiCall's query map keeps only the last
            // value of a repeated key.
            List<String> ids = repeated(c.exchange.getRequestURI().getRawQuery(), "ids");
            if (ids.isEmpty()) throw new ApiCall.ApiError(500, "请选择要删除的内容");
            synchronized (store) {
                for (String id : ids) d.faces.remove(ownFace(d, c, id));
                return ApiCall.ok(null);
            }
        });

        // ---- bulk sends and forwards (coins) ---------------------------------------------------
        server.on("GET", "system/coinCostConfig/costCoinGroupMessage/{number}", true, c ->
                ApiCall.ok(String.valueOf((long) Math.max(0, c.requireInt("number")) * d.coinPerFriend)));
        // {friendId | userids: [...], msgContent, msgType}: charges the coins of one message per friend
        // and has the IM side deliver the message from the user to each friend
        server.on("POST", "chat/collect/groupSendMessageFriend", true, c -> {
            // friendId wins when present. Either parameter may be a JSON array or a single id.
            String ids = c.param("friendId") != null ? c.param("friendId") : c.param("userids");
            List<String> to = new ArrayList<>();
            for (JsonElement e : jsonArray(ids)) to.add(e.getAsString());
            if (to.isEmpty()) throw new ApiCall.ApiError(500, "请选择群发好友");
            String type = c.require("msgType", "缺少参数 msgType");
            String content = c.require("msgContent", "群发内容为空");
            // imBody parses the content before the lock and before any charge, so an unsupported
            // type or bad content fails with no coins taken.
            Map<String, Object> body = imBody(type, content);
            synchronized (store) {
                // The cost is the friend count times coinPerFriend, and a zero cost skips
                // changeGold. If changeGold throws, nothing is recorded or delivered.
                BigDecimal cost = BigDecimal.valueOf((long) to.size() * d.coinPerFriend);
                if (cost.signum() > 0) MeAccount.changeGold(c.user, cost.negate(), "群发消息");
                d.bulkSends.add(new BulkSend(d.id(), c.user.id, to, type, content, now()));
            }
            // Delivery happens outside the store lock. When im() returns null, nothing is
            // delivered, but the coins are already charged and the send is recorded.
            var im = server.im();
            if (im != null) {
                for (String friend : to) {
                    // Each friend gets its own copy of the message map, so the shared template
                    // never holds from or to.
                    Map<String, Object> a = new LinkedHashMap<>(body);
                    a.put("from", c.user.id);
                    a.put("to", friend);
                    im.apply("sendMessage", a);
                }
            }
            return ApiCall.ok(null);
        });
        server.on("GET", "user/userGoldType/getUserGoldtype", true, c -> {
            String id = c.require("id", "缺少参数 id");
            // No lock is taken because goldTypes is only read after load(). createTime is always
            // 0, and the config values are sent as strings.
            for (JsonElement e : d.goldTypes) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("id").getAsString().equals(id)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("createTime", 0L);
                    m.put("id", id);
                    m.put("number", o.get("number").getAsString());
                    m.put("remark", o.get("remark").getAsString());
                    m.put("type", o.get("type").getAsString());
                    return ApiCall.ok(m);
                }
            }
            throw new ApiCall.ApiError(500, "未配置该费用");
        });
        // {groupIds, userids}: a forward to several chats costs each chat's price
        server.on("POST", "chat/im/batchSendMsg/byGroupChat", true, c -> {
            // A single value that is not an array counts as one chat. An absent parameter counts
            // as none.
            int groups = jsonArray(c.param("groupIds")).size();
            int users = jsonArray(c.param("userids")).size();
            if (groups + users == 0) throw new ApiCall.ApiError(500, "请选择聊天");
            synchronized (store) {
                // The cost is the price of entry "1" per user chat plus the price of entry "2" per
                // group chat. For example, prices 2 and 5 with 3 users and 1 group deduct 11.
                // Coins are only charged here; nothing is sent.
                BigDecimal cost = goldTypeCost(d, "1").multiply(BigDecimal.valueOf(users))
                        .add(goldTypeCost(d, "2").multiply(BigDecimal.valueOf(groups)));
                if (cost.signum() > 0) MeAccount.changeGold(c.user, cost.negate(), "转发消息");
                return ApiCall.ok(null);
            }
        });
    }

    /** The IM message of a bulk send's {msgType, msgContent}, as the bridge's sendMessage takes it. */
    private static Map<String, Object> imBody(String type, String content) {
        // msgContent is a JSON object keyed as the IM element fields (Text, Data, Url and so on).
        // Each case copies the fields into the names the IM bridge's sendMessage reads.
        JsonObject o = JsonParser.parseString(content).getAsJsonObject();
        Map<String, Object> m = new LinkedHashMap<>();
        switch (type) {
            case "TIMTextElem" -> m.put("text", o.get("Text").getAsString());
            case "TIMCustomElem" -> m.put("data", o.get("Data").getAsString());
            case "TIMFileElem" -> {
                m.put("url", o.get("Url").getAsString());
                m.put("name", o.get("FileName").getAsString());
            }
            case "TIMSoundElem" -> {
                m.put("url", o.get("Url").getAsString());
                m.put("duration", o.get("Second").getAsInt());
            }
            case "TIMVideoFileElem" -> {
                m.put("url", o.get("VideoUrl").getAsString());
                m.put("duration", o.get("VideoSecond").getAsInt());
                m.put("snapshot", o.get("ThumbUrl").getAsString());
            }
            default -> throw new ApiCall.ApiError(500, "不支持的消息类型");
        }
        // The element type name is added after the fields, so the receiver also sees which kind it
        // was.
        m.put("type", type);
        return m;
    }

    // ---- red packet helpers --------------------------------------------------------------------

    private static ApiCall.BaseResult sendPacket(Store store, Data d, ApiCall c, boolean group) throws IOException {
        // The steps run in this order: parse and check the parameters, check the pay password,
        // then under the lock deduct the coins and store the packet. A failure at any step leaves
        // the coins untouched, up to the deduction.
        String target = c.require("targetId", "缺少接收方");
        BigDecimal amount;
        try {
            // The amount is cut to 2 decimals, never rounded up. For example, "1.239" becomes
            // 1.23, and "0.001" becomes 0.00, which the signum check below rejects.
            amount = new BigDecimal(c.require("redAmount", "请输入金额")).setScale(2, RoundingMode.DOWN);
        } catch (NumberFormatException e) {
            throw new ApiCall.ApiError(500, "金额格式错误");
        }
        // A one-to-one packet is always type 1 with count 1 and no exclusive user, whatever the
        // request sends. A group type 3 packet has count 1 and must name its user.
        int type = group ? c.requireInt("redType") : 1;
        int count = group && type != 3 ? c.requireInt("redCount") : 1;
        String exclusive = group && type == 3 ? c.require("exclusiveUserId", "请选择专属人") : null;
        if (count < 1) throw new ApiCall.ApiError(500, "红包个数不能小于1");
        if (type < 1 || type > 3) throw new ApiCall.ApiError(500, "红包类型错误");
        if (amount.signum() <= 0) throw new ApiCall.ApiError(500, "金额必须大于0");
        // For a group normal packet the amount is per share, so 0.50 × 4 deducts 2.00. In every
        // other case the amount is the total.
        BigDecimal total = type == 1 && group ? amount.multiply(BigDecimal.valueOf(count)) : amount;
        // BigDecimal.valueOf(count, 2) is count cents. For example, 5 random shares need at least
        // 0.05, so that shares() can give each share one cent.
        if (type == 2 && total.compareTo(BigDecimal.valueOf(count, 2)) < 0) {
            throw new ApiCall.ApiError(500, "每个红包至少0.01");
        }
        String msg = c.param("redMsg");
        WalletRoutes.checkPayPassword(store, c.user, c.param("payPwd"));
        synchronized (store) {
            MeAccount.changeGold(c.user, total.negate(), "发红包");
            Packet p = new Packet(String.valueOf(d.id()), c.user.id, group, target, type, total, count,
                    msg == null || msg.isBlank() ? "恭喜发财，大吉大利" : msg.trim(), exclusive, now());
            p.shares.addAll(shares(d.random, type, total, count));
            d.packets.put(p.id, p);
            return ApiCall.ok(p.id);
        }
    }

    /** The shares in taking order: equal for normal packets, random (each at least 0.01) for lucky ones. */
    private static List<BigDecimal> shares(Random random, int type, BigDecimal total, int count) {
        List<BigDecimal> list = new ArrayList<>();
        if (type != 2) {
            // For the packets sendPacket builds, this division is exact: group normal totals are
            // amount × count, and the other non-random cases have count 1.
            BigDecimal each = total.divide(BigDecimal.valueOf(count), 2, RoundingMode.DOWN);
            for (int i = 0; i < count; i++) list.add(each);
            return list;
        }
        // The work is done in whole cents, so the shares always add up exactly to the total. The
        // last share takes whatever is left.
        long cents = total.movePointRight(2).longValue();
        long left = cents;
        for (int i = count; i > 1; i--) {
            // left never drops below i. It starts at cents ≥ count (checked in sendPacket), and
            // take ≤ max = left − (i − 1), so at least i − 1 remain for the later shares.
            long max = left - (i - 1);  // leave at least one cent for each of the rest
            long avg2 = Math.max(1, (left / i) * 2);
            // take falls in 1..m−1, where m = min(max, avg2); when m ≤ 1 it is exactly 1. Example
            // with 1.00 and 3 shares: left 100, i 3, max 98, avg2 66, so take is 1..65. Say 40,
            // leaving 60; then m = 59, say 20; the last share is 0.40.
            long take = 1 + (long) (random.nextDouble() * Math.max(0, Math.min(max, avg2) - 1));
            list.add(BigDecimal.valueOf(take, 2));
            left -= take;
        }
        list.add(BigDecimal.valueOf(left, 2));
        return list;
    }

    /** Why user may not open the packet, or null when he may. */
    private static String refusal(Packet p, String user) {
        // The order of the checks decides which message the user sees. The sender and target
        // checks apply only to one-to-one packets.
        for (Receive r : p.receives) if (r.userId().equals(user)) return "你已领取过该红包";
        if (!p.group && p.senderId.equals(user)) return "不能领取自己发的红包";
        if (!p.group && !p.targetId.equals(user)) return "该红包不是发给你的";
        if (p.exclusiveUserId != null && !p.exclusiveUserId.equals(user)) return "该红包为专属红包";
        if (p.receives.size() >= p.count) return "红包已被领完";
        return null;
    }

    /**
     * Builds the packet's detail view for one user. mine is that user's share, or null, and best
     * is the largest share taken so far.
     */
    private static Map<String, Object> packetDetail(Store store, Packet p, String user) {
        BigDecimal received = BigDecimal.ZERO;
        BigDecimal mine = null;
        BigDecimal best = null;
        for (Receive r : p.receives) {
            received = received.add(r.amount());
            if (r.userId().equals(user)) mine = r.amount();
            if (best == null || r.amount().compareTo(best) > 0) best = r.amount();
        }
        boolean finished = p.receives.size() >= p.count;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Receive r : p.receives) {
            Store.User u = store.userById(r.userId());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("createTime", SystemRoutes.time(r.createTime()));
            m.put("id", String.valueOf(r.id()));
            // Only random packets that are fully taken mark the best share, and tied top shares
            // are all marked.
            m.put("maxFlag", p.type == 2 && finished && r.amount().compareTo(best) == 0);
            m.put("receiveAmount", r.amount().toPlainString());
            m.put("receiveHeadImage", u == null ? "" : u.headImage);
            m.put("receiveUserId", r.userId());
            // A receiver unknown to the store is shown with an empty head image and its id as the
            // name.
            m.put("receiveUserName", u == null ? r.userId() : u.nickName);
            list.add(m);
        }
        Store.User sender = store.userById(p.senderId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("amount", p.total.toPlainString());
        m.put("headImage", sender == null ? "" : sender.headImage);
        m.put("id", p.id);
        m.put("myReceiveAmount", mine == null ? "0.00" : mine.toPlainString());
        m.put("myReceiveFlag", mine != null);
        m.put("receiveAmount", received.setScale(2, RoundingMode.DOWN).toPlainString());
        m.put("amountNumber", p.count);
        m.put("receiveVoList", list);
        m.put("redMsg", p.msg);
        // residueAmount is the part still unopened. state is "1" once every share is taken.
        m.put("residueAmount", p.total.subtract(received).setScale(2, RoundingMode.DOWN).toPlainString());
        m.put("state", finished ? "1" : "0");
        m.put("userId", p.senderId);
        m.put("userName", sender == null ? p.senderId : sender.nickName);
        return m;
    }

    private static Packet packet(Data d, String id) {
        // Packet ids are plain decimal strings and lookups are exact. Unlike ownCollect, "12.0" is
        // not found.
        Packet p = id == null ? null : d.packets.get(id);
        if (p == null) throw new ApiCall.ApiError(500, "红包不存在");
        return p;
    }

    // ---- folder and collect helpers ------------------------------------------------------------

    private static void fillFolder(ApiCall c, Folder f) throws IOException {
        // require returns the name trimmed and fails when it is blank. The other fields below
        // follow different rules for absent values.
        String name = c.require("name", "请输入文件夹名字");
        f.name = name;
        String desc = c.param("description");
        f.description = desc == null ? "" : desc.trim();
        // strings() accepts a JSON array or a single value and drops blanks.
        if (c.param("imageUrl") != null) f.images = strings(c.param("imageUrl"));
        if (c.param("videoUrl") != null) f.videos = strings(c.param("videoUrl"));
        f.lat = c.param("lat");
        f.lng = c.param("lng");
        String address = c.param("uploadAddress");
        // Absent addresses reset to "", so an update that omits them clears them.
        f.uploadAddress = address == null ? "" : address;
        String area = c.param("uploadAreaAddress");
        f.uploadAreaAddress = area == null ? "" : area;
    }

    private static List<Folder> sortedFolders(Data d, String user) {
        List<Folder> list = new ArrayList<>();
        for (Folder f : d.folders) if (f.userId.equals(user)) list.add(f);
        // false sorts before true, so pinned folders come first. Within each group, higher rank
        // comes first. For example, a pinned folder with rank 2 lists above an unpinned one with
        // rank 9.
        list.sort(Comparator.comparing((Folder f) -> !f.isTop).thenComparing(f -> -f.rank));
        return list;
    }

    /** The folder's picture: its first image, else the newest collected picture in it. */
    private static String cover(Data d, Folder f) {
        if (!f.images.isEmpty()) return f.images.get(0);
        // d.collects is appended in creation order, so scanning from the end finds the newest
        // picture filed in the folder.
        for (int i = d.collects.size() - 1; i >= 0; i--) {
            Collect x = d.collects.get(i);
            if (x.folderId == f.id && x.type == 2) return x.content;
        }
        return "";
    }

    private static Map<String, Object> folderBean(Data d, Folder f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("collectImg", cover(d, f));
        m.put("createTime", SystemRoutes.time(f.createTime));
        // The id goes out as a number here, unlike the string shareFolderId. delFlag is always 0.
        m.put("delFlag", 0);
        m.put("description", f.description);
        m.put("id", f.id);
        m.put("isTop", f.isTop);
        m.put("lat", f.lat);
        m.put("lng", f.lng);
        m.put("name", f.name);
        m.put("uploadAddress", f.uploadAddress);
        m.put("uploadAreaAddress", f.uploadAreaAddress);
        m.put("userId", f.userId);
        m.put("rank", f.rank);
        return m;
    }

    private static Folder folder(Data d, String id) {
        long want;
        try {
            // A non-numeric id, including "12.0", fails parseLong and gets the same message as an
            // unknown id.
            want = Long.parseLong(id == null ? "" : id.trim());
        } catch (NumberFormatException e) {
            throw new ApiCall.ApiError(500, "文件夹不存在");
        }
        for (Folder f : d.folders) if (f.id == want) return f;
        throw new ApiCall.ApiError(500, "文件夹不存在");
    }

    private static Folder ownFolder(Data d, ApiCall c, String id) {
        Folder f = folder(d, id);
        if (!f.userId.equals(c.user.id)) throw new ApiCall.ApiError(500, "文件夹不存在");
        return f;
    }

    /** A folder the user owns, or one its owner shared (owner given or not). */
    private static Folder visibleFolder(Data d, ApiCall c, String id, String owner) {
        Folder f = folder(d, id);
        // An owner, when given, must match the folder's owner. After that the folder must belong
        // to the caller or be shared.
        if (owner != null && !owner.isBlank() && !f.userId.equals(owner.trim())) throw new ApiCall.ApiError(500, "文件夹不存在");
        if (!f.userId.equals(c.user.id) && !f.shared) throw new ApiCall.ApiError(500, "该文件夹未分享");
        return f;
    }

    private static Collect newCollect(Data d, ApiCall c, String content, int type, String folderId) {
        // The type is checked before an id is taken, so a bad type uses no id. A bad folder id
        // fails only after d.id() has run.
        if (type < 1 || type > 6) throw new ApiCall.ApiError(500, "收藏类型错误");
        Collect x = new Collect(d.id(), c.user.id, now());
        x.content = content;
        x.type = type;
        // null, blank and "0" all mean unfiled. Any other value must be one of the caller's own
        // folders.
        if (folderId != null && !folderId.isBlank() && !folderId.equals("0")) x.folderId = ownFolder(d, c, folderId).id;
        d.collects.add(x);
        return x;
    }

    private static Collect ownCollect(Data d, ApiCall c, String id) {
        for (Collect x : d.collects) {
            // The id is trimmed and a trailing ".0" is removed, so "7", " 7 " and "7.0" all match
            // item 7. Only the caller's items match.
            if (String.valueOf(x.id).equals(id == null ? null : id.trim().replaceAll("\\.0$", "")) && x.userId.equals(c.user.id)) {
                return x;
            }
        }
        throw new ApiCall.ApiError(500, "收藏不存在");
    }

    /** A user's items in a folder (0: in none), highest rank first, filtered by a keyword. */
    private static List<Map<String, Object>> collectBeans(Data d, String user, long folderId, String key) {
        List<Collect> list = new ArrayList<>();
        for (Collect x : d.collects) {
            if (!x.userId.equals(user) || x.folderId != folderId) continue;
            // The keyword is trimmed and matched case-sensitively as a substring of the content or
            // the remark.
            if (key != null && !key.isBlank() && !x.content.contains(key.trim()) && !x.remark.contains(key.trim())) continue;
            list.add(x);
        }
        // List.sort is stable, so items with equal ranks keep their creation order.
        list.sort(Comparator.comparing((Collect x) -> -x.rank));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Collect x : list) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("collectFolderId", x.folderId);
            m.put("content", x.content);
            m.put("createTime", SystemRoutes.time(x.createTime));
            m.put("delFlag", 0);
            m.put("id", x.id);
            m.put("type", x.type);
            m.put("remark", x.remark);
            m.put("rank", x.rank);
            rows.add(m);
        }
        return rows;
    }

    // ---- sticker helpers -----------------------------------------------------------------------

    private static Map<String, Object> faceBean(Face f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", f.content());
        m.put("ucType", f.ucType());
        // The id goes out as a string here, while folder and item beans send numbers.
        m.put("id", String.valueOf(f.id()));
        return m;
    }

    private static Face ownFace(Data d, ApiCall c, String id) {
        for (Face f : d.faces) {
            // The id is trimmed, but unlike ownCollect a trailing ".0" is not removed.
            if (String.valueOf(f.id()).equals(id == null ? null : id.trim()) && f.userId().equals(c.user.id)) return f;
        }
        throw new ApiCall.ApiError(500, "内容不存在");
    }

    // ---- common --------------------------------------------------------------------------------

    private static BigDecimal goldTypeCost(Data d, String id) {
        // number is text. The price is what follows the first '|' (or the whole text when there is
        // none), up to the first character that is neither a digit nor a dot. For example,
        // "a|2.50x" gives 2.50 and "5" gives 5. An id missing from goldTypes costs zero.
        for (JsonElement e : d.goldTypes) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id)) {
                String number = o.get("number").getAsString();
                int bar = number.indexOf('|');
                return new BigDecimal(number.substring(bar + 1).replaceAll("[^0-9.].*$", ""));
            }
        }
        return BigDecimal.ZERO;
    }

    /** A JSON array given as text (a body, or a parameter the JSON body held as an array); empty when absent. */
    private static JsonArray jsonArray(String text) {
        // An absent or blank text gives an empty array, and a JSON array is returned as is.
        // Anything else, such as "15" or text that is not JSON, becomes a one-element array
        // holding the trimmed text.
        if (text == null || text.isBlank()) return new JsonArray();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonArray()) return e.getAsJsonArray();
        } catch (RuntimeException ignored) {
            // not JSON: a single value
        }
        JsonArray a = new JsonArray();
        a.add(text.trim());
        return a;
    }

    private static List<String> strings(String text) {
        List<String> list = new ArrayList<>();
        // JSON nulls and blank entries are skipped.
        for (JsonElement e : jsonArray(text)) if (!e.isJsonNull() && !e.getAsString().isBlank()) list.add(e.getAsString());
        return list;
    }

    /** Every value of a repeated key in a query string or form body. */
    private static List<String> repeated(String raw, String key) {
        // Pairs without '=' and blank values are skipped, and order is kept. For example,
        // "ids=3&ids=5&x=1" gives [3, 5].
        List<String> list = new ArrayList<>();
        if (raw == null) return list;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String k = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (k.equals(key) && !v.isBlank()) list.add(v);
        }
        return list;
    }

    private static ApiCall.PageDataResult page(ApiCall c, List<?> all) throws IOException {
        // pageNum counts from 0 and pageSize defaults to 20, so pageNum 1 returns items 20..39. A
        // page past the end gives empty rows, while total is still the full count.
        int pageNum = c.param("pageNum") == null ? 0 : c.requireInt("pageNum");
        int pageSize = c.param("pageSize") == null ? 20 : c.requireInt("pageSize");
        int from = Math.min(all.size(), Math.max(0, pageNum) * Math.max(1, pageSize));
        int to = Math.min(all.size(), from + Math.max(1, pageSize));
        // The slice is copied so the result holds no view into the source list.
        return ApiCall.page(new ArrayList<>(all.subList(from, to)), all.size());
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /** The operator settings in chat-config.json. */
    private static Data load() {
        // The config is read from the classpath root. It must hold an int
        // groupMessageCoinPerFriend and a goldTypes array of objects with id, number, remark and
        // type, which the handlers read as strings.
        Data d = new Data();
        try (InputStream in = ChatRoutes.class.getResourceAsStream("/chat-config.json")) {
            if (in == null) throw new IllegalStateException("chat-config.json missing");
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            d.coinPerFriend = o.get("groupMessageCoinPerFriend").getAsInt();
            d.goldTypes = o.getAsJsonArray("goldTypes");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return d;
    }
}
