// Stand-in for the app's backend: everything it keeps, in memory (users, SMS codes, sessions, videos,
// comments, notices, wallets and their records, blocks, bindings, orders, the app's config and
// version, uploaded files). The routes change it as the requests say; one lock guards it all.
package backend;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Store {
    static final String MEDIA = "http://api.app.example/media/";
    static final SecureRandom RANDOM = new SecureRandom();

    static final class User {
        String guid, phone, password, name = "", avatar = "", signature = "", yx, yxPwd, key;
        String unionId, wxOpenId, qqOpenId, aliAccount, aliName;
        long id, coins;
        double tickets;
        int sex, busy, unitPrice = 10;
        final Set<String> filters = new LinkedHashSet<>();
        final Map<String, Long> follows = new LinkedHashMap<>();
        final List<Rec> records = new ArrayList<>();
        final List<Rec> incomes = new ArrayList<>();
        final List<Notice> inbox = new ArrayList<>();
        final List<Bid> queue = new ArrayList<>();
        final Map<String, Long> chats = new LinkedHashMap<>();
    }

    /** One money movement (MoneyDetialModel). */
    static final class Rec {
        int id, tp;
        String hint, time, target;
        double money;
    }

    /** state: -1 refused, 0 waiting for review, 1 published. */
    static final class Video {
        String guid, owner, thumb, url, desc;
        int duration, views, state, packets;
        long award, order, time;
        double pool;
        final Set<String> drawn = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        String cguid, uguid, text, reply;
        long dt, replyDt, order;
        int giftId, giftCount;
    }

    static final class Notice {
        long id;
        int type;
        String uguid, title, content, link, ext, time;
    }

    /** A request for a paid video chat in the owner's queue (QueueModel). */
    static final class Bid {
        String user;
        int price, status, chated;
        long order;
        String time;
    }

    static final class Order {
        String no, uguid, info;
        int amount;
        boolean paid;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Video> videos = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Map<String, Object>> wxAccounts = new HashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final Map<String, Object[]> media = new HashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, Object>> errorLogs = new ArrayList<>();
    final List<Map<String, Object>> setups = new ArrayList<>();
    final List<Map<String, Object>> activeLogs = new ArrayList<>();
    final List<Map<String, Object>> sports = new ArrayList<>();
    long nextId = 100001, nextNotice = 1, lastOrder;
    int nextRec = 1;
    String version, versionText = "", apk = "";

    // app config (AppConfigModel): its OSS and withdraw settings are JSON texts
    final Map<String, Object> oss = Reply.map("AccessId", "standin", "AccessSecretKey", "standin-secret",
            "EndPoint", "oss.app.example", "ImageBucket", "images", "VideoBucket", "videos");
    final Map<String, Object> drawConfig = Reply.map("MinAmount", 100, "BaseRate", 0.1f, "DiscountRate", 0.05f,
            "SplitAmount", 1000, "SplitTime", "2", "Desc", "提现按秀票计算,\\n手续费从提现金额中扣除");
    int uiSwitch = 1;
    String shareUrl = "http://api.app.example/share/", httpDomain = "http://api.service.example";

    // ---- users and sessions

    User addUser(String phone, String password, String name, int sex) {
        User u = new User();
        u.guid = UUID.randomUUID().toString();
        u.id = nextId++;
        u.phone = phone;
        u.password = password;
        u.name = name == null ? "" : name;
        u.sex = sex;
        u.yx = "yx" + u.id;
        u.yxPwd = token().substring(0, 16);
        users.put(u.guid, u);
        return u;
    }

    User user(String guid) {
        return guid == null ? null : users.get(guid);
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    /** The user whose live session is guid + key, or null (callers answer E 9000). */
    User auth(String guid, String key) {
        User u = user(guid);
        return u != null && u.key != null && u.key.equals(key) ? u : null;
    }

    /** Opens a new session (the older key stops working) and answers UserConfigRespBean. */
    Map<String, Object> signIn(User u) {
        u.key = token();
        return Reply.map("IdentityId", String.valueOf(u.id), "Guid", u.guid, "YxAccount", u.yx,
                "YxPassword", u.yxPwd, "Key", u.key, "UnionId", u.unionId, "Qq", u.qqOpenId);
    }

    /** UserInfoModel. */
    Map<String, Object> info(User u) {
        return Reply.map("UserAvatar", u.avatar, "UserName", u.name, "UserSignature", u.signature, "Sex", u.sex,
                "UserGuid", u.guid, "IdentityId", u.id, "YxAccount", u.yx, "SyncTag", 0);
    }

    /** Sends a fresh code to the phone (the stand-in's SMS gateway keeps it for the check). */
    String newSmsCode(String phone) {
        String code = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000)); // the app's code fields take 4 digits
        smsCodes.put(phone, code);
        return code;
    }

    /** Checks and uses up the code last sent to the phone. */
    boolean useSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    // ---- money

    void record(User u, boolean income, String hint, double money, int tp, String target) {
        Rec r = new Rec();
        r.id = nextRec++;
        r.hint = hint;
        r.money = money;
        r.tp = tp;
        r.target = target;
        r.time = now();
        (income ? u.incomes : u.records).add(r);
    }

    // ---- notices

    void notice(User to, int type, String title, String content, Object ext) {
        if (to == null) return;
        Notice n = new Notice();
        n.id = nextNotice++;
        n.uguid = to.guid;
        n.type = type;
        n.title = title;
        n.content = content;
        n.ext = ext == null ? null : Reply.GSON.toJson(ext);
        n.time = now();
        to.inbox.add(n);
    }

    // ---- videos

    Video addVideo(String owner, String desc, String thumb, String url, int duration) {
        Video v = new Video();
        v.guid = UUID.randomUUID().toString();
        v.owner = owner;
        v.desc = desc == null ? "" : desc;
        v.thumb = thumb;
        v.url = url;
        v.duration = duration;
        v.time = System.currentTimeMillis();
        v.order = nextOrder();
        videos.put(v.guid, v);
        return v;
    }

    Comment addComment(Video v, String author, String text) {
        Comment c = new Comment();
        c.cguid = UUID.randomUUID().toString();
        c.uguid = author;
        c.text = text;
        c.dt = System.currentTimeMillis();
        c.order = nextOrder();
        v.comments.add(c);
        return c;
    }

    long nextOrder() {
        lastOrder = Math.max(lastOrder + 1, System.currentTimeMillis());
        return lastOrder;
    }

    // ---- stored files, served back under MEDIA

    String putMedia(String name, String type, byte[] data) {
        media.put(name, new Object[]{type, data});
        return MEDIA + name;
    }

    // ---- helpers

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String sha256(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid-colour PNG (thumbnails and avatars for seeded data). */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int x = 0; x < w; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                    (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
