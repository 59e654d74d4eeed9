/*
 * Shows a web page in a WebView built in code and lets the page's JavaScript call back into the
 * app through an object registered as "androidCall". onCreate reads the url, show_back_btn and to
 * extras and the current user, then initViews builds the optional draggable back button, the
 * personal-page button and the WebView before initWebView configures, wires and loads it.
 * Navigation stays in the WebView only while the host matches the starting url's host. The bridge
 * can read or fetch a passkey, close the screen, or finish with a page index result, and the back
 * key walks web history before leaving.
 */
package com.syroto.tyonline.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.data.User;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.ui.BaseActivity;
import com.syroto.tyonline.ui.floating.ViewDragListener;
import com.syroto.tyonline.utils.LogUtils;
import com.syroto.tyonline.utils.SpUtils;
import com.syroto.hospital.text.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {

    private WebView webView;
    /**
     * Starting address from the "url" extra; its host is the reference that every later navigation
     * is compared against.
     */
    private String url;
    private boolean showBackBtn;
    private ImageView backImg;
    private ImageView personalImg;
    private FrameLayout container;
    /**
     * Snapshot of the user taken once in onCreate; getConfigInfo reads this snapshot, while
     * getPassKey looks up the current user again.
     */
    private User user;
    /**
     * Value of the "to" extra; when it equals "xiaodu", the back button is hidden after each page
     * finishes.
     */
    private String target;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web);
        url = getIntent().getStringExtra("url");
        showBackBtn = getIntent().getBooleanExtra("show_back_btn", false);
        user = MyApplication.getInstance().getCurrentUser();
        target = getIntent().getStringExtra("to");
        initViews();
        initWebView();
    }

    private void initViews() {
        container = (FrameLayout) findViewById(R.id.containerLayout);
        // When the extra is absent, backImg stays null, and onPageFinished relies on that to skip
        // its visibility logic.
        if (showBackBtn) {
            backImg = (ImageView) findViewById(R.id.backImg);
            backImg.setVisibility(View.VISIBLE);
            ViewDragListener dragListener = new ViewDragListener(backImg);
            // The drag listener gets every touch on the button; only what it reports as a tap
            // closes the screen.
            dragListener.setTapListener(new ViewDragListener.OnTapListener() {
                @Override
                public void onTap() {
                    finish();
                }
            });
            backImg.setOnTouchListener(dragListener);
        }
        // The personal button appears only if someone is logged in at creation; the broadcast is
        // sent before finishing so a receiver can switch to the personal page.
        if(MyApplication.getInstance().getCurrentUser() != null) {
            personalImg = (ImageView)findViewById(R.id.iv_go_to_personal);
            personalImg.setVisibility(View.VISIBLE);
            personalImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendBroadcast(new Intent("action.to.personal.page"));
                    finish();
                }
            });
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView gets the activity as context and fills the container; initWebView depends on
        // it already existing.
        webView = new WebView(this);
        webView.setLayoutParams(layoutParams);
        container.addView(webView);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//开启js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许网页执行js开启新的窗口
        settings.setUseWideViewPort(true);//适应分辨率
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);//支持缩放
        settings.setBuiltInZoomControls(true);// 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        settings.setAllowFileAccess(true);//设置允许访问文件数据
        settings.setLoadsImagesAutomatically(true);//图片自动加载
        settings.setDefaultTextEncodingName("utf-8");//编码方式
        settings.setDomStorageEnabled(true);//DOM Storage
        webView.loadUrl(url);
        LogUtils.log("url:" + url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只在打开的网页所在站点内跳转；别的站点不带 androidCall 接口，交给系统浏览器
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebActivity.this.url).getHost())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no installed app can handle the link, it is dropped; returning true still
                    // keeps the WebView from loading it.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    return true;
                }
                // Same-host links are loaded explicitly, so true is returned to stop the WebView
                // loading them a second time.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // the back button only exists when show_back_btn was requested
                if (backImg == null) {
                    return;
                }
                 // The null-safe check lets a missing "to" extra fall to the else branch, which
                 // shows the button again after every load.
                 if (!StringUtils.isEmpty(target) && target.equals("xiaodu")){
                     backImg.setVisibility(View.GONE);
                 }else {
                     backImg.setVisibility(View.VISIBLE);
                 }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.requestFocusFromTouch();
        // 绑定新的Java对象，分别为JavaScript对象名
        webView.addJavascriptInterface(new JsBridge(), "androidCall");
    }

    @Override
    protected void onDestroy() {
        // The null check makes repeated destroy calls harmless. The view is detached from the
        // container before destroy so the hierarchy no longer holds it.
        if (webView != null) {
            webView.clearHistory();
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled;
        // Back first steps through the page history; only when none is left does the default
        // handling run, which normally finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    /**
     * Methods exposed to page scripts as androidCall.<name>; each runs on the WebView's bridge
     * thread, so UI work has to be posted.
     */
    class JsBridge {
        @JavascriptInterface
        public String getConfigInfo() {
            return user != null ? user.getPassKey() : "用户未登录!";
        }

        @JavascriptInterface
        public String getPassKey() {
            if (MyApplication.getInstance().getCurrentUser() == null) {
                return "";
            }
            String result = HttpClient.newRequest("https://api.service.example:8081/app/openService/getPassKey")
                    .addParam("enterpriseId", SpUtils.getString("loginId"))
                    .addParam("userId", SpUtils.getString("userId"))
                    .addParam("vipUserId", MyApplication.getInstance().getCurrentUser().getPatientId())
                    .execute();

            String data = "";
            try
            {
                JSONObject ret = new JSONObject(result);
                if (!ret.isNull("data"))
                {
                    data = ret.getString("data");
                    Log.i("WebActivity", "passkey received");
                }
            }
            catch (JSONException e)
            {
                // A parse failure is only printed, so data stays empty and the caller gets "".
                e.printStackTrace();
            }

            // Only a non-empty passkey replaces the one stored on the current user, so a failed
            // fetch keeps the earlier value.
            if (!TextUtils.isEmpty(data)){
                MyApplication.getInstance().getCurrentUser().setPassKey(data);
            }

            return data;

        }
        
        @JavascriptInterface
        public void close() {
            LogUtils.log("----close()----");
            // finish is posted to the container's UI queue because bridge calls arrive off the
            // main thread.
            container.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
        /***
         * 切换主界面页
         * @param index 即将切换的页的索引
         */
        @JavascriptInterface
        public void switchPage(String index) {
            LogUtils.log("index=" + index);
            // A non-numeric index throws NumberFormatException here, before any result is set. For
            // example, "2" returns RESULT_OK with page_index 2 added to the launching intent.
            int idx = Integer.parseInt(index);
            Intent resultIntent = getIntent().putExtra("page_index", idx);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }
}
