// Stand-in for the app's backend: the lists on http://api.service.example (a user's chat queue and its
// newest entry, chat history, user search and status, follows and fans, the sports schedule). Pages are
// newest first; type 1 gives the page below the cursor (Order, or Time for chat history).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ListRoutes {
    static final int PAGE = 20;

    private ListRoutes() {
    }

    static Reply handle(Req r, Store s) {
        String group = r.seg(0).toLowerCase(Locale.ROOT), action = r.seg(1).toLowerCase(Locale.ROOT);
        switch (action) {
            case "sports":
                return Reply.ok(new ArrayList<>(s.sports));
            case "search": {
                List<Map<String, Object>> out = new ArrayList<>();
                String word = r.seg(2).trim();
                if (word.isEmpty()) return Reply.err(AccountRoutes.BAD_REQUEST, "请输入昵称或ID");
                for (Store.User u : s.users.values())
                    if (u.name.contains(word) || word.equals(String.valueOf(u.id)))
                        out.add(Reply.map("UserGuid", u.guid, "UserAvatar", u.avatar, "IsBusy", u.busy, "Sex", u.sex,
                                "UserName", u.name, "UserSignature", u.signature));
                return Reply.ok(out);
            }
            case "status": {
                Store.User u = s.user(r.seg(2));
                return u == null ? Reply.err(AccountRoutes.NO_USER, "用户不存在") : Reply.ok(status(u));
            }
            default:
                break;
        }
        int n = r.seg.size();
        Store.User me = s.auth(r.seg(n - 2), r.seg(n - 1));
        if (me == null) return AccountRoutes.session();
        if (group.equals("queue") && action.equals("maxtime")) {
            long max = 0;
            for (Store.Bid b : me.queue) max = Math.max(max, b.order);
            return Reply.ok(max == 0 ? "" : String.valueOf(max));
        }
        if (group.equals("queue")) {
            Store.User owner = s.user(r.seg(2));
            if (owner == null) return Reply.err(AccountRoutes.NO_USER, "用户不存在");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Bid b : page(owner.queue, x -> x.order, r.seg(3), r.seg(4))) {
                Store.User bidder = s.user(b.user);
                out.add(Reply.map("UserGuid", b.user, "Status", bidder.busy, "Time", b.time, "Price", b.price,
                        "HasChated", owner.chats.containsKey(b.user) ? 1 : 0, "Order", b.order,
                        "HasMoney", bidder.coins >= b.price ? 1 : 0));
            }
            return Reply.ok(out);
        }
        if (group.equals("chat")) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, Long> e : page(new ArrayList<>(me.chats.entrySet()), Map.Entry::getValue, r.seg(2), r.seg(3)))
                out.add(Reply.map("UserGuid", e.getKey(), "Time", e.getValue(), "IsBusy", s.user(e.getKey()).busy));
            return Reply.ok(out);
        }
        if (action.equals("focuscount")) {
            long fans = 0;
            for (Store.User u : s.users.values()) if (u.follows.containsKey(me.guid)) fans++;
            return Reply.ok(Reply.map("FollowCount", (long) me.follows.size(), "FansCount", fans));
        }
        if (action.equals("focuslist")) {
            boolean fans = r.seg(2).equals("1");
            List<Object[]> rel = new ArrayList<>();
            for (Store.User u : s.users.values()) {
                Long order = fans ? u.follows.get(me.guid) : me.follows.get(u.guid);
                if (order != null) rel.add(new Object[]{u, order});
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object[] x : page(rel, y -> (Long) y[1], r.seg(3).equals("0") ? "0" : "1", r.seg(3))) {
                Store.User u = (Store.User) x[0];
                out.add(Reply.map("IsFans", u.follows.containsKey(me.guid), "IsFollowed", me.follows.containsKey(u.guid),
                        "UGuid", u.guid, "IsBusy", u.busy, "Order", x[1], "YunXinIsOnline", u.key != null,
                        "HasMoney", u.coins > 0));
            }
            return Reply.ok(out);
        }
        return null;
    }

    /** UserStatusModel: the owner's price and queue (prices in server units, coins per minute). */
    static Map<String, Object> status(Store.User u) {
        int max = 0;
        for (Store.Bid b : u.queue) max = Math.max(max, b.price);
        return Reply.map("IsBusy", u.busy, "MaxPrice", max, "MinPrice", u.unitPrice, "QueueCount", u.queue.size());
    }

    interface Key<T> {
        long of(T t);
    }

    /** Newest first; type "1" keeps only the items below the cursor; one page. */
    static <T> List<T> page(List<T> all, Key<T> key, String type, String cursor) {
        long below = "1".equals(type) ? Long.parseLong(cursor.isEmpty() ? "0" : cursor) : Long.MAX_VALUE;
        List<T> out = new ArrayList<>();
        for (T t : all) if (key.of(t) < below) out.add(t);
        out.sort(Comparator.comparingLong((T t) -> key.of(t)).reversed());
        return out.size() > PAGE ? new ArrayList<>(out.subList(0, PAGE)) : out;
    }
}
