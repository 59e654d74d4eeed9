/*
 * Logs out the account whose phone number is stored under "mobile". The number is shown read-only
 * and the user must type a password. The password watcher keeps the confirm button disabled while
 * that field is empty. Confirm checks the number against storage again, hashes the password
 * together with the number and calls AccountManager logout. Code 0 opens YdLoginActivity; any
 * other code shows a toast.
 */
package com.syroto.tyonline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syroto.hospital.account.AccountManager;
import com.syroto.hospital.text.StringUtils;
import com.syroto.tyonline.R;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.PhoneUtils;
import com.syroto.tyonline.utils.RsaUtils;
import com.syroto.tyonline.utils.SpUtils;
import com.syroto.tyonline.utils.ToastUtils;
import com.syroto.tyonline.utils.ViewUtils;

public class YdExitActivity extends BaseActivity {

    @BindView(R.id.confirmBtn)
    Button confirmBtn;
    @BindView(R.id.nameEdit)
    EditText nameEdit;
    @BindView(R.id.password)
    EditText passwordEdit;

    @BindView(R.id.returnImg)
    ImageView returnImg;

    @BindView(R.id.passwordErrorText)
    TextView pswdErrTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yd_edit);
        ButterKnife.bind(this);

        // Stays off until the first password edit, since only the watcher calls
        // updateConfirmButton.
        confirmBtn.setEnabled(false);
        bindPasswordWatcher();
        nameEdit.setText(SpUtils.getString("mobile"));
        // The field is prefilled from storage and locked, so the number sent is the stored one.
        nameEdit.setEnabled(false);
        passwordEdit = (EditText)findViewById(R.id.password);
        ViewUtils.focus(passwordEdit);
    }

    @OnClick({R.id.confirmBtn, R.id.returnImg})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.confirmBtn:
                doExit();
                break;
            case R.id.returnImg:
                finish();
                break;
            default:
                break;
        }
    }

    private void doExit() {
        String phoneNum = StringUtils.removeLineBreaks(nameEdit.getText().toString());
        String phone = SpUtils.getString("mobile", "");
        // The number must be non-empty, a valid phone and equal to the stored "mobile" value,
        // which also rejects an empty stored value; any failure shows a dialog and stops here.
        if (TextUtils.isEmpty(phoneNum) || !PhoneUtils.isValidPhone(phoneNum)
                || !phoneNum.equals(phone)) {
            DialogUtils.showDefaultDialog(getString(R.string.dialog_content_phonenum_error), null);
            return;
        }
        String pswd = passwordEdit.getText().toString();
        // An empty password is caught here, before any hashing or request.
        if (TextUtils.isEmpty(pswd)) {
            DialogUtils.showDefaultDialog(getString(R.string.dialog_content_pswd_empty), null);
            return;
        }
        // The password is hashed together with the number: for password "pw" the hashed string is
        // "pw&" followed by the phone number.
        AccountManager.getInstance().logout(phoneNum, RsaUtils.sha512(pswd + "&" + phoneNum), new AccountManager.LogoutCallback() {
            @Override
            public void onResult(int code) {
                // Code 0 counts as success: the login screen opens and this one finishes.
                if (code == 0) {
                    Intent intent = new Intent();
                    intent.setClass(YdExitActivity.this, YdLoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.show("退出登录失败");
                }
            }
        });
    }



    private void bindPasswordWatcher() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pswd = s.toString();
                // Example: typing "a" hides the error and enables confirm; deleting it shows the
                // error and disables confirm again.
                pswdErrTV.setVisibility(TextUtils.isEmpty(pswd)  ? View.VISIBLE : View.INVISIBLE);

                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void updateConfirmButton(){
        if (pswdErrTV.getVisibility() == View.VISIBLE) {
            confirmBtn.setBackgroundResource(R.drawable.shape_corner_gray_bg);
            confirmBtn.setEnabled(false);
        } else {
            confirmBtn.setBackgroundResource(R.drawable.detection_button_selector);
            confirmBtn.setEnabled(true);
        }
    }
}
