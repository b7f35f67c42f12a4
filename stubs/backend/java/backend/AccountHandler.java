// Part of the stand-in for the app's backend (see Backend); not the real server.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import static backend.Backend.*;

/**
 * The account requests: UserInfo.ashx U4a profile, U4b field, U4c mobile, U7 logout, U11 feedback;
 * Member.ashx M9 person-centre summary, M17 messages. Other actions of these files: null.
 */
final class AccountHandler implements Backend.Handler {
    private final boolean member;

    /** member: registered for Member.ashx, else for UserInfo.ashx. */
    AccountHandler(boolean member) { this.member = member; }

    @Override
    public JSONObject handle(Map<String, String> req, Store s) throws Exception {
        int action = num(req, "action", -1), type = num(req, "TypeId", -1);
        Store.User u = s.user(req.get("sessionId"));
        if (member) {
            if (action == 9) return u == null ? needLogin() : summary(s, u);
            if (action == 17 && num(req, "Flag", 0) == 2) return u == null ? needLogin("DataList") : messages(req, s, u, type);
            return null;
        }
        if (action == 11 && type == 1) {
            if (req.getOrDefault("Contents", "").trim().isEmpty()) return reply(0, "请填写问题或建议");
            s.record("U11 feedback", req);
            return reply(1, "感谢您的反馈");
        }
        if (!(action == 4 && type >= 1 && type <= 3) && !(action == 7 && type == 2)) return null;
        if (u == null) return needLogin();
        if (action == 7) {
            s.logout(req.get("sessionId"));
            return reply(1, "已退出登录");
        }
        if (type == 1) return profile(u);
        if (type == 2) return field(u, num(req, "Flag", 0), req.getOrDefault("Key", "").trim());
        return mobile(s, u, req);
    }

    // ---- U4a ----
    private static JSONObject profile(Store.User u) throws Exception {
        return reply(1, "ok").put("data", new JSONObject().put("PicUrl", img(u.photo)).put("Name", u.name).put("Sex", u.sex)
                .put("Mobile", u.phone).put("City", u.city).put("LawFirm", u.lawFirm).put("Business", u.business)
                .put("Identitys", u.identitys).put("WeiXinId", u.weixinId).put("WeiXinPic", img(u.wxPic)).put("WeiXinName", u.wxName));
    }

    // ---- U4b: Flag 1 Name, 2 Sex (0/1/2), 3 LawFirm, 4 Identitys, 5 Business, 6 City ----
    private static JSONObject field(Store.User u, int flag, String key) throws Exception {
        if (flag < 1 || flag > 6) return reply(0, "未知资料项");
        if (flag == 2) {
            if (!key.matches("[012]")) return reply(0, "性别不正确");
            u.sex = Integer.parseInt(key);
            return reply(1, "修改成功");
        }
        if (key.isEmpty()) return reply(0, "内容不能为空");
        switch (flag) {
            case 1: u.name = key; break;
            case 3: u.lawFirm = key; break;
            case 4: u.identitys = key; break;
            case 5: u.business = key; break;
            default: u.city = key; break;
        }
        return reply(1, "修改成功");
    }

    // ---- U4c: the new number with a code sent to it; it is also the login name ----
    private static JSONObject mobile(Store s, Store.User u, Map<String, String> req) throws Exception {
        String phone = req.getOrDefault("mobile", "").trim();
        if (!phone.matches("1\\d{10}")) return reply(0, "请输入正确的手机号");
        Store.User other = s.byPhone(phone);
        if (other != null && other != u) return reply(0, "该手机号已被使用");
        if (!s.checkSms(req.get("Random"), phone, req.getOrDefault("sendSMS", "").trim())) return reply(0, "验证码错误或已过期");
        u.phone = phone;
        return reply(1, "手机号修改成功");
    }

    // ---- M9 ----
    private static JSONObject summary(Store s, Store.User u) throws Exception {
        int toRate = 0, unread = 0;
        for (JSONObject c : s.courses) {
            if (!s.owns(u, c.getInt("id"))) continue;
            boolean rated = false;
            for (JSONObject r : s.ratings) rated |= r.optInt("user") == u.id && r.optInt("course") == c.getInt("id");
            if (!rated) toRate++;
        }
        for (JSONObject m : s.messagesFor(u)) if (!s.read.contains(u.id + ":" + m.getInt("id"))) unread++;
        return reply(1, "ok").put("Photo", img(u.photo)).put("UserName", u.name).put("CommentsNum", toRate).put("NoticeNum", unread);
    }

    // ---- M17: the user's and broadcast messages of one type, newest first; a page read is marked read ----
    private static JSONObject messages(Map<String, String> req, Store s, Store.User u, int type) throws Exception {
        List<JSONObject> l = s.messagesFor(u);
        l.removeIf(m -> m.optInt("type") != type);
        JSONArray a = new JSONArray();
        for (JSONObject m : pageOf(l, req, 10)) {
            s.read.add(u.id + ":" + m.getInt("id"));
            a.put(new JSONObject().put("Id", m.getInt("id")).put("DataId", m.getString("dataId"))
                    .put("PageUrl", m.getInt("dataType") == 6 ? page(m.optString("page")) : "").put("DataType", m.getInt("dataType"))
                    .put("PicUrl", img(m.optString("pic"))).put("Titles", m.getString("title")).put("Summary", m.getString("summary"))
                    .put("Adddate", m.getString("date")));
        }
        return reply(1, "ok").put("DataList", a);
    }
}
