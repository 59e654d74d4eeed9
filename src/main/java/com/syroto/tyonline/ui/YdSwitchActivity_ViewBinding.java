/*
 * Binds YdSwitchActivity's views for ButterKnife. The constructor looks up each view in the
 * source, casts it into the activity's fields, and gives the confirm, clear and back views
 * debouncing click listeners that all call onBtnClick. The three clickable views are kept so
 * unbind can detach their listeners. unbind also clears the target reference, so a second call
 * fails.
 */
package com.syroto.tyonline.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class YdSwitchActivity_ViewBinding implements Unbinder {
    private YdSwitchActivity target;

    private View confirmBtnView;
    private View closeImgView;
    private View returnImgView;

    public YdSwitchActivity_ViewBinding(YdSwitchActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type.
        // Layout changes must keep these ids and widget classes.
        target.nameEdit = Utils.findRequiredViewAsType(source, R.id.nameEdit, "field 'nameEdit'", EditText.class);
        target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordEdit'", EditText.class);
        View confirmBtnView = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onBtnClick'");
        target.confirmBtn = Utils.castView(confirmBtnView, R.id.confirmBtn, "field 'confirmBtn'", Button.class);
        this.confirmBtnView = confirmBtnView;
        // The debouncing listener suppresses rapid repeat taps, so a quick double tap on confirm
        // does not call onBtnClick twice.
        confirmBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick(v);
            }
        });
        target.whice_login = Utils.findRequiredViewAsType(source, R.id.whice_login, "field 'whice_login'", TextView.class);
        View closeImgView = Utils.findRequiredView(source, R.id.closeImg, "field 'closeImg' and method 'onBtnClick'");
        target.closeImg = Utils.castView(closeImgView, R.id.closeImg, "field 'closeImg'", ImageView.class);
        this.closeImgView = closeImgView;
        closeImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick(v);
            }
        });
        View returnImgView = Utils.findRequiredView(source, R.id.returnImg, "field 'returnImg' and method 'onBtnClick'");
        target.returnImg = Utils.castView(returnImgView, R.id.returnImg, "field 'returnImg'", ImageView.class);
        this.returnImgView = returnImgView;
        returnImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick(v);
            }
        });
        target.phoneErrTV = Utils.findRequiredViewAsType(source, R.id.phoneNumErrorText, "field 'phoneErrTV'", TextView.class);
        target.pswdErrTV = Utils.findRequiredViewAsType(source, R.id.passwordErrorText, "field 'pswdErrTV'", TextView.class);
    }

    @Override
    public void unbind() {
        YdSwitchActivity target = this.target;
        // A null target means unbind already ran; a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameEdit = null;
        target.passwordEdit = null;
        target.confirmBtn = null;
        target.whice_login = null;
        target.closeImg = null;
        target.returnImg = null;
        target.phoneErrTV = null;
        target.pswdErrTV = null;

        // Listeners are removed from the kept views so they stop referencing the activity captured
        // by the listeners.
        this.confirmBtnView.setOnClickListener(null);
        this.confirmBtnView = null;
        this.closeImgView.setOnClickListener(null);
        this.closeImgView = null;
        this.returnImgView.setOnClickListener(null);
        this.returnImgView = null;
    }
}
