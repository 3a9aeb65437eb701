/*
 * Stand-in for the SMC order server (a payment server, not to be had here), served on this machine
 * under the URLs that Constant gives. An order with a product and an amount above 0 gets a
 * transInfo with a new transaction number; any other order gets a message.
 */
package com.evredex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class SmcOrderServer implements HttpHandler {
    private final AtomicInteger transactions = new AtomicInteger(1000);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> order = RechargeGateway.form(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] answer;
        try {
            answer = answer(order).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    JSONObject answer(Map<String, String> order) throws JSONException {
        String product = order.get("productName");
        double amount;
        try {
            amount = Double.parseDouble(order.get("amount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (product == null || product.isEmpty()) {
            return new JSONObject().put("message", "商品名称不能为空");
        }
        if (!(amount > 0)) {
            return new JSONObject().put("message", "金额不合法");
        }
        JSONObject transInfo = new JSONObject()
                .put("transNo", "T" + transactions.incrementAndGet())
                .put("sessionId", UUID.randomUUID().toString())
                .put("tokenId", UUID.randomUUID().toString())
                .put("productName", product)
                .put("customerName", order.containsKey("customerName") ? order.get("customerName") : "");
        return new JSONObject().put("transInfo", transInfo);
    }
}
