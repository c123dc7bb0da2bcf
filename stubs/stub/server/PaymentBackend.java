/*
 * Stand-in for the platform's role data service and its web pages (the platform's servers and its
 * billing service can't be had): app/v1/players keeps each player's role data; members/center is
 * the user center page with the links the SDK handles (close, real-name, order id copy, gift code,
 * check upgrade, switch account, update token, tips); payments/view is the payment page of a
 * billing service, which opens an order and always answers unpaid. Every request needs the
 * access-key and sign headers as the SDK computes them and a live sign-in (AccountBackend).
 */
package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PaymentBackend {

    private static volatile PaymentBackend current;

    /** Builds a page for the signed-in user: {aid, account, game uid, "1" when real-named}. */
    private interface Page {
        String html(Map<String, String> fields, String[] user);
    }

    private static final class Order {
        String orderNo;
        String uid;
        String cpOrderNo;
        String productName;
        long amount;
    }

    /** uid + ":" + server id + ":" + player id -> the role data last sent. */
    private final Map<String, Map<String, String>> players = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    /** uid -> the gift code the user center hands out to that user. */
    private final Map<String, String> giftCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextOrder = 1;

    void register(HttpServer http) {
        current = this;
        http.createContext("/app/v1/players", exchange -> {
            Map<String, String> fields = PlatformBackend.fields(exchange);
            if (!PlatformBackend.signed(exchange, fields)) {
                return;
            }
            String[] user = AccountBackend.signedIn(fields.get("atoken"), fields.get("game_id"));
            if (user == null || !user[2].equals(fields.get("uid"))) {
                PlatformBackend.envelope(exchange, 403, "登录已失效，请重新登录", null);
                return;
            }
            if (isEmpty(fields.get("player_id")) || isEmpty(fields.get("server_id"))) {
                PlatformBackend.envelope(exchange, 400, "角色或区服为空", null);
                return;
            }
            synchronized (this) {
                players.put(user[2] + ":" + fields.get("server_id") + ":" + fields.get("player_id"), fields);
            }
            PlatformBackend.envelope(exchange, 0, "ok", null);
        });
        page(http, "/members/center", this::center);
        page(http, "/payments/view", this::payment);
    }

    /** The role data last sent for this player, or null. */
    public static Map<String, String> player(String uid, String serverId, String playerId) {
        PaymentBackend backend = current;
        synchronized (backend) {
            return backend.players.get(uid + ":" + serverId + ":" + playerId);
        }
    }

    /** Pages take the user from the uid and token fields, as the SDK's floater sends them. */
    private void page(HttpServer http, String path, Page page) {
        http.createContext(path, exchange -> {
            Map<String, String> fields = PlatformBackend.fields(exchange);
            if (!PlatformBackend.signed(exchange, fields)) {
                return;
            }
            String[] user = AccountBackend.signedIn(fields.get("token"), fields.get("game_id"));
            String html;
            if (user == null || !user[2].equals(fields.get("uid"))) {
                html = html("请先登录", "<p>登录已失效，请重新登录。</p>" + link("zqhd://close/", "返回游戏"));
            } else {
                synchronized (this) {
                    html = page.html(fields, user);
                }
            }
            StubServer.reply(exchange, 200, "text/html", html);
        });
    }

    private String center(Map<String, String> fields, String[] user) {
        StringBuilder body = new StringBuilder();
        body.append("<p>账号：").append(escape(user[1])).append("（UID ").append(user[2]).append("）</p>");
        body.append(link("zqhdfloater://user_info/identity/" + user[3], "1".equals(user[3]) ? "实名认证（已认证）" : "实名认证"));
        body.append("<h2>我的订单</h2>");
        for (Order order : orders) {
            if (order.uid.equals(user[2])) {
                body.append(link("zqhdfloater://order/id/copy/" + order.orderNo, "订单 " + order.orderNo + " "
                        + escape(order.productName) + " " + yuan(order.amount) + " 未支付"));
            }
        }
        String giftCode = giftCodes.get(user[2]);
        if (giftCode == null) {
            giftCode = String.format("GIFT%08d", random.nextInt(100000000));
            giftCodes.put(user[2], giftCode);
        }
        body.append("<h2>礼包</h2>").append(link("zqhdfloater://gift/redeem_code/copy/" + giftCode, "新手礼包 " + giftCode));
        body.append("<h2>设置</h2>");
        body.append(link("zqhdfloater://setting/check_upgrade/", "检查更新"));
        body.append(link("zqhdfloater://setting/switch_account/", "切换账号"));
        // The page hands the SDK the account's token as the platform holds it.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("aid", user[0]);
        data.put("atoken", fields.get("token"));
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("code", 0);
        token.put("msg", "ok");
        token.put("data", data);
        body.append("<a href='zqhdfloater://user_info/update_token/").append(new Gson().toJson(token)).append("'>同步登录</a><br>");
        body.append(link("zqhdfloater://user_info/show_tips/" + URLEncoder.encode("客服在线时间 9:00-21:00", StandardCharsets.UTF_8), "联系客服"));
        body.append(link("zqhd://close/", "返回游戏"));
        return html("用户中心", body.toString());
    }

    /** Opens an order for the payment; the billing service never takes the money. */
    private String payment(Map<String, String> fields, String[] user) {
        long amount;
        try {
            amount = Long.parseLong(fields.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0 || isEmpty(fields.get("cp_order_no")) || isEmpty(fields.get("product_name"))) {
            return html("支付", "<p>支付参数错误：需要金额（分）、商品名称和游戏订单号。</p>" + link("zqhd://close/", "返回游戏"));
        }
        Order order = new Order();
        order.orderNo = "XS" + System.currentTimeMillis() + (nextOrder++);
        order.uid = user[2];
        order.cpOrderNo = fields.get("cp_order_no");
        order.productName = fields.get("product_name");
        order.amount = amount;
        orders.add(order);
        return html("支付", "<p>订单号：" + order.orderNo + "</p><p>游戏订单号：" + escape(order.cpOrderNo)
                + "</p><p>商品：" + escape(order.productName) + "</p><p>金额：" + yuan(amount)
                + "</p><p>状态：未支付</p>" + link("zqhd://close/", "返回游戏"));
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>";
    }

    private static String link(String href, String text) {
        return "<a href=\"" + href + "\">" + text + "</a><br>";
    }

    private static String yuan(long fen) {
        return String.format("¥%d.%02d", fen / 100, fen % 100);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
