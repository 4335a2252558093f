/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * Store: everything the stand-in server knows, kept in memory for the life of one server.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** In-memory data of one server instance. Every method is synchronized: handlers run on a pool. */
final class Store {
    static final long TOKEN_SECONDS = 12 * 3600;
    static final long SMS_CODE_MILLIS = 5 * 60 * 1000;

    static final class User {
        final String id;
        String mobile;  // changed by MeRoutes (phone change)
        final String imSig;
        String accountId;
        long accountIdUpdateTime;
        String passwordSalt;
        String passwordHash;
        String nickName = "";
        String headImage = "";
        String personalSignature = "";
        final MeAccount me = new MeAccount();  // the Me tab's per-user data (MeRoutes)
        /** UserBean fields other route files keep (shop name and image, points, pay password...). */
        final Map<String, Object> extra = new HashMap<>();

        User(String id, String mobile, String accountId, String imSig) {
            this.id = id;
            this.mobile = mobile;
            this.accountId = accountId;
            this.imSig = imSig;
        }

        boolean hasPassword() {
            return passwordHash != null;
        }
    }

    record Version(long id, int platform, int code, String version, String content, boolean forced,
                   byte[] apk, String fileName, long createTime) {}

    record StoredFile(String name, String contentType, byte[] bytes) {}

    private record SmsCode(String code, long expiresAt) {}

    private record Session(String userId, long expiresAt) {}

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();      // key: purpose + ":" + mobile
    private final Map<String, String> lastSmsCode = new HashMap<>();    // mobile -> latest code sent
    private final Map<String, String> carrierTokens = new HashMap<>();  // one-tap token -> mobile
    private final List<Version> versions = new ArrayList<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final List<Map<String, Object>> complaints = new ArrayList<>();
    private long nextUserId = 10001;
    private long nextVersionId = 1;

    synchronized String issueSmsCode(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(purpose + ":" + mobile, new SmsCode(code, System.currentTimeMillis() + SMS_CODE_MILLIS));
        lastSmsCode.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return code;
    }

    /** Throws when the code is wrong or expired; a matching code is used up when consume is true. */
    synchronized void checkSmsCode(String purpose, String mobile, String code, boolean consume) {
        String key = purpose + ":" + mobile;
        SmsCode sent = smsCodes.get(key);
        if (sent == null || code == null || !sent.code().equals(code.trim())) {
            throw new ApiCall.ApiError(500, "验证码错误");
        }
        if (sent.expiresAt() < System.currentTimeMillis()) {
            smsCodes.remove(key);
            throw new ApiCall.ApiError(500, "验证码已过期");
        }
        if (consume) smsCodes.remove(key);
    }

    synchronized String lastSmsCode(String mobile) {
        return lastSmsCode.get(mobile);
    }

    synchronized User userById(String id) {
        return id == null ? null : usersById.get(id);
    }

    synchronized User userByMobile(String mobile) {
        for (User u : usersById.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    /** The login form takes a phone number or an account id. */
    synchronized User userByMobileOrAccount(String account) {
        User u = userByMobile(account);
        if (u != null) return u;
        for (User v : usersById.values()) if (v.accountId.equals(account)) return v;
        return null;
    }

    synchronized User createUser(String mobile) {
        String id = String.valueOf(nextUserId++);
        String accountId;
        do {
            accountId = String.valueOf(1_000_000 + random.nextInt(9_000_000));
        } while (userByMobileOrAccount(accountId) != null);
        User u = new User(id, mobile, accountId, randomHex(32));  // the IM user signature
        usersById.put(id, u);
        System.out.println("[stub-server] new account " + id + " (mobile " + mobile + ", ID " + accountId + ")");
        return u;
    }

    synchronized void setAccountId(User u, String accountId) {
        User other = userByMobileOrAccount(accountId);
        if (other != null && other != u) throw new ApiCall.ApiError(500, "该ID已被使用");
        u.accountId = accountId;
        u.accountIdUpdateTime = System.currentTimeMillis();
    }

    synchronized void setPassword(User u, String password) {
        u.passwordSalt = randomHex(8);
        u.passwordHash = hash(u.passwordSalt, password);
    }

    synchronized boolean checkPassword(User u, String password) {
        return u.hasPassword() && password != null && u.passwordHash.equals(hash(u.passwordSalt, password));
    }

    synchronized boolean checkUserSig(String userId, String sig) {
        User u = userById(userId);
        return u != null && sig != null && MessageDigest.isEqual(
                u.imSig.getBytes(StandardCharsets.UTF_8), sig.getBytes(StandardCharsets.UTF_8));
    }

    synchronized String issueToken(User u) {
        String token = randomHex(24);
        sessions.put(token, new Session(u.id, System.currentTimeMillis() + TOKEN_SECONDS * 1000));
        return token;
    }

    /** The user a token belongs to, or null when the token is unknown, dropped or expired. */
    synchronized User userOfToken(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) return null;
        if (s.expiresAt() < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return usersById.get(s.userId());
    }

    /** Account cancellation: the user and every session of theirs are gone. */
    synchronized void removeUser(User u) {
        usersById.remove(u.id);
        sessions.values().removeIf(s -> s.userId().equals(u.id));
    }

    synchronized void dropToken(String token) {
        if (token != null) sessions.remove(token);
    }

    synchronized void addCarrierToken(String token, String mobile) {
        carrierTokens.put(token, mobile);
    }

    /** A one-tap token can be exchanged once; null when the carrier never issued it. */
    synchronized String takeCarrierToken(String token) {
        return token == null ? null : carrierTokens.remove(token);
    }

    synchronized Version addVersion(int platform, int code, String version, String content, boolean forced, byte[] apk) {
        versions.removeIf(v -> v.platform() == platform && v.code() == code);
        String fileName = "app-" + platform + "-" + code + ".apk";
        Version v = new Version(nextVersionId++, platform, code, version, content, forced,
                apk == null ? new byte[0] : apk.clone(), fileName, System.currentTimeMillis());
        versions.add(v);
        return v;
    }

    /** The newest version for the platform whose code is above the caller's, or null. */
    synchronized Version newestAbove(int platform, int code) {
        Version best = null;
        for (Version v : versions) {
            if (v.platform() == platform && v.code() > code && (best == null || v.code() > best.code())) best = v;
        }
        return best;
    }

    synchronized Version versionByFile(String fileName) {
        for (Version v : versions) if (v.fileName().equals(fileName)) return v;
        return null;
    }

    /** Stores the bytes and returns the file's key (its name under the files/ path). */
    synchronized String putFile(String name, String contentType, byte[] bytes) {
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : "";
        String key = randomHex(12) + ext;
        files.put(key, new StoredFile(name, contentType, bytes));
        return key;
    }

    synchronized void addComplaint(Map<String, Object> complaint) {
        complaints.add(complaint);
    }

    synchronized List<Map<String, Object>> complaints() {
        return new ArrayList<>(complaints);
    }

    synchronized StoredFile file(String key) {
        return files.get(key);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
