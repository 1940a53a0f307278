// Stand-in server (replaces the app's backend): wallet accounts, recharge meals, pay order, bank cards, refunds, coupons, trade records.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Data it keeps (besides the user record's remain_charge in fen, remain_card in rides, pay_type 2 = intelligent fee
 * and coupon_num):
 * "money_meals", "frecard_meals"; "bank_cards" [{user_id, external_id, bind_status (105 = unusable), account_name,
 * account_no, account_type_name, account_type, external_code, logo_url, has_quick_pay}]; "coupons" [{user_id,
 * city_id, coupon_status 1 not activated / 3 used / 4 expired, ...}]; "refunds" [{refund_id, user_id, refund_amount,
 * refund_status 1 applied / 2 in review / 3 refused / 4 refunded / 5 failed, *_time, refund_remark, ...}];
 * "charge_sequences" {user_id: [account_id]}; "trips" [{user_id, trip_no, trip_status 1 under way / 2 awaiting
 * payment / 3 paid}]; and reads "orders" [{pay_flow_no (or order_id), user_id, business_type, pay_channel_id,
 * amount (fen), frequency, product_name, pay_status 101-106, create_time, pay_time}] that PayHandlers makes.
 */
final class WalletHandlers {

    private static final String[] PAY_STATUS = {"待支付", "支付中", "支付成功", "支付失败", "订单关闭", "已取消"};
    private static final String[] REFUND_STATUS = {"", "申请中", "审核中", "审核未通过", "已退款", "退款失败"};

    static void register(StandInServer s) {
        s.register("app/account/getAccountInfo", r -> {
            JsonObject user = BaseHandlers.loggedIn(r);
            String first = firstOf(r, user, "meter", "money");
            JsonArray accounts = new JsonArray();
            accounts.add(account(1, num(user, "remain_card"), "meter".equals(first)));
            accounts.add(account(2, num(user, "remain_charge"), "money".equals(first)));
            JsonObject result = new JsonObject();
            result.add("accounts", accounts);
            return result;
        });
        s.register("app/recharge/money/list", r -> meals(r, "money_meals", "recharge_info", "remain_charge"));
        s.register("app/recharge/frecard/list", r -> meals(r, "frecard_meals", "card_info", "remain_card"));
        s.register("card/coupon/getNotActivedCount", r -> {
            JsonObject user = BaseHandlers.loggedIn(r);
            int count = 0;
            for (JsonObject c : mine(r, "coupons", userId(user))) {
                count += num(c, "coupon_status") == 1 ? 1 : 0;
            }
            user.addProperty("coupon_num", count);
            return count;
        });
        s.register("card/coupon/list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : mine(r, "coupons", userId(BaseHandlers.loggedIn(r)))) {
                if (r.str("city_id").isEmpty() || r.str("city_id").equals(c.get("city_id").getAsString())) {
                    rows.add(c);
                }
            }
            JsonObject result = new JsonObject();
            result.add("rows", page(byTimeDesc(rows, "assign_time"), r, "page_no"));
            return result;
        });
        s.register("app/account/intelligentFee/update", r -> {
            JsonObject user = self(r);
            user.addProperty("pay_type", r.body().get("has_open").getAsBoolean() ? 2 : 1);
            return null;
        });
        s.register("app/account/chargeSequence/query", r -> {
            JsonArray result = new JsonArray();
            for (JsonObject channel : channels(r, BaseHandlers.loggedIn(r))) {
                result.add(channel);
            }
            return result;
        });
        s.register("app/account/chargeSequence/update", WalletHandlers::updateChargeSequence);
        s.register("app/account/card/list", r -> {
            JsonArray result = new JsonArray();
            for (JsonObject card : mine(r, "bank_cards", userId(self(r)))) {
                result.add(card);
            }
            return result;
        });
        s.register("app/account/card/unbind", WalletHandlers::unbind);
        s.register("app/refund/status", r -> {
            JsonObject result = new JsonObject();
            result.addProperty("is_refund", pendingRefund(r, userId(self(r))) ? 1 : 0);
            return result;
        });
        s.register("app/refund/apply", WalletHandlers::refundApply);
        s.register("app/refund/schedule", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : page(byTimeDesc(mine(r, "refunds", userId(self(r))), "refund_apply_time"), r, "page_no")) {
                rows.add(scheduleRow(e.getAsJsonObject()));
            }
            JsonObject result = new JsonObject();
            result.add("rows", rows);
            return result;
        });
        s.register("app/trade/detail/query", WalletHandlers::trades);
        // the push gateway's message goes to the log, as SMS codes do
        s.register("app/push/geTui/send", r -> {
            StandInServer.log("push to " + userId(self(r)) + ": " + r.str("msg_title") + " " + r.str("msg_content"));
            return null;
        });
    }

    /** The signed-in user, who must be the body's user_id (error 0006 otherwise). */
    private static JsonObject self(Request r) {
        JsonObject user = BaseHandlers.loggedIn(r);
        if (!userId(user).equals(r.str("user_id"))) {
            throw new ApiError("0006", "用户信息不符");
        }
        return user;
    }

    private static String userId(JsonObject user) {
        return user.getAsJsonObject("user").get("user_id").getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsInt();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String yuan(int fen) {
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }

    /** The entries of data[key] that belong to the user. */
    private static List<JsonObject> mine(Request r, String key, String userId) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray all = r.state.data.getAsJsonArray(key);
        if (all != null) {
            for (JsonElement e : all) {
                if (userId.equals(str(e.getAsJsonObject(), "user_id"))) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private static List<JsonObject> byTimeDesc(List<JsonObject> list, String timeKey) {
        Collections.sort(list, (a, b) -> str(b, timeKey).compareTo(str(a, timeKey)));
        return list;
    }

    /** One page of the list; the page number (from 1) under pageKey, its size under page_size. */
    private static JsonArray page(List<JsonObject> list, Request r, String pageKey) {
        int size = r.str("page_size").isEmpty() ? 10 : Integer.parseInt(r.str("page_size"));
        int from = (Math.max(1, r.str(pageKey).isEmpty() ? 1 : Integer.parseInt(r.str(pageKey))) - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            rows.add(list.get(i));
        }
        return rows;
    }

    private static JsonObject account(int type, int balance, boolean isDefault) {
        JsonObject a = new JsonObject();
        a.addProperty("account_type", type);
        a.addProperty("balance", balance);
        a.addProperty("default_account", isDefault);
        return a;
    }

    private static Object meals(Request r, String mealsKey, String listKey, String balanceKey) {
        JsonObject result = new JsonObject();
        result.addProperty("balance", num(BaseHandlers.loggedIn(r), balanceKey));
        result.add(listKey, r.state.data.get(mealsKey));
        return result;
    }

    /**
     * The user's ways to pay a ride, in the order the user chose (new ones last): the count card ("meter"), the
     * balance ("money") and each bank card ("card-" + external_id).
     */
    static List<JsonObject> channels(Request r, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        int rides = num(user, "remain_card");
        int money = num(user, "remain_charge");
        list.add(channel("meter", 1, "计次卡(剩余" + rides + "次)", rides > 0, "剩余次数不足"));
        list.add(channel("money", 2, "余额(¥" + yuan(money) + ")", money > 0, "余额不足"));
        for (JsonObject card : mine(r, "bank_cards", userId(user))) {
            String no = str(card, "account_no");
            boolean quick = num(card, "has_quick_pay") == 1;
            list.add(channel("card-" + str(card, "external_id"), 3,
                    str(card, "account_name") + "(尾号" + no.substring(Math.max(0, no.length() - 4)) + ")",
                    num(card, "bind_status") != 105 && quick, quick ? "暂不支持该银行卡" : "未开通免密支付"));
        }
        JsonArray order = sequences(r).getAsJsonArray(userId(user));
        if (order != null) {
            List<JsonObject> sorted = new ArrayList<>();
            for (JsonElement id : order) {
                for (JsonObject c : list) {
                    if (c.get("account_id").getAsString().equals(id.getAsString())) {
                        sorted.add(c);
                    }
                }
            }
            list.removeAll(sorted);
            sorted.addAll(list);
            list = sorted;
        }
        return list;
    }

    private static JsonObject channel(String id, int type, String name, boolean usable, String why) {
        JsonObject c = new JsonObject();
        c.addProperty("account_id", id);
        c.addProperty("charge_type", type);
        c.addProperty("charge_name", name);
        c.addProperty("is_able_to_use", usable);
        c.addProperty("abate_desc", usable ? "" : why + "，暂不可用");
        return c;
    }

    private static JsonObject sequences(Request r) {
        if (!r.state.data.has("charge_sequences")) {
            r.state.data.add("charge_sequences", new JsonObject());
        }
        return r.state.data.getAsJsonObject("charge_sequences");
    }

    /** The one of the given account ids that comes first in the user's pay order. */
    private static String firstOf(Request r, JsonObject user, String a, String b) {
        for (JsonObject c : channels(r, user)) {
            String id = c.get("account_id").getAsString();
            if (id.equals(a) || id.equals(b)) {
                return id;
            }
        }
        return a;
    }

    private static Object updateChargeSequence(Request r) {
        JsonObject user = BaseHandlers.loggedIn(r);
        List<String> known = new ArrayList<>();
        for (JsonObject c : channels(r, user)) {
            known.add(c.get("account_id").getAsString());
        }
        JsonArray order = new JsonArray();
        JsonElement sent = r.body().get("charge_sequences");
        if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
            throw new ApiError("0301", "扣款顺序不能为空");
        }
        for (JsonElement e : sent.getAsJsonArray()) {
            String id = str(e.getAsJsonObject(), "account_id");
            if (!known.contains(id)) {
                throw new ApiError("0302", "扣款方式不存在");
            }
            order.add(id);
        }
        sequences(r).add(userId(user), order);
        return null;
    }

    /** 0230 while a ride is under way, 0231 while a ride awaits payment: the card may still be charged. */
    private static Object unbind(Request r) {
        String userId = userId(self(r));
        JsonObject card = null;
        for (JsonObject c : mine(r, "bank_cards", userId)) {
            if (str(c, "external_id").equals(r.str("external_id"))) {
                card = c;
            }
        }
        if (card == null) {
            throw new ApiError("0232", "银行卡不存在或已解绑");
        }
        for (JsonObject trip : mine(r, "trips", userId)) {
            if (num(trip, "trip_status") == 1) {
                throw new ApiError("0230", "您有正在进行的行程，请出站后再解绑");
            }
            if (num(trip, "trip_status") == 2) {
                throw new ApiError("0231", "您有待支付的行程，请支付后再解绑");
            }
        }
        r.state.data.getAsJsonArray("bank_cards").remove(card);
        return new Handler.Raw(envelope("0000", "解绑成功"));
    }

    private static JsonObject envelope(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        o.add("result", null);
        return o;
    }

    private static boolean pendingRefund(Request r, String userId) {
        for (JsonObject f : mine(r, "refunds", userId)) {
            if (num(f, "refund_status") == 1 || num(f, "refund_status") == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * The whole balance is refunded, at most the limit in yuan that the wallet page's refund module (20000000703)
     * carries in its remark; the balance leaves the account when the refund is applied for.
     */
    private static Object refundApply(Request r) {
        JsonObject user = self(r);
        String userId = userId(user);
        int amount = num(r.body(), "refund_amount");
        int balance = num(user, "remain_charge");
        if (pendingRefund(r, userId)) {
            throw new ApiError("0240", "存在正在处理的退款订单，请等待处理完成后再提交");
        }
        if (amount <= 0 || amount != balance) {
            throw new ApiError("0241", "退款金额须为账户全部余额");
        }
        for (JsonElement m : r.state.data.getAsJsonObject("pages").getAsJsonArray("BWTWalletPage")) {
            String limit = str(m.getAsJsonObject(), "remark");
            if ("20000000703".equals(str(m.getAsJsonObject(), "module_code")) && !limit.isEmpty()
                    && amount > Integer.parseInt(limit) * 100) {
                throw new ApiError("0242", "余额超过" + limit + "元，无法申请退款");
            }
        }
        boolean bank = "102".equals(r.str("refund_channel"));
        if (!bank && !"101".equals(r.str("refund_channel")) || r.str("refund_account").isEmpty()
                || r.str("account_name").isEmpty() || bank && r.str("deposit_bank").isEmpty()) {
            throw new ApiError("0243", "退款信息不完整");
        }
        JsonObject refund = new JsonObject();
        refund.addProperty("refund_id", "RF" + System.currentTimeMillis());
        refund.addProperty("user_id", userId);
        refund.addProperty("refund_amount", amount);
        for (String key : new String[]{"refund_channel", "refund_account", "deposit_bank", "account_name", "refund_reason"}) {
            refund.addProperty(key, r.str(key));
        }
        refund.addProperty("refund_status", 1);
        refund.addProperty("refund_apply_time", now());
        refund.addProperty("refund_pending_time", "");
        refund.addProperty("refund_time", "");
        refund.addProperty("refund_remark", "");
        r.state.data.getAsJsonArray("refunds").add(refund);
        user.addProperty("remain_charge", balance - amount);
        return null;
    }

    /** A refund as the progress page reads it: each step reached has its time and a {title, remark, status} text. */
    private static JsonObject scheduleRow(JsonObject f) {
        int status = num(f, "refund_status");
        JsonObject row = new JsonObject();
        row.addProperty("refund_status", status);
        row.addProperty("refund_apply_time", str(f, "refund_apply_time"));
        row.addProperty("refund_apply_title", title("退款申请已提交", "", 1));
        row.addProperty("refund_pending_time", str(f, "refund_pending_time"));
        row.addProperty("refund_pending_title", status >= 2 ? title(status == 3 ? "审核未通过" : "审核通过",
                str(f, "refund_remark"), Math.min(status, 3)) : "");
        row.addProperty("refund_time", str(f, "refund_time"));
        row.addProperty("refund_title", status >= 4 ? title(REFUND_STATUS[status], status == 4
                ? "¥" + yuan(num(f, "refund_amount")) + " 已退回" + ("101".equals(str(f, "refund_channel")) ? "支付宝" : "银行卡")
                : str(f, "refund_remark"), status) : "");
        return row;
    }

    private static String title(String title, String remark, int status) {
        JsonObject t = new JsonObject();
        t.addProperty("title", title);
        t.addProperty("remark", remark);
        t.addProperty("status", String.valueOf(status));
        return t.toString();
    }

    /**
     * The user's orders and refunds as trade rows, newest first. Types: 101 count-card recharge, 102 balance
     * recharge, 201 other purchases, 305 balance refund; order_type filters by the type's first digit.
     */
    private static Object trades(Request r) {
        String userId = userId(BaseHandlers.loggedIn(r));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : mine(r, "orders", userId)) {
            rows.add(orderRow(o));
        }
        for (JsonObject f : mine(r, "refunds", userId)) {
            rows.add(refundRow(f));
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject row : rows) {
            if ((r.str("order_id").isEmpty() || r.str("order_id").equals(str(row, "order_id")))
                    && str(row, "type").startsWith(r.str("order_type"))) {
                chosen.add(row);
            }
        }
        int size = r.str("page_size").isEmpty() ? 10 : Integer.parseInt(r.str("page_size"));
        JsonObject infos = new JsonObject();
        infos.addProperty("total_count", chosen.size());
        infos.addProperty("page_no", r.str("page_num").isEmpty() ? 1 : Integer.parseInt(r.str("page_num")));
        infos.addProperty("page_size", size);
        infos.addProperty("total_page", (chosen.size() + size - 1) / size);
        infos.add("rows", page(byTimeDesc(chosen, "create_time"), r, "page_num"));
        JsonObject result = new JsonObject();
        result.add("trade_infos", infos);
        return result;
    }

    private static JsonObject orderRow(JsonObject o) {
        String id = o.has("order_id") ? str(o, "order_id") : str(o, "pay_flow_no");
        int business = num(o, "business_type");
        int amount = num(o, "amount");
        int status = num(o, "pay_status");
        String statusDesc = status >= 101 && status <= 106 ? PAY_STATUS[status - 101] : "";
        String kind = business == 1 ? "计次卡充值" : business == 2 ? "余额充值" : "消费";
        JsonObject row = row(id, business == 1 ? "101" : business == 2 ? "102" : "201", kind,
                business == 1 ? 2 : business == 2 ? 1 : 6, str(o, "create_time"));
        row.addProperty("total_price", yuan(amount));
        row.addProperty("total_price_desc", "¥" + yuan(amount));
        row.addProperty("title", kind + statusDesc);
        row.addProperty("title_desc", "¥" + yuan(amount));
        row.addProperty("status", String.valueOf(status));
        row.addProperty("status_desc", statusDesc);
        row.addProperty("trade_time", str(o, "pay_time").isEmpty() ? str(o, "create_time") : str(o, "pay_time"));
        row.addProperty("model_desc", channelName(num(o, "pay_channel_id")));
        row.addProperty("order_desc", business == 1 ? "购买计次卡" + num(o, "frequency") + "次"
                : business == 2 ? "余额充值" + yuan(amount) + "元" : str(o, "product_name"));
        row.addProperty("service_id", str(o, "service_id"));
        return row;
    }

    private static JsonObject refundRow(JsonObject f) {
        int status = num(f, "refund_status");
        String amount = yuan(num(f, "refund_amount"));
        JsonObject row = row(str(f, "refund_id"), "305", "余额退款", 5, str(f, "refund_apply_time"));
        row.addProperty("refund_id", str(f, "refund_id"));
        row.addProperty("refund_type", "305");
        row.addProperty("total_amount", amount);
        row.addProperty("total_amount_desc", "¥" + amount);
        row.addProperty("title", "余额退款" + REFUND_STATUS[status]);
        row.addProperty("title_desc", "¥" + amount);
        row.addProperty("status", String.valueOf(300 + status));
        row.addProperty("status_desc", REFUND_STATUS[status]);
        row.addProperty("trade_time", str(f, "refund_apply_time"));
        row.addProperty("model_desc", "101".equals(str(f, "refund_channel")) ? "支付宝" : "银行卡 " + str(f, "deposit_bank"));
        row.addProperty("order_desc", str(f, "refund_reason"));
        return row;
    }

    private static JsonObject row(String id, String type, String kind, int icon, String time) {
        JsonObject row = new JsonObject();
        row.addProperty("order_id", id);
        row.addProperty("trade_id", id);
        row.addProperty("biz_trade_no", id);
        row.addProperty("type", type);
        row.addProperty("type_title", kind);
        row.addProperty("type_desc", kind);
        row.addProperty("icon_type", icon);
        row.addProperty("create_time", time);
        row.addProperty("status_title", "交易状态");
        row.addProperty("trade_time_title", "交易时间");
        row.addProperty("model_title", "支付方式");
        row.addProperty("number_title", "交易单号");
        row.addProperty("number_desc", id);
        row.addProperty("order_title", "交易说明");
        row.addProperty("is_offer", false);
        return row;
    }

    private static String channelName(int channel) {
        switch (channel) {
            case 101:
                return "支付宝";
            case 102:
                return "银联";
            case 103:
                return "余额";
            case 104:
                return "微信";
            case 107:
                return "银行卡";
            default:
                return "";
        }
    }
}
