/*
 * Fetches two public keys from the server and keeps them in static fields for the rest of the
 * process. A lazily created instance holds the application context. fetchPublicKeys asks quietly,
 * while fetchPublicKeysWithLoading shows a waiting message through ActivityCallback and reports to
 * a KeyCallback. Both pass the response body to parsePublicKeys, which replaces the stored keys
 * only when both are present. The getters therefore return empty strings until a fetch succeeds,
 * and the previous keys after a bad response.
 */
package com.syroto.tyonline.utils;

import android.app.Activity;
import android.content.Context;

import com.syroto.hospital.text.StringUtils;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.http.ActivityCallback;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.StringCallback;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 公钥管理类
 */
public class RsaKeyManager {

    private Context context;
    /**
     * Static, so the keys are shared by all code that reads them, whichever instance it holds.
     */
    private static String publicKey1 = "";
    private static String publicKey2 = "";
    private static RsaKeyManager instance;

    /**
     * Created on the first call and reused after that.
     */
    public static RsaKeyManager getInstance() {
        if (instance == null) {
            instance = new RsaKeyManager();
        }
        return instance;
    }

    private RsaKeyManager() {
        context = MyApplication.getInstance();
    }

    /**
     * 获取公钥
     */
    public void fetchPublicKeys() {
        String url = "https://yun1.acmehealth.example:8081/platform/getPublicKeys";
        // Only success is handled here; if the request fails, the stored keys stay as they were.
        HttpClient
                .get(url).addParam("srAppid", "YOUR_APP_ID")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        parsePublicKeys(response);
                    }
                });
    }

    /**
     * 带loading的获取公钥
     *
     * @param activity Activity
     */
    public void fetchPublicKeysWithLoading(final Activity activity, final KeyCallback callback) {
        String url = "https://yun1.acmehealth.example:8081/platform/getPublicKeys";
        HttpClient
                .get(url)
                .tag(this)
                .addParam("srAppid", "YOUR_APP_ID")
                .execute(new ActivityCallback(activity,
                        activity.getString(R.string.init_data_please_waitting)) {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.log("--getRsaKey--成功");
                        // Parsing happens before the callback, so onSuccess sees the new keys.
                        // onSuccess still fires when the body held no usable keys.
                        parsePublicKeys(response);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response response, Exception e) {
                        // Failure reports only through the callback; the stored keys are not
                        // touched.
                        LogUtils.log("--getRsaKey--失败");
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    private void parsePublicKeys(final String response) {
        //解析response
        String key1 = "";
        String key2 = "" ;
        JSONObject jsonObject = JsonUtils.parseJson(response);
        // parseJson may return null, and optJSONObject returns null when "data" is missing or not
        // an object. In either case both keys stay empty.
        if (jsonObject != null&&jsonObject.optJSONObject("data")!=null) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            key1 = dataObject.optString("publicKey1");
            key2 = dataObject.optString("publicKey2");
        }
        // Both keys must be non-empty. A body such as {"data":{"publicKey1":"A","publicKey2":""}}
        // changes nothing.
        if (!StringUtils.isEmpty(key1) && !StringUtils.isEmpty(key2)) {
            publicKey1 = key1;
            publicKey2 = key2;
        }
    }

    public String getPublicKey2(){
        return publicKey2;
    }

    public String getPublicKey1(){
        return publicKey1;
    }

    /**
     * Lets fetchPublicKeysWithLoading report the outcome to its caller; a null callback is
     * allowed.
     */
    public interface KeyCallback {
        void onSuccess();

        void onFailure();
    }

}
