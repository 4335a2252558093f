/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * WalletRoutes: the pay password, distribution points (earned from the shop's finished orders,
 * withdrawn or exchanged for coins), payout account binding, the merchant deposit ("商保":
 * recharge through the payment stand-in, withdrawal, guarantees, appeals) and the supplier
 * application. Amounts are kept in the user's UserBean fields (Store.User.extra).
 */
package stubs.server;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WalletRoutes {
    /** The wallet part of one server's data. */
    static final class Wallet {
        final Map<String, Integer> pointsSpent = new LinkedHashMap<>();                   // user -> withdrawn + exchanged
        final Map<String, List<Map<String, Object>>> cashRecords = new LinkedHashMap<>(); // user -> IntegralRecord
        final Map<String, List<Map<String, Object>>> balanceRecords = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> depositOrders = new LinkedHashMap<>();     // orderNo -> pending recharge
        final Map<String, Map<String, Object>> supplierApplies = new LinkedHashMap<>();
        final List<Map<String, Object>> guarantees = new ArrayList<>();
        final List<Map<String, Object>> appeals = new ArrayList<>();
        long nextId = 1;
    }

    private WalletRoutes() {}

    static void register(StubServer server, Store store, StoreRoutes.Mall mall) {
        Wallet w = new Wallet();
        mall.wallet = w;
        JsonObject cat = mall.catalogue;
        BigDecimal cashPoints = new BigDecimal(cat.getAsJsonObject("pointCash").get("cashPoints").getAsString());
        BigDecimal cashMoney = new BigDecimal(cat.getAsJsonObject("pointCash").get("cashMoney").getAsString());
        BigDecimal coinPoints = new BigDecimal(cat.getAsJsonObject("exchangeCoin").get("platformPoints").getAsString());
        BigDecimal coinCoins = new BigDecimal(cat.getAsJsonObject("exchangeCoin").get("platformCoin").getAsString());

        /* ----------------------------- pay password (UserBean.payPassword, a digest) ----------------------------- */
        server.on("POST", "user/userInfo/setAppUserPayPassword", true, c -> {
            String pwd = newPassword(c);
            synchronized (store) {
                if (c.user.extra.get("payPassword") != null) throw new ApiCall.ApiError(500, "已设置支付密码");
                c.user.extra.put("payPassword", hash(c.user, pwd));
            }
            return ApiCall.ok(null);
        });

        server.on("POST", "user/userInfo/checkAppUserPayPassword", true, c -> {
            checkPayPassword(store, c.user, c.param("payPassword"));
            return ApiCall.ok(null);
        });

        server.on("POST", "user/userInfo/updateUserPayPasswordByOldPassword", true, c -> {
            checkPayPassword(store, c.user, c.param("oldPayPassword"));
            String pwd = newPassword(c);
            synchronized (store) {
                c.user.extra.put("payPassword", hash(c.user, pwd));
            }
            return ApiCall.ok(null);
        });

        // {payPassword, payPasswordAgain, code}: the code sent (as for a forgotten password) to the account's mobile
        server.on("POST", "user/userInfo/updateUserPayPasswordByMobileCode", true, c -> {
            String pwd = newPassword(c);
            String code = c.require("code", "请输入验证码");
            synchronized (store) {
                store.checkSmsCode(AuthRoutes.RESET_PASSWORD, c.user.mobile, code, true);
                c.user.extra.put("payPassword", hash(c.user, pwd));
            }
            return ApiCall.ok(null);
        });

        // {payPassword, payPasswordAgain, securityAnswerOne/Two/Three}: the answers of the three security questions
        server.on("POST", "user/userInfo/updateAppUserPayPasswordBySecurityAnswer", true, c -> {
            String pwd = newPassword(c);
            String[] given = {c.param("securityAnswerOne"), c.param("securityAnswerTwo"), c.param("securityAnswerThree")};
            synchronized (store) {
                List<String> answers = new ArrayList<>(c.user.me.securityQuestions.values());
                if (answers.size() < 3) throw new ApiCall.ApiError(500, "请先设置密保问题");
                for (int i = 0; i < 3; i++) {
                    if (given[i] == null || !answers.get(i).equals(given[i].trim())) throw new ApiCall.ApiError(500, "密保答案错误");
                }
                c.user.extra.put("payPassword", hash(c.user, pwd));
            }
            return ApiCall.ok(null);
        });

        /* ----------------------------- payout accounts ----------------------------- */
        // The code is what the Alipay / WeChat authorization handed the app.
        for (String kind : new String[]{"Alipay", "Wechat"}) {
            server.on("POST", "user/userInfo/bind" + kind, true, c -> {
                String code = c.require("code", "授权失败");
                synchronized (store) {
                    c.user.extra.put(kind.equals("Alipay") ? "alipayId" : "wechatId", kind.toLowerCase() + "_" + code);
                }
                return ApiCall.ok(null);
            });
        }

        /* ----------------------------- points ----------------------------- */
        // userGoldLog {pageNum, pageSize, status?, createTimeStart?, createTimeEnd?}: 0 frozen, 1 credited, 2 refunded
        server.on("POST", "user/userPointsSettlement/userGoldLog", true, c -> {
            String status = c.param("status");
            String start = c.param("createTimeStart");
            String end = c.param("createTimeEnd");
            synchronized (mall) {
                List<Object> rows = new ArrayList<>();
                for (int i = mall.orders.size() - 1; i >= 0; i--) {
                    StoreRoutes.Order o = mall.orders.get(i);
                    int st = pointStatus(o);
                    if (!c.user.id.equals(o.distributorId) || st < 0) continue;
                    if (status != null && StoreRoutes.num(status) != st) continue;
                    String created = SystemRoutes.time(o.createTime);
                    if (start != null && created.compareTo(start) < 0) continue;
                    if (end != null && created.substring(0, 10).compareTo(end.substring(0, Math.min(10, end.length()))) > 0) continue;
                    Map<String, Object> row = StoreRoutes.orderRow(mall, o, true);
                    rows.add(StoreRoutes.map("createTime", created, "pointsAmount", String.valueOf(o.points),
                            "skuName", row.get("skuName"), "skuPicUrl", row.get("skuPicUrl"),
                            "spuName", row.get("spuName"), "status", st));
                }
                return StoreRoutes.pageOf(c, rows);
            }
        });

        server.on("POST", "user/pointsCash/renderPointCash", true, c -> {
            synchronized (mall) {
                return ApiCall.ok(StoreRoutes.map("cashMoney", cashMoney.toPlainString(),
                        "cashPoints", cashPoints.toPlainString(), "points", String.valueOf(points(mall, c.user.id))));
            }
        });

        // submitPointCash {payPassword, pointsAmount, withdrawWay (0 Alipay, 1 WeChat)}
        server.on("POST", "user/pointsCash/submitPointCash", true, c -> {
            checkPayPassword(store, c.user, c.param("payPassword"));
            BigDecimal amount = amount(c.require("pointsAmount", "请输入提现积分"));
            int way = c.param("withdrawWay") == null ? 0 : (int) StoreRoutes.num(c.param("withdrawWay"));
            synchronized (mall) {
                if (amount.compareTo(cashPoints) < 0) throw new ApiCall.ApiError(500, "积分低于" + cashPoints + "不可提取");
                if (amount.compareTo(BigDecimal.valueOf(points(mall, c.user.id))) > 0) throw new ApiCall.ApiError(500, "积分不足");
                int pts = amount.intValue();
                w.pointsSpent.merge(c.user.id, pts, Integer::sum);
                w.cashRecords.computeIfAbsent(c.user.id, k -> new ArrayList<>()).add(0, StoreRoutes.map(
                        "cashAmount", amount.multiply(cashMoney).divide(cashPoints, 0, RoundingMode.DOWN).intValue(),
                        "createTime", SystemRoutes.time(System.currentTimeMillis()), "failReason", "",
                        "id", w.nextId++, "pointsAmount", pts, "status", 0, "withdrawWay", way));
                syncPoints(store, mall, c.user.id);
            }
            return ApiCall.ok(null);
        });

        server.on("POST", "user/pointsCash/history", true, c -> {
            synchronized (mall) {
                return StoreRoutes.pageOf(c, w.cashRecords.getOrDefault(c.user.id, List.of()));
            }
        });

        server.on("GET", "user/pointsCash/renderExchangeCoin", true, c -> {
            synchronized (mall) {
                return ApiCall.ok(StoreRoutes.map("gold", MeAccount.gold(c.user).stripTrailingZeros().toPlainString(),
                        "platformCoin", coinCoins.toPlainString(), "platformPoints", coinPoints.toPlainString(),
                        "points", String.valueOf(points(mall, c.user.id))));
            }
        });

        // exchangeCoin {pointsCount, payPassword}
        server.on("POST", "user/pointsCash/exchangeCoin", true, c -> {
            checkPayPassword(store, c.user, c.param("payPassword"));
            BigDecimal count = amount(c.require("pointsCount", "请输入兑换积分"));
            synchronized (mall) {
                if (count.compareTo(BigDecimal.valueOf(points(mall, c.user.id))) > 0) throw new ApiCall.ApiError(500, "积分不足");
                BigDecimal coins = count.multiply(coinCoins).divide(coinPoints, 0, RoundingMode.DOWN);
                if (coins.signum() <= 0) throw new ApiCall.ApiError(500, coinPoints + "积分起兑");
                int used = coins.multiply(coinPoints).divide(coinCoins, 0, RoundingMode.UP).intValue();
                w.pointsSpent.merge(c.user.id, used, Integer::sum);
                synchronized (store) {
                    MeAccount.changeGold(c.user, coins, "积分兑换");
                }
                syncPoints(store, mall, c.user.id);
            }
            return ApiCall.ok(null);
        });

        /* ----------------------------- merchant deposit (商保) ----------------------------- */
        server.on("POST", "user/userInfo/getUserBalanceOpenMdTotalRecharge", true, c ->
                ApiCall.ok(cat.get("sbActivateRecharge").getAsString()));

        // order/balance/createOrder {paymentType, rechargeMoney} -> PayInfo; credited when paid
        server.on("POST", "order/balance/createOrder", true, c -> {
            BigDecimal money = amount(c.require("rechargeMoney", "请输入保证金金额"));
            int type = c.param("paymentType") == null ? 1 : (int) StoreRoutes.num(c.param("paymentType"));
            synchronized (mall) {
                String orderNo = String.format("B%tY%<tm%<td%06d", System.currentTimeMillis(), w.nextId++);
                w.depositOrders.put(orderNo, StoreRoutes.map("userId", c.user.id, "money", money, "paymentType", type));
                return ApiCall.ok(StoreRoutes.payInfo(orderNo, money, type));
            }
        });

        // {pageSize, pageNum, type, userId}: the caller's own records
        server.on("POST", "user/userInfo/selectBalanceRecordList", true, c -> {
            synchronized (mall) {
                return StoreRoutes.pageOf(c, w.balanceRecords.getOrDefault(c.user.id, List.of()));
            }
        });

        // userBalanceWithdrawal {accountBalance, paymentType, payPassword}
        server.on("POST", "user/userInfo/userBalanceWithdrawal", true, c -> {
            checkPayPassword(store, c.user, c.param("payPassword"));
            BigDecimal money = amount(c.require("accountBalance", "请输入提现金额"));
            synchronized (mall) {
                move(store, w, c.user, money.negate(), BigDecimal.ZERO, "保证金提现",
                        c.param("paymentType") == null ? "0" : c.param("paymentType"));
            }
            return ApiCall.ok(null);
        });

        // merchantDepositAdd {amount, payPwd, targetId}: freezes the amount as a guarantee to targetId
        server.on("POST", "user/margin/merchantDepositAdd", true, c -> {
            checkPayPassword(store, c.user, c.param("payPwd"));
            BigDecimal money = amount(c.require("amount", "请输入金额"));
            String target = c.require("targetId", "缺少参数 targetId");
            synchronized (mall) {
                move(store, w, c.user, money.negate(), money, "商保担保", "0");
                long id = w.nextId++;
                w.guarantees.add(StoreRoutes.map("id", id, "userId", c.user.id, "targetId", target,
                        "amount", StoreRoutes.money(money), "state", 0,
                        "createTime", SystemRoutes.time(System.currentTimeMillis())));
                return ApiCall.ok(String.valueOf(id));
            }
        });

        // appeals {files, appealExplain, targetId | userId}
        for (String who : new String[]{"user", "target"}) {
            server.on("POST", "user/margin/" + who + "SaveDepositAppeal", true, c -> {
                String explain = c.require("appealExplain", "请输入申诉说明");
                List<String> files = StoreRoutes.stringList(c.param("files"));
                if (files.isEmpty()) throw new ApiCall.ApiError(500, "请选择图片");
                synchronized (mall) {
                    w.appeals.add(StoreRoutes.map("id", w.nextId++, "from", c.user.id, "side", who,
                            "other", who.equals("user") ? c.param("targetId") : c.param("userId"),
                            "appealExplain", explain, "files", files,
                            "createTime", SystemRoutes.time(System.currentTimeMillis())));
                }
                return ApiCall.ok(null);
            });
        }

        /* ----------------------------- supplier application ----------------------------- */
        server.on("GET", "user/supplier/sendRegisterSupplierSmsCode/{mobile}", true, c -> {
            store.issueSmsCode("supplier", AuthRoutes.mobile(c.param("mobile")));
            return ApiCall.ok(null);
        });

        server.on("GET", "user/supplier/myRegisterApply", true, c -> {
            synchronized (mall) {
                return ApiCall.ok(w.supplierApplies.get(c.user.id));
            }
        });

        server.on("POST", "user/supplier/applyRegisterSupplier", true, c -> {
            String mobile = AuthRoutes.mobile(c.param("mobile"));
            store.checkSmsCode("supplier", mobile, c.require("smsCode", "请输入验证码"), true);
            Map<String, Object> apply = new LinkedHashMap<>();
            for (String k : new String[]{"address", "businessScope", "directorName", "idCard", "idImageBack",
                    "idImageFront", "license", "shopName"}) {
                apply.put(k, c.require(k, "缺少参数 " + k));
            }
            apply.put("mobile", mobile);
            apply.put("failReason", "");
            apply.put("status", 0);
            synchronized (mall) {
                Map<String, Object> old = w.supplierApplies.get(c.user.id);
                if (old != null && !Integer.valueOf(3).equals(old.get("status"))) {
                    throw new ApiCall.ApiError(500, "您已提交过申请");
                }
                w.supplierApplies.put(c.user.id, apply);
            }
            return ApiCall.ok(null);
        });

        mall.pointsChanged = userId -> syncPoints(store, mall, userId);
    }

    /** Credits a paid deposit recharge; false when orderNo is no pending recharge. */
    static boolean payDeposit(Store store, StoreRoutes.Mall mall, String orderNo) {
        Wallet w = mall.wallet;
        Map<String, Object> o = w.depositOrders.remove(orderNo);
        if (o == null) return false;
        Store.User u = store.userById((String) o.get("userId"));
        move(store, w, u, (BigDecimal) o.get("money"), BigDecimal.ZERO, "保证金充值", String.valueOf(o.get("paymentType")));
        return true;
    }

    /** Changes the balance by delta and the frozen amount by frozen, with a record of the change. */
    private static void move(Store store, Wallet w, Store.User u, BigDecimal delta, BigDecimal frozen, String title,
                             String paymentType) {
        synchronized (store) {
            BigDecimal balance = new BigDecimal(String.valueOf(u.extra.getOrDefault("accountBalance", "0.00")));
            BigDecimal freeze = new BigDecimal(String.valueOf(u.extra.getOrDefault("freezeAccountBalance", "0.00")));
            if (balance.add(delta).signum() < 0) throw new ApiCall.ApiError(500, "余额不足");
            balance = balance.add(delta);
            u.extra.put("accountBalance", StoreRoutes.money(balance));
            u.extra.put("freezeAccountBalance", StoreRoutes.money(freeze.add(frozen)));
            w.balanceRecords.computeIfAbsent(u.id, k -> new ArrayList<>()).add(0, StoreRoutes.map(
                    "amount", (delta.signum() >= 0 ? "+" : "") + StoreRoutes.money(delta), "paymentType", paymentType,
                    "status", "1", "title", title, "type", "0", "userId", u.id,
                    "createTime", SystemRoutes.time(System.currentTimeMillis()), "balanceAmount", StoreRoutes.money(balance)));
        }
    }

    /** -1 no points (unpaid or closed), 0 frozen (paid, not received), 1 credited, 2 refunded. */
    static int pointStatus(StoreRoutes.Order o) {
        if (o.refund != null && o.refund.status == 4) return 2;
        if (o.status == 3) return 1;
        if (o.status == 1 || o.status == 2) return 0;
        return -1;
    }

    /** Points of finished shop orders minus what was withdrawn or exchanged. */
    static int points(StoreRoutes.Mall mall, String userId) {
        int earned = 0;
        for (StoreRoutes.Order o : mall.orders) {
            if (userId.equals(o.distributorId) && pointStatus(o) == 1) earned += o.points;
        }
        return earned - mall.wallet.pointsSpent.getOrDefault(userId, 0);
    }

    /** Writes the points and frozen points into the user's UserBean. */
    static void syncPoints(Store store, StoreRoutes.Mall mall, String userId) {
        int frozen = 0;
        for (StoreRoutes.Order o : mall.orders) {
            if (userId.equals(o.distributorId) && pointStatus(o) == 0) frozen += o.points;
        }
        Store.User u = store.userById(userId);
        if (u == null) return;
        synchronized (store) {
            u.extra.put("points", String.valueOf(points(mall, userId)));
            u.extra.put("freezePoints", String.valueOf(frozen));
        }
    }

    private static BigDecimal amount(String raw) {
        try {
            BigDecimal v = new BigDecimal(raw.trim());
            if (v.signum() <= 0) throw new ApiCall.ApiError(500, "金额必须大于0");
            return v;
        } catch (NumberFormatException e) {
            throw new ApiCall.ApiError(500, "金额格式错误");
        }
    }

    /** {payPassword, payPasswordAgain}: six digits, typed twice alike. */
    private static String newPassword(ApiCall c) throws IOException {
        String pwd = c.require("payPassword", "请输入支付密码");
        if (!pwd.matches("\\d{6}")) throw new ApiCall.ApiError(500, "支付密码为6位数字");
        if (!pwd.equals(c.param("payPasswordAgain"))) throw new ApiCall.ApiError(500, "两次密码不一致");
        return pwd;
    }

    static void checkPayPassword(Store store, Store.User u, String pwd) {
        synchronized (store) {
            Object stored = u.extra.get("payPassword");
            if (stored == null) throw new ApiCall.ApiError(500, "请先设置支付密码");
            if (pwd == null || !stored.equals(hash(u, pwd.trim()))) throw new ApiCall.ApiError(500, "支付密码错误");
        }
    }

    /** The pay password is kept as this digest; the app only tests UserBean.payPassword for empty. */
    private static String hash(Store.User u, String pwd) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(md.digest(("pay:" + u.id + ":" + pwd).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
