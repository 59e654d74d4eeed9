/*
 * Screen for switching to another store login account. Text watchers keep the confirm button
 * enabled only while the phone passes validation and the password is non-empty. Confirm reads both
 * fields and posts a login request carrying RsaUtils.sha512 of "password&mobile" plus device
 * details. On a parseable response it stores the bean in MyApplication and the credentials in
 * SpUtils, and sets HttpClient's common parameters. It then finishes all activities through
 * AppManager and starts MainActivity in a fresh task.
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

import com.a.a.g.b;
import com.syroto.hospital.text.StringUtils;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.AppManager;
import com.syroto.tyonline.app.DeviceInfo;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.http.ActivityCallback;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.bean.LoginBean;
import com.syroto.tyonline.utils.JsonUtils;
import com.syroto.tyonline.utils.PhoneUtils;
import com.syroto.tyonline.utils.RsaUtils;
import com.syroto.tyonline.utils.SpUtils;

/**
 * <p>
 * 切换账号
 */
public class YdSwitchActivity extends BaseActivity {
	private String mobile;
	private String password;
	
	@BindView(R.id.nameEdit)
	EditText nameEdit;
	@BindView(R.id.password)
	EditText passwordEdit;
	@BindView(R.id.confirmBtn)
	Button confirmBtn;

	@BindView(R.id.whice_login)
	TextView whice_login;
	
	@BindView(R.id.closeImg)
	ImageView closeImg;
	@BindView(R.id.returnImg)
	ImageView returnImg;
	
	@BindView(R.id.phoneNumErrorText)
	TextView phoneErrTV;
	@BindView(R.id.passwordErrorText)
	TextView pswdErrTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yd_edit);
		ButterKnife.bind(this);
		
		whice_login.setText("切换药店登录帐号");
		// Starts disabled. After each edit to either field it is recomputed from the error labels'
		// visibility.
		confirmBtn.setEnabled(false);
		
		bindTextWatchers();
	}

	private void prepareLogin() {
		// Line breaks are stripped from the phone number so they never reach the request or the
		// hash. The password is used exactly as typed.
		mobile = StringUtils.removeLineBreaks(nameEdit.getText().toString());
		password = passwordEdit.getText().toString();
		
		requestLogin();
	}

	private void requestLogin() {
		HttpClient.newRequest("https://api.example:8081/app/openService/login")
				.addParam("mobile", mobile)
				.addParam("password", RsaUtils.sha512(password + "&" + mobile))
				.addParam("clientType", "2")
				.addParam("appId", "YOUR_APP_ID")
				.addParam("romType", DeviceInfo.getInstance().getRomVersion())
				.addParam("deviceName", DeviceInfo.getInstance().getPhoneModel())
				.addParam("device_imei", DeviceInfo.getInstance().getAndroidId())
				.addParam("device_wlanMac", DeviceInfo.getInstance().getWlanMac())
				.addParam("device_lanMac", DeviceInfo.getInstance().readLanMac())
				.addParam("device_bluetoothAddress",
						DeviceInfo.getInstance().getBluetoothAddress())
				.addParam("device_serialNumber",
						DeviceInfo.getInstance().getSerialNumber())
				.addParam("device_model", DeviceInfo.getInstance().getPhoneModel())
				.addParam("device_customVersion",
						DeviceInfo.getInstance().getInnerVersion())
				.addParam("device_appVersion", "2.3.5")
				.execute(new ActivityCallback(this) {
					@Override
					public void onSuccess(String response) {
						LoginBean loginBean = JsonUtils.fromJson(response,
								LoginBean.class);

						// A response that JsonUtils cannot map to LoginBean leaves the screen open
						// with nothing saved.
						if (loginBean != null) {
							// Saving comes before navigation so MainActivity finds a login bean;
							// otherwise BaseActivity.onCreate would finish it immediately.
							saveLoginInfo(loginBean);
							setCommonParams(loginBean);
							gotoMainActivity();
						}
					}
				});
	}

	/**
	 * Uses the mobile and password captured in prepareLogin, so the stored hash matches the one
	 * sent.
	 */
	private void saveLoginInfo(LoginBean bean) {
		MyApplication.getInstance().setLoginBean(bean);
		SpUtils.put("token", bean.getToken());
		SpUtils.put("mobile", mobile);
		SpUtils.put("password", RsaUtils.sha512(password + "&" + mobile));
		SpUtils.put("loginId", bean.getStoreId());
		SpUtils.put("userId", bean.getCustomerId());
	}

	private void setCommonParams(LoginBean bean) {
		b params = new b();
		params.a("token", bean.getToken());
		params.a("deviceType", "1");
		params.a("deviceId", "");
		params.a("requestIp", DeviceInfo.getInstance().getLanMac());

		HttpClient.setCommonParams(params);
	}

	private void gotoMainActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		// NEW_TASK with CLEAR_TASK clears the existing task before MainActivity starts.
		// AppManager.finishAll also runs before the start.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		AppManager.getInstance().finishAll();
		startActivity(intent);
		finish();
	}

	@OnClick({ R.id.returnImg, R.id.confirmBtn, R.id.closeImg })
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.confirmBtn:
			prepareLogin();
			break;
		case R.id.returnImg:
			finish();
			break;
		// Clearing the phone field fires its watcher, which hides this icon, shows the phone error
		// and disables confirm.
		case R.id.closeImg:
			nameEdit.setText("");
			break;
		default:
			break;
		}
	}
	
	private void bindTextWatchers() {
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is shown only while the phone field holds text.
				if (TextUtils.isEmpty(s)) {
					closeImg.setVisibility(View.GONE);
				} else {
					closeImg.setVisibility(View.VISIBLE);
				}
				String phone = s.toString();
				// The error is hidden (INVISIBLE, so it keeps its space) only for non-empty text
				// that PhoneUtils.isValidPhone accepts. Empty text shows the error without being
				// validated.
				phoneErrTV.setVisibility(!TextUtils.isEmpty(phone) && PhoneUtils.isValidPhone(phone) ? View.INVISIBLE : View.VISIBLE);
				
				updateConfirmButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String pswd = s.toString();
				
				// Any non-empty password clears the error; no length or format rule applies here.
				pswdErrTV.setVisibility(TextUtils.isEmpty(pswd) ? View.VISIBLE : View.INVISIBLE);
				
				updateConfirmButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/**
	 * The button state comes from the error labels' visibility, not from the text itself. Each
	 * watcher must therefore set its label before calling this.
	 */
	private void updateConfirmButton() {
		if (phoneErrTV.getVisibility() == View.VISIBLE || pswdErrTV.getVisibility() == View.VISIBLE) {
			confirmBtn.setBackgroundResource(R.drawable.shape_corner_gray_bg);
			confirmBtn.setEnabled(false);
		} else {
			confirmBtn.setBackgroundResource(R.drawable.detection_button_selector);
			confirmBtn.setEnabled(true);
		}
	}
}
