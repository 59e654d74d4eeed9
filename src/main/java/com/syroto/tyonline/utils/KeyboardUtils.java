/*
 * Shows and hides the soft keyboard through InputMethodManager, using the focused view's window
 * token to hide and a focused EditText to show.
 */
package com.syroto.tyonline.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity activity){
        View localView = activity.getCurrentFocus();
        if (localView == null) {
            // When nothing has focus, a new View is created so there is still a view to take a
            // window token from.
            localView = new View(activity);
        }
        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(localView.getWindowToken(), 0);
    }

    /**
     * 弹出输入法窗口
     */
    public static void showSoftInput(Context context, EditText editText){
        // requestFocus has no effect on a view that is not focusable, so focusability is enabled
        // first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText,0);
    }
}
