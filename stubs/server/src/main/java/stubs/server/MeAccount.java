/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * MeAccount: what the Me tab keeps per user (settings, coins and their log, VIP, security
 * questions, reserve phone, addresses, read notices). Wallet and circle routes charge and
 * credit coins through changeGold. Guarded by the Store's lock.
 */
package stubs.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MeAccount {
    /** Switches and levels of updateUserFriendAddSettings, under the UserBean names. */
    final Map<String, Object> settings = new LinkedHashMap<>();
    /** One row per balance change, newest last: CoinRecord {changeGold, createTime, id, remark}. */
    BigDecimal gold = BigDecimal.ZERO;
    final List<Map<String, Object>> goldLog = new ArrayList<>();
    int vipLevel;
    int experience;
    long vipEndTime;  // seconds
    /** question -> answer, in the order set (three entries once set). */
    final Map<String, String> securityQuestions = new LinkedHashMap<>();
    String reserveMobile;
    Long userCircleExpired;
    String momentsClear = "0";
    final Set<String> readMessages = new HashSet<>();
    final List<Map<String, Object>> addresses = new ArrayList<>();

    MeAccount() {
        settings.put("inviteToGroup", 1);
        settings.put("groupChatFriend", 1);
        settings.put("accountIdFriend", 1);
        settings.put("phoneFriend", 1);
        settings.put("qrcodeFriend", 1);
        settings.put("userChatFriend", 1);
        settings.put("addFriendVerify", 1);
        settings.put("addGroupCardLevel", 0);
        settings.put("appMsgDisturb", 0);
        settings.put("lookCircleLevel", 0);
        settings.put("lookGroupCardLevel", 0);
        settings.put("appMsgAssistant", 0);
    }

    /** Adds (or with a negative amount takes) coins and logs the change; too few coins answer 505 (opens recharging). */
    void changeGold(BigDecimal amount, String remark) {
        BigDecimal next = gold.add(amount);
        if (next.signum() < 0) throw new ApiCall.ApiError(505, "合亿币不足，请先充值");
        gold = next;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("changeGold", (amount.signum() > 0 ? "+" : "") + amount.stripTrailingZeros().toPlainString());
        row.put("createTime", SystemRoutes.time(System.currentTimeMillis()));
        row.put("id", (long) goldLog.size() + 1);
        row.put("remark", remark);
        goldLog.add(row);
    }

    /** The user's coin balance (same as u.me.gold). */
    static BigDecimal gold(Store.User u) {
        return u.me.gold;
    }

    /** Same as u.me.changeGold(amount, remark). */
    static void changeGold(Store.User u, BigDecimal amount, String remark) {
        u.me.changeGold(amount, remark);
    }

    /** The fields of UserBean this account decides; UserRoutes.userBean lays them over its defaults. */
    Map<String, Object> bean() {
        Map<String, Object> m = new LinkedHashMap<>(settings);
        m.put("gold", gold.stripTrailingZeros().toPlainString());
        m.put("vipLevel", vipLevel);
        m.put("experience", experience);
        m.put("vipEndTime", vipEndTime);
        m.put("reserveMobile", reserveMobile);
        m.put("userCircleExpired", userCircleExpired);
        m.put("momentsClear", momentsClear);
        return m;
    }
}
