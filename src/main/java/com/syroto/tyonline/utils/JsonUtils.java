/*
 * Parses an answer, shows the error dialog for any code other than "000000", and maps the data
 * field to a class with one shared Gson.
 */
package com.syroto.tyonline.utils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析应答 {"errCode","errDesc","data"}，"000000" 为成功
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    /**
     * @return 成功时的整个应答；失败码时提示 errDesc 和错误码并返回 null，无法解析时返回 null
     */
    public static JSONObject parseJson(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            LogUtils.error("应答无法解析：" + json);
            return null;
        }
        String code = object.optString("errCode");
        // A missing errCode gives an empty string, so it counts as a failure.
        if (!"000000".equals(code)) {
            DialogUtils.showCloseDialog(object.optString("errDesc"), code, null);
            return null;
        }
        return object;
    }

    /**
     * @return 成功应答的 data，转换为 cls
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        JSONObject object = parseJson(json);
        // A failed parse, an error code, or a missing or JSON-null data field gives null.
        // Otherwise data is turned back into text and converted by Gson.
        return object == null || object.isNull("data") ? null : gson.fromJson(object.opt("data").toString(), cls);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
