/*
 * Stand-in for the platform SDK's backend (the platform's own servers can't be had): game init,
 * server time, the newest version and crash reports. Each answer comes in NetworkAPI's envelope
 * {code, msg, data} once the access-key and sign headers check out as NetworkAPI computes them.
 * The one known game and the crash reports live in memory. The sign check and the envelope are
 * shared with the other platform backends (fields, signed, envelope).
 */
package stub.server;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlatformBackend {

    /** The game the platform knows: its id, access key and secret. */
    public static final int GAME_ID = 10001;
    public static final String ACCESS_KEY = "xsdk_access_10001";
    public static final String ACCESS_SECRET = "xsdk_secret_10001";

    /** The newest version of the game that the platform offers. */
    public static final int LATEST_VERSION_CODE = 2;
    public static final String LATEST_VERSION_NAME = "1.1";

    /** Envelope code for a request whose access key or sign is wrong. */
    static final int CODE_SIGN_ERROR = 401;

    private static final List<String> crashReports = new CopyOnWriteArrayList<>();

    /** The crash reports uploaded so far, oldest first. */
    public static List<String> crashReports() {
        return new ArrayList<>(crashReports);
    }

    void register(HttpServer http) {
        http.createContext("/app/v1/games/init", exchange -> {
            Map<String, String> fields = fields(exchange);
            if (!signed(exchange, fields)) {
                return;
            }
            if (!String.valueOf(GAME_ID).equals(fields.get("game_id"))) {
                envelope(exchange, 404, "游戏不存在", null);
                return;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("notice", "OFF");
            data.put("notice_url", "");
            data.put("third_login", "");
            envelope(exchange, 0, "ok", data);
        });
        http.createContext("/time/v1/timestamp", exchange -> {
            long now = System.currentTimeMillis();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("second", now / 1000L);
            data.put("millisecond", now);
            envelope(exchange, 0, "ok", data);
        });
        http.createContext("/app/v1/versions/new", exchange -> {
            Map<String, String> fields = fields(exchange);
            if (!signed(exchange, fields)) {
                return;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("code", LATEST_VERSION_CODE);
            data.put("name", LATEST_VERSION_NAME);
            data.put("add_time", System.currentTimeMillis() / 1000L);
            data.put("forced", "OFF");
            data.put("download_url", StubServer.base(exchange.getLocalAddress().getPort()) + "/downloads/game-" + LATEST_VERSION_NAME + ".apk");
            data.put("content", "修复已知问题");
            envelope(exchange, 0, "ok", data);
        });
        http.createContext("/app/v1/logs/error", exchange -> {
            Map<String, String> fields = fields(exchange);
            if (!signed(exchange, fields)) {
                return;
            }
            String content = fields.get("content");
            if (content == null || content.isEmpty()) {
                envelope(exchange, 400, "content为空", null);
                return;
            }
            crashReports.add(content);
            envelope(exchange, 0, "ok", null);
        });
    }

    /** The request's fields: its query, then its form body. */
    static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = StubServer.parseForm(exchange.getRequestURI().getRawQuery());
        fields.putAll(StubServer.parseForm(StubServer.readBody(exchange)));
        return fields;
    }

    /**
     * Checks the access-key header and the sign header against the fields, as NetworkAPI signs
     * them. When they are wrong, answers CODE_SIGN_ERROR and returns false.
     */
    static boolean signed(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String accessKey = exchange.getRequestHeaders().getFirst("access-key");
        String sign = exchange.getRequestHeaders().getFirst("sign");
        if (!ACCESS_KEY.equals(accessKey) || sign == null || !sign.equals(sign(fields, ACCESS_SECRET))) {
            envelope(exchange, CODE_SIGN_ERROR, "签名错误", null);
            return false;
        }
        return true;
    }

    /** Upper-case MD5 of the fields sorted by name, joined as k=v&k=v, followed by the secret. */
    static String sign(Map<String, String> fields, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + secret).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers {code, msg, data} as JSON; a null data is sent as {}. */
    static void envelope(HttpExchange exchange, int code, String msg, Object data) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
        StubServer.reply(exchange, 200, "application/json", new GsonBuilder().create().toJson(body));
    }
}
