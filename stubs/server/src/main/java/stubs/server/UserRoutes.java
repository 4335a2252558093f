/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * UserRoutes: the signed-in user's profile (read, finish after registration, edit; both told to
 * the IM side) and the forgotten-password reset by SMS code.
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

final class UserRoutes {
    private UserRoutes() {}

    static void register(StubServer server, Store store) {
        // UserApi.getUserInfo -> BaseResult<UserBean>
        server.on("GET", "user/userInfo/getAppUserInfo", true, c -> {
            synchronized (store) {
                return ApiCall.ok(userBean(c.user));
            }
        });

        // ImMallApi.finishAppUserInfo {headImage, nickName, password} (AddRegiserInfoActivity)
        server.on("POST", "user/userInfo/finishAppUserInfo", true, c -> {
            String nickName = c.require("nickName", "请输入昵称");
            String password = c.require("password", "请输入密码");
            String headImage = c.param("headImage");
            synchronized (store) {
                c.user.nickName = nickName;
                if (headImage != null) c.user.headImage = headImage.trim();
                store.setPassword(c.user, password);
            }
            ContactRoutes.pushProfile(server, c.user);
            return ApiCall.ok(null);
        });

        // ImMallApi.updateAppUserInfo: any of accountId, headImage, nickName, personalSignature
        server.on("POST", "user/userInfo/updateAppUserInfo", true, c -> {
            String accountId = c.param("accountId");
            String headImage = c.param("headImage");
            String nickName = c.param("nickName");
            String signature = c.param("personalSignature");
            if (nickName != null && nickName.isBlank()) throw new ApiCall.ApiError(500, "请输入昵称");
            if (accountId != null && !accountId.trim().matches("[A-Za-z0-9_]{4,20}")) {
                throw new ApiCall.ApiError(500, "ID只能由4-20位字母、数字或下划线组成");
            }
            synchronized (store) {
                if (accountId != null && !accountId.trim().equals(c.user.accountId)) {
                    store.setAccountId(c.user, accountId.trim());
                }
                if (headImage != null) c.user.headImage = headImage.trim();
                if (nickName != null) c.user.nickName = nickName.trim();
                if (signature != null) c.user.personalSignature = signature;
            }
            ContactRoutes.pushProfile(server, c.user);
            return ApiCall.ok(null);
        });

        // ImMallApi.verifyPasswordResetSmsCode {code, mobile}: checks without using the code up
        server.on("POST", "user/userInfo/passwordResetVerifySmsCode", false, c -> {
            String mobile = AuthRoutes.mobile(c.param("mobile"));
            store.checkSmsCode(AuthRoutes.RESET_PASSWORD, mobile, c.require("code", "请输入验证码"), false);
            return ApiCall.ok(null);
        });

        // ImMallApi.resetPasswordByPhone {password, rePassword, mobile, code}
        server.on("POST", "user/userInfo/resetPasswordByPhone", false, c -> {
            String mobile = AuthRoutes.mobile(c.param("mobile"));
            String password = c.require("password", "请输入密码");
            if (!password.equals(c.param("rePassword") == null ? null : c.param("rePassword").trim())) {
                throw new ApiCall.ApiError(500, "两次密码不一致");
            }
            Store.User u = store.userByMobile(mobile);
            if (u == null) throw new ApiCall.ApiError(500, "该手机号未注册");
            store.checkSmsCode(AuthRoutes.RESET_PASSWORD, mobile, c.require("code", "请输入验证码"), true);
            store.setPassword(u, password);
            return ApiCall.ok(null);
        });
    }

    /** Shaped like com.tencent.qcloud.tuicore.bean.UserBean (balances, VIP and settings at their defaults). */
    static Map<String, Object> userBean(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        put(m, "accountId", u.accountId, "accountIdUpdateTime",
                u.accountIdUpdateTime == 0 ? "" : SystemRoutes.time(u.accountIdUpdateTime),
                "freezeGold", "0", "freezePoints", "0", "gender", 0, "gold", "0", "headImage", u.headImage,
                "id", u.id, "isSupplier", false, "mobile", u.mobile, "nickName", u.nickName,
                "password", u.hasPassword() ? u.passwordHash : "",  // the app only tests it for empty
                "personalSignature", u.personalSignature, "points", "0", "shopImage", "", "shopName", "",
                "vipLevel", 0, "payPassword", "", "wechatId", null, "alipayId", null);
        put(m, "inviteToGroup", 1, "groupChatFriend", 1, "accountIdFriend", 1, "phoneFriend", 1,
                "qrcodeFriend", 1, "userChatFriend", 1, "addFriendVerify", 1, "addGroupCardLevel", 0,
                "appMsgDisturb", 0, "lookCircleLevel", 0, "lookGroupCardLevel", 0, "appMsgAssistant", 0,
                "userCircleExpired", null, "reserveMobile", null, "experience", 0, "nextLevelExperience", 0,
                "vipEndTime", 0L, "accountBalance", "0.00", "freezeAccountBalance", "0.00");
        m.putAll(u.me.bean());
        m.putAll(u.extra);
        return m;
    }

    private static void put(Map<String, Object> m, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
}
