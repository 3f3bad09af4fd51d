// Stand-in for the app's backend: system calls on https://203.0.113.10/System (the app config, the
// install report, page visits (ActiveLog), the published app version and its APK download (per channel), crash log upload).
package backend;

import com.google.gson.JsonElement;

import java.util.Locale;
import java.util.Map;

final class SystemRoutes {
    private SystemRoutes() {
    }

    static Reply handle(Req r, Store s) {
        switch (r.seg(1).toLowerCase(Locale.ROOT)) {
            case "appconfig":
                return Reply.ok(appConfig(s));
            case "setup":
                s.setups.add(Reply.map("Channel", r.str("Channel"), "Imei", r.str("Imei"), "Imsi", r.str("Imsi"),
                        "Time", Store.now()));
                return Reply.ok(s.setups.size());
            case "activelog":
                s.activeLogs.add(Reply.map("Uguid", r.str("Uguid"), "DeviceId", r.str("DeviceId"), "Channel",
                        r.str("Channel"), "OperTp", r.num("OperTp"), "Time", Store.now()));
                return Reply.ok(s.activeLogs.size());
            case "download": {
                Object[] apk = s.media.get("chatshow.apk");
                return apk == null ? Reply.status(404) : Reply.bytes((String) apk[0], (byte[]) apk[1]);
            }
            case "appver":
                return Reply.ok(s.version == null ? null : Reply.map("Ver", s.version, "Con", s.versionText));
            case "errorlog": {
                if (r.json == null || !r.json.isJsonArray() || r.json.getAsJsonArray().size() == 0)
                    return Reply.err(AccountRoutes.BAD_REQUEST, "日志为空");
                for (JsonElement e : r.json.getAsJsonArray()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> log = Reply.GSON.fromJson(e, Map.class);
                    log.put("Time", Store.now());
                    s.errorLogs.add(log);
                }
                return Reply.ok(r.json.getAsJsonArray().size());
            }
            default:
                return null;
        }
    }

    /** AppConfigModel: the OSS and withdraw settings travel as JSON texts. */
    static Map<String, Object> appConfig(Store s) {
        return Reply.map("HttpDomin", s.httpDomain, "OssConfig", Reply.GSON.toJson(s.oss), "UiSwitch", s.uiSwitch,
                "DrawConfig", Reply.GSON.toJson(s.drawConfig), "ShareUrl", s.shareUrl);
    }
}
