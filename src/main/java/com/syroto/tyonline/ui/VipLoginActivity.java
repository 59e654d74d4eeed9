/*
 * Signs a user in with a phone number and an SMS verification code. Text watchers on the phone and
 * code fields, plus the agreement checkbox, feed updateLoginButton, which enables login only when
 * no phone-format error shows, the agreement is ticked and a code has been typed. The code button
 * sends an SMS request and starts a countdown on success. The login button posts the phone, the
 * code and store details; on a parsed user it stores the user in MyApplication, saves the phone
 * and token, and finishes with RESULT_OK. The agreement link fetches a page address and opens it
 * in WebActivity.
 */
package com.syroto.tyonline.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syroto.hospital.text.StringUtils;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.http.ActivityCallback;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.http.RequestHandle;
import com.syroto.tyonline.http.api.AgreementApi;
import com.syroto.tyonline.bean.AgreementBean;
import com.syroto.tyonline.data.User;
import com.syroto.tyonline.ui.web.WebActivity;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.LogUtils;
import com.syroto.tyonline.utils.PhoneUtils;
import com.syroto.tyonline.utils.SpUtils;
import com.syroto.tyonline.utils.VcodeTimer;
import com.syroto.tyonline.utils.ViewUtils;
import com.syroto.tyonline.utils.KeyboardUtils;
import com.syroto.tyonline.utils.JsonUtils;

import okhttp3.Response;

public class VipLoginActivity extends BaseActivity {

    @BindView(R.id.vcodeBtn)
    Button vcodeBtn;
    @BindView(R.id.nameEdit)
    EditText nameEdit;
    @BindView(R.id.vcodeEdit)
    EditText vcodeEdit;
    @BindView(R.id.loginBtn)
    Button loginBtn;
    @BindView(R.id.vcodeErrorText)
    TextView vcodeErrorText;
    @BindView(R.id.vCodeLayout)
    LinearLayout vCodeLayout;
    @BindView(R.id.dealCheckImg)
    ImageView dealCheckImg;
    @BindView(R.id.closeImg)
    ImageView closeImg;

    @BindView(R.id.dealText)
    TextView dealText;
    @BindView(R.id.returnText)
    ImageView returnText;
    @BindView(R.id.phoneNumErrorLL)
    LinearLayout phoneErrLl;
    @BindView(R.id.phoneNumErrorText)
    TextView phoneErrTV;
    @BindView(R.id.phoneNumErrorIV)
    ImageView phoneErrIv;

    /**
     * Phone number as last taken from the field by requestVcode; login reads the field afresh
     * instead.
     */
    private String phoneNum;

    /**
     * Set by the first change to the code field and never reset, so login stays off until the user
     * has edited that field at least once.
     */
    private boolean vcodeInputted;
    /**
     * Latches true once the phone field has held 11 characters; after that every edit is
     * validated, so shortening the number to 10 digits shows the error instead of passing
     * silently.
     */
    private boolean phoneChecked;
    VcodeTimer vcodeTimer;
    /**
     * 120 * 1000 = 120000 ms, passed to VcodeTimer with a 1000 ms tick, which gives 120 ticks.
     */
    private int vcodeCountdownMillis = 120 * 1000;
    /**
     * Handle of the latest agreement request, kept so onPause can cancel it.
     */
    private RequestHandle agreementRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_login);
        // Must follow setContentView, because binding looks the @BindView views up in the inflated
        // layout; every such field is null before this call.
        ButterKnife.bind(this);

        // 默认勾选
        dealCheckImg.setSelected(true);
        // Starts disabled; only updateLoginButton turns it on.
        loginBtn.setEnabled(false);
        addTextWatchers();

        // Posted with a 500 ms delay, so the keyboard request runs after onCreate has returned
        // rather than during it.
        nameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(VipLoginActivity.this, nameEdit);
            }
        }, 500L);

    }

    @OnClick({R.id.vcodeBtn, R.id.closeImg, R.id.loginBtn, R.id.dealCheckImg, R.id.dealText,
            R.id.returnText})
    public void onBtnClick(View v) {
        // All six bound views share this handler through the binding class, so the branch is
        // picked by view id.
        switch (v.getId()) {
            case R.id.vcodeBtn:
                requestVcode();
                break;
            case R.id.closeImg:
                // Clearing the text fires the phone watcher, which hides closeImg and, once
                // phoneChecked is set, runs the format check again.
                nameEdit.setText("");
                break;
            case R.id.dealCheckImg:
                dealCheckImg.setSelected(!dealCheckImg.isSelected());
                // Unticking the agreement must disable login at once, so the button state is
                // recomputed here instead of waiting for a text change.
                updateLoginButton();
                break;
            case R.id.loginBtn:
                // Called with a 2000 ms window before the keyboard is hidden and the login request
                // is sent.
                ViewUtils.preventRepeatedClick(loginBtn, 2000L);
                KeyboardUtils.hideSoftInput(this);
                login();
                break;
            case R.id.dealText:
                fetchAgreement();
                break;
            case R.id.returnText:
                finish();
                break;
            default:
                break;
        }
    }

    private void fetchAgreement() {
        // dealText stays disabled from onStart until success or error, so repeated taps cannot
        // start a second request while one is pending.
        agreementRequest = AgreementApi.fetchAgreementInfo(new StringCallback() {
            @Override
            public void onStart() {
                super.onStart();
                dealText.setEnabled(false);
            }

            @Override
            public void onSuccess(String response) {
                dealText.setEnabled(true);
                // If the response does not parse into an AgreementBean, nothing opens and no
                // message is shown.
                AgreementBean agreementBean = JsonUtils.fromJson(response, AgreementBean.class);
                if (agreementBean != null) {
                    openWebPage(agreementBean.getAgreementContent());
                }
            }

            @Override
            public void onError(Response response, Exception e) {
                super.onError(response, e);
                dealText.setEnabled(true);
            }
        }, "3");
    }

    private void openWebPage(String pageUrl) {
        Intent intent = new Intent(this, WebActivity.class);
        // The page address and the back-button flag travel as the "url" and "show_back_btn"
        // extras.
        intent.putExtra("url", pageUrl);
        intent.putExtra("show_back_btn", true);
        startActivity(intent);
    }

    private void requestVcode() {
        // Trimmed and stripped of line breaks before checking, so pasted text with a trailing
        // newline can still validate.
        phoneNum = StringUtils.removeLineBreaks(nameEdit.getText().toString().trim());
        if (!TextUtils.isEmpty(phoneNum) && PhoneUtils.isValidPhone(phoneNum)) {
            sendVcode(phoneNum);
        } else {
            showPhoneError();
        }
    }

    private void addTextWatchers() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    closeImg.setVisibility(View.GONE);
                } else {
                    closeImg.setVisibility(View.VISIBLE);
                }
                String phone = s.toString();
                // Validation is skipped while fewer than 11 characters have been typed and
                // phoneChecked is still false, so a partly typed number gives no error.
                if (phone.length() == 11 || phoneChecked) {
                    phoneChecked = true;
                    if (!PhoneUtils.isValidPhone(phone)) {
                        showPhoneError();
                    } else {
                        // If the message on screen is the donot_ask_agin string, a valid number
                        // leaves it visible; any other message is hidden.
                        if (!phoneErrTV.getText().toString()
                                .equals(getString(R.string.donot_ask_agin))) {
                            phoneErrTV.setVisibility(View.INVISIBLE);
                            phoneErrLl.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Called only inside the validated branch, so phone edits made before checking
                    // starts do not change the login button.
                    updateLoginButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        vcodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String vcode = s.toString();
                // The error appears only while a countdown is running and the field is empty, for
                // example after a code was sent and the user deleted what they typed.
                vcodeErrorText.setVisibility(
                        vcodeTimer != null && vcodeTimer.isRunning() && TextUtils.isEmpty(vcode)
                                ? View.VISIBLE : View.INVISIBLE);

                // Any edit counts, even one that empties the field; the empty check in
                // updateLoginButton catches that case.
                vcodeInputted = true;
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showPhoneError() {
        phoneErrTV.setText(R.string.phonenum_error);
        // The icon is hidden so only the text shows; updateLoginButton matches on the
        // phonenum_error text set here.
        phoneErrIv.setVisibility(View.GONE);
        phoneErrLl.setVisibility(View.VISIBLE);
        phoneErrTV.setVisibility(View.VISIBLE);
    }

    private void updateLoginButton() {
        // Login is blocked by any one of these: a visible phonenum_error message, an unticked
        // agreement, no edit yet to the code field, a visible code error, or an empty code field.
        // For example, a valid phone, a ticked box and code "1234" with no countdown error give
        // the enabled style.
        if ((phoneErrTV.getVisibility() == View.VISIBLE && phoneErrTV.getText().toString()
                .equals(getString(R.string.phonenum_error)))
                || !dealCheckImg.isSelected() || !vcodeInputted
                || vcodeErrorText.getVisibility() == View.VISIBLE
                || vcodeEdit.getText().toString().isEmpty()) {
            loginBtn.setBackgroundResource(R.drawable.shape_corner_gray_bg);
            loginBtn.setEnabled(false);
        } else {
            loginBtn.setBackgroundResource(R.drawable.detection_button_selector);
            loginBtn.setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the agreement request is cancelled here; SMS and login requests are left to finish.
        if (agreementRequest != null) {
            agreementRequest.cancel();
        }
    }

    private void sendVcode(String mobile) {
        HttpClient.newRequest("https://api.service.example:8081/app/open/v1/sms/send2")
                  .addParam("mobileNo", mobile)
                  .addParam("type", "1")
                  .execute(new StringCallback() {
                      @Override
                      public void onStart() {
                          super.onStart();
                          // Disabled as soon as the request starts so a second SMS cannot be
                          // requested while one is pending; each outcome below either starts the
                          // timer or re-enables the button.
                          vcodeBtn.setEnabled(false);
                      }

                      @Override
                      public void onSuccess(String response) {
                          // A response that parses as JSON counts as sent; anything else
                          // re-enables the button without a countdown.
                          if (JsonUtils.parseJson(response) != null) {
                              // A new timer replaces any earlier one, running 120000 ms in 1000 ms
                              // steps.
                              vcodeTimer = new VcodeTimer(vcodeCountdownMillis, 1000L, vcodeBtn);
                              vcodeTimer.start();
                          } else {
                              vcodeBtn.setEnabled(true);
                          }
                      }

                      @Override
                      public void onError(Response response, Exception e) {
                          super.onError(response, e);
                          vcodeBtn.setEnabled(true);
                      }
                  });
    }

    private void login() {
        String username = StringUtils.removeLineBreaks(nameEdit.getText().toString().trim());
        String vcode = StringUtils.removeLineBreaks(vcodeEdit.getText().toString().trim());
        loginWithVcode(username, vcode);
    }

    private void loginWithVcode(String phone, String vcode) {

        HttpClient.get("https://api.service.example:8081/app/open/v2/patient/login ")
                  .addParam("mobile", phone)
                  .addParam("clientType", "1")
                  .addParam("storeId", MyApplication.getInstance().getLoginBean().getStoreId())
                  .addParam("eid", MyApplication.getInstance().getLoginBean().getEid())
                  .addParam("smsCode", vcode)
                  .execute(new ActivityCallback(this) {
                      @Override
                      public void onSuccess(String response) {
                          handleLoginResult(response);
                      }

                      @Override
                      public void onError(Response response, Exception e) {
                          DialogUtils.showDefaultDialog("登陆失败", null);
                          super.onError(response, e);
                      }
                  });
    }


    private void handleLoginResult(String response) {
        // A response that does not parse into a User leaves the screen open with no message.
        User user = JsonUtils.fromJson(response, User.class);
        if (user != null) {
            // The timer exists only if a code was sent successfully, hence the null check.
            if (vcodeTimer != null) {
                vcodeTimer.stopCountdown();
            }
            LogUtils.debug("用户--" + user.toString());
            // The current user must be set before saveToken, which reads the token back from
            // MyApplication.
            MyApplication.getInstance().setCurrentUser(user);
            SpUtils.put("patientPhone", user.getPatientMobile());

            saveToken();

            // RESULT_OK tells the calling activity that login succeeded before this one closes.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Reads the token from the user set in handleLoginResult, so it must run after setCurrentUser;
     * the built parameters are then passed to HttpClient.setCommonParams.
     */
    private void saveToken() {
        com.a.a.g.b params = new com.a.a.g.b();
        params.a("token", MyApplication.getInstance().getCurrentUser().getToken());

        HttpClient.setCommonParams(params);
    }
}
