/*
 * Stand-in for the platform's account service, for the platform SDK's login screens: random
 * account names, account and phone registration, SMS codes, password, phone and token login,
 * QQ and WeChat sign-in, real-name records, the game's user id (users/default) and the user
 * protocol page. Accounts, codes and tokens live in memory; an SMS code is not sent anywhere:
 * runs and tests read it with smsCode(mobile).
 */
package stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Each path that register sets up goes through api, which reads the request fields with
 * PlatformBackend.fields and silently drops any request that PlatformBackend.signed rejects. It
 * runs the handler while holding this object's lock, then wraps the result with
 * PlatformBackend.envelope as code 0 with "ok", code 1 with a Refused message, or code 500 with
 * any other exception's text. Accounts are reached through four maps: name, mobile, social service
 * plus open id, and live token. Each login gives the account a new token and removes the old one
 * from byToken, so a previous atoken is then refused. The static smsCode, setRealNamePolicy and
 * signedIn work on the instance whose register ran last, so register must run before them, and
 * they take the same lock as the handlers. A game uid and utoken are made per account and game id
 * on the first users/default request and returned unchanged afterwards, and signedIn yields null
 * until that request has been made.
 */
public final class AccountBackend {

    /**
     * PKCS#8 private key matching the SDK's public key (assets/xsdk_rsa_public.pem); QQ and
     * WeChat sign-in data arrive encrypted with it.
     */
    private static final String PRIVATE_KEY =
            "MIIEsiFHTOIFBueyvbeG6x6NFBQAFVCNSFofbiQsIkIPLzFZNPK2mMwR8qmeA4CjoVdZwQle+cSeEXLENyf2TCKSLmaLp7xO"
            + "bCy++ztazJIvncbf7t/f9HO8afUwvZ2Oqu60Hfs3eIVvuwOrNV+Bub2zaW2ANJw62NYwjq0unZVkJpRhgndU+EJCMXij4oYN"
            + "Qp/gJMe9Yp09Mq/9sdEmmpUxXdXWa+5HwAXq0b/4yvRiFvWT7zAHS1kAoEmIMCCuTiJkktMaGTIzo4M7XeEH4EfvdG1oxFuW"
            + "hHttCMAyHM/JFHJT2jxmDSvuJd02R+GM9HRal/mkvHiZsF9/38a8gM135Ts8ozQuOSxVZXwhjPTc2tIB0wJ0c/eAFB5RJ5Gr"
            + "7E6Z+60jBaACGOHIjlGSKCXH/fg6DD3NXgVgazPFwdbhAlAVprC1dFENX2oicz5vUcHaScE90TVWgUu4u0dL6lY2BLg7tfc/"
            + "ZEKR9Me1puo2bPtbmEF5Tc8m2d2bi6Vbfi5BRQ6ad99+O05hpOhHtUpfBMZ+7PTzeTLTv8beMIW3Fqb8fSNLI7B0UUT4LH2k"
            + "GKK4sevKl+rJpwO4UOJuALDhOmgC+jpXAAv2WDx7As/djAZvRaYJzPUUN8tYbcr5yuyn4wR5mJy8/VZ3WMN5s0wcUATqJ+QR"
            + "HqSFt1QI9MDqDmAsj9yphSLVV+GPENmXv9EiC/kTfLhwm3pVtVmM4qgMzGWVzn1CVR8M4j1XbSMDvTQzPuHrE/htbnXU8zxY"
            + "8S7w8Pavzy0XkSQS1nmDfPl4OpAQn7HPkzElKr9xJfoflG4MA8RVsQnKBNN/5XyRccvWsnNPqBZlJtH+3gUH6pf/bI9lcNyn"
            + "T9Kw1AIYN/JEmJY1w9NiE4pQYdDHNgxmKE+8a8vAh/d1sDbrNPw5Pty9MWWSnMEEDtqqITquT71MI6yNT1R/N24PiLt5ZSBe"
            + "kMni9Nc5qhu0KSbQeFMvWg8Ap8qbia42T6hinRrvJuT5mpMfkDjMUhqD/2/Q9kkJtGPhxBmDLDswYEmSmsNCE63jrNGzD71H"
            + "wTVH6SNCVI5V0RMsJXu9N4i/FjFDT5UYrvXuK2soErBKgZWV4tiii7+odebBIxAGZPtbAypcfL6ZwvkcmtveyKdJmzQdJQwD"
            + "9zfeXjpG3q3J77jXDpaFOd9vw6uVuRIM/UDU7tI9vW71IHswT/F5E0HfxW+u1+ON0HNkiPG/Dh+914419nSEtUWNdKU4CYyY"
            + "7Eit05lVq3cXBtF9fZzD+3h9oMXDcWu8pEjp61F/wcw0oR7poYpFXHdV+ZLw0LFse7JiRMH9bDbmMj+GfuR1MIl5kiMvgOfB"
            + "oMhbhwBusRQaVqZNuUVUvXCTxXsa1w+hpPYqjQo1bm6CkRD6V6787rTonB0VHBMvAtp7xkgP6yfrseovWvi5w5KcD2OZ8u+8"
            + "kX5nk1xETwYFGOtR3yMb4q/KkMnjMW4L+aIcAP71IuH8v2m04pIFjrsahd79RmujjwTxi8KlKMSmPeDq2FRPzwN9YrICcaUT"
            + "VGMNa4kuJdB/T9vSjtk/HrW7fCO2i7vmGiQrrko2Wb6me1sgAD4H3vanKb+AWPNqd1xETYIvLIm15a3sozS5fqGy";

    /** Real-name rules, as the login answer's realname_auth names them. */
    public static final String REAL_NAME_OFF = "OFF";
    public static final String REAL_NAME_ALLOW_SKIP = "ON_ALLOW_CLOSE";
    public static final String REAL_NAME_DENY_SKIP = "ON_DENY_CLOSE";

    private static volatile AccountBackend current;

    /** Answers a request with the data of its success, or throws Refused. */
    private interface Api {
        Object answer(Map<String, String> fields) throws Exception;
    }

    /** A request the platform turns down, with the message the user sees. */
    private static final class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private static final class Account {
        int aid;
        String name;
        String password;
        String mobile;
        String token;
        boolean realNamed;
    }

    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byMobile = new HashMap<>();
    private final Map<String, Account> byOpenId = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    /** "login:" or "register:" + mobile -> the code sent last. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** aid + ":" + game id -> {uid, utoken}. */
    private final Map<String, String[]> gameUsers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextAid = 10001;
    private int nextUid = 50001;
    private String realNamePolicy = REAL_NAME_OFF;

    public void register(HttpServer http) {
        current = this;
        api(http, "/app/v1/accounts/rand", this::rand);
        api(http, "/app/v1/accounts/register/account", this::registerAccount);
        api(http, "/app/v1/accounts/register/mobile", this::registerMobile);
        api(http, "/app/v1/smscodes/login", f -> sendCode("login", f));
        api(http, "/app/v1/smscodes/register", f -> sendCode("register", f));
        api(http, "/app/v1/accounts/login/account", this::loginAccount);
        api(http, "/app/v1/accounts/login/mobile", this::loginMobile);
        api(http, "/app/v1/accounts/login/atoken", this::loginToken);
        api(http, "/app/v1/members/authorize/qq", f -> social("qq", f));
        api(http, "/app/v1/members/authorize/wechat", f -> social("wechat", f));
        api(http, "/app/v1/accounts/idcard", this::idCard);
        api(http, "/app/v1/users/default", this::gameUser);
        http.createContext("/members/protocol", exchange -> StubServer.reply(exchange, 200, "text/html",
                "<html><head><title>用户协议</title></head><body><h1>用户协议</h1>"
                        + "<p>使用本平台账号即表示同意本协议。</p></body></html>"));
    }

    /** The code sent last to this number (for login or register), or null. */
    public static String smsCode(String mobile) {
        AccountBackend backend = current;
        synchronized (backend) {
            String code = backend.smsCodes.get("login:" + mobile);
            return code != null ? code : backend.smsCodes.get("register:" + mobile);
        }
    }

    /** The game's real-name rule for accounts that have no real-name record yet. */
    public static void setRealNamePolicy(String policy) {
        AccountBackend backend = current;
        synchronized (backend) {
            backend.realNamePolicy = policy;
        }
    }

    /**
     * {aid, account name, game uid, "1" when real-named else "0"} for a live atoken whose account
     * has a uid for this game, else null (for the platform's other services).
     */
    static String[] signedIn(String atoken, String gameId) {
        AccountBackend backend = current;
        synchronized (backend) {
            Account account = backend.byToken.get(atoken);
            String[] user = account == null ? null : backend.gameUsers.get(account.aid + ":" + gameId);
            return user == null ? null : new String[]{Integer.toString(account.aid), account.name, user[0], account.realNamed ? "1" : "0"};
        }
    }

    private void api(HttpServer http, String path, Api api) {
        http.createContext(path, exchange -> {
            Map<String, String> fields = PlatformBackend.fields(exchange);
            if (!PlatformBackend.signed(exchange, fields)) {
                return;
            }
            Object data;
            try {
                synchronized (this) {
                    data = api.answer(fields);
                }
            } catch (Refused e) {
                PlatformBackend.envelope(exchange, 1, e.getMessage(), null);
                return;
            } catch (Exception e) {
                PlatformBackend.envelope(exchange, 500, e.toString(), null);
                return;
            }
            PlatformBackend.envelope(exchange, 0, "ok", data);
        });
    }

    private Object rand(Map<String, String> f) {
        String name;
        do {
            name = "xs" + (10000000 + random.nextInt(90000000));
        } while (byName.containsKey(name));
        return map("account", name, "password", Integer.toString(100000 + random.nextInt(900000)));
    }

    private Object registerAccount(Map<String, String> f) throws Refused {
        String name = f.getOrDefault("account", "");
        String password = f.getOrDefault("password", "");
        if (!name.matches("[A-Za-z0-9_]{6,20}")) {
            throw new Refused("账户要求6-20位字母、数字或下划线");
        }
        if (password.length() < 6 || password.length() > 20) {
            throw new Refused("密码要求6-20位之间");
        }
        if (byName.containsKey(name)) {
            throw new Refused("账号已存在");
        }
        return login(create(name, password, null));
    }

    private Object registerMobile(Map<String, String> f) throws Refused {
        String mobile = f.getOrDefault("mobile", "");
        String password = f.getOrDefault("password", "");
        if (byMobile.containsKey(mobile)) {
            throw new Refused("手机号已注册");
        }
        if (password.length() < 6 || password.length() > 20) {
            throw new Refused("密码要求6-20位之间");
        }
        if (!useCode("register", mobile, f.get("smscode"))) {
            throw new Refused("验证码错误");
        }
        return login(create(null, password, mobile));
    }

    private Object sendCode(String type, Map<String, String> f) throws Refused {
        String mobile = f.getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refused("请输入正确的手机号码");
        }
        smsCodes.put(type + ":" + mobile, Integer.toString(100000 + random.nextInt(900000)));
        return map("ttl", 60);
    }

    private Object loginAccount(Map<String, String> f) throws Refused {
        String name = f.getOrDefault("account", "");
        Account account = byName.containsKey(name) ? byName.get(name) : byMobile.get(name);
        if (account == null || !f.getOrDefault("password", "").equals(account.password)) {
            throw new Refused("账号或密码错误");
        }
        return login(account);
    }

    /** A number that has no account yet gets one. */
    private Object loginMobile(Map<String, String> f) throws Refused {
        String mobile = f.getOrDefault("mobile", "");
        if (!useCode("login", mobile, f.get("smscode"))) {
            throw new Refused("验证码错误");
        }
        Account account = byMobile.get(mobile);
        return login(account != null ? account : create(null, null, mobile));
    }

    private Object loginToken(Map<String, String> f) throws Refused {
        Account account = byToken.get(f.get("atoken"));
        if (account == null) {
            throw new Refused("登录已失效，请重新登录");
        }
        return loginData(account);
    }

    /** QQ sends access_token and open_id, WeChat its code; the first sign-in makes the account. */
    private Object social(String service, Map<String, String> f) throws Exception {
        String data = decrypt(f.getOrDefault("data", ""));
        String openId = "qq".equals(service) ? jsonString(data, "open_id") : jsonString(data, "code");
        if (openId == null || openId.isEmpty()) {
            throw new Refused("授权失败");
        }
        Account account = byOpenId.get(service + ":" + openId);
        if (account == null) {
            account = create(null, null, null);
            byOpenId.put(service + ":" + openId, account);
        }
        return login(account);
    }

    private Object idCard(Map<String, String> f) throws Refused {
        Account account = byToken.get(f.get("atoken"));
        if (account == null) {
            throw new Refused("登录已失效，请重新登录");
        }
        if (f.getOrDefault("realname", "").trim().length() < 2) {
            throw new Refused("请输入真实姓名");
        }
        if (!validIdCard(f.getOrDefault("idcard_number", ""))) {
            throw new Refused("身份证号码不正确");
        }
        account.realNamed = true;
        return null;
    }

    private Object gameUser(Map<String, String> f) throws Refused {
        Account account = byToken.get(f.get("atoken"));
        if (account == null) {
            throw new Refused("登录已失效，请重新登录");
        }
        String key = account.aid + ":" + f.get("game_id");
        String[] user = gameUsers.get(key);
        if (user == null) {
            user = new String[]{Integer.toString(nextUid++), newToken()};
            gameUsers.put(key, user);
        }
        return map("uid", Integer.parseInt(user[0]), "utoken", user[1]);
    }

    private Account create(String name, String password, String mobile) {
        Account account = new Account();
        account.aid = nextAid++;
        account.name = name != null ? name : "xs" + account.aid;
        account.password = password;
        account.mobile = mobile;
        byName.put(account.name, account);
        if (mobile != null) {
            byMobile.put(mobile, account);
        }
        return account;
    }

    /** A new token for each sign-in; the one before stops working. */
    private Object login(Account account) {
        byToken.remove(account.token);
        account.token = newToken();
        byToken.put(account.token, account);
        return loginData(account);
    }

    private Object loginData(Account account) {
        return map("aid", account.aid, "account", account.name, "atoken", account.token,
                "nickname", account.name, "avatar", "",
                "realname_auth", account.realNamed ? REAL_NAME_OFF : realNamePolicy);
    }

    private boolean useCode(String type, String mobile, String code) {
        String sent = smsCodes.get(type + ":" + mobile);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(type + ":" + mobile);
        return true;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    /** 18 characters, 17 digits and a check character (ISO 7064 MOD 11-2). */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** Base64 of RSA blocks (PKCS#1 v1.5), one per 245 bytes of the text. */
    private static String decrypt(String data) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] bytes = Base64.getDecoder().decode(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i += 256) {
            out.write(cipher.doFinal(bytes, i, Math.min(256, bytes.length - i)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String jsonString(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
