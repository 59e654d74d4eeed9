/*
 * Static helpers that show the app's dialogs. Most of them configure the CommonDialog returned by
 * CommonDialog.getInstance() with a dialog type, a button mode, a title, content, an optional code
 * and two listeners, then call show(). buildDialog always uses type 1, while showCloseDialog and
 * showCountdownDialog choose other types. showVersionDialog and showDiagnosisDetailDialog instead
 * inflate their own layouts into a plain Dialog styled with R.style.Dialog. The default-title
 * variants and the diagnosis dialog read strings from MyApplication.getInstance(), so the
 * application must be set up before they are called.
 */
package com.syroto.tyonline.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syroto.hospital.helper.SpanUtil;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.data.User;
import com.syroto.tyonline.ui.dialog.CommonDialog;

public class DialogUtils {

    /**
     * Button mode 1 with only a success listener; the two-button variants use mode 3.
     */
    public static CommonDialog showDialog(CharSequence title, CharSequence content, View.OnClickListener successListener) {
        return buildDialog(1, title, content, successListener, null);
    }

    /**
     * Same as showDialog, with the title read from the dialog_title_default string resource.
     */
    public static CommonDialog showDefaultDialog(CharSequence content, View.OnClickListener successListener) {
        return showDialog(MyApplication.getInstance().getString(R.string.dialog_title_default), content, successListener);
    }

    public static CommonDialog showTwoButtonDialog(CharSequence title, CharSequence content,
                                            View.OnClickListener successListener, View.OnClickListener cancelListener) {
        // Button mode 3 and both listeners; the cancel listener is passed on as the failure
        // listener.
        return buildDialog(3, title, content, successListener, cancelListener);
    }

    public static CommonDialog showTwoButtonDefaultDialog(CharSequence content,
                                               View.OnClickListener successListener, View.OnClickListener cancelListener) {
        return showTwoButtonDialog(MyApplication.getInstance().getString(R.string.dialog_title_default), content
                , successListener, cancelListener);
    }

    public static CommonDialog showCloseDialog(CharSequence content, CharSequence code
            , View.OnClickListener closeListener) {
        String title = MyApplication.getInstance().getString(R.string.dialog_title_default);
        // The type depends only on whether the code text contains the literal substring: "E111111"
        // gives type 1 and "E500" gives type 2. code must not be null, because toString is called
        // on it.
        int dialogType = code.toString().contains("111111") ? 1 : 2;
        // The confirm label is set on the dialog that buildDialogWithType returns, which has
        // already been shown.
        return buildDialogWithType(dialogType, 1
                , title, content, code, closeListener, null).setConfirmText("关闭");
    }

    private static CommonDialog buildDialog(int buttonMode, CharSequence title, CharSequence content
            , View.OnClickListener successListener, View.OnClickListener cancelListener) {
        // Always dialog type 1 with no code; only the button mode and the listeners vary.
        return buildDialogWithType(1, buttonMode, title, content, null
                , successListener, cancelListener);
    }

    private static CommonDialog buildDialogWithType(int dialogType, int buttonMode, CharSequence title, CharSequence content,
                               CharSequence code, View.OnClickListener successListener, View.OnClickListener failureListener) {
        // Every setter returns the dialog for chaining, and show comes last, so all fields are set
        // before display. The success listener goes first and the failure listener second.
        CommonDialog dialog = CommonDialog.getInstance();
        dialog.setDialogType(dialogType)
                .setButtonMode(buttonMode)
                .setTitle(title)
                .setContent(content)
                .setCode(code)
                .setListeners(successListener, failureListener)
                .show();
        return dialog;
    }

    /**
     * 展示版本更新对话框
     *
     * @param isOnlineVersion 为 true 时显示升级按钮
     */
    public static void showVersionDialog(boolean isOnlineVersion, Context context
            , String version, String diyVersion, DialogInterface.OnClickListener upgradeListener) {
        // Unlike the CommonDialog helpers, a new Dialog is built on each call, and its layout
        // comes from dialog_version.
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        //导入布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_version, null);
        TextView versionText = (TextView) contentView.findViewById(R.id.versionText);
        TextView diyVersionText = (TextView) contentView.findViewById(R.id.diyVersionText);
        TextView diyVersionTag = (TextView) contentView.findViewById(R.id.tv_diy_version);
        Button upgradeBtn = (Button) contentView.findViewById(R.id.upgradeBtn);
        TextView warn = (TextView) contentView.findViewById(R.id.warn);
        versionText.setText(version);
        // A null or empty diyVersion hides both its label and its value, so no empty row is shown.
        if (TextUtils.isEmpty(diyVersion)){
            diyVersionTag.setVisibility(View.GONE);
            diyVersionText.setVisibility(View.GONE);
        }else{
            diyVersionText.setText(diyVersion);
        }
        // Only when online is the upgrade button made visible and wired, and the warning hidden.
        // Otherwise both keep the visibility set in the layout.
        if (isOnlineVersion) {
            upgradeBtn.setVisibility(View.VISIBLE);
            warn.setVisibility(View.INVISIBLE);
            upgradeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs. The listener receives this
                    // dialog and 0 as its which argument.
                    dialog.dismiss();
                    if (upgradeListener != null) {
                        upgradeListener.onClick(dialog, 0);
                    }
                }
            });
        }
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //获取对话框当前的参数值
        Window dialogWindow = dialog.getWindow();
        // getWindow can return null before the dialog is attached, so gravity is set only when a
        // window exists.
        if (dialogWindow != null) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.gravity = Gravity.CENTER;
        }
        dialog.show();
    }

    /**
     * 展示诊断结果详情对话框
     *
     * @param diagnosis 诊断结果
     * @param advice    诊疗建议
     */
    public static void showDiagnosisDetailDialog(CharSequence diagnosis, CharSequence advice) {
        // Uses the application context rather than an Activity. This is why the window type is set
        // to a system alert below, a type Android allows only with the overlay permission.
        final MyApplication context = MyApplication.getInstance();
        // One span object is reused to color every highlighted value in this dialog.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources()
                .getColor(R.color.color_black_333333));
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        //导入布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_diagnosis_detail_layout
                , null);
        TextView firstDiagnosisText = (TextView) contentView.findViewById(R.id.firstDiagnosisText);
        TextView adviseText = (TextView) contentView.findViewById(R.id.adviseText);
        TextView nameText = (TextView) contentView.findViewById(R.id.tv_patient_name);
        TextView genderText = (TextView) contentView.findViewById(R.id.tv_patient_gender);
        TextView ageText = (TextView) contentView.findViewById(R.id.tv_patient_age);
        Button closeBtn = (Button) contentView.findViewById(R.id.closeBtn);
        View closeIv = contentView.findViewById(R.id.iv_close);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Joins the label resource and the diagnosis, for example label + "flu". highlightText
        // receives the whole string and the part to color.
        String firstDiagnosis = String.format("%s%s", context.getString(R.string.first_diagnosis_colon), diagnosis);
        firstDiagnosisText.setText(SpanUtil.highlightText(firstDiagnosis, diagnosis, colorSpan));
        adviseText.setText(advice);

        User user = context.getCurrentUser();
        // Without a current user, the name, gender and age views keep the text from the layout.
        if (user != null) {
            String patientName = String.format("%s%s", context.getString(R.string.patient_name), user.getRealName());
            nameText.setText(SpanUtil.highlightText(patientName, user.getRealName(), colorSpan));
            // Sex "1" maps to the male label and any other value to the female label. getSex must
            // not return null, because equals is called on it.
            String gender = user.getSex().equals("1") ? "男" : "女";
            String genderRichText = String.format("%s%s", context.getString(R.string.patient_gender), gender);
            genderText.setText(SpanUtil.highlightText(genderRichText, gender, colorSpan));
            String age = String.format("%s%s", context.getString(R.string.patient_age), user.getAge());
            ageText.setText(SpanUtil.highlightText(age, user.getAge(), colorSpan));
        }
        Window window = dialog.getWindow();
        if (window!= null){
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // The dialog closes on back or on a touch outside it, as well as through either close
        // control.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The width comes from the dialog_diagnosis_out dimension, and the height is kept from the
        // window's current attributes.
        window.setLayout(dialog.getContext().getResources()
                .getDimensionPixelSize(R.dimen.dialog_diagnosis_out), p.height);
        p.gravity = Gravity.CENTER;
        dialog.show();
    }

    /**
     * Shows a 30-second countdown dialog whose content updates every second. When time runs out,
     * the cancel path runs as if the user had chosen it.
     */
    public static void showCountdownDialog(final View.OnClickListener continueListener
            , final View.OnClickListener cancelListener) {
        final CommonDialog dialog = CommonDialog.getInstance();
        // Type 3 and button mode 3. The content starts at 30, the same count the timer starts
        // from.
        dialog.setDialogType(3)
                .setButtonMode(3)
                .setTitle(MyApplication.getInstance().getString(R.string.dialog_title_default))
                .setConfirmText("继续等待")
                .setCancelText("取消问诊")
                .setContent(MyApplication.getInstance().getString(R.string.untouch, 30));
        //开启倒计时
        final CountDownTimer countDownTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 29400 ms remaining shows 29.
                dialog.setContent(MyApplication.getInstance().getString(R.string
                        .untouch, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Runs the second listener given to setListeners, the one that wraps
                // cancelListener.
                dialog.invokeSecondListener();
            }
        };

        //对调两个按钮
        dialog.setListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer keeps onFinish from firing after the user has chosen. Both
                // listeners receive a null view and must not be null themselves.
                countDownTimer.cancel();
                continueListener.onClick(null);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.cancel();
                cancelListener.onClick(null);
            }
        }).show().setSwapButtons(true);
        // The timer starts only after the dialog has been shown and its buttons swapped.
        countDownTimer.start();
    }
}
