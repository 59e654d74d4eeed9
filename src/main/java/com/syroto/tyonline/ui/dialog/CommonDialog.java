/*
 * Shows one shared alert dialog with a title, a message, an optional error-code line and up to two
 * buttons, built on the application context rather than an activity. Callers fetch the shared
 * instance, chain setters to store texts, modes and two click listeners, then call show(). show()
 * inflates a fresh layout, binds the stored values into it, builds the Dialog and gives its window
 * the system alert type. Button clicks and cancellation dismiss the dialog and route to the first
 * or second listener by dialog type and swap flag. Instance settings carry over between
 * getInstance calls until reset() discards the object.
 */
package com.syroto.tyonline.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;

/**
 * 通用对话框
 */
public class CommonDialog implements View.OnClickListener {

    /**
     * These three are static and are restored to their defaults by every getInstance call, so they
     * must be set after fetching the instance.
     */
    private static CharSequence confirmText = "确认";
    private static CharSequence cancelText = "取消";
    private static boolean swapButtons = false;

    /**
     * 2 shows the error-code line; 3 reverses which listener each button calls (see onClick); any
     * other value behaves like the default 1.
     */
    private int dialogType = 1; // 当前显示对话框的类型
    /**
     * 1 hides cancel, 2 hides confirm, and any other value, such as the default 3, keeps both; it
     * is read only in bindViews, so a change applies on the next show().
     */
    private int buttonMode = 3;

    private TextView titleView;
    private TextView contentView;
    private TextView codeView;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * An empty text makes bindViews keep the layout's own text; the setters turn null into empty.
     */
    private CharSequence titleText = "温馨提示";
    private CharSequence contentText = "";
    private CharSequence codeText = "";
    private View.OnClickListener firstListener;
    private View.OnClickListener secondListener;

    /**
     * volatile so the double-checked lock in getInstance never publishes a partly built object to
     * another thread.
     */
    private static volatile CommonDialog instance = null;
    private Dialog dialog;

    private CommonDialog() {
    }

    public static CommonDialog getInstance() {
        if (instance == null) {
            synchronized (CommonDialog.class) {
                if (instance == null) {
                    instance = new CommonDialog();
                }
            }
        }
        // Only the static button texts and swap flag are reset; title, content, code, type, button
        // mode and listeners stay as the last caller left them unless reset() ran.
        confirmText = "确认";
        cancelText = "取消";
        swapButtons = false;
        return instance;
    }

    /**
     * 清空此对象实例的内容
     */
    public void reset() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        firstListener = null;
        secondListener = null;
        // Dropping the singleton makes the next getInstance build a new object, which restores
        // title, content, code, type and button mode to their defaults.
        instance = null;
    }

    /**
     * 展示对话框
     *
     * @return 本实例
     */
    public CommonDialog show() {
        // A new view tree is inflated on every call, so later setter calls reach only the views of
        // the latest show().
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View contentView = inflater.inflate(R.layout.dialog_common, null);
        // bindViews must run before initDialog, which attaches this tree as the dialog content;
        // applyWindowStyle needs the dialog that initDialog creates.
        bindViews(contentView);
        initDialog(contentView);
        applyWindowStyle();
        dialog.show();
        return this;
    }

    private void initDialog(View contentView) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // The application context has no activity window, so applyWindowStyle later gives this
        // dialog the system alert window type before it is shown.
        dialog = new Dialog(MyApplication.getInstance(), R.style.Dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling by back key or outside touch acts like the cancel button: type 3
                // calls the first listener, other types the second. Swapping is not checked here.
                // The cancelled dialog is dismissed, not one a listener has shown since.
                if (dialogType == 3) {
                    invokeFirstListener();
                } else {
                    invokeSecondListener();
                }
                dialog.dismiss();
            }
        });

        Resources res = MyApplication.getInstance().getResources();
        int width = res.getDimensionPixelSize(R.dimen.dialog_hint_width);
        int height = res.getDimensionPixelSize(R.dimen.dialog_hint_height);
        // The content is sized to the fixed dialog_hint width and height from resources rather
        // than wrapping its contents.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(width, height));
    }

    private void applyWindowStyle() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            window.getAttributes().gravity = Gravity.CENTER;
        }
    }

    private void bindViews(View rootView) {
        contentView = rootView.findViewById(R.id.tv_content);
        // Each text is applied only when non-empty; otherwise the text from the layout resource
        // stays.
        if (!contentText.toString().isEmpty()) {
            contentView.setText(contentText);
        }
        titleView = rootView.findViewById(R.id.tv_title);
        if (!titleText.toString().isEmpty()) {
            titleView.setText(titleText);
        }
        codeView = rootView.findViewById(R.id.tv_code);
        if (!codeText.toString().isEmpty()) {
            // The raw code is inserted into the dialog_error_code format string rather than shown
            // bare.
            codeView.setText(MyApplication.getInstance().getString(R.string.dialog_error_code, codeText));
        }
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        if (!cancelText.toString().isEmpty()) {
            cancelButton.setText(cancelText);
        }
        // This object handles both buttons; onClick tells them apart by view id.
        cancelButton.setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        if (!confirmText.toString().isEmpty()) {
            confirmButton.setText(confirmText);
        }
        confirmButton.setOnClickListener(this);

        // At most one button is hidden.
        if (2 == buttonMode) {
            confirmButton.setVisibility(View.GONE);
        } else if (1 == buttonMode) {
            cancelButton.setVisibility(View.GONE);
        }

        // The code line is hidden for every type except 2, even when a code has been set.
        if (2 == dialogType) {
            codeView.setVisibility(View.VISIBLE);
        } else {
            codeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm calls the first listener unless the type is 3 without swapping, and cancel
        // mirrors it: type 3 with swap false gives confirm→second and cancel→first, while type 3
        // with swap true, or any other type, gives confirm→first and cancel→second.
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (dialogType != 3 || swapButtons) {
                    invokeFirstListener();
                } else {
                    invokeSecondListener();
                }
                break;
            case R.id.btn_cancel:
                if (dialogType == 3 && !swapButtons) {
                    invokeFirstListener();
                } else {
                    invokeSecondListener();
                }
                break;
        }
    }


    /**
     * 第一个监听启动
     */
    public void invokeFirstListener() {
        // Listeners receive null in place of the clicked view; the dialog is dismissed whether or
        // not a listener is set, before the listener runs, so a dialog the listener shows stays.
        dialog.dismiss();
        if (this.firstListener != null) {
            this.firstListener.onClick(null);
        }
    }

    /**
     * 第二个监听启动
     */
    public void invokeSecondListener() {
        // Like invokeFirstListener, this needs a dialog created by show() and not cleared by
        // reset(), since the field is otherwise null.
        dialog.dismiss();
        if (this.secondListener != null) {
            this.secondListener.onClick(null);
        }
    }


    /**
     * 设置按钮模式
     *
     * @param buttons 1：隐藏取消按钮；2：隐藏确认按钮；其他：两个按钮
     * @return 本对象
     */
    public CommonDialog setButtonMode(int buttons) {
        this.buttonMode = buttons;
        return this;
    }

    /**
     * 设置监听器
     *
     * @param first  第一个监听
     * @param second 第二个监听
     * @return 本对象
     */
    public CommonDialog setListeners(View.OnClickListener first,
                                     View.OnClickListener second) {
        // Either may be null; the matching button then only dismisses the dialog.
        this.firstListener = first;
        this.secondListener = second;
        return this;
    }

    /**
     * 设置标题
     *
     * @param text 标题文字
     * @return 本对象
     */
    public CommonDialog setTitle(CharSequence text) {
        // A view already bound by show() is updated at once; otherwise the text is applied on the
        // next show().
        this.titleText = text == null ? "" : text;
        if (titleView != null) {
            titleView.setText(titleText);
        }
        return this;
    }

    /**
     * 设置内容
     *
     * @param text 内容文字
     * @return 本对象
     */
    public CommonDialog setContent(CharSequence text) {
        this.contentText = text == null ? "" : text;
        if (contentView != null) {
            contentView.setText(contentText);
        }
        return this;
    }

    /**
     * 设置错误码
     *
     * @param code 错误码
     * @return 本对象
     */
    public CommonDialog setCode(CharSequence code) {
        this.codeText = code == null ? "" : code;
        if (codeView != null) {
            // The view gets the formatted text while codeText keeps the raw value for the next
            // show().
            codeView.setText(MyApplication.getInstance().getString(R.string.dialog_error_code, code));
        }
        return this;
    }

    /**
     * 设置对话框类型
     *
     * @param type 2：显示错误码；3：取消按钮与取消对话框触发第一个监听，
     *             确认按钮触发第二个监听
     * @return 本对象
     */
    public CommonDialog setDialogType(int type) {
        // Button and cancel routing read this field when they fire, so it takes effect at once;
        // the code line's visibility changes only on the next show().
        this.dialogType = type;
        return this;
    }

    /**
     * 设置确认按钮文字
     *
     * @param text 待设置的文字
     * @return 本对象
     */
    public CommonDialog setConfirmText(CharSequence text) {
        // This writes the static field, which the next getInstance call sets back to the default
        // text.
        this.confirmText = text == null ? "" : text;
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
        return this;
    }

    /**
     * 设置取消按钮文字
     *
     * @param text 待设置的文字
     * @return 本对象
     */
    public CommonDialog setCancelText(CharSequence text) {
        this.cancelText = text == null ? "" : text;
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
        return this;
    }

    /**
     * 设置类型3下是否不互换按钮的监听
     *
     * @param swap 为 true 时确认按钮触发第一个监听，取消按钮触发第二个监听
     * @return 本对象
     */
    public CommonDialog setSwapButtons(boolean swap) {
        // This only affects button clicks when dialogType is 3, and getInstance resets it to
        // false.
        this.swapButtons = swap;
        return this;
    }

    /**
     * 设置按钮样式
     *
     * @param cancelIsFirst 为 true 时取消按钮为实心样式，否则确认按钮为实心样式
     * @return 本对象
     */
    public CommonDialog setButtonStyle(boolean cancelIsFirst) {
        // The buttons must already be bound by show(), or they are null. The style is lost on the
        // next show(), which inflates fresh buttons. For example, true gives cancel a filled cyan
        // background with white text, and confirm a cyan outline with cyan text.
        Resources resources = MyApplication.getInstance().getResources();
        int cyan = resources.getColor(R.color.color_09cacd);
        int white = resources.getColor(R.color.white);
        cancelButton.setBackgroundResource(cancelIsFirst ? R.drawable.selector_cyan_round_btn_background : R.drawable.shape_stroke_corners_cyan);
        confirmButton.setBackgroundResource(cancelIsFirst ? R.drawable.shape_stroke_corners_cyan : R.drawable.selector_cyan_round_btn_background);
        cancelButton.setTextColor(cancelIsFirst ? white : cyan);
        confirmButton.setTextColor(cancelIsFirst ? cyan : white);
        return this;
    }


}
