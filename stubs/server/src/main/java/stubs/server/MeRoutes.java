/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * MeRoutes: the paths of the Me tab: privacy switches and settings, login password change,
 * security questions, reserve phone, phone change, account ID wait, account cancellation, coins
 * (packages, orders, gifts, log), VIP (levels, plans, purchase), help and feedback, system
 * notices, delivery addresses. Operator data (levels, plans, packages, questions, help, notices)
 * comes from me-data.json; everything else from what earlier calls stored.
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
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class MeRoutes {
    private static final String UPDATE_MOBILE_OLD = "updateMobileOld";
    private static final String UPDATE_MOBILE_NEW = "updateMobileNew";
    private static final String RESERVE_MOBILE = "reserveMobile";
    private static final String CANCEL_ACCOUNT = "cancelAccount";
    private static final long PROOF_MILLIS = 10 * 60 * 1000;
    private static final String[] SETTINGS = {"inviteToGroup", "groupChatFriend", "accountIdFriend", "phoneFriend",
            "qrcodeFriend", "userChatFriend", "addFriendVerify", "addGroupCardLevel", "appMsgDisturb",
            "lookCircleLevel", "lookGroupCardLevel", "appMsgAssistant"};
    private static final String[] ANSWERS = {"securityAnswerOne", "securityAnswerTwo", "securityAnswerThree"};
    private static final String[] QUESTIONS = {"securityQuestionOne", "securityQuestionTwo", "securityQuestionThree"};

    /** A coin order: packageId, coins, price; payStatus 1 unpaid, 2 paid, 3 failed. */
    private static final class CoinOrder {
        final String orderNo;
        final String userId;
        final JsonObject pkg;
        int payStatus = 1;
        long payTime;

        CoinOrder(String orderNo, String userId, JsonObject pkg) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.pkg = pkg;
        }
    }

    /** Per-server state that is not per user. */
    private static final class State {
        final JsonObject data = loadData();
        /** area id -> name, from the operator's area tree in circle-config.json (read only). */
        final Map<Long, String> areaNames = loadAreaNames();
        final Map<String, CoinOrder> coinOrders = new LinkedHashMap<>();
        final Map<String, Long> oldMobileProofs = new LinkedHashMap<>();   // proof -> expiry
        final Map<String, String> proofUser = new LinkedHashMap<>();       // proof -> user id
        final Map<String, Long> answerChecks = new LinkedHashMap<>();      // user id -> expiry of a passed answer check
        final List<Map<String, Object>> feedback = new ArrayList<>();
        long nextOrder = 1;
        long nextAddressId = 1;
    }

    private static final Map<Store, State> STATES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private MeRoutes() {}

    static void register(StubServer server, Store store) {
        State st = new State();
        STATES.put(store, st);

        // ---- settings -------------------------------------------------------------------
        // ImMallApi.updateFriendAddSettings: any subset of the UserBean switches / levels
        server.on("POST", "user/userInfo/updateUserFriendAddSettings", true, c -> {
            synchronized (store) {
                for (String key : SETTINGS) {
                    String v = c.param(key);
                    if (v == null || v.isBlank()) continue;
                    int n = (int) Double.parseDouble(v.trim());
                    if (n < 0 || n > 8) throw new ApiCall.ApiError(500, "参数格式错误: " + key);
                    c.user.me.settings.put(key, n);
                }
            }
            return ApiCall.ok(null);
        });
        // ImMallApi.inviteToGroup {inviteToGroup: 0 or 1}
        server.on("POST", "user/userInfo/inviteToGroup", true, c -> {
            int n = c.requireInt("inviteToGroup");
            if (n != 0 && n != 1) throw new ApiCall.ApiError(500, "参数格式错误: inviteToGroup");
            synchronized (store) {
                c.user.me.settings.put("inviteToGroup", n);
            }
            return ApiCall.ok(null);
        });
        server.on("POST", "user/userInfo/updateUserCircleExpired", true, c -> {
            long seconds = (long) Double.parseDouble(c.require("userCircleExpire", "缺少参数 userCircleExpire"));
            if (seconds <= 0) throw new ApiCall.ApiError(500, "参数格式错误: userCircleExpire");
            synchronized (store) {
                c.user.me.userCircleExpired = seconds;
            }
            return ApiCall.ok(null);
        });
        server.on("GET", "user/userInfo/updateMomentsClearSettings", true, c -> {
            int n = c.requireInt("momentsClear");
            if (n < 0 || n > 5) throw new ApiCall.ApiError(500, "参数格式错误: momentsClear");
            synchronized (store) {
                c.user.me.momentsClear = String.valueOf(n);
            }
            return ApiCall.ok(null);
        });

        // ---- login password, account ID --------------------------------------------------
        server.on("POST", "user/userInfo/updatePasswordByOldPassword", true, c -> {
            String old = c.require("oldPassword", "请输入旧密码");
            String password = c.require("password", "请输入新密码");
            synchronized (store) {
                if (!store.checkPassword(c.user, old)) throw new ApiCall.ApiError(500, "旧密码错误");
                store.setPassword(c.user, password);
            }
            return ApiCall.ok(null);
        });
        // days left before the account ID may change again (0: now)
        server.on("POST", "user/userInfo/getAppUserVipUpdateIdDays", true, c -> {
            synchronized (store) {
                return ApiCall.ok(idWaitDays(st, c.user));
            }
        });

        // ---- security questions -------------------------------------------------------------
        server.on("GET", "system/dict/data/userPasswordQuestionList", false, c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            int i = 1;
            for (JsonElement q : st.data.getAsJsonArray("passwordQuestions")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("createTime", "2026-01-01 00:00:00");
                m.put("cssClass", null);
                m.put("dictCode", i);
                m.put("dictLabel", q.getAsString());
                m.put("dictSort", i);
                m.put("dictType", "user_password_question");
                m.put("dictValue", String.valueOf(i));
                m.put("isDefault", "N");
                m.put("listClass", "");
                m.put("remark", null);
                m.put("status", "0");
                m.put("answer", null);
                out.add(m);
                i++;
            }
            return ApiCall.ok(out);
        });
        server.on("POST", "user/userInfo/updateAppUserQuestions", true, c -> {
            List<String> qs = new ArrayList<>();
            List<String> as = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                qs.add(c.require(QUESTIONS[i], "请选择密保问题"));
                as.add(c.require(ANSWERS[i], "请选择密保答案"));
            }
            if (qs.stream().distinct().count() < 3) throw new ApiCall.ApiError(500, "密保问题不能重复");
            synchronized (store) {
                c.user.me.securityQuestions.clear();
                for (int i = 0; i < 3; i++) c.user.me.securityQuestions.put(qs.get(i), as.get(i));
            }
            return ApiCall.ok(null);
        });
        server.on("GET", "user/userInfo/getUserSecurityQuestion", true, c -> {
            synchronized (store) {
                return ApiCall.ok(securityBean(c.user, true));
            }
        });
        server.on("GET", "user/userInfo/getUserSecurityQuestionByMobile/{mobile}", false, c -> {
            synchronized (store) {
                return ApiCall.ok(securityBean(registered(store, c.param("mobile")), false));
            }
        });
        server.on("POST", "user/userInfo/checkAppUserSecurityAnswer", true, c -> {
            synchronized (store) {
                checkAnswers(c, c.user);
                st.answerChecks.put(c.user.id, System.currentTimeMillis() + PROOF_MILLIS);
            }
            return ApiCall.ok(Boolean.TRUE);
        });
        server.on("POST", "user/userInfo/checkAppUserSecurityAnswerByPhone", false, c -> {
            synchronized (store) {
                checkAnswers(c, registered(store, c.param("mobile")));
            }
            return ApiCall.ok(Boolean.TRUE);
        });
        server.on("POST", "user/userInfo/resetPasswordBySecurityAnswer", false, c -> {
            String password = c.require("password", "请输入密码");
            if (!password.equals(Objects.requireNonNullElse(c.param("rePassword"), "").trim())) {
                throw new ApiCall.ApiError(500, "两次密码不一致");
            }
            synchronized (store) {
                Store.User u = registered(store, c.param("mobile"));
                checkAnswers(c, u);
                store.setPassword(u, password);
            }
            return ApiCall.ok(null);
        });

        // ---- reserve phone ("online notification") ----------------------------------------------
        server.on("GET", "user/userInfo/sendBindReserveMobileSmsCode/{mobile}", true, c -> {
            store.issueSmsCode(RESERVE_MOBILE, AuthRoutes.mobile(c.param("mobile")));
            return ApiCall.ok(null);
        });
        server.on("POST", "user/userInfo/bindReserveMobile", true, c -> {
            String mobile = AuthRoutes.mobile(c.param("mobile"));
            store.checkSmsCode(RESERVE_MOBILE, mobile, c.require("code", "请输入验证码"), true);
            synchronized (store) {
                c.user.me.reserveMobile = mobile;
            }
            return ApiCall.ok(null);
        });
        server.on("POST", "user/userInfo/delReserveMobile", true, c -> {
            synchronized (store) {
                if (c.user.me.reserveMobile == null) throw new ApiCall.ApiError(500, "未设置预留手机号");
                c.user.me.reserveMobile = null;
            }
            return ApiCall.ok(Boolean.TRUE);
        });

        // ---- phone change: old number's code -> proof, then the new number's code ----------------
        server.on("GET", "user/userInfo/sendUpdateMobileSmsCodeToOldMobile", true, c -> {
            store.issueSmsCode(UPDATE_MOBILE_OLD, c.user.mobile);
            return ApiCall.ok(null);
        });
        server.on("POST", "user/userInfo/updateMobileValidateOldMobile", true, c -> {
            store.checkSmsCode(UPDATE_MOBILE_OLD, c.user.mobile, c.require("code", "请输入验证码"), true);
            synchronized (store) {
                String proof = hex(c.user.id + ":" + System.nanoTime());
                st.oldMobileProofs.put(proof, System.currentTimeMillis() + PROOF_MILLIS);
                st.proofUser.put(proof, c.user.id);
                return ApiCall.ok(proof);
            }
        });
        server.on("GET", "user/userInfo/sendUpdateMobileSmsCodeToNewMobile/{mobile}", true, c -> {
            String mobile = AuthRoutes.mobile(c.param("mobile"));
            if (store.userByMobile(mobile) != null) throw new ApiCall.ApiError(500, "该手机号已注册");
            store.issueSmsCode(UPDATE_MOBILE_NEW, mobile);
            return ApiCall.ok(null);
        });
        server.on("POST", "user/userInfo/updateMobile", true, c -> {
            String mobile = AuthRoutes.mobile(c.param("newMobile"));
            String proof = c.param("oldCheckFlag");
            synchronized (store) {
                Long until = proof == null ? null : st.oldMobileProofs.get(proof);
                boolean proofOk = until != null && until > System.currentTimeMillis()
                        && c.user.id.equals(st.proofUser.get(proof));
                boolean answersOk = st.answerChecks.getOrDefault(c.user.id, 0L) > System.currentTimeMillis();
                if (!proofOk && !answersOk) throw new ApiCall.ApiError(500, "请先验证原手机号");
                if (store.userByMobile(mobile) != null) throw new ApiCall.ApiError(500, "该手机号已注册");
                store.checkSmsCode(UPDATE_MOBILE_NEW, mobile, c.require("code", "请输入验证码"), true);
                c.user.mobile = mobile;
                if (proof != null) st.oldMobileProofs.remove(proof);
                st.answerChecks.remove(c.user.id);
            }
            return ApiCall.ok(null);
        });

        // ---- account cancellation: by password (type 2), by SMS (type 1), or right after a passed answer check
        server.on("GET", "user/userInfo/sendAccountCancellationSmsCode", true, c -> {
            store.issueSmsCode(CANCEL_ACCOUNT, c.user.mobile);
            return ApiCall.ok(null);
        });
        server.on("POST", "user/userInfo/accountCancellation", true, c -> {
            String type = c.param("type");
            synchronized (store) {
                if ("2".equals(type)) {
                    if (!store.checkPassword(c.user, c.require("pwd", "请输入登录密码"))) {
                        throw new ApiCall.ApiError(500, "密码错误");
                    }
                } else if ("1".equals(type)) {
                    store.checkSmsCode(CANCEL_ACCOUNT, c.user.mobile, c.require("code", "请输入验证码"), true);
                } else if (st.answerChecks.getOrDefault(c.user.id, 0L) <= System.currentTimeMillis()) {
                    throw new ApiCall.ApiError(500, "请先完成身份验证");
                }
                st.answerChecks.remove(c.user.id);
                store.removeUser(c.user);
            }
            return ApiCall.ok(null);
        });

        // ---- coins ----------------------------------------------------------------------------
        server.on("POST", "system/coinPackage/findSysCoinPackageList", false, c -> ApiCall.ok(st.data.getAsJsonArray("coinPackages")));
        server.on("POST", "order/coin/createOrder", true, c -> {
            String pkgId = c.require("coinPackageId", "请选择充值套餐");
            JsonObject pkg = byId(st.data.getAsJsonArray("coinPackages"), pkgId);
            if (pkg == null) throw new ApiCall.ApiError(500, "套餐不存在");
            synchronized (store) {
                String orderNo = "C" + System.currentTimeMillis() + (st.nextOrder++);
                st.coinOrders.put(orderNo, new CoinOrder(orderNo, c.user.id, pkg));
                return ApiCall.ok(orderNo);
            }
        });
        // The payment stand-in: the order stays unpaid until StubServer.payCoinOrder is called.
        server.on("POST", "order/coin/payOrder", true, c -> {
            synchronized (store) {
                CoinOrder o = ownOrder(st, c.user, c.require("orderNo", "缺少参数 orderNo"));
                if (o.payStatus == 2) throw new ApiCall.ApiError(500, "订单已支付");
                Map<String, Object> pay = new LinkedHashMap<>();
                // Every prepay and signing field is left null and orderStr is a plain query string
                // rather than a signed payment order, so a client payment SDK has nothing it can
                // complete with this reply.
                for (String k : new String[]{"appId", "nonceStr", "pack", "partnerId", "prepayId", "sign", "timeStamp"}) pay.put(k, null);
                pay.put("orderStr", "stub_pay_order=" + o.orderNo + "&total_amount=" + o.pkg.get("price").getAsString()
                        + "&payment_type=" + Objects.requireNonNullElse(c.param("paymentType"), "1"));
                return ApiCall.ok(pay);
            }
        });
        server.on("GET", "order/coin/queryOrderStatus/{orderNo}", true, c -> {
            synchronized (store) {
                CoinOrder o = ownOrder(st, c.user, c.param("orderNo"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderStatus", o.payStatus == 2 ? 2 : 1);
                m.put("payStatus", o.payStatus);
                m.put("payTime", o.payTime == 0 ? "" : SystemRoutes.time(o.payTime));
                return ApiCall.ok(m);
            }
        });
        server.on("GET", "user/userInfo/giveAwayCoinToFriendRender", true, c -> {
            synchronized (store) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("gold", c.user.me.gold.stripTrailingZeros().toPlainString());
                m.put("minTransferAmount", st.data.get("minTransferAmount").getAsString());
                return ApiCall.ok(m);
            }
        });
        server.on("POST", "user/userInfo/giveAwayCoinToFriend", true, c -> {
            String friendId = c.require("friendId", "请选择要赠送得好友");
            BigDecimal num = amount(c.require("giveAwayNum", "请输入赠送数量"));
            if (num.compareTo(new BigDecimal(st.data.get("minTransferAmount").getAsString())) < 0) {
                throw new ApiCall.ApiError(500, "低于最小赠送数量");
            }
            String pwd = c.require("payPassword", "请输入支付密码");
            synchronized (store) {
                Store.User friend = store.userById(friendId);
                if (friend == null || friend == c.user) throw new ApiCall.ApiError(500, "好友不存在");
                WalletRoutes.checkPayPassword(store, c.user, pwd);  // the wallet keeps the pay password
                c.user.me.changeGold(num.negate(), "赠送给" + name(friend));
                friend.me.changeGold(num, "来自" + name(c.user) + "的赠送");
            }
            return ApiCall.ok(null);
        });
        server.on("POST", "user/userGoldLog/findUserGoldLogList", true, c -> {
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>(c.user.me.goldLog);
                java.util.Collections.reverse(rows);
                return page(rows, c);
            }
        });

        // ---- VIP ------------------------------------------------------------------------------
        server.on("GET", "system/vipExperienceConfig/appGetVipExperienceConfig", false, c -> ApiCall.ok(st.data.getAsJsonArray("vipExperience")));
        server.on("POST", "system/sysVipConfig/findAppSysVipConfigList", false, c -> ApiCall.ok(st.data.getAsJsonArray("vipMeals")));
        // pays a plan with coins for oneself or (targetUserId) for a friend
        server.on("POST", "order/vip/createOrder", true, c -> {
            JsonObject meal = byId(st.data.getAsJsonArray("vipMeals"), c.require("vipConfigId", "请选择会员套餐"));
            if (meal == null) throw new ApiCall.ApiError(500, "会员套餐不存在");
            String pwd = c.require("payPassword", "请输入支付密码");
            String targetId = c.param("targetUserId");
            synchronized (store) {
                Store.User target = targetId == null || targetId.isBlank() ? c.user : store.userById(targetId.trim());
                if (target == null) throw new ApiCall.ApiError(500, "用户不存在");
                WalletRoutes.checkPayPassword(store, c.user, pwd);  // the wallet keeps the pay password
                c.user.me.changeGold(amount(meal.get("price").getAsString()).negate(),
                        "购买" + meal.get("name").getAsString() + (target == c.user ? "" : "赠送给" + name(target)));
                MeAccount a = target.me;
                long now = System.currentTimeMillis() / 1000;
                a.vipEndTime = Math.max(a.vipEndTime, now) + meal.get("lifespan").getAsLong() * 86400;
                a.experience += meal.get("experience").getAsInt();
                for (JsonElement e : st.data.getAsJsonArray("vipExperience")) {
                    JsonObject lv = e.getAsJsonObject();
                    if (a.experience >= lv.get("vipExperience").getAsInt()) a.vipLevel = Math.max(a.vipLevel, lv.get("vipLevel").getAsInt());
                }
                if (a.vipLevel == 0) a.vipLevel = 1;
            }
            return ApiCall.ok(null);
        });

        // ---- help, feedback, notices ------------------------------------------------------------
        server.on("POST", "system/sysHelp/findSysHelpList", false, c -> {
            List<Object> rows = new ArrayList<>();
            for (JsonElement e : st.data.getAsJsonArray("helps")) {
                JsonObject h = e.getAsJsonObject().deepCopy();
                h.addProperty("createTime", "2026-01-01 00:00:00");
                rows.add(h);
            }
            return page(rows, c);
        });
        server.on("GET", "system/sysHelp/getSysHelpById", false, c -> {
            JsonObject h = byId(st.data.getAsJsonArray("helps"), c.require("id", "缺少参数 id"));
            if (h == null) throw new ApiCall.ApiError(500, "内容不存在");
            return ApiCall.ok(h);
        });
        server.on("POST", "user/userFeedback/submitFeedback", true, c -> {
            String details = c.require("details", "请输入反馈内容");
            String images = c.param("images");
            if (images == null || images.isBlank() || images.equals("[]")) throw new ApiCall.ApiError(500, "请选择图片");
            synchronized (store) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("userId", c.user.id);
                f.put("details", details);
                f.put("images", JsonParser.parseString(images));
                f.put("createTime", SystemRoutes.time(System.currentTimeMillis()));
                st.feedback.add(f);
                System.out.println("[stub-server] feedback from " + c.user.id + ": " + details);
            }
            return ApiCall.ok(null);
        });
        server.on("POST", "system/message/listUserMessage", true, c -> {
            synchronized (store) {
                List<Object> rows = new ArrayList<>();
                JsonArray all = st.data.getAsJsonArray("systemMessages");
                for (int i = all.size() - 1; i >= 0; i--) rows.add(message(all.get(i).getAsJsonObject(), c.user));
                return page(rows, c);
            }
        });
        server.on("GET", "system/message/getUserMessage", true, c -> {
            JsonObject msg = byId(st.data.getAsJsonArray("systemMessages"), c.require("id", "缺少参数 id"));
            if (msg == null) throw new ApiCall.ApiError(500, "消息不存在");
            synchronized (store) {
                c.user.me.readMessages.add(msg.get("id").getAsString());
                return ApiCall.ok(message(msg, c.user));
            }
        });
        server.on("GET", "system/message/batchRead", true, c -> {
            synchronized (store) {
                for (JsonElement e : st.data.getAsJsonArray("systemMessages")) {
                    c.user.me.readMessages.add(e.getAsJsonObject().get("id").getAsString());
                }
            }
            return ApiCall.ok(null);
        });

        // ---- delivery addresses ------------------------------------------------------------------
        server.on("GET", "user/userAddress/findUserAddressList", true, c -> {
            synchronized (store) {
                return ApiCall.ok(new ArrayList<>(c.user.me.addresses));
            }
        });
        server.on("GET", "user/userAddress/getDefaultUserAddress", true, c -> {
            synchronized (store) {
                for (Map<String, Object> a : c.user.me.addresses) if (Boolean.TRUE.equals(a.get("isDefault"))) return ApiCall.ok(a);
                return ApiCall.ok(null);
            }
        });
        server.on("GET", "user/userAddress/getUserAddressInfoById/{addressId}", true, c -> {
            synchronized (store) {
                return ApiCall.ok(ownAddress(c.user, c.param("addressId")));
            }
        });
        server.on("POST", "user/userAddress/addUserAddress", true, c -> {
            synchronized (store) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("id", st.nextAddressId++);
                a.put("userId", Long.parseLong(c.user.id));
                a.put("delFlag", 0);
                a.put("createTime", SystemRoutes.time(System.currentTimeMillis()));
                fillAddress(st, c, a);
                c.user.me.addresses.add(a);
            }
            return ApiCall.ok(null);
        });
        server.on("POST", "user/userAddress/updateUserAddress", true, c -> {
            synchronized (store) {
                fillAddress(st, c, ownAddress(c.user, c.require("id", "缺少参数 id")));
            }
            return ApiCall.ok(null);
        });
        server.on("DELETE", "user/userAddress/deleteUserAddress/{addressId}", true, c -> {
            synchronized (store) {
                c.user.me.addresses.remove(ownAddress(c.user, c.param("addressId")));
            }
            return ApiCall.ok(null);
        });
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static JsonObject loadData() {
        try (InputStream in = MeRoutes.class.getResourceAsStream("/me-data.json")) {
            if (in == null) throw new IllegalStateException("me-data.json missing");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<Long, String> loadAreaNames() {
        Map<Long, String> out = new java.util.HashMap<>();
        try (InputStream in = MeRoutes.class.getResourceAsStream("/circle-config.json")) {
            if (in == null) return out;
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (o.has("areas")) collectAreas(o.getAsJsonArray("areas"), out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static void collectAreas(JsonArray nodes, Map<Long, String> out) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            out.put(n.get("id").getAsLong(), n.get("label").getAsString());
            if (n.has("children") && n.get("children").isJsonArray()) collectAreas(n.getAsJsonArray("children"), out);
        }
    }

    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            String have = o.get("id").getAsString();
            if (have.equals(id.trim()) || (have + ".0").equals(id.trim())) return o;
        }
        return null;
    }

    /** Pages a list by the app's zero-based pageNum (pageSize default 20). */
    private static ApiCall.PageDataResult page(List<?> rows, ApiCall c) throws IOException {
        String pn = c.param("pageNum");
        String ps = c.param("pageSize");
        int pageNum = pn == null ? 0 : (int) Double.parseDouble(pn);
        int pageSize = ps == null ? 20 : Math.max(1, (int) Double.parseDouble(ps));
        int from = Math.min(rows.size(), Math.max(0, pageNum) * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        return ApiCall.page(new ArrayList<>(rows.subList(from, to)), rows.size());
    }

    private static Store.User registered(Store store, String mobile) {
        Store.User u = store.userByMobile(AuthRoutes.mobile(mobile));
        if (u == null) throw new ApiCall.ApiError(500, "该手机号未注册");
        return u;
    }

    /** SecurityAllDataBen; empty questions when none are set. */
    private static Map<String, Object> securityBean(Store.User u, boolean withAnswers) {
        List<Map.Entry<String, String>> qa = new ArrayList<>(u.me.securityQuestions.entrySet());
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < 3; i++) {
            m.put(QUESTIONS[i], i < qa.size() ? qa.get(i).getKey() : "");
            m.put(ANSWERS[i], withAnswers && i < qa.size() ? qa.get(i).getValue() : null);
        }
        return m;
    }

    private static void checkAnswers(ApiCall c, Store.User u) throws IOException {
        List<String> answers = new ArrayList<>(u.me.securityQuestions.values());
        if (answers.size() < 3) throw new ApiCall.ApiError(500, "未设置密保");
        for (int i = 0; i < 3; i++) {
            if (!answers.get(i).equals(c.require(ANSWERS[i], "请输入密保答案"))) throw new ApiCall.ApiError(500, "密保答案错误");
        }
    }

    private static int idWaitDays(State st, Store.User u) {
        if (u.accountIdUpdateTime == 0) return 0;
        long waitMillis = st.data.get("vipUpdateIdDays").getAsLong() * 86400_000L;
        long left = u.accountIdUpdateTime + waitMillis - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + 86400_000L - 1) / 86400_000L);
    }

    private static CoinOrder ownOrder(State st, Store.User u, String orderNo) {
        CoinOrder o = st.coinOrders.get(orderNo);
        if (o == null || !o.userId.equals(u.id)) throw new ApiCall.ApiError(500, "订单不存在");
        return o;
    }

    /** Marks a coin order paid and credits its coins; false when there is no such unpaid order. */
    static boolean payCoinOrder(Store store, String orderNo) {
        State st = STATES.get(store);
        if (st == null) return false;
        synchronized (store) {
            CoinOrder o = st.coinOrders.get(orderNo);
            Store.User u = o == null ? null : store.userById(o.userId);
            if (o == null || o.payStatus == 2 || u == null) return false;
            o.payStatus = 2;
            o.payTime = System.currentTimeMillis();
            u.me.changeGold(new BigDecimal(o.pkg.get("coinCount").getAsString()), "充值");
            u.me.experience += (int) Double.parseDouble(o.pkg.get("experience").getAsString());
            return true;
        }
    }

    private static BigDecimal amount(String raw) {
        try {
            BigDecimal v = new BigDecimal(raw.trim());
            if (v.signum() <= 0) throw new ApiCall.ApiError(500, "数量必须大于0");
            return v;
        } catch (NumberFormatException e) {
            throw new ApiCall.ApiError(500, "数量格式错误");
        }
    }

    private static String name(Store.User u) {
        return u.nickName == null || u.nickName.isBlank() ? u.accountId : u.nickName;
    }

    private static Map<String, Object> message(JsonObject msg, Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        String id = msg.get("id").getAsString();
        m.put("content", msg.get("content").getAsString());
        m.put("coverUrl", msg.get("coverUrl").getAsString());
        m.put("id", id);
        m.put("msgId", id);
        m.put("msgType", "1");
        m.put("readFlag", u.me.readMessages.contains(id) ? "1" : "0");
        m.put("sendTime", msg.get("sendTime").getAsString());
        m.put("senderId", "0");
        m.put("targetId", u.id);
        m.put("title", msg.get("title").getAsString());
        return m;
    }

    private static Map<String, Object> ownAddress(Store.User u, String id) {
        for (Map<String, Object> a : u.me.addresses) {
            if (String.valueOf(a.get("id")).equals(id.trim().replaceAll("\\.0$", ""))) return a;
        }
        throw new ApiCall.ApiError(500, "地址不存在");
    }

    /** Address fields from the request; the area names come from the area tree. */
    private static void fillAddress(State st, ApiCall c, Map<String, Object> a) throws IOException {
        a.put("name", c.require("name", "未填写收货人"));
        a.put("phone", c.require("phone", "未填写联系方式"));
        a.put("address", c.require("address", "未填写详细信息"));
        a.put("detailAddress", a.get("address"));
        String[] levels = {"provinceId", "cityId", "areaId", "streetId"};
        for (String k : levels) a.put(k, (long) Double.parseDouble(c.require(k, "未选择地区")));
        for (String k : levels) {
            String nameKey = k.replace("Id", "Name");
            String known = st.areaNames.get((Long) a.get(k));
            if (known == null) throw new ApiCall.ApiError(500, "未选择地区");
            a.put(nameKey, known);
        }
        boolean isDefault = Boolean.parseBoolean(c.param("isDefault"));
        List<Map<String, Object>> all = c.user.me.addresses;
        if (isDefault) for (Map<String, Object> other : all) other.put("isDefault", false);
        a.put("isDefault", isDefault || all.isEmpty() || (all.size() == 1 && all.contains(a)));
    }

    private static String hex(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
