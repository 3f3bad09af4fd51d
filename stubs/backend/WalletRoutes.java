// Stand-in for the app's backend: wallets (http://api.app.example/account, /User/*UnitPrice and
// /User/AuctionPrice). Each user
// has coins (秀币, spent on gifts and chats), tickets (秀票, earned; exchanged or withdrawn), a per-minute
// price and two lists of money records (BusinessTp as MoneyDetailAdapter shows them: 1 chat with
// TargetGuid, 2 recharge, 3 withdraw, 5 reward, 7 exchange). Recharge makes an Alipay order; only
// Alipay's notify call (AlipayNotify, out_trade_no + trade_status TRADE_SUCCESS) credits its coins.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class WalletRoutes {
    static final int LOW_BALANCE = 3001, LOW_TICKETS = 4001, BELOW_MINIMUM = 4002;
    static final int COINS_PER_YUAN = 10;
    static final String NOTIFY_URL = "http://api.app.example/account/AlipayNotify";

    private WalletRoutes() {
    }

    static Reply handle(Req r, Store s) {
        String action = r.seg(1).toLowerCase(Locale.ROOT);
        if (action.equals("alipaynotify")) return alipayNotify(r, s);
        if (action.equals("getunitprice")) {
            Store.User u = s.user(r.seg(2));
            if (u == null) return Reply.err(AccountRoutes.NO_USER, "用户不存在");
            long sum = 0;
            for (Store.User o : s.users.values()) sum += o.unitPrice;
            return Reply.ok(Reply.map("UnitPrice", u.unitPrice, "Average", (int) (sum / s.users.size())));
        }
        if (action.equals("auctionprice")) {
            Store.User me = s.auth(r.seg(3), r.seg(4)), owner = s.user(r.seg(2));
            if (me == null) return AccountRoutes.session();
            if (owner == null) return Reply.err(AccountRoutes.NO_USER, "用户不存在");
            Map<String, Object> m = Reply.map("UBalance", String.valueOf(me.coins));
            m.putAll(ListRoutes.status(owner));
            return Reply.ok(m);
        }
        boolean inPath = r.method.equals("GET");
        Store.User u = inPath ? s.auth(r.seg(2), r.seg(3))
                : s.auth(r.str("Uguid") != null ? r.str("Uguid") : r.str("Mguid"), r.str("Key"));
        if (u == null) return AccountRoutes.session();
        switch (action) {
            case "price":
                return Reply.ok(String.valueOf(u.coins));
            case "income":
                return Reply.ok(amount(u.tickets));
            case "getaliaccount":
                return Reply.ok(u.aliAccount == null ? null
                        : Reply.map("AliPayAccount", u.aliAccount, "AliPayName", u.aliName));
            case "exchange": {
                long tickets = r.num("Amount");
                if (tickets <= 0) return Reply.err(AccountRoutes.BAD_REQUEST, "兑换数量不正确");
                if (u.tickets < tickets) return Reply.err(LOW_TICKETS, "秀票不足");
                long coins = tickets * 55 / 100;
                u.tickets -= tickets;
                u.coins += coins;
                s.record(u, true, "兑换秀币", -tickets, 7, null);
                s.record(u, false, "秀票兑换", coins, 7, null);
                return Reply.ok(String.valueOf(u.coins));
            }
            case "draw":
                return draw(r, s, u);
            case "charge": {
                Store.User owner = s.user(r.str("Oguid"));
                if (owner == null) return Reply.err(AccountRoutes.NO_USER, "用户不存在");
                int price = owner.unitPrice;
                for (Store.Bid b : owner.queue) if (b.user.equals(u.guid)) price = b.price;
                if (u.coins < price) return Reply.err(LOW_BALANCE, "余额不足");
                u.coins -= price;
                owner.tickets += price;
                long now = System.currentTimeMillis();
                u.chats.put(owner.guid, now);
                owner.chats.put(u.guid, now);
                s.record(u, false, "视频聊天", -price, 1, owner.guid);
                s.record(owner, true, "视频聊天收入", price, 1, u.guid);
                return Reply.ok((int) u.coins);
            }
            case "setunitprice": {
                long price = r.num("UnitPrice");
                if (price <= 0) return Reply.err(AccountRoutes.BAD_REQUEST, "定价不正确");
                u.unitPrice = (int) price;
                return Reply.ok(u.unitPrice);
            }
            case "detail":
            case "incomedetail":
                return Reply.ok(details(action.equals("incomedetail") ? u.incomes : u.records,
                        (int) r.num("Direction"), r.num("Boundary"), (int) r.num("Count")));
            case "paysign": {
                int yuan = (int) r.num("Amount");
                if (yuan <= 0) return Reply.err(AccountRoutes.BAD_REQUEST, "充值金额不正确");
                Store.Order o = new Store.Order();
                o.no = "CS" + System.currentTimeMillis() + s.orders.size();
                o.uguid = u.guid;
                o.amount = yuan;
                o.info = "partner=\"2088000000000000\"&seller_id=\"pay@app.example\"&out_trade_no=\"" + o.no
                        + "\"&subject=\"秀币充值\"&body=\"" + yuan * COINS_PER_YUAN + "秀币\"&total_fee=\"" + yuan
                        + "\"&notify_url=\"" + NOTIFY_URL + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
                        + "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
                s.orders.put(o.no, o);
                return Reply.ok(Reply.map("AliPayParameter", o.info, "Sign", Store.sha256(o.info + u.guid),
                        "OrderNo", o.no));
            }
            default:
                return null;
        }
    }

    /**
     * DrawMoneyModel: Money in tickets, checked against the balance, the minimum and the SMS code; the fee
     * rate is DiscountRate above SplitAmount, else BaseRate (as WithdrawMoneyActivity shows it).
     */
    private static Reply draw(Req r, Store s, Store.User u) {
        int money;
        try {
            money = Integer.parseInt(r.str("Money"));
        } catch (RuntimeException e) {
            return Reply.err(AccountRoutes.BAD_REQUEST, "金额不正确");
        }
        if (money <= 0 || money > u.tickets) return Reply.err(LOW_TICKETS, "秀票不足");
        if (money < ((Number) s.drawConfig.get("MinAmount")).intValue()) return Reply.err(BELOW_MINIMUM, "低于最低提现金额");
        if (!s.useSmsCode(u.phone, r.str("Vcode"))) return Reply.err(AccountRoutes.BAD_CODE, "验证码错误");
        u.aliAccount = r.str("AliPayAccount");
        u.aliName = r.str("AliPayName");
        u.tickets -= money;
        float fee = money * ((Number) s.drawConfig.get(money > ((Number) s.drawConfig.get("SplitAmount")).intValue()
                ? "DiscountRate" : "BaseRate")).floatValue();
        s.record(u, true, "提现到支付宝 " + u.aliAccount, -money, 3, null);
        s.notice(u, 3, "提现申请已提交", "提现" + money + "秀票,手续费" + amount(fee), null);
        return Reply.ok(money - fee);
    }

    /** Alipay's asynchronous notice of a paid order: credits the coins once; answers "success". */
    private static Reply alipayNotify(Req r, Store s) {
        Map<String, String> form = new java.util.HashMap<>();
        String text = new String(r.raw, java.nio.charset.StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) form.put(pair.substring(0, i), java.net.URLDecoder.decode(pair.substring(i + 1), java.nio.charset.StandardCharsets.UTF_8));
        }
        for (String name : r.url.queryParameterNames()) form.put(name, r.query(name));
        Store.Order o = s.orders.get(form.get("out_trade_no"));
        if (o == null || !"TRADE_SUCCESS".equals(form.get("trade_status"))) return Reply.bytes("text/plain", "fail".getBytes());
        if (!o.paid) {
            o.paid = true;
            Store.User u = s.user(o.uguid);
            long coins = (long) o.amount * COINS_PER_YUAN;
            u.coins += coins;
            s.record(u, false, "支付宝充值" + o.amount + "元", coins, 2, null);
            s.notice(u, 2, "充值成功", "充值" + o.amount + "元,获得" + coins + "秀币", null);
        }
        return Reply.bytes("text/plain", "success".getBytes());
    }

    /** Newest first; Boundary 0 = from the newest, else Direction 0 = older than it, 1 = newer. */
    private static List<Map<String, Object>> details(List<Store.Rec> all, int direction, long boundary, int count) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && out.size() < (count <= 0 ? 20 : count); i--) {
            Store.Rec x = all.get(i);
            if (boundary > 0 && (direction == 0 ? x.id >= boundary : x.id <= boundary)) continue;
            out.add(Reply.map("Hint", x.hint, "Money", (float) x.money, "Time", x.time, "BoundaryId", x.id,
                    "BusinessTp", x.tp, "TargetGuid", x.target));
        }
        return out;
    }

    static String amount(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }
}
