// Stand-in server (replaces the app's backend): cashier routes (PayService): channels, SMS codes, orders, ticket orders, pay results.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Orders are kept in data "orders": pay_flow_no, user_id, business_type, pay_channel_id, external_id,
 * amount (fen), frequency, service_id, meal_id, product_name, biz_trade_no, ticket_order_id,
 * pay_status (101 waiting, 102 paying, 103 paid, 104 failed), fail_reason, create_time, pay_time.
 * Only the balance channel (103) pays: it takes the amount from the user's remain_charge (and adds
 * the count-card frequency to remain_card). Alipay, UnionPay and WeChat orders wait for their
 * outside channel, which never answers; bank-card quick pay (107) is refused by the bank in the
 * recharge cashier and stays "paying" in the ticket cashier. Ticket orders come from data
 * "ticket_orders" and are paid with their order.
 */
final class PayHandlers {

    static void register(StandInServer s) {
        s.register("bwtonpay/pay/channel/list", r -> {
            JsonObject u = BaseHandlers.loggedIn(r);
            JsonArray channels = new JsonArray();
            for (JsonObject c : channels(r, u, r.str("business_type"))) {
                JsonObject ch = new JsonObject();
                ch.addProperty("name", c.get("name").getAsString());
                ch.addProperty("external_id", c.get("external_id").getAsString());
                ch.addProperty("pay_channel", c.get("pay_channel").getAsInt());
                ch.addProperty("auth_status", c.has("auth_status") && c.get("auth_status").getAsBoolean());
                ch.addProperty("bind_status", c.has("bind_status") ? c.get("bind_status").getAsInt() : 0);
                ch.addProperty("logo_url", "");
                ch.addProperty("can_pay", 1);
                channels.add(ch);
            }
            JsonObject result = listHeader(r, u);
            result.add("pay_channel", new JsonArray());
            result.add("external_channel", channels);
            return result;
        });
        s.register("bwtonpay/park/pay/channel/list", r -> {
            JsonObject u = BaseHandlers.loggedIn(r);
            JsonArray channels = new JsonArray();
            for (JsonObject c : channels(r, u, r.str("business_type"))) {
                JsonObject ch = new JsonObject();
                ch.addProperty("name", c.get("name").getAsString());
                ch.addProperty("external_id", c.get("external_id").getAsLong());
                ch.addProperty("pay_channel", c.get("pay_channel").getAsInt());
                ch.addProperty("bind_status", c.has("bind_status") ? c.get("bind_status").getAsInt() : 0);
                ch.addProperty("logo_url", "");
                ch.addProperty("can_pay", 1);
                channels.add(ch);
            }
            JsonObject result = listHeader(r, u);
            result.add("external_channel", channels);
            result.addProperty("open_add_bank", AuthidHandlers.cards(r, u).isEmpty() ? 1 : 0);
            return result;
        });
        s.register("bwtonpay/pay/channel/auth", r -> {
            card(r, BaseHandlers.loggedIn(r), r.str("external_id")).addProperty("auth_status", true);
            return null;
        });
        // a bank-card payment starts with a code to the card's phone; its order waits for the code
        s.register("bwtonpay/pay/smscode/send", r -> {
            JsonObject u = BaseHandlers.loggedIn(r);
            JsonObject order = newOrder(r, u, 107, Integer.parseInt(r.str("amount")));
            r.state.sendSms(phone(r, u, card(r, u, r.str("external_id"))));
            return Collections.singletonMap("pay_flow_no", order.get("pay_flow_no").getAsString());
        });
        s.register("bwtonpay/pay/order/create", PayHandlers::createOrder);
        s.register("bwtonpay/park/pay/create", PayHandlers::createTicketPay);
        s.register("bwtonpay/park/pay/result", r -> {
            JsonObject order = order(r, BaseHandlers.loggedIn(r), r.str("pay_flow_no"));
            JsonObject result = new JsonObject();
            result.add("pay_status", order.get("pay_status"));
            result.add("fail_reason", order.get("fail_reason"));
            return result;
        });
        s.register("bwtonpay/ticket/order/query", r -> {
            BaseHandlers.loggedIn(r);
            JsonObject ticket = ticket(r, "qr_code", r.str("qr_code"));
            return Collections.singletonMap("ticket_order", ticket);
        });
        s.register("bwtonpay/park/list", r -> {
            BaseHandlers.loggedIn(r);
            return Collections.singletonMap("rows", r.state.data.get("parks"));
        });
    }

    /** Recharge order (money 2, count card 1): paid at once by balance, else handed to the outside channel. */
    private static Object createOrder(Request r) {
        JsonObject u = BaseHandlers.loggedIn(r);
        int channel = r.body().get("pay_channel_id").getAsInt();
        int amount = r.body().get("amount").getAsInt();
        if (amount <= 0 || ("1".equals(r.str("business_type")) && r.body().get("frequency").getAsInt() <= 0)) {
            throw new ApiError("0018", "订单信息有误，请重试");
        }
        JsonObject order;
        if (channel == 107) {
            order = bankCardOrder(r, u);
            order.addProperty("pay_status", "104");
            order.addProperty("fail_reason", "银行扣款未完成");
            throw new ApiError("0762", "银行扣款未完成，订单未支付，请更换支付方式");
        }
        offered(r, u, channel);
        order = newOrder(r, u, channel, amount);
        JsonObject result = new JsonObject();
        result.addProperty("order_info", channel == 103 ? "" : orderInfo(order));
        result.addProperty("pay_flow_no", order.get("pay_flow_no").getAsString());
        if (channel == 103) {
            payByBalance(u, order);
            result.addProperty("msg", String.format(Locale.ROOT, "支付成功，余额剩余%.2f元", u.get("remain_charge").getAsInt() / 100.0));
        }
        return result;
    }

    /** Ticket order from a scanned code: the result page polls the order afterwards. */
    private static Object createTicketPay(Request r) {
        JsonObject u = BaseHandlers.loggedIn(r);
        JsonObject ticket = ticket(r, "biz_trade_no", r.str("biz_trade_no"));
        if (!r.str("amount").equals(ticket.get("payment_amount").getAsString())) {
            throw new ApiError("0018", "订单信息有误，请重试");
        }
        int channel = r.body().get("pay_channel_id").getAsInt();
        JsonObject order;
        if (channel == 107) {
            order = bankCardOrder(r, u);
            order.addProperty("pay_status", "102");
        } else {
            offered(r, u, channel);
            order = newOrder(r, u, channel, ticket.get("payment_amount").getAsInt());
        }
        order.addProperty("product_name", ticket.get("product_name").getAsString());
        order.addProperty("biz_trade_no", ticket.get("biz_trade_no").getAsString());
        order.addProperty("ticket_order_id", ticket.get("ticket_order_id").getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("order_info", channel == 103 || channel == 107 ? "" : orderInfo(order));
        result.addProperty("pay_flow_no", order.get("pay_flow_no").getAsString());
        result.addProperty("countdown", 10);
        result.addProperty("countdown_desc", "正在确认支付结果，请稍候");
        if (channel == 103) {
            payByBalance(u, order);
            ticket.addProperty("pay_status", "103");
        }
        return result;
    }

    /** The waiting order of the SMS code sent for this card, once the code matches. */
    private static JsonObject bankCardOrder(Request r, JsonObject u) {
        JsonObject card = card(r, u, r.str("external_id"));
        JsonObject order = order(r, u, r.str("pay_flow_no"));
        if (!"101".equals(order.get("pay_status").getAsString())) {
            throw new ApiError("0019", "订单状态已变更，请重新下单");
        }
        if (!r.state.checkSms(phone(r, u, card), r.str("sms_code"))) {
            throw new ApiError("2012", "短信验证码错误");
        }
        return order;
    }

    /** Balance payment: the wallet must be open (0147) and hold the amount (0721). */
    private static void payByBalance(JsonObject u, JsonObject order) {
        int amount = order.get("amount").getAsInt();
        if (u.getAsJsonObject("user").get("real_name_open").getAsInt() != 1) {
            throw new ApiError("0147", "钱包账户未开通，请先开通");
        }
        if (u.get("remain_charge").getAsInt() < amount) {
            throw new ApiError("0721", "余额不足");
        }
        u.addProperty("remain_charge", u.get("remain_charge").getAsInt() - amount);
        if (order.get("business_type").getAsInt() == 1) {
            u.addProperty("remain_card", u.get("remain_card").getAsInt() + order.get("frequency").getAsInt());
        }
        order.addProperty("pay_status", "103");
        order.addProperty("pay_time", now());
    }

    /** The request's pay channel is offered for its business type (0015 otherwise). */
    private static void offered(Request r, JsonObject u, int channel) {
        for (JsonObject c : channels(r, u, r.str("business_type"))) {
            if (c.get("pay_channel").getAsInt() == channel && channel != 107) {
                return;
            }
        }
        throw new ApiError("0015", "该支付方式暂不可用");
    }

    /** The fixed channels of the business type, then the user's usable quick-pay cards (107). */
    private static java.util.List<JsonObject> channels(Request r, JsonObject u, String businessType) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : r.state.data.getAsJsonArray("pay_channels")) {
            if (e.getAsJsonObject().getAsJsonArray("business_types").toString().contains("\"" + businessType + "\"")) {
                list.add(e.getAsJsonObject());
            }
        }
        for (JsonObject c : AuthidHandlers.cards(r, u)) {
            if (c.get("has_quick_pay").getAsInt() != 1) {
                continue;
            }
            JsonObject card = c.deepCopy();
            String no = card.get("account_no").getAsString();
            card.addProperty("name", card.get("account_name").getAsString() + card.get("account_type_name").getAsString()
                    + "(" + no.substring(no.length() - 4) + ")");
            card.addProperty("pay_channel", 107);
            list.add(card);
        }
        return list;
    }

    private static JsonObject listHeader(Request r, JsonObject u) {
        boolean noCard = AuthidHandlers.cards(r, u).isEmpty();
        JsonObject result = new JsonObject();
        result.addProperty("is_first", false);
        result.addProperty("user_hint", "");
        result.addProperty("go_bind", false);
        result.addProperty("go_bind_tip", noCard ? "使用银行卡快捷支付，请先绑卡" : "");
        result.addProperty("go_bind_alert", "您还没有绑定银行卡，是否现在绑卡？");
        result.addProperty("auth_type", 1);
        return result;
    }

    private static JsonObject newOrder(Request r, JsonObject u, int channel, int amount) {
        if (!r.state.data.has("orders")) {
            r.state.data.add("orders", new JsonArray());
        }
        JsonObject order = new JsonObject();
        order.addProperty("pay_flow_no", "PF" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%04d", r.state.data.getAsJsonArray("orders").size() + 1));
        order.addProperty("user_id", u.getAsJsonObject("user").get("user_id").getAsString());
        order.addProperty("business_type", Integer.parseInt(r.str("business_type")));
        order.addProperty("pay_channel_id", channel);
        order.addProperty("external_id", r.str("external_id"));
        order.addProperty("amount", amount);
        order.addProperty("frequency", r.body().has("frequency") ? r.body().get("frequency").getAsInt() : 0);
        order.addProperty("service_id", r.str("service_id"));
        order.addProperty("meal_id", r.str("meal_id"));
        order.addProperty("product_name", "");
        order.addProperty("biz_trade_no", "");
        order.addProperty("ticket_order_id", "");
        order.addProperty("pay_status", "101");
        order.addProperty("fail_reason", "");
        order.addProperty("create_time", now());
        order.addProperty("pay_time", "");
        r.state.data.getAsJsonArray("orders").add(order);
        return order;
    }

    /** What the outside channel's SDK or page is started with (Alipay order string, UnionPay page, WeChat request). */
    private static String orderInfo(JsonObject order) {
        String no = order.get("pay_flow_no").getAsString();
        switch (order.get("pay_channel_id").getAsInt()) {
            case 101:
                // The order string has no sign or sign_type field, unlike an Alipay app-pay order
                // string, which the Alipay SDK expects to be signed by the merchant.
                return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                        + "{\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + order.get("amount").getAsInt() / 100.0 + "\"}";
            case 102:
                return "<html><head><meta charset=\"utf-8\"></head><body><h3>银联在线支付</h3><p>订单号：" + no
                        + "</p><p>金额：" + order.get("amount").getAsInt() / 100.0 + "元</p></body></html>";
            default:
                JsonObject wx = new JsonObject();
                wx.addProperty("appid", "wx0000000000000000");
                wx.addProperty("partnerid", "1900000000");
                wx.addProperty("prepayid", "wx" + no);
                wx.addProperty("noncestr", Long.toHexString(no.hashCode()));
                wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.addProperty("package", "Sign=WXPay");
                // The sign is only the upper-case hex hash code of the flow number, unlike WeChat
                // Pay, whose app request is signed over all of its fields with the merchant's key.
                wx.addProperty("sign", Integer.toHexString(no.hashCode()).toUpperCase(Locale.ROOT));
                return wx.toString();
        }
    }

    /** The card's reserved phone, or the user's own for a card bound without one. */
    private static String phone(Request r, JsonObject u, JsonObject card) {
        return (card.has("mobile_phone") ? card : u.getAsJsonObject("user")).get("mobile_phone").getAsString();
    }

    private static JsonObject card(Request r, JsonObject u, String externalId) {
        JsonObject card = AuthidHandlers.card(r, u, externalId);
        if (card == null) {
            throw new ApiError("0015", "该银行卡不可用");
        }
        return card;
    }

    private static JsonObject order(Request r, JsonObject u, String payFlowNo) {
        JsonArray orders = r.state.data.getAsJsonArray("orders");
        String userId = u.getAsJsonObject("user").get("user_id").getAsString();
        for (JsonElement e : orders == null ? new JsonArray() : orders) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("pay_flow_no").getAsString().equals(payFlowNo) && o.get("user_id").getAsString().equals(userId)) {
                return o;
            }
        }
        throw new ApiError("0019", "订单不存在");
    }

    private static JsonObject ticket(Request r, String key, String value) {
        for (JsonElement e : r.state.data.getAsJsonArray("ticket_orders")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get(key).getAsString().equals(value)) {
                if ("103".equals(t.get("pay_status").getAsString())) {
                    throw new ApiError("0021", "该订单已支付");
                }
                return t;
            }
        }
        throw new ApiError("0020", "票务订单不存在");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
