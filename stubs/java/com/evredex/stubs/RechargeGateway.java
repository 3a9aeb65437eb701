/*
 * Stand-in for the recharge gateway (a payment server, not to be had here), served on this machine
 * under the code's own https://pay.example/gateway.do. It checks each request's sign with the
 * partner's key, answers in the XML that PullParser reads, and keeps the uploaded logs and the
 * orders' states.
 */
package com.evredex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RechargeGateway implements HttpHandler {
    /** The disburse states of an order: not paid yet, paid, failed, still processing. */
    public static final String WAITING = "0", PAID = "1", FAILED = "2", PROCESSING = "3";
    private static final Map<String, String> MODE_NAMES = new LinkedHashMap<>();

    static {
        MODE_NAMES.put("10026", "支付宝");
        MODE_NAMES.put("10036", "花呗");
        MODE_NAMES.put("10011", "微信支付");
        MODE_NAMES.put("10013", "QQ钱包");
        MODE_NAMES.put("10018", "余额支付");
    }

    /** Signing key of each partner number. */
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    /** The key of the first bussItem of a pay mode, when it is not the mode's own key (10011 -> 1037 is SwiftPass). */
    public final Map<String, String> bussItemKeys = new ConcurrentHashMap<>();
    public final Map<String, String> orderStates = new ConcurrentHashMap<>();
    public final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
    public volatile boolean logOpen = true;
    public volatile String balance = "0.00";

    public RechargeGateway partner(String partner, String key) {
        keys.put(partner, key);
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer = answer(form(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    static Map<String, String> form(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The XML answer to one request's parameters. */
    public String answer(Map<String, String> params) {
        String key = keys.get(params.get("partner"));
        if (key == null || !sign(params, key).equals(params.get("sign"))) {
            return xml(result("1", "签名错误"));
        }
        String service = String.valueOf(params.get("service"));
        switch (service) {
            case "query_pay_mode":
                return xml(result("0", "成功") + payModes(params.get("t_payModes")));
            case "query_log_open_status":
                return xml(result("0", "成功") + "<status>" + (logOpen ? "open" : "close") + "</status>");
            case "upload_log":
                logs.add(params);
                return xml(result("0", "成功"));
            case "disburse_order_result_query":
                String orderNo = params.get("orderNo");
                if (orderNo == null) {
                    return xml(result("1", "订单号不能为空"));
                }
                return xml(result("0", "成功") + "<disburseState>"
                        + orderStates.getOrDefault(orderNo, WAITING) + "</disburseState>");
            default:
                return xml(result("1", "不支持的服务:" + service));
        }
    }

    /**
     * The sign: the values of every parameter but sign (and t_payModes, which is added after
     * signing), ordered by name ignoring case, joined by "|", then "|" and the key; MD5 in
     * upper-case hex.
     */
    static String sign(Map<String, String> params, String key) {
        TreeMap<String, String> sorted = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        sorted.putAll(params);
        sorted.remove("sign");
        sorted.remove("t_payModes");
        StringBuilder text = new StringBuilder();
        for (String value : sorted.values()) {
            if (!value.isEmpty()) text.append(value).append('|');
        }
        text.append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The asked modes that the gateway knows, the first one marked as the default. */
    private String payModes(String asked) {
        List<String> modes = new ArrayList<>();
        for (String mode : (asked == null ? String.join("|", MODE_NAMES.keySet()) : asked).split("\\|")) {
            if (MODE_NAMES.containsKey(mode)) modes.add(mode);
        }
        StringBuilder xml = new StringBuilder("<payways>");
        for (String mode : modes) {
            String name = MODE_NAMES.get(mode);
            xml.append("<item key=\"").append(mode).append("\" name=\"").append(name).append("\">")
                    .append("<bussItem key=\"").append(bussItemKeys.getOrDefault(mode, mode))
                    .append("\" name=\"").append(name).append('"')
                    .append(mode.equals(modes.get(0)) ? " defaultMode=\"1\"" : "")
                    .append(mode.equals("10018") ? " cashUsableBalance=\"" + balance + "\"" : "")
                    .append("/></item>");
        }
        return xml.append("</payways>").toString();
    }

    private static String result(String code, String msg) {
        return "<result code=\"" + code + "\" msg=\"" + msg + "\"/>";
    }

    private static String xml(String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + content + "</response>";
    }
}
