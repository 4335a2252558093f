/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * AuthRoutes: SMS codes, the three logins (code, password, carrier one-tap), logout, IM sign.
 */
package stubs.server;

final class AuthRoutes {
    static final String LOGIN = "login";
    static final String RESET_PASSWORD = "rePassword";

    private AuthRoutes() {}

    static void register(StubServer server, Store store) {
        // ImMallApi.sendLoginOrRegisterSmsCode
        server.on("GET", "auth/app/sendLoginOrRegisterSmsCode/{mobile}", false, c -> {
            store.issueSmsCode(LOGIN, mobile(c.param("mobile")));
            return ApiCall.ok(null);
        });

        // ImMallApi.sendRePasswordSmsCode (forgot password): only for a registered number
        server.on("POST", "auth/app/sendRePasswordSmsCode/{mobile}", false, c -> {
            String mobile = mobile(c.param("mobile"));
            if (store.userByMobile(mobile) == null) throw new ApiCall.ApiError(500, "该手机号未注册");
            store.issueSmsCode(RESET_PASSWORD, mobile);
            return ApiCall.ok(null);
        });

        // ImMallApi.loginByCode {mobile, code, deviceId, macAddress} -> LoginData; registers new numbers
        server.on("POST", "auth/app/codeLoginOrRegister", false, c -> {
            String mobile = mobile(c.param("mobile"));
            store.checkSmsCode(LOGIN, mobile, c.require("code", "请输入验证码"), true);
            return login(store, userOrNew(store, mobile));
        });

        // ImMallApi.loginWithPassword {mobile (phone or account id), password, deviceId, macAddress}
        server.on("POST", "auth/app/loginWithPassword", false, c -> {
            String account = c.require("mobile", "请输入手机号或账号");
            String password = c.require("password", "请输入密码");
            Store.User u = store.userByMobileOrAccount(account);
            if (u == null) throw new ApiCall.ApiError(500, "账号不存在");
            if (!u.hasPassword()) throw new ApiCall.ApiError(500, "该账号未设置密码，请使用验证码登录");
            if (!store.checkPassword(u, password)) throw new ApiCall.ApiError(500, "密码错误");
            return login(store, u);
        });

        // ImMallApi.fastLoginOrRegister {accessToken, deviceId, macAddress, outId}: carrier one-tap token
        server.on("POST", "auth/app/fastLoginOrRegister", false, c -> {
            String mobile = store.takeCarrierToken(c.param("accessToken"));
            if (mobile == null) throw new ApiCall.ApiError(500, "一键登录认证失败，请使用验证码登录");
            return login(store, userOrNew(store, mobile));
        });

        // ImMallApi.logout: drops the token the app sends (unknown tokens are simply ignored)
        server.on("DELETE", "auth/app/logout", false, c -> {
            store.dropToken(c.token());
            return ApiCall.ok(null);
        });

        // ImMallApi.getImUserSign {userId} -> BaseResult<Boolean>: true when the user has an IM identity
        server.on("POST", "chat/im/getImUserSign", true, c -> {
            String userId = c.require("userId", "缺少参数 userId");
            if (store.userById(userId) == null) throw new ApiCall.ApiError(500, "用户不存在");
            return ApiCall.ok(Boolean.TRUE);
        });
    }

    static String mobile(String raw) {
        String m = raw == null ? "" : raw.trim();
        if (!m.matches("1\\d{10}")) throw new ApiCall.ApiError(500, "请输入正确的手机号");
        return m;
    }

    private static Store.User userOrNew(Store store, String mobile) {
        synchronized (store) {
            Store.User u = store.userByMobile(mobile);
            return u != null ? u : store.createUser(mobile);
        }
    }

    /** The app's LoginData. */
    record LoginData(String access_token, int expires_in, String im_sign) {}

    private static ApiCall.BaseResult login(Store store, Store.User u) {
        return ApiCall.ok(new LoginData(store.issueToken(u), (int) Store.TOKEN_SECONDS, u.imSig));
    }
}
