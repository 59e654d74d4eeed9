/*
 * Stands in for the app's backend: the store side (store login and logout, device report,
 * password, public keys, agreement, configuration, heartbeat, versions).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

import static backend.BackendServer.*;

class StoreApi {
    private final BackendServer s;
    private final String publicKey1, publicKey2;

    StoreApi(BackendServer s) {
        this.s = s;
        publicKey1 = newPublicKey();
        publicKey2 = newPublicKey();
    }

    /** A fresh 1024-bit RSA key pair (the app encrypts in 117-byte blocks); its public key as Base64 X.509. */
    private String newPublicKey() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024, s.random);
            return Base64.getEncoder().encodeToString(g.generateKeyPair().getPublic().getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void register() {
        s.on("openService/login", this::login);
        s.on("openService/logout", this::logout);
        s.on("openService/uploadDeviceInfo", this::deviceInfo);
        s.on("userService/setPassword", this::setPassword);
        s.on("platform/getPublicKeys", this::publicKeys);
        s.on("agreement/getAgreementInfo", this::agreement);
        s.on("config/butLinkConfigInfo", this::config);
        s.on("common/insertHeartBeat", this::heartBeat);
        s.on("version/getUpdGradeInfo", this::version);
    }

    /** The store account whose mobile and hashed password (sha512(password&mobile)) match. */
    private JsonObject account(Req r, String passwordField) {
        String mobile = r.need("mobile");
        JsonObject store = find(s.stores, "mobile", mobile);
        if (store == null || !str(store, "password").equalsIgnoreCase(r.need(passwordField))) {
            throw new Fail(BAD_LOGIN, "账号或密码错误");
        }
        return store;
    }

    private Object login(Req r) {
        JsonObject store = account(r, "password");
        String token = s.newToken();
        s.storeTokens.put(token, store);
        JsonObject device = new JsonObject();
        for (Map.Entry<String, java.util.List<String>> e : r.params.entrySet()) {
            if (e.getKey().startsWith("device_")) device.addProperty(e.getKey(), r.get(e.getKey()));
        }
        device.addProperty("storeId", str(store, "storeId"));
        s.deviceReports.add(device);

        JsonObject app = versionOf("version"), launcher = versionOf("lancher");
        String appVersion = r.get("device_appVersion"), launcherNo = r.get("versionNo");
        JsonObject bean = new JsonObject();
        bean.addProperty("token", token);
        for (String k : new String[]{"storeId", "eid", "customerId", "enterpriseId", "name"}) {
            bean.addProperty(k, str(store, k));
        }
        bean.addProperty("ifyyyUpgrade", appVersion != null
                && compareVersions(str(app, "version"), appVersion) > 0 ? "1" : "0");
        bean.addProperty("ifLauncherUpgrade", launcherNo != null && launcherNo.matches("\\d{1,9}")
                && Integer.parseInt(str(launcher, "versionCompareNo")) > Integer.parseInt(launcherNo) ? "1" : "0");
        bean.add("yyyUpgradeInfo", app);
        bean.add("launcherUpgradeInfo", launcher);
        return bean;
    }

    /** Compares dotted version names part by part, as numbers. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private Object logout(Req r) {
        JsonObject store = account(r, "password");
        Iterator<Map.Entry<String, JsonObject>> it = s.storeTokens.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == store) it.remove();
        }
        return null;
    }

    private Object deviceInfo(Req r) {
        r.need("deviceType");
        JsonObject report = new JsonObject();
        for (String k : r.params.keySet()) report.addProperty(k, r.get(k));
        s.deviceReports.add(report);
        return null;
    }

    private Object setPassword(Req r) {
        JsonObject store = s.storeSession(r);
        if (!str(store, "customerId").equals(r.need("userId"))) throw new Fail(NO_SESSION, "账号信息不匹配");
        String mobile = str(store, "mobile");
        if (!str(store, "password").equalsIgnoreCase(r.need("oldPwd"))) throw new Fail(BAD_LOGIN, "原密码错误");
        String newPwd = r.need("newPwd");
        if (newPwd.equalsIgnoreCase(sha512("&" + mobile))) throw new Fail(MISSING, "新密码不能为空");
        if (!newPwd.equalsIgnoreCase(r.need("confirmPwd"))) throw new Fail(BAD_LOGIN, "两次输入的新密码不一致");
        store.addProperty("password", newPwd.toLowerCase());
        return null;
    }

    private Object publicKeys(Req r) {
        r.need("srAppid");
        JsonObject keys = new JsonObject();
        keys.addProperty("publicKey1", publicKey1);
        keys.addProperty("publicKey2", publicKey2);
        return keys;
    }

    private Object agreement(Req r) {
        JsonObject a = s.seed.getAsJsonObject("agreements").getAsJsonObject(r.need("agreementType"));
        if (a == null) throw new Fail(NOT_FOUND, "协议不存在");
        JsonObject bean = a.deepCopy();
        bean.addProperty("agreementType", r.get("agreementType"));
        return bean;
    }

    /** Links keyed by their index ("0".."59"), tabs by their position; is_enable "0" is on sale. */
    private Object config(Req r) {
        JsonObject store = s.storeSession(r);
        String eId = r.get("eId");
        if (eId != null && !eId.equals(str(store, "storeId"))) throw new Fail(NO_SESSION, "药店信息不匹配");
        JsonObject links = new JsonObject(), tabs = new JsonObject();
        for (Map.Entry<String, JsonElement> e : s.seed.getAsJsonObject("configLinks").entrySet()) {
            links.add(e.getKey(), configItem("1", e.getKey(), e.getValue()));
        }
        int i = 0;
        for (JsonElement e : s.seed.getAsJsonArray("configTabs")) {
            tabs.add(String.valueOf(i), configItem("2", String.valueOf(i++), e));
        }
        JsonObject data = new JsonObject();
        data.add("config_link", links);
        data.add("config_tab", tabs);
        return data;
    }

    private JsonObject configItem(String type, String index, JsonElement seedItem) {
        com.google.gson.JsonArray a = seedItem.getAsJsonArray();
        JsonObject o = new JsonObject();
        o.addProperty("conf_type", type);
        o.addProperty("config_id", type + "-" + index);
        o.addProperty("is_constantly", "1");
        o.addProperty("is_enable", a.size() > 2 ? a.get(2).getAsString() : "0");
        o.addProperty("logo_url", "");
        o.addProperty("tab_index", index);
        o.addProperty("tab_name", a.get(0).getAsString());
        o.addProperty("tab_order", index);
        o.addProperty("tab_url", a.get(1).getAsString());
        o.addProperty("tab_version", "1");
        o.addProperty("ui_message", "");
        return o;
    }

    private Object heartBeat(Req r) {
        JsonElement records;
        try {
            records = JsonParser.parseString(r.need("recordList"));
        } catch (com.google.gson.JsonParseException e) {
            throw new Fail(MISSING, "统计数据格式错误");
        }
        JsonObject beat = new JsonObject();
        try {
            beat.addProperty("storeId", str(s.storeSession(r), "storeId"));
        } catch (Fail noStoreSession) {
            beat.addProperty("storeId", "");
        }
        beat.add("recordList", records);
        s.heartBeats.add(beat);
        JsonObject data = new JsonObject();
        data.addProperty("configValue", str(s.seed, "heartbeatSeconds"));
        return data;
    }

    private JsonObject versionOf(String type) {
        JsonObject v = s.seed.getAsJsonObject("versions").getAsJsonObject(type);
        if (v == null) throw new Fail(NOT_FOUND, "版本类型不存在：" + type);
        return v.deepCopy();
    }

    private Object version(Req r) {
        s.store(r);
        return versionOf(r.need("versionType"));
    }
}
