/*
 * Stands in for the app's backend: doctors and online inquiries (hot list, list by department,
 * the open-inquiry check, the store's QR code, the member's inquiry records, their detail and
 * the member's messages).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.BackendServer.*;

class InquiryApi {
    private static final String OPEN_INQUIRY = "4012004010";
    /** Inquiry status "1": in progress. */
    private static final String OPEN = "1";
    private static final int PAGE_SIZE = 4;
    private static final int HOT_SIZE = 8;
    private static final String MINUTES = "yyyy-MM-dd HH:mm";

    private final BackendServer s;

    InquiryApi(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.on("doctor/hotsList", this::hotList);
        s.on("inquiry/doctor/list", this::doctorList);
        s.on("inquiry/inquiryCheck", this::check);
        s.on("inquiry/qrcode", this::qrCode);
        s.on("inquiry/recordList", this::recordList);
        s.on("inquiry/detail", this::detail);
        s.on("inquiry/sendMessage", this::send);
    }

    /** A doctor as the app reads it, with the live queue (open inquiries) and the inquiry count. */
    private JsonObject doctorView(JsonObject d) {
        JsonObject o = d.deepCopy();
        int queue = 0;
        for (JsonElement e : s.inquiries) {
            JsonObject i = e.getAsJsonObject();
            if (str(i, "doctorId").equals(str(d, "doctorId")) && OPEN.equals(str(i, "status"))) queue++;
        }
        o.addProperty("currentLineText", String.valueOf(queue));
        o.addProperty("historyInquirySum", str(d, "historyInquirySum"));
        return o;
    }

    private static JsonObject page(List<JsonObject> all, Req r) {
        String p = r.get("pageNum");
        int pageNum = p == null ? 1 : p.matches("\\d{1,6}") ? Integer.parseInt(p) : 0;
        if (pageNum < 1) throw new Fail("4000000002", "页码不正确");
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * PAGE_SIZE; i < Math.min(all.size(), pageNum * PAGE_SIZE); i++) list.add(all.get(i));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("pageNum", pageNum);
        data.addProperty("pageCount", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.addProperty("total", all.size());
        return data;
    }

    private static boolean online(JsonObject d) {
        return "1".equals(str(d, "onlineStatus"));
    }

    /** Online doctors first, then by their inquiry count. */
    private Object hotList(Req r) {
        s.store(r);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.doctors) all.add(doctorView(e.getAsJsonObject()));
        all.sort((a, b) -> online(a) != online(b) ? (online(a) ? -1 : 1)
                : Integer.compare(Integer.parseInt(str(b, "historyInquirySum")), Integer.parseInt(str(a, "historyInquirySum"))));
        JsonArray list = new JsonArray();
        for (JsonObject d : all.subList(0, Math.min(HOT_SIZE, all.size()))) list.add(d);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private Object doctorList(Req r) {
        JsonObject store = s.store(r);
        String eid = r.get("enterpriseId");
        if (eid != null && !eid.equals(str(store, "eid"))) throw new Fail(NOT_FOUND, "药店信息不匹配");
        String dept = r.need("deptId");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.doctors) {
            if (dept.equals(str(e.getAsJsonObject(), "deptId"))) all.add(doctorView(e.getAsJsonObject()));
        }
        return page(all, r);
    }

    private Object check(Req r) {
        JsonObject m = s.member(r);
        for (JsonElement e : s.inquiries) {
            JsonObject i = e.getAsJsonObject();
            if (str(i, "patientId").equals(str(m, "patientId")) && OPEN.equals(str(i, "status"))) {
                throw new Fail(OPEN_INQUIRY, "您有问诊进行中，请勿重复问诊");
            }
        }
        return null;
    }

    private Object qrCode(Req r) {
        JsonObject store = s.store(r);
        JsonObject data = new JsonObject();
        data.addProperty("qrCodeUrl", "http://h5.health.example:8081/inquiry/scan?storeId="
                + str(store, "storeId") + "&qrType=" + r.need("qrType"));
        return data;
    }

    private Object recordList(Req r) {
        JsonObject m = s.member(r);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.inquiries) {
            JsonObject i = e.getAsJsonObject();
            if (!str(i, "patientId").equals(str(m, "patientId"))) continue;
            JsonObject d = find(s.doctors, "doctorId", str(i, "doctorId"));
            JsonObject o = new JsonObject();
            for (String k : new String[]{"orderNo", "inquiryType", "status", "prescriptionFlag", "createDate", "chiefComplaint"}) {
                o.addProperty(k, str(i, k));
            }
            for (String k : new String[]{"doctorName", "deptName", "titleName", "hospitalName", "headImageUrl"}) {
                o.addProperty(k, str(d, k));
            }
            all.add(o);
        }
        all.sort((a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
        JsonArray list = new JsonArray();
        for (JsonObject o : all) list.add(o);
        return list;
    }

    /** The member's inquiry of that order number. */
    private JsonObject inquiry(Req r) {
        JsonObject i = find(s.inquiries, "orderNo", r.need("orderNo"));
        if (i == null || !str(i, "patientId").equals(str(s.member(r), "patientId"))) {
            throw new Fail(NOT_FOUND, "问诊记录不存在");
        }
        return i;
    }

    /** A member's text message in an inquiry in progress. */
    private Object send(Req r) {
        JsonObject i = inquiry(r);
        String content = r.need("content");
        if (!OPEN.equals(str(i, "status"))) throw new Fail("4012004011", "问诊已结束，不能发送消息");
        JsonObject msg = new JsonObject();
        msg.addProperty("fromDoctor", false);
        msg.addProperty("content", content);
        msg.addProperty("time", new SimpleDateFormat(MINUTES).format(new Date()));
        i.getAsJsonArray("imList").add(msg);
        return null;
    }

    private Object detail(Req r) {
        JsonObject i = inquiry(r);
        JsonObject d = doctorView(find(s.doctors, "doctorId", str(i, "doctorId")));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"orderNo", "inquiryType", "status", "prescriptionFlag", "createDate"}) {
            o.addProperty(k, str(i, k));
        }
        for (String k : new String[]{"doctorId", "doctorName", "deptName", "titleName", "hospitalName", "historyInquirySum"}) {
            o.addProperty(k, str(d, k));
        }
        o.addProperty("headPortraitUrl", str(d, "headImageUrl"));
        JsonObject caseDetail = new JsonObject();
        for (String k : new String[]{"chiefComplaint", "preliminaryDiagnosis", "doctorAdvice"}) {
            caseDetail.addProperty(k, str(i, k));
        }
        o.add("caseDetail", caseDetail);
        JsonArray imList = new JsonArray();
        for (JsonElement e : i.getAsJsonArray("imList")) {
            JsonObject msg = e.getAsJsonObject().deepCopy();
            try {
                msg.addProperty("time", new SimpleDateFormat(MINUTES).parse(str(msg, "time")).getTime());
            } catch (ParseException ex) {
                throw new IllegalStateException(ex);
            }
            imList.add(msg);
        }
        o.add("imList", imList);
        return o;
    }
}
