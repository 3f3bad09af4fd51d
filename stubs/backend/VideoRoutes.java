// Stand-in for the app's backend: videos (the home grid and a user's videos on http://api.service.example;
// detail, chat bids, my works and their review states, publishing, gifts, red packets, comments and the
// stored files under /media on http://api.app.example), plus the OSS upload host
// (http://<bucket>.oss.app.example/<key>), which keeps the bytes and serves them back.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class VideoRoutes {
    static final int ALREADY_DRAWN = 8001, NONE_LEFT = 8002, LOW_BID = 3002, NO_COMMENT = 1006, NOT_ALLOWED = 1003;

    private VideoRoutes() {
    }

    static Reply handle(Req r, Store s) {
        String group = r.seg(0).toLowerCase(Locale.ROOT);
        if (group.equals("media")) {
            Object[] m = s.media.get(r.seg(1));
            return m == null ? Reply.status(404) : Reply.bytes((String) m[0], (byte[]) m[1]);
        }
        if (group.equals("comment")) return comments(r, s);
        String action = group.equals("redpacket") ? "lottery" : r.seg(1).toLowerCase(Locale.ROOT);
        switch (action) {
            case "list": {
                Store.User viewer = s.user(r.seg(4));
                List<Store.Video> shown = new ArrayList<>();
                for (Store.Video v : s.videos.values())
                    if (v.state == 1 && (viewer == null || !viewer.filters.contains(v.owner))) shown.add(v);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Store.Video v : ListRoutes.page(shown, x -> x.order, r.seg(2), r.seg(3))) out.add(listItem(s, v, viewer));
                return Reply.ok(out);
            }
            case "uservideos": {
                List<Store.Video> mine = new ArrayList<>();
                for (Store.Video v : s.videos.values()) if (v.state == 1 && v.owner.equals(r.seg(2))) mine.add(v);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Store.Video v : ListRoutes.page(mine, x -> x.order, r.seg(3), r.seg(4)))
                    out.add(Reply.map("VideoThumbUrl", v.thumb, "VideoGuid", v.guid, "Order", v.order));
                return Reply.ok(out);
            }
            case "detail": {
                Store.Video v = s.videos.get(r.seg(2));
                if (v == null) return Reply.err(AccountRoutes.NO_VIDEO, "视频不存在");
                v.views++;
                Map<String, Object> d = Reply.map("OwnerGuid", v.owner, "VideoGUid", v.guid, "VideoThumbUrl", v.thumb,
                        "VideoUrl", v.url, "ViewsCount", v.views, "Description", v.desc, "AwardAmount", (int) v.award);
                d.putAll(ListRoutes.status(s.user(v.owner)));
                return Reply.ok(d);
            }
            case "states": {
                List<Map<String, Object>> out = new ArrayList<>();
                if (r.body().has("Videos"))
                    for (com.google.gson.JsonElement e : r.body().getAsJsonArray("Videos")) {
                        Store.Video v = s.videos.get(e.getAsString());
                        if (v != null && v.owner.equals(r.str("Guid"))) out.add(Reply.map("VideoGuid", v.guid, "State", v.state));
                    }
                return Reply.ok(out);
            }
            case "myvideos": {
                Store.User me = s.auth(r.seg(2), r.seg(3));
                if (me == null) return AccountRoutes.session();
                List<Store.Video> mine = new ArrayList<>();
                for (Store.Video v : s.videos.values()) if (v.owner.equals(me.guid)) mine.add(v);
                // in upload order, oldest first: the app stores them in that order in UserWorks,
                // which it lists newest (highest Id) first, as it does its own new uploads
                mine.sort((a, b) -> Long.compare(a.order, b.order));
                List<Map<String, Object>> out = new ArrayList<>();
                for (Store.Video v : mine) out.add(Reply.map("VideoThumbUrl", v.thumb, "VideoGuid", v.guid, "Status", v.state));
                return Reply.ok(out);
            }
            case "save":
                return save(r, s);
            case "requestchat":
                return requestChat(r, s);
            default:
                break;
        }
        Store.User u = s.auth(r.str("Uguid"), r.str("Key"));
        if (u == null) return AccountRoutes.session();
        Store.Video v = s.videos.get(r.str(action.equals("lottery") ? "VideoGuid" : "Vguid"));
        if (v == null) return Reply.err(AccountRoutes.NO_VIDEO, "视频不存在");
        switch (action) {
            case "reward": {
                long amount = r.num("Amount");
                if (amount <= 0) return Reply.err(AccountRoutes.BAD_REQUEST, "礼物不正确");
                if (u.coins < amount) return Reply.err(WalletRoutes.LOW_BALANCE, "余额不足");
                Store.User owner = s.user(v.owner);
                u.coins -= amount;
                owner.tickets += amount;
                v.award += amount;
                s.record(u, false, "打赏视频", -amount, 5, v.guid);
                s.record(owner, true, "收到打赏", amount, 5, u.guid);
                Store.Comment gift = s.addComment(v, u.guid, "打赏了" + amount + "秀币");
                gift.giftId = amount >= 100 ? 4 : amount >= 30 ? 3 : amount >= 10 ? 2 : 1;
                gift.giftCount = 1;
                s.notice(owner, 5, "打赏通知", (u.name.isEmpty() ? "有人" : u.name) + "打赏了你" + amount + "秀币",
                        Reply.map("Uguid", u.guid, "Vguid", v.guid, "ThumbUrl", v.thumb));
                return Reply.ok((int) u.coins);
            }
            case "lottery": {
                if (v.drawn.contains(u.guid)) return Reply.err(ALREADY_DRAWN, "已经抢过了");
                if (v.packets <= 0) return Reply.err(NONE_LEFT, "红包已抢完");
                long amount = v.packets == 1 ? (long) v.pool : (long) v.pool / v.packets;
                v.pool -= amount;
                v.packets--;
                v.drawn.add(u.guid);
                u.coins += amount;
                s.record(u, false, "抢红包", amount, 5, v.guid);
                return Reply.ok(Reply.map("Amount", (float) amount, "Count", v.packets));
            }
            default:
                return null;
        }
    }

    /**
     * VideoSaveModel: a new video of the sender. The stand-in's review passes it at once when both
     * files were uploaded to it (they are in its store); otherwise it waits (state 0).
     */
    private static Reply save(Req r, Store s) {
        Store.User u = s.auth(r.str("Guid"), r.str("Key"));
        if (u == null) return AccountRoutes.session();
        String thumb = r.str("ThumbUrl"), url = r.str("VideoUrl");
        if (thumb == null || thumb.isEmpty() || url == null || url.isEmpty())
            return Reply.err(AccountRoutes.BAD_REQUEST, "视频文件不完整");
        Store.Video v = s.addVideo(u.guid, r.str("Desc"), thumb, url, (int) r.num("Duration"));
        if (stored(s, thumb) && stored(s, url)) review(s, v, 1);
        return Reply.ok(v.guid);
    }

    private static boolean stored(Store s, String url) {
        return s.media.containsKey(mediaKey(url));
    }

    /** ReqForFaceTimeModel: a bid (coins per minute) for a video chat; puts me in the owner's queue. */
    private static Reply requestChat(Req r, Store s) {
        Store.User me = s.auth(r.str("Mguid"), r.str("Key"));
        if (me == null) return AccountRoutes.session();
        Store.User owner = s.user(r.str("Oguid"));
        if (owner == null || owner == me) return Reply.err(AccountRoutes.NO_USER, "用户不存在");
        int price = (int) r.num("Price");
        if (price < owner.unitPrice) return Reply.err(LOW_BID, "出价低于最低价");
        if (me.coins < price) return Reply.err(WalletRoutes.LOW_BALANCE, "余额不足");
        Store.Bid bid = null;
        for (Store.Bid b : owner.queue) if (b.user.equals(me.guid)) bid = b;
        if (bid == null) {
            bid = new Store.Bid();
            bid.user = me.guid;
            owner.queue.add(bid);
        }
        bid.price = price;
        bid.order = s.nextOrder();
        bid.time = Store.now();
        s.notice(owner, 1, (me.name.isEmpty() ? "有人" : me.name) + "请求和你视频聊天",
                "出价" + price / 10 + "个糖果/分钟", Reply.map("Uguid", me.guid));
        int place = 1;
        for (Store.Bid b : owner.queue) if (b.price > price) place++;
        return Reply.ok(place);
    }

    /** Comments of a video: Count, List (paged by Order), Reply (the owner's), Delete. */
    private static Reply comments(Req r, Store s) {
        String action = r.seg(1).toLowerCase(Locale.ROOT);
        Store.Video v = s.videos.get(action.equals("reply") ? r.str("vGuid") : r.seg(action.equals("delete") ? 3 : 2));
        if (v == null) return Reply.err(AccountRoutes.NO_VIDEO, "视频不存在");
        if (action.equals("count")) return Reply.ok(v.comments.size());
        if (action.equals("list")) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Comment c : ListRoutes.page(v.comments, x -> x.order, r.seg(3), r.seg(4)))
                out.add(Reply.map("CGuid", c.cguid, "UGuid", c.uguid, "Cmt", c.text, "DT", c.dt,
                        "Rly", c.reply == null ? null : Reply.map("DT", c.replyDt, "Cmt", c.reply),
                        "Gift", c.giftId == 0 ? null : Reply.map("ID", c.giftId, "Count", c.giftCount), "Order", c.order));
            return Reply.ok(out);
        }
        boolean reply = action.equals("reply");
        Store.User me = reply ? s.auth(r.str("uGuid"), r.str("key")) : s.auth(r.seg(5), r.seg(6));
        if (me == null) return AccountRoutes.session();
        Store.Comment c = null;
        for (Store.Comment x : v.comments) if (x.cguid.equals(reply ? r.str("cGuid") : r.seg(2))) c = x;
        if (c == null) return Reply.err(NO_COMMENT, "评论不存在");
        boolean owner = me.guid.equals(v.owner);
        if (reply) {
            if (!owner) return Reply.err(NOT_ALLOWED, "只有视频主人可以回复");
            c.reply = r.str("content");
            c.replyDt = System.currentTimeMillis();
            return Reply.ok(1);
        }
        if (!action.equals("delete")) return null;
        boolean replyOnly = r.seg(4).equals("1");
        if (!owner && (replyOnly || !me.guid.equals(c.uguid))) return Reply.err(NOT_ALLOWED, "无权删除");
        if (replyOnly) c.reply = null;
        else v.comments.remove(c);
        return Reply.ok(1);
    }

    /**
     * OSS: PUT http://<bucket>.oss.app.example/<key>, signed as OSS checks it (HMAC-SHA1 of verb,
     * type, date and resource with the config's secret); GET serves the object back.
     */
    static Reply oss(Req r, Store s) {
        String bucket = r.host.substring(0, r.host.indexOf('.')), key = String.join("/", r.seg);
        String name = mediaKey(r.url.toString());
        if (r.method.equals("GET")) {
            Object[] m = s.media.get(name);
            return m == null ? Reply.status(404) : Reply.bytes((String) m[0], (byte[]) m[1]);
        }
        if (!r.method.equals("PUT") || key.isEmpty()) return Reply.status(405);
        String type = r.headers.get("Content-Type") == null ? "" : r.headers.get("Content-Type");
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(((String) s.oss.get("AccessSecretKey")).getBytes("UTF-8"), "HmacSHA1"));
            String expected = "OSS " + s.oss.get("AccessId") + ":" + java.util.Base64.getEncoder().encodeToString(
                    mac.doFinal(("PUT\n\n" + type + "\n" + r.headers.get("Date") + "\n/" + bucket + "/" + key).getBytes("UTF-8")));
            if (!expected.equals(r.headers.get("Authorization"))) return Reply.status(403);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.putMedia(name, type.isEmpty() ? "application/octet-stream" : type, r.raw);
        return Reply.status(200);
    }

    /** Where the stand-in keeps the file of a URL it serves (its /media or an OSS object). */
    static String mediaKey(String url) {
        okhttp3.HttpUrl u = okhttp3.HttpUrl.parse(url);
        if (u == null) return "";
        if (url.startsWith(Store.MEDIA)) return url.substring(Store.MEDIA.length());
        return u.host().substring(0, Math.max(0, u.host().indexOf('.'))) + "-" + String.join("-", u.pathSegments());
    }

    /** Sets the review state; a pass (1) or refusal (-1) tells the owner (notice type 6). */
    static void review(Store s, Store.Video v, int state) {
        v.state = state;
        if (state == 0) return;
        s.notice(s.user(v.owner), 6, state == 1 ? "视频审核通过" : "视频审核未通过", v.desc,
                Reply.map("Vguid", v.guid, "VideoUrl", v.url, "ThumbUrl", v.thumb));
    }

    /** VideoListModel for the home grid; ShowRedPacket 1 while the viewer may still draw one. */
    static Map<String, Object> listItem(Store s, Store.Video v, Store.User viewer) {
        Store.User o = s.user(v.owner);
        boolean packet = v.packets > 0 && (viewer == null || !v.drawn.contains(viewer.guid));
        return Reply.map("Order", v.order, "AwardAmount", v.award, "ShowRedPacket", packet ? 1 : 0,
                "OwnerAvatar", o.avatar, "VideoThumbUrl", v.thumb, "OwnerName", o.name, "OwnerGuid", o.guid,
                "VideoGuid", v.guid);
    }
}
