// Part of the stand-in for the app's backend (see Backend); not the real server.
package backend;

import org.json.JSONObject;

import java.util.Map;

import static backend.Backend.*;

/** Reg.ashx: R1 password login, R3 register, R8 reset password, R9 SMS code, R10 SMS login (auto-registers). */
final class RegHandler implements Backend.Handler {
    @Override
    public JSONObject handle(Map<String, String> req, Store s) throws Exception {
        String phone = req.getOrDefault("UserName", "").trim(), pwd = req.getOrDefault("Password", "");
        switch (num(req, "action", -1)) {
            case 1: {
                Store.User u = s.byPhone(phone);
                if (u == null || u.password.isEmpty() || !u.password.equals(pwd)) return reply(0, "账号或密码错误");
                return session(s, u, req);
            }
            case 3: {
                if (!phone.matches("1\\d{10}")) return reply(0, "请输入正确的手机号");
                if (pwd.length() < 6) return reply(0, "密码不能少于6位");
                if (s.byPhone(phone) != null) return reply(0, "该手机号已注册");
                if (!checkCode(s, req, phone)) return reply(0, "验证码错误或已过期");
                Store.User u = s.addUser(phone, pwd);
                for (JSONObject c : s.coupons.values()) if ("register".equals(c.optString("gift"))) s.putUserCoupon(u, c.getInt("id"), 0, Store.now());
                return reply(1, "注册成功");
            }
            case 8: {
                Store.User u = s.byPhone(phone);
                if (u == null) return reply(0, "该手机号未注册");
                if (pwd.length() < 6) return reply(0, "密码不能少于6位");
                if (!checkCode(s, req, phone)) return reply(0, "验证码错误或已过期");
                u.password = pwd;
                return reply(1, "密码修改成功");
            }
            case 9:
                if (!phone.matches("1\\d{10}")) return reply(0, "请输入正确的手机号");
                return reply(1, "验证码已发送").put("data", s.sendSms(phone));
            case 10: {
                if (!checkCode(s, req, phone)) return reply(0, "验证码错误或已过期");
                Store.User u = s.byPhone(phone);
                if (u == null) {
                    u = s.addUser(phone, "");
                    for (JSONObject c : s.coupons.values()) if ("register".equals(c.optString("gift"))) s.putUserCoupon(u, c.getInt("id"), 0, Store.now());
                }
                return session(s, u, req);
            }
            default: return null;
        }
    }

    private static boolean checkCode(Store s, Map<String, String> req, String phone) {
        return s.checkSms(req.get("Random"), phone, req.getOrDefault("VerifyCode", "").trim());
    }

    /** Success reply of R1/R10: a new session id as the string "data"; keeps the push token. */
    private static JSONObject session(Store s, Store.User u, Map<String, String> req) throws Exception {
        if (!req.getOrDefault("AppCode", "").isEmpty()) { u.appType = req.getOrDefault("AppType", ""); u.appCode = req.get("AppCode"); }
        return reply(1, "登录成功").put("data", s.login(u));
    }
}
