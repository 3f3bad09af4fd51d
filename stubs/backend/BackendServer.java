// Stand-in for the app's backend: the servers the code calls by fixed host (http://api.service.example,
// http://api.app.example, https://api.sample.example, https://203.0.113.10, https://api.weixin.qq.com)
// can't be had, so this one small server answers them from its own in-memory state (Store). Nothing in
// the app points at it: start() sets the JVM's standard proxy settings, so those hosts reach two
// MockWebServers on 127.0.0.1 (plain http, and https through CONNECT with a certificate made here
// and trusted through javax.net.ssl.trustStore). The seeding methods put test and demo data in.
package backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.Protocol;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class BackendServer {
    interface Route {
        Reply handle(Req r, Store s);
    }

    static final Object LOCK = new Object();
    static Store store = new Store();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, Long> DELAYS = new java.util.concurrent.ConcurrentHashMap<>();
    private static MockWebServer http, https;
    private static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    static {
        // host + first path segment -> the handler of that group of calls
        ROUTES.put("203.0.113.10/registlogin", AccountRoutes::handle);
        ROUTES.put("api.sample.example/account", AccountRoutes::handle);
        ROUTES.put("api.weixin.qq.com/sns", AccountRoutes::handle);
        ROUTES.put("api.service.example/user", AccountRoutes::handle);
        ROUTES.put("api.service.example/notice", AccountRoutes::handle);
        ROUTES.put("api.service.example/app", AccountRoutes::handle);
        ROUTES.put("api.service.example/queue", ListRoutes::handle);
        ROUTES.put("api.service.example/chat", ListRoutes::handle);
        ROUTES.put("api.service.example/video", VideoRoutes::handle);
        ROUTES.put("api.app.example/account", WalletRoutes::handle);
        ROUTES.put("api.app.example/user", WalletRoutes::handle);
        ROUTES.put("api.app.example/video", VideoRoutes::handle);
        ROUTES.put("api.app.example/redpacket", VideoRoutes::handle);
        ROUTES.put("api.app.example/media", VideoRoutes::handle);
        ROUTES.put("api.app.example/comment", VideoRoutes::handle);
        ROUTES.put("203.0.113.10/system", SystemRoutes::handle);
    }

    private BackendServer() {
    }

    /** Starts both servers on free loopback ports and points the JVM's proxy and trust settings at them. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            QUIET.setLevel(java.util.logging.Level.WARNING);
            // one authority per JVM, also when a second class loader (another Robolectric sandbox)
            // starts its own copy: the JDK's default TLS context reads the trust store only once
            Object[] held = (Object[]) System.getProperties().get("backend.standin.ca");
            HeldCertificate ca = held != null ? new HeldCertificate((KeyPair) held[0], (X509Certificate) held[1])
                    : new HeldCertificate.Builder().certificateAuthority(0).commonName("Backend stand-in CA").build();
            System.getProperties().put("backend.standin.ca", new Object[]{ca.keyPair(), ca.certificate()});
            HeldCertificate cert = new HeldCertificate.Builder().signedBy(ca).commonName("api.sample.example")
                    .addSubjectAlternativeName("203.0.113.10")
                    .addSubjectAlternativeName("api.sample.example")
                    .addSubjectAlternativeName("api.weixin.qq.com").build();
            HandshakeCertificates server = new HandshakeCertificates.Builder()
                    .heldCertificate(cert, ca.certificate()).build();

            char[] password = "standin".toCharArray();
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, password);
            trust.setCertificateEntry("backend-ca", ca.certificate());
            // one file per JVM: test runs side by side in the same tree must not read each other's
            File dir = new File("target").getAbsoluteFile();
            dir.mkdirs();
            File file = File.createTempFile("backend-truststore-", ".p12", dir);
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                trust.store(out, password);
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            // the device's default host check (the JVM's own default refuses every host)
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);

            // the server side speaks the JDK's own TLS; its classes are set up once, without the
            // Conscrypt provider that Robolectric puts first (the JDK's EC groups fail under it)
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(new KeyManager[]{server.keyManager()}, new TrustManager[]{server.trustManager()}, null);
            List<Provider> moved = new ArrayList<>();
            for (Provider p : Security.getProviders())
                if (p.getClass().getName().startsWith("org.conscrypt.")) moved.add(p);
            for (Provider p : moved) Security.removeProvider(p.getName());
            try {
                tls.getSocketFactory().createSocket().close();
            } finally {
                for (int i = 0; i < moved.size(); i++) Security.insertProviderAt(moved.get(i), i + 1);
            }

            https = new MockWebServer();
            https.useHttps(tls.getSocketFactory(), true);
            https.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            https.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest r) {
                    if ("CONNECT".equals(r.getMethod()))
                        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                    return answer(r, "https");
                }

                @Override
                public MockResponse peek() {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
            });
            http = new MockWebServer();
            http.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest r) {
                    return answer(r, "http");
                }
            });
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            https.start(loopback, 0);
            http.start(loopback, 0);

            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(https.getPort()));
            System.setProperty("http.nonProxyHosts", "");
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public static synchronized void stop() {
        try {
            if (http != null) http.shutdown();
            if (https != null) https.shutdown();
        } catch (Exception ignored) {
        }
        http = https = null;
        for (String p : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"})
            System.clearProperty(p);
    }

    static MockResponse answer(RecordedRequest rr, String scheme) {
        try {
            Req r = new Req(rr, scheme);
            LOG.add(r.method + " " + r.url);
            Route route = ROUTES.get(r.host + "/" + r.seg(0).toLowerCase(Locale.ROOT));
            if (route == null && r.host.endsWith(".oss.app.example")) route = VideoRoutes::oss;
            Reply reply;
            synchronized (LOCK) {
                reply = route == null ? null : route.handle(r, store);
            }
            MockResponse response = (reply == null ? Reply.status(404) : reply).toResponse();
            for (Map.Entry<String, Long> d : DELAYS.entrySet())
                if (r.url.toString().contains(d.getKey()))
                    response.setHeadersDelay(d.getValue(), java.util.concurrent.TimeUnit.MILLISECONDS);
            return response;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Reply.status(500).toResponse();
        }
    }

    // ---------------------------------------------------------------- seeding and inspection (tests, demo)

    /** Forgets all data (users, videos, sessions, ...); the servers keep running. */
    public static void reset() {
        synchronized (LOCK) {
            store = new Store();
            LOG.clear();
            DELAYS.clear();
        }
    }

    /** Answers to URLs that contain urlPart go out millis late, until reset (to order two answers). */
    public static void delay(String urlPart, long millis) {
        DELAYS.put(urlPart, millis);
    }

    /** Every request seen so far, as "METHOD url". */
    public static List<String> requests() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    /** A registered user with an avatar; returns the guid. */
    public static String addUser(String phone, String password, String nickName, int sex) {
        synchronized (LOCK) {
            Store.User u = store.addUser(phone, password, nickName, sex);
            u.avatar = store.putMedia("avatar-" + u.id + ".png", "image/png",
                    Store.png(96, 96, 0x3366CC + (int) (u.id % 7) * 0x201000));
            return u.guid;
        }
    }

    /** The IM account (YxAccount) of a user. */
    public static String imAccount(String guid) {
        synchronized (LOCK) {
            return store.user(guid).yx;
        }
    }

    public static void setProfile(String guid, String signature, int busy) {
        synchronized (LOCK) {
            Store.User u = store.user(guid);
            u.signature = signature;
            u.busy = busy;
        }
    }

    /** Adds a reviewed video of the owner, with a generated thumbnail; returns its guid. */
    public static String addVideo(String ownerGuid, String description) {
        synchronized (LOCK) {
            int n = store.videos.size();
            String name = "seed-" + n;
            String thumb = store.putMedia(name + ".png", "image/png",
                    Store.png(180, 240, new int[]{0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8}[n % 5]));
            String url = store.putMedia(name + ".mp4", "video/mp4", new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
            Store.Video v = store.addVideo(ownerGuid, description, thumb, url, 10);
            v.state = 1;
            return v.guid;
        }
    }

    /** A comment by author on the video (comments otherwise come from gifts); returns its CGuid. */
    public static String addComment(String videoGuid, String authorGuid, String text) {
        synchronized (LOCK) {
            return store.addComment(store.videos.get(videoGuid), authorGuid, text).cguid;
        }
    }

    /** follower follows target (the follow and fan lists). */
    public static void follow(String followerGuid, String targetGuid) {
        synchronized (LOCK) {
            store.user(followerGuid).follows.put(targetGuid, store.nextOrder());
        }
    }

    /** A video chat that took place between the two users now (their chat histories). */
    public static void recordChat(String guid, String otherGuid) {
        synchronized (LOCK) {
            long now = System.currentTimeMillis();
            store.user(guid).chats.put(otherGuid, now);
            store.user(otherGuid).chats.put(guid, now);
        }
    }

    /** bidder's bid (server units, coins per minute) in owner's chat queue now, as /video/RequestChat leaves it. */
    public static void addBid(String bidderGuid, String ownerGuid, int price) {
        synchronized (LOCK) {
            Store.Bid b = new Store.Bid();
            b.user = bidderGuid;
            b.price = price;
            b.order = store.nextOrder();
            b.time = Store.now();
            store.user(ownerGuid).queue.add(b);
        }
    }

    /** An entry of the sports schedule, with a generated banner. */
    public static void addSport(String title, String description, String linkUrl) {
        synchronized (LOCK) {
            int n = store.sports.size();
            store.sports.add(Reply.map("SportsGuid", java.util.UUID.randomUUID().toString(), "Title", title,
                    "Description", description, "BannerUrl",
                    store.putMedia("sport-" + n + ".png", "image/png", Store.png(320, 120, 0x26A69A)), "LinkUrl", linkUrl));
        }
    }

    /** Gives a video red packets to draw: count packets sharing pool coins. */
    public static void setRedPackets(String videoGuid, int count, long pool) {
        synchronized (LOCK) {
            Store.Video v = store.videos.get(videoGuid);
            v.packets = count;
            v.pool = pool;
        }
    }

    /** Sets a video's review state (0 waiting, 1 published, -1 refused); a decision tells the owner. */
    public static void reviewVideo(String videoGuid, int state) {
        synchronized (LOCK) {
            VideoRoutes.review(store, store.videos.get(videoGuid), state);
        }
    }

    /** Publishes an app version ("x.y.z") with its notes; the APK download then serves apk. */
    public static void setVersion(String version, String notes, byte[] apk) {
        synchronized (LOCK) {
            store.version = version;
            store.versionText = notes;
            store.putMedia("chatshow.apk", "application/vnd.android.package-archive", apk);
        }
    }

    public static void addCoins(String guid, long coins) {
        synchronized (LOCK) {
            Store.User u = store.user(guid);
            u.coins += coins;
            store.record(u, false, "系统赠送", coins, 2, null);
        }
    }

    public static void addTickets(String guid, double tickets) {
        synchronized (LOCK) {
            Store.User u = store.user(guid);
            u.tickets += tickets;
            store.record(u, true, "系统赠送", tickets, 5, null);
        }
    }

    public static long coins(String guid) {
        synchronized (LOCK) {
            return store.user(guid).coins;
        }
    }

    public static double tickets(String guid) {
        synchronized (LOCK) {
            return store.user(guid).tickets;
        }
    }

    /** The code the SMS gateway last sent to the phone (what the user reads on the device), or null. */
    public static String smsCode(String phone) {
        synchronized (LOCK) {
            return store.smsCodes.get(phone);
        }
    }

    /** The current session key of a user (null when signed out). */
    public static String sessionKey(String guid) {
        synchronized (LOCK) {
            return store.user(guid).key;
        }
    }

    /** Ends the user's session on the server side, as a login on another device does. */
    public static void dropSession(String guid) {
        synchronized (LOCK) {
            store.user(guid).key = null;
        }
    }

    /** A WeChat account for the WeChat stand-in (what sns/userinfo answers for this openid). */
    public static void addWxAccount(String openid, String unionid, String nickname, int sex) {
        synchronized (LOCK) {
            AccountRoutes.wxAccount(store, openid).put("nickname", nickname);
            store.wxAccounts.get(openid).put("unionid", unionid);
            store.wxAccounts.get(openid).put("sex", sex);
        }
    }

    /** Binds a WeChat unionid (tp 0) or a QQ openid (tp 1) to the user. */
    public static void bindOAuth(String guid, int tp, String id) {
        synchronized (LOCK) {
            if (tp == 0) store.user(guid).unionId = id;
            else store.user(guid).qqOpenId = id;
        }
    }

    /** Queues a notice for the user; the next notice fetch delivers it. */
    public static void addNotice(String guid, int type, String title, String content, Object extInfo) {
        synchronized (LOCK) {
            store.notice(store.user(guid), type, title, content, extInfo);
        }
    }

    /** The guids the user has blocked. */
    public static List<String> filters(String guid) {
        synchronized (LOCK) {
            return new ArrayList<>(store.user(guid).filters);
        }
    }

    /** The reports received, as name/value maps (Uguid, VideoGuid, RpType, RpContent). */
    public static List<Map<String, Object>> reports() {
        synchronized (LOCK) {
            return new ArrayList<>(store.reports);
        }
    }

    /** The crash logs received (ErrorLog fields). */
    public static List<Map<String, Object>> errorLogs() {
        synchronized (LOCK) {
            return new ArrayList<>(store.errorLogs);
        }
    }
}
