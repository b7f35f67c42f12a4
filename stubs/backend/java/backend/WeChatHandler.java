// Part of the stand-in for the app's backend (see Backend); not the real server.
package backend;

import org.json.JSONObject;

import java.util.Map;

import static backend.Backend.*;

/**
 * The WeChat account requests: WeiIAPPLogin.ashx W0 login, W1 bind by SMS, W2 bind by password;
 * UserInfo.ashx U4d unbind, U4e bind. Other actions of these files: null.
 */
final class WeChatHandler implements Backend.Handler {
    private final boolean userInfo;

    /** userInfo: registered for UserInfo.ashx, else for WeiIAPPLogin.ashx. */
    WeChatHandler(boolean userInfo) { this.userInfo = userInfo; }

    @Override
    public JSONObject handle(Map<String, String> req, Store s) throws Exception {
        int action = num(req, "action", -1), type = num(req, "TypeId", -1);
        if (userInfo) {
            if (action != 4 || (type != 8 && type != 9)) return null;
            Store.User u = s.user(req.get("sessionId"));
            if (u == null) return needLogin();
            if (type == 8) {
                if (u.weixinId == 0 || u.weixinId != num(req, "PlatId", 0)) return reply(0, "未绑定该微信");
                s.unbindWeixin(u);
                return reply(1, "解绑成功");
            }
            String refused = bind(s, u, req.get("openId"), req.get("unionid"), req.get("nickName"), req.get("avatarUrl"));
            return refused != null ? reply(0, refused) : reply(1, "绑定成功");
        }
        if (action < 0 || action > 2) return null;
        String openid = value(req.get("openid"));
        if (openid.isEmpty()) return reply(0, "微信授权失败");
        Store.User u;
        if (action == 0) {
            u = s.byWeixin(openid, value(req.get("unionid")));
            if (u == null) return new JSONObject().put("code", 0).put("Isvalidate", 0);
        } else {
            String phone = req.getOrDefault("UserName", "").trim();
            u = s.byPhone(phone);
            if (action == 1) {
                if (!s.checkSms(req.get("Random"), phone, req.getOrDefault("VerifyCode", "").trim())) return reply(0, "验证码错误或已过期");
                if (u == null) u = s.addUser(phone, phone.substring(Math.max(0, phone.length() - 6)));
            } else if (u == null || u.password.isEmpty() || !u.password.equals(req.getOrDefault("Password", ""))) {
                return reply(0, "账号或密码错误");
            }
            String refused = bind(s, u, openid, req.get("unionid"), req.get("nickname"), req.get("headimgurl"));
            if (refused != null) return reply(0, refused);
        }
        if (!req.getOrDefault("AppCode", "").isEmpty()) { u.appType = req.getOrDefault("AppType", ""); u.appCode = req.get("AppCode"); }
        return reply(1, "登录成功").put("data", s.login(u));
    }

    /** Binds the WeChat account to u; null, or why not (no openid, held by another user). */
    private static String bind(Store s, Store.User u, String openid, String unionid, String name, String pic) {
        if (value(openid).isEmpty()) return "微信授权失败";
        Store.User other = s.byWeixin(value(openid), value(unionid));
        if (other != null && other != u) return "该微信已绑定其他账号";
        s.bindWeixin(u, value(openid), value(unionid), value(name), value(pic));
        return null;
    }

    /** A WeChat field as sent; the app sends "null" for a missing one. */
    private static String value(String v) { return v == null || v.equals("null") ? "" : v.trim(); }
}
