// Stand-in for the app's backend: accounts. SMS codes, register / reset, login, logout, WeChat and QQ
// sign-in and binding (https://203.0.113.10/RegistLogin, https://api.sample.example/account, and the
// WeChat userinfo call on https://api.weixin.qq.com), profiles, session check, notices, reports and
// blocks (http://api.service.example).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AccountRoutes {
    static final int NO_USER = 2001, BAD_PASSWORD = 2002, PHONE_TAKEN = 2003, BAD_CODE = 2004,
            BOUND_ELSEWHERE = 2005, BAD_REQUEST = 1001, NO_VIDEO = 1004, BAD_SESSION = 9000;

    private AccountRoutes() {
    }

    static Reply handle(Req r, Store s) {
        String group = r.seg(0).toLowerCase(Locale.ROOT);
        String action = r.seg(1).toLowerCase(Locale.ROOT);
        if (group.equals("sns")) return wxUserInfo(r, s);
        if (group.equals("notice") && action.equals("getnotice")) return notices(r, s);
        if (action.matches("search|status|focuscount|focuslist|sports")) return ListRoutes.handle(r, s);
        if (group.equals("app")) return app(r, s, action);
        if (group.equals("account") && action.equals("smscode")) {
            Store.User u = s.auth(r.seg(2), r.seg(3));
            if (u == null) return session();
            s.newSmsCode(u.phone);
            return Reply.ok(null);
        }
        switch (action) {
            case "smscode":
                if (!r.seg(2).matches("\\d{6,15}")) return Reply.err(BAD_REQUEST, "手机号码不正确");
                s.newSmsCode(r.seg(2));
                return Reply.ok(null);
            case "regist":
                return register(r, s);
            case "login":
                return login(r, s);
            case "logout": {
                Store.User u = s.auth(r.seg(2), r.seg(3));
                if (u == null) return session();
                u.key = null;
                return Reply.ok(null);
            }
            case "oauthlogin": {
                String id = r.seg(2);
                for (Store.User u : s.users.values())
                    if (!id.isEmpty() && id.equals(r.seg(3).equals("1") ? u.qqOpenId : u.unionId))
                        return Reply.ok(s.signIn(u));
                return Reply.err(NO_USER, "账号未绑定");
            }
            case "bindoauth":
                return bind(r, s);
            case "saveinfo": {
                Store.User u = s.auth(r.str("Uguid"), r.str("Key"));
                if (u == null) return session();
                if (r.str("NickName") != null) u.name = r.str("NickName");
                if (r.str("Avatar") != null) u.avatar = r.str("Avatar");
                if (r.str("Signature") != null) u.signature = r.str("Signature");
                if (r.body().has("Gender")) u.sex = (int) r.num("Gender");
                return Reply.ok(null);
            }
            case "getinfo": {
                Store.User u = s.user(r.seg(2));
                return u == null ? Reply.err(NO_USER, "用户不存在") : Reply.ok(s.info(u));
            }
            case "getguid": {
                if (s.auth(r.seg(3), r.seg(4)) == null) return session();
                for (Store.User u : s.users.values())
                    if (r.seg(2).equals(u.yx) || r.seg(2).equals(String.valueOf(u.id))) return Reply.ok(u.guid);
                return Reply.err(NO_USER, "用户不存在");
            }
            case "checkkey":
                return s.auth(r.seg(2), r.seg(3)) == null ? session() : Reply.ok("");
            default:
                return null;
        }
    }

    static Reply session() {
        return Reply.err(BAD_SESSION, "登录已失效，请重新登录");
    }

    /**
     * RegisterBean: RegTp 0 registers (without a password it signs in the phone's account), 1 resets;
     * NickName and Avatar, when sent (registration data screen), go into the profile.
     */
    private static Reply register(Req r, Store s) {
        String phone = r.str("Phone"), password = r.str("Password");
        if (phone == null || phone.isEmpty()) return Reply.err(BAD_REQUEST, "手机号码不正确");
        Store.User u = s.byPhone(phone);
        boolean reset = r.num("RegTp") == 1;
        if (reset && u == null) return Reply.err(NO_USER, "该手机号未注册");
        if (reset && (password == null || password.isEmpty())) return Reply.err(BAD_REQUEST, "请输入新密码");
        if (!reset && u != null && password != null) return Reply.err(PHONE_TAKEN, "该手机号已注册");
        if (!s.useSmsCode(phone, r.str("Vcode"))) return Reply.err(BAD_CODE, "验证码错误");
        if (u == null) u = s.addUser(phone, password, "", 0);
        else if (reset) u.password = password;
        if (r.str("NickName") != null) u.name = r.str("NickName");
        if (r.str("Avatar") != null) u.avatar = r.str("Avatar");
        return Reply.ok(s.signIn(u));
    }

    /** LoginBean: by password, or by SMS code when no password is sent. */
    private static Reply login(Req r, Store s) {
        Store.User u = s.byPhone(r.str("Phone"));
        if (u == null) return Reply.err(NO_USER, "该手机号未注册");
        String password = r.str("Password");
        if (password != null) {
            if (!password.equals(u.password)) return Reply.err(BAD_PASSWORD, "密码错误");
        } else if (!s.useSmsCode(u.phone, r.str("Vcode"))) {
            return Reply.err(BAD_CODE, "验证码错误");
        }
        return Reply.ok(s.signIn(u));
    }

    /** BindModel: Tp 0 WeChat (UnionId), 1 QQ (OpenId); B 1 when the profile was filled from the account. */
    private static Reply bind(Req r, Store s) {
        Store.User u = s.auth(r.str("Uguid"), r.str("Key"));
        if (u == null) return session();
        boolean qq = r.num("Tp") == 1;
        String id = r.str(qq ? "OpenId" : "UnionId");
        if (id == null || id.isEmpty()) return Reply.err(BAD_REQUEST, "授权信息不完整");
        for (Store.User o : s.users.values())
            if (o != u && id.equals(qq ? o.qqOpenId : o.unionId)) return Reply.err(BOUND_ELSEWHERE, "该账号已绑定其他用户");
        if (qq) u.qqOpenId = id;
        else {
            u.unionId = id;
            u.wxOpenId = r.str("OpenId");
        }
        int filled = 0;
        if (u.name.isEmpty() && r.str("NickName") != null) {
            u.name = r.str("NickName");
            filled = 1;
        }
        if (u.avatar.isEmpty() && r.str("Avatar") != null) {
            u.avatar = r.str("Avatar");
            filled = 1;
        }
        if (u.sex == 0 && r.num("Gender") != 0) {
            u.sex = (int) r.num("Gender");
            filled = 1;
        }
        return Reply.ok(filled);
    }

    /** WeChat's userinfo: its own JSON, no envelope; an unknown openid gets a new stand-in account. */
    private static Reply wxUserInfo(Req r, Store s) {
        String token = r.query("access_token"), openid = r.query("openid");
        // Any non-empty access_token is accepted here, whatever openid it is sent with, and an
        // openid seen for the first time gets a made-up account with fixed profile values.
        // WeChat's own sns/userinfo checks the token and answers with an errcode for a token it
        // did not issue or that has expired.
        if (token == null || token.isEmpty() || openid == null || openid.isEmpty())
            return Reply.json(Reply.map("errcode", 40001, "errmsg", "invalid credential"));
        return Reply.json(wxAccount(s, openid));
    }

    static Map<String, Object> wxAccount(Store s, String openid) {
        Map<String, Object> a = s.wxAccounts.get(openid);
        if (a == null) {
            String tail = openid.length() > 4 ? openid.substring(openid.length() - 4) : openid;
            a = Reply.map("openid", openid, "nickname", "微信用户" + tail, "sex", 1, "province", "Guangdong",
                    "city", "Shenzhen", "country", "CN",
                    "headimgurl", s.putMedia("wx-" + openid + ".png", "image/png", Store.png(96, 96, 0x4CAF50)),
                    "privilege", new ArrayList<String>(), "unionid", "wxu-" + openid);
            s.wxAccounts.put(openid, a);
        }
        return a;
    }

    /** Hands over the notices not yet fetched (NotifyModel). */
    private static Reply notices(Req r, Store s) {
        Store.User u = s.auth(r.seg(2), r.seg(3));
        if (u == null) return session();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Notice n : u.inbox)
            out.add(Reply.map("Id", n.id, "Uguid", n.uguid, "Title", n.title, "Content", n.content,
                    "NoticeType", n.type, "LinkUrl", n.link, "ExtInfo", n.ext, "Time", n.time));
        u.inbox.clear();
        return Reply.ok(out);
    }

    /** Report (ReportModel), Filter (BlockVideoModel: Tp 1 block, 0 unblock), GetFilters. */
    private static Reply app(Req r, Store s, String action) {
        boolean get = action.equals("getfilters");
        Store.User u = get ? s.auth(r.seg(2), r.seg(3)) : s.auth(r.str("Uguid"), r.str("Key"));
        if (u == null) return session();
        switch (action) {
            case "report":
                if (!s.videos.containsKey(r.str("VideoGuid"))) return Reply.err(NO_VIDEO, "视频不存在");
                s.reports.add(Reply.map("Uguid", u.guid, "VideoGuid", r.str("VideoGuid"), "RpType", r.str("RpType"),
                        "RpContent", r.str("RpContent"), "Time", Store.now()));
                return Reply.ok(null);
            case "filter": {
                String target = r.str("FilterGuid");
                if (s.user(target) == null) return Reply.err(NO_USER, "用户不存在");
                if (r.num("Tp") == 1) u.filters.add(target);
                else u.filters.remove(target);
                return Reply.ok(null);
            }
            case "getfilters":
                return Reply.ok(new ArrayList<>(u.filters));
            default:
                return null;
        }
    }
}
