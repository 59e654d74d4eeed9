/*
 * Keeps a small floating image button over other apps that, when tapped, brings MainActivity to
 * the front and removes itself. onCreate builds the view and fills in the layout params taken from
 * the application. Callers bound through LocalBinder then call showWindow and hideWindow, and the
 * isShowing flag keeps addView and removeView paired, so the view is added at most once and
 * removed only while present. onDestroy removes the view if it is still shown.
 */
package com.syroto.tyonline.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.floating.FloatingImageView;
import com.syroto.tyonline.utils.LogUtils;

public class FloatWindowService extends Service {

    WindowManager windowManager = null;
    WindowManager.LayoutParams layoutParams = null ;
    /**
     * True only between the addView in showWindow and the removeView in hideWindow; both methods
     * check it first.
     */
    private boolean isShowing = false ;
    private ImageView floatView ;
    private FloatWindowService serviceInstance ;

    @Override public IBinder onBind(Intent intent) {
       return new LocalBinder();
    }

    @Override public void onCreate() {
        super.onCreate();
        initWindow();
        serviceInstance = this  ;

    }

    /**
     * 初始化悬浮窗
     */
    private void initWindow(){
        floatView = new FloatingImageView(getApplicationContext()) ;
        floatView.setOnClickListener(clickListener);
        floatView.setImageResource(R.drawable.ic_return);
        //获取windowManager
        windowManager  = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        //设置LayoutParams(全局变量）相关参数
        layoutParams = ((MyApplication)getApplication()).getLayoutParams();

        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE; // 悬浮窗类型
        layoutParams.format= PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal: key input and touches outside the button go to the
        // windows beneath, so the overlay never takes focus from them.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 调整悬浮窗口至左上角
        //以屏幕左上角为原点，设置x、y初始值
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Pixel offsets from the top-left corner because of the TOP|LEFT gravity: 5 from the left
        // edge and 1000 down.
        layoutParams.x = 5;
        layoutParams.y = 1000;
        // 设置悬浮窗口长宽数据
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            bringAppToFront();
            // The button is removed after the launch request, so it disappears once the app is
            // back in front.
            hideWindow();
        }
    };

    // 调转到front
    private void bringAppToFront(){
        LogUtils.log("---调转到前台--");
        Intent newIntent = new Intent(Intent.ACTION_MAIN);
        newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        newIntent.setClass(this,MainActivity.class);
        // NEW_TASK is required here because the activity is started from a Service context rather
        // than from an Activity.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(newIntent);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        hideWindow();
        LogUtils.log("service--onDestroy--");

    }

    public void showWindow(){
        LogUtils.log("showWindow --isShowWindow="+isShowing);
        if(!isShowing){
            // The flag is set before addView, so a repeat call cannot add the same view twice.
            isShowing = true ;
            windowManager.addView(floatView,layoutParams);
        }
    }

    public void hideWindow(){
        if(isShowing) {
            windowManager.removeView(floatView);
            isShowing = false;
        }
    }

    public class LocalBinder extends Binder {

        public FloatWindowService getService() {
            // Returns the instance stored in onCreate, which is this same service object.
            return FloatWindowService.this.serviceInstance;
        }
    }
}
