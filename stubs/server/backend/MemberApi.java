/*
 * Stands in for the app's backend: the member side (SMS code, which stands in for the SMS gateway
 * by printing the code; member login, member info, pass key) and the blood pressure records.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.*;

class MemberApi {
    private static final String NO_RECORD = "4011100301";
    private static final String BAD_CODE = "4010000003";
    private static final String BAD_VALUE = "4000000002";
    private static final long CODE_LIFE_MS = 5 * 60 * 1000;
    private static final String[] EDITABLE = {"realName", "sex", "age", "birthday", "cartNo", "height", "weight"};

    private final BackendServer s;
    private final Map<String, Long> codeExpiry = new HashMap<>();
    private int nextId = 1000;

    MemberApi(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.on("sms/send2", this::sendCode);
        s.on("patient/login", this::login);
        s.on("openService/updateUserInfo", this::updateUserInfo);
        s.on("openService/getPassKey", this::passKey);
        s.on("chronic/insertBloodRecord", this::insertRecord);
        s.on("chronic/getBloodRecordListById", this::recordList);
        s.on("chronic/deleteBloodRecord", this::deleteRecord);
        s.on("chronic/getMeasureLastResult", this::lastResult);
    }

    private static String mobile(String m) {
        if (!m.matches("1\\d{10}")) throw new Fail(BAD_VALUE, "手机号码格式不正确");
        return m;
    }

    private Object sendCode(Req r) {
        String phone = mobile(r.need("mobileNo"));
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.smsCodes.put(phone, code);
        codeExpiry.put(phone, System.currentTimeMillis() + CODE_LIFE_MS);
        System.out.println("SMS code for " + phone + ": " + code);
        return null;
    }

    private Object login(Req r) {
        String phone = mobile(r.need("mobile"));
        String code = r.need("smsCode");
        s.store(r);
        Long expiry = codeExpiry.get(phone);
        if (!code.equals(s.smsCodes.get(phone)) || expiry < System.currentTimeMillis()) {
            throw new Fail(BAD_CODE, "验证码错误或已过期");
        }
        s.smsCodes.remove(phone);
        codeExpiry.remove(phone);
        JsonObject m = find(s.members, "patientMobile", phone);
        if (m == null) {
            m = new JsonObject();
            m.addProperty("patientId", String.valueOf(60000 + s.members.size()));
            for (String k : EDITABLE) m.addProperty(k, "");
            m.addProperty("patientMobile", phone);
            m.addProperty("isVisitor", "0");
            s.members.add(m);
        }
        m.addProperty("token", s.newToken());
        return m.deepCopy();
    }

    private Object updateUserInfo(Req r) {
        JsonObject info;
        try {
            info = JsonParser.parseString(r.need("userInfo")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(BAD_VALUE, "用户信息格式错误");
        }
        JsonObject m = find(s.members, "patientId", str(info, "patientId"));
        if (m == null) throw new Fail(NOT_FOUND, "用户不存在");
        if (!str(m, "token").equals(str(info, "token")) && !r.all("token").contains(str(m, "token"))) {
            throw new Fail(NO_SESSION, "会员未登录或登录已失效");
        }
        String sex = str(info, "sex");
        if (!sex.isEmpty() && !sex.equals("0") && !sex.equals("1")) throw new Fail(BAD_VALUE, "性别不正确");
        for (String k : EDITABLE) {
            if (info.has(k) && !info.get(k).isJsonNull()) m.addProperty(k, str(info, k));
        }
        return m.deepCopy();
    }

    private Object passKey(Req r) {
        JsonObject m = find(s.members, "patientId", r.need("vipUserId"));
        if (m == null) throw new Fail(NOT_FOUND, "用户不存在");
        String key = s.newToken();
        m.addProperty("passKey", key);
        return key;
    }

    // ---- blood pressure ----

    private static int value(Req r, String k, String name, int max) {
        String v = r.need(k);
        if (!v.matches("\\d{1,3}") || Integer.parseInt(v) <= 0 || Integer.parseInt(v) > max) {
            throw new Fail(BAD_VALUE, name + "数值不正确");
        }
        return Integer.parseInt(v);
    }

    private Object insertRecord(Req r) {
        JsonObject m = s.member(r);
        JsonObject store = s.store(r);
        int sys = value(r, "systolicPressure", "收缩压", 300);
        int dia = value(r, "diastolicPressure", "舒张压", 200);
        int rate = value(r, "heartRate", "心率", 250);
        if (dia >= sys) throw new Fail(BAD_VALUE, "舒张压应低于收缩压");
        String date = r.get("createDate");
        SimpleDateFormat seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            date = seconds.format(new Date());
        } else {
            try {
                date = seconds.format(new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(date));
            } catch (ParseException e) {
                throw new Fail(BAD_VALUE, "测量时间格式不正确");
            }
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("id", "b" + (nextId++));
        rec.addProperty("patientId", str(m, "patientId"));
        rec.addProperty("storeId", str(store, "storeId"));
        rec.addProperty("systolicPressure", String.valueOf(sys));
        rec.addProperty("diastolicPressure", String.valueOf(dia));
        rec.addProperty("heartRate", String.valueOf(rate));
        for (String k : new String[]{"channelId", "dataSource", "bluetoothAddress", "deviceId", "deviceType", "deviceName"}) {
            rec.addProperty(k, r.get(k) == null ? "" : r.get(k));
        }
        rec.addProperty("createDate", date);
        s.bloodRecords.add(rec);
        return assess(rec);
    }

    /** The member's records, newest first (the later stored first within a minute), each with its assessment. */
    private List<JsonObject> records(JsonObject m) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = s.bloodRecords.size() - 1; i >= 0; i--) {
            JsonObject rec = s.bloodRecords.get(i).getAsJsonObject();
            if (str(rec, "patientId").equals(str(m, "patientId"))) list.add(assess(rec));
        }
        list.sort((a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
        return list;
    }

    private Object recordList(Req r) {
        List<JsonObject> list = records(s.member(r));
        if (list.isEmpty()) throw new Fail(NO_RECORD, "暂无测量记录");
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        int total = 0, low = 0, high = 0;
        JsonArray array = new JsonArray();
        for (JsonObject rec : list) {
            array.add(rec);
            if (str(rec, "createDate").startsWith(month)) {
                total++;
                if (str(rec, "result").contains("低")) low++;
                if (str(rec, "result").contains("高")) high++;
            }
        }
        JsonObject data = new JsonObject();
        data.add("bloodRecordList", array);
        data.addProperty("monTotalNum", String.valueOf(total));
        data.addProperty("lowNum", String.valueOf(low));
        data.addProperty("highNum", String.valueOf(high));
        return data;
    }

    private Object deleteRecord(Req r) {
        JsonObject rec = find(s.bloodRecords, "id", r.need("bloodId"));
        if (rec == null) throw new Fail(NOT_FOUND, "记录不存在");
        s.bloodRecords.remove(rec);
        return null;
    }

    private Object lastResult(Req r) {
        List<JsonObject> list = records(s.member(r));
        return list.isEmpty() ? null : list.get(0);
    }

    /** A copy of the record with the pulse difference and the grade of the Chinese hypertension guideline. */
    private static JsonObject assess(JsonObject rec) {
        int sys = Integer.parseInt(str(rec, "systolicPressure")), dia = Integer.parseInt(str(rec, "diastolicPressure"));
        String result, desc, report;
        if (sys >= 180 || dia >= 110) {
            result = "血压偏高";
            desc = "重度高血压（3级）";
            report = "血压明显升高，请尽快就医，在医生指导下用药。";
        } else if (sys >= 160 || dia >= 100) {
            result = "血压偏高";
            desc = "中度高血压（2级）";
            report = "血压较高，请及时就医，遵医嘱规律服药，低盐饮食。";
        } else if (sys >= 140 || dia >= 90) {
            result = "血压偏高";
            desc = "轻度高血压（1级）";
            report = "血压偏高，请减少食盐摄入，适量运动，定期复测，必要时就医。";
        } else if (sys < 90 || dia < 60) {
            result = "血压偏低";
            desc = "低血压";
            report = "血压偏低，起身时动作放缓，注意营养与休息，如有头晕乏力请就医。";
        } else if (sys >= 120 || dia >= 80) {
            result = "血压正常";
            desc = "正常高值血压";
            report = "血压处于正常高值，建议清淡饮食、控制体重，定期测量。";
        } else {
            result = "血压正常";
            desc = "正常血压";
            report = "血压正常，请保持健康的生活方式。";
        }
        JsonObject o = rec.deepCopy();
        o.addProperty("pulseDiffer", String.valueOf(sys - dia));
        o.addProperty("result", result);
        o.addProperty("resultDesc", desc);
        o.addProperty("report", report);
        return o;
    }
}
