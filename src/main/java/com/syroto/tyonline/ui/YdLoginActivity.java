/*
 * Runs a login screen that hashes the typed password together with the mobile number, signs in
 * through AccountManager, stores the session and then opens either an upgrade screen or
 * MainActivity. The saved account is only restored, and auto-login only tried, from the key
 * callback's onSuccess, after fetchPublicKeys in onCreate has finished. Text watchers and the
 * agreement checkbox all feed updateLoginButton, which gates manual login. The fields mobile and
 * password are shared state: doLogin or loadSavedAccount fill them before requestLogin, and
 * saveLoginInfo persists those same values. After an upgrade returns RESULT_OK, checkUpgrade runs
 * again with upgradeDone set, so the launcher branch is skipped on that second pass.
 */
package com.syroto.tyonline.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.syroto.tyonline.app.AppManager;
import com.syroto.tyonline.app.DeviceInfo;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.net.AutoLogin;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.RequestHandle;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.http.api.AgreementApi;
import com.syroto.tyonline.bean.AgreementBean;
import com.syroto.tyonline.bean.LoginBean;
import com.syroto.tyonline.bean.VersionBean;
import com.syroto.tyonline.ui.web.WebCheckActivity;
import com.syroto.tyonline.utils.ActivityStack;
import com.syroto.tyonline.utils.AppStatsUtils;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.JsonUtils;
import com.syroto.tyonline.utils.LogUtils;
import com.syroto.tyonline.utils.PhoneUtils;
import com.syroto.tyonline.utils.RsaKeyManager;
import com.syroto.tyonline.utils.RsaUtils;
import com.syroto.tyonline.utils.SpUtils;
import com.syroto.tyonline.utils.ViewUtils;

import okhttp3.Response;

public class YdLoginActivity extends BaseActivity implements RsaKeyManager.KeyCallback {

	@BindView(R.id.accountEdit)
	EditText accountEdit;
	@BindView(R.id.passwordEdit)
	EditText passwordEdit;
	@BindView(R.id.loginBtn)
	Button loginBtn;
	@BindView(R.id.closeImg)
	ImageView closeImg;
	@BindView(R.id.returnImg)
	ImageView returnImg;
	@BindView(R.id.dealCheckImg)
	ImageView dealCheckImg;
	@BindView(R.id.dealText)
	TextView dealText;
	@BindView(R.id.phoneNumErrorText)
	TextView phoneErrTV;
	@BindView(R.id.passwordErrorText)
	TextView pswdErrTV;

	@BindView(R.id.tv_service_address)
	TextView tvServiceAddress;

	private Context context = null;
	/**
	 * Only showAgreement assigns this, so onPause cancels at most the latest agreement request;
	 * the login and device-report requests are not tracked here.
	 */
	private RequestHandle handle;
	/**
	 * Holds the normalized mobile number, and password holds the RsaUtils.sha512 digest rather
	 * than the typed text; both are set by doLogin or loadSavedAccount, then read by requestLogin
	 * and saveLoginInfo.
	 */
	private String mobile;
	private String password;
	/**
	 * The "fragment" extra from the launching intent, possibly null, which goToMain forwards
	 * unchanged to MainActivity.
	 */
	private String fragmentIndex;
    /**
     * Set once an upgrade screen returns RESULT_OK; every requestLogin resets it, so each login
     * starts again with the launcher check.
     */
    private boolean upgradeDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_yd_login);
		ButterKnife.bind(this);
		// The button starts disabled and the agreement starts accepted; updateLoginButton
		// re-evaluates both after each edit or checkbox tap.
		loginBtn.setEnabled(false);
		dealCheckImg.setSelected(true);

		fragmentIndex = getIntent().getStringExtra("fragment");
		LogUtils.log(getLocalClassName() + "---fragmentIndex=" + fragmentIndex);

		bindTextWatchers();
		// Saved credentials are not read here; that waits for the key callback, see onSuccess
		// below.
		fetchPublicKeys();
		logNimAppKey();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStack.setCurrent(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != handle) {
			handle.cancel();
		}
	}

	private void loadSavedAccount() {
		// The stored password is the digest written by saveLoginInfo, so requestLogin can send it
		// as-is without hashing it again.
		password = SpUtils.getString("password", "");
		mobile = SpUtils.getString("mobile", "");
		if (!TextUtils.isEmpty(mobile)) {
			accountEdit.setText(mobile);
			// 保存的是密码摘要，只供自动登录，不填回输入框
			ViewUtils.focus(passwordEdit);
		}

		// Auto-login needs the AutoLogin switch plus both saved values; YdModifyActivity blanks
		// the saved password after a change, so this check then fails and the user must type it.
		if (AutoLogin.isEnabled() && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(mobile)) {
			requestLogin();
		}
	}

	private void launchLauncherApp() {
		PackageManager packageManager = getPackageManager();
		String launcher = "com.sirui.srlauncher";
		// Returns null when no launchable activity exists for that package, in which case only a
		// log line is written.
		Intent intent = packageManager.getLaunchIntentForPackage(launcher);
		if (intent != null) {
			startActivity(intent);
		} else {
			LogUtils.log("---Launcher未安装---");
		}
	}

	@OnClick({R.id.closeImg, R.id.loginBtn, R.id.returnImg, R.id.dealCheckImg, R.id.dealText})
	public void onBtnClick(View view) {
		switch (view.getId()) {
			case R.id.closeImg:
				accountEdit.setText("");
				break;
			case R.id.loginBtn:
				doLogin();
				break;
			case R.id.returnImg:
				launchLauncherApp();
				// The return icon clears ActivityStack and closes this screen whether or not the
				// launcher could be started.
				ActivityStack.clear();
				finish();
				break;
			case R.id.dealCheckImg:
				boolean selected = dealCheckImg.isSelected();
				dealCheckImg.setSelected(!selected);
				// Toggling the checkbox changes no text, so the button state has to be refreshed
				// explicitly here.
				updateLoginButton();
				break;
			case R.id.dealText:
				showAgreement();
				break;
		}
	}

	private void showAgreement() {
		handle = AgreementApi.fetchAgreementInfo(new StringCallback() {
			@Override
			public void onStart() {
				super.onStart();
				// dealText stays disabled from onStart until success or error, so repeated taps
				// cannot start overlapping agreement requests.
				dealText.setEnabled(false);
			}

			@Override
			public void onSuccess(String s) {
				dealText.setEnabled(true);
				// A parse that yields null opens nothing; otherwise the agreement content is
				// passed to WebCheckActivity as its url extra.
				AgreementBean bean = JsonUtils.fromJson(s, AgreementBean.class);
				if (null != bean) {
					openWebPage(bean.getAgreementContent());
				}
			}

			@Override
			public void onError(Response response, Exception e) {
				super.onError(response, e);
				dealText.setEnabled(true);
			}
		}, "3");
	}

	private void openWebPage(String url) {
		Intent intent = new Intent(this, WebCheckActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("show_back_btn", true);
		startActivity(intent);
	}

	private void doLogin() {
		mobile = StringUtils.removeLineBreaks(accountEdit.getText().toString());
		// The digest covers the password joined to the mobile by "&", e.g. typing secret for
		// 13800000000 hashes the string secret&13800000000.
		password = RsaUtils.sha512(passwordEdit.getText().toString() + "&" + mobile);
		requestLogin();
	}

	private void requestLogin() {
		// Only the second element of the launcher version array is used: a value
		// PhoneUtils.isNumber accepts, such as 215, is sent as is, anything else is sent as 0.
		String[] versionInfo = AppStatsUtils.getLauncherVersion(this);
		String versionNo;
		if (!TextUtils.isEmpty(versionInfo[1]) && PhoneUtils.isNumber(versionInfo[1])) {
			versionNo = versionInfo[1];
		} else {
			versionNo = "0";
		}
        upgradeDone = false;
		AccountManager.getInstance().login(this, mobile, password, versionNo, new AccountManager.LoginCallback() {
			@Override
			public void onLogin(LoginBean bean) {
				saveLoginInfo(bean);
				reportDeviceInfo();
				// An upgrade path is taken when the server flags an app upgrade, or flags a
				// launcher upgrade on a special device per DeviceInfo; a launcher flag alone on
				// any other device leads straight to MainActivity.
				if (("1".equals(bean.getIfLauncherUpgrade()) && DeviceInfo.getInstance().isSpecialDevice())
							|| "1".equals(bean.getIfyyyUpgrade())) {
					checkUpgrade(bean);
				} else {
					goToMain();
					finish();
				}
			}
		});
	}

	private void checkUpgrade(LoginBean bean) {
		// Launcher first: the else branch runs only for a special device with the launcher flag 1
		// and no finished upgrade. Example: both flags 1 on a special device starts type 2 with
		// the launcher info; after its RESULT_OK the rerun comes here and starts type 1 with the
		// app info.
		if (!DeviceInfo.getInstance().isSpecialDevice()
				|| !"1".equals(bean.getIfLauncherUpgrade())
				|| upgradeDone) {
			if ("1".equals(bean.getIfyyyUpgrade())) {
				VersionBean versionBean = bean.getYyyUpgradeInfo();
				// Missing or non-numeric version info only shows a dialog and leaves the user on
				// this screen; the isNumber check is what lets Integer.parseInt below run.
				if (versionBean == null) {
					DialogUtils.showDefaultDialog("药云医升级版本信息为空", null);
				} else if (!PhoneUtils.isNumber(versionBean.getVersionCompareNo())) {
					DialogUtils.showDefaultDialog("药云医版本码错误", null);
				} else {
					UpgradeActivity.start(YdLoginActivity.this,
							1, versionBean.getVersion(),
							Integer.parseInt(versionBean.getVersionCompareNo()),
							versionBean.getVersionUrl());
				}
			} else {
				goToMain();
				finish();
			}
		} else {
			VersionBean versionBean = bean.getLauncherUpgradeInfo();
			// Same validation as the app branch, applied to the launcher version info.
			if (versionBean == null) {
				DialogUtils.showDefaultDialog("Launcher升级版本信息为空", null);
			} else if (!PhoneUtils.isNumber(versionBean.getVersionCompareNo())) {
				DialogUtils.showDefaultDialog("Launcher版本码错误", null);
			} else {
				UpgradeActivity.start(YdLoginActivity.this,
						2, versionBean.getVersion(),
						Integer.parseInt(versionBean.getVersionCompareNo()),
						versionBean.getVersionUrl());
			}
		}
	}

	private void saveLoginInfo(LoginBean bean) {
		// The session is kept both in memory on MyApplication and in SpUtils; YdModifyActivity
		// later reads the customer id and token from the MyApplication copy.
		MyApplication.getInstance().setLoginBean(bean);
		SpUtils.put("token", bean.getToken());
		SpUtils.put("mobile", mobile);
		SpUtils.put("password", password);
		SpUtils.put("loginId", bean.getStoreId());
		SpUtils.put("userId", bean.getCustomerId());
		SpUtils.put("enterpriseId", bean.getEnterpriseId());
		com.tencent.bugly.crashreport.CrashReport.setUserId(bean.getStoreId());
	}

	/**
	 * Runs after every successful login, before the upgrade decision; the upload's outcome is not
	 * checked in this method.
	 */
	private void reportDeviceInfo() {
		final String deviceType = "1";
		String deviceId = "";
		String deviceName = DeviceInfo.getInstance().getPhoneModel();
		String ip = DeviceInfo.getInstance().getLanMac();//IP
		com.a.a.g.b params = new com.a.a.g.b();
		params.a("deviceType", deviceType);
		params.a("deviceId", deviceId);
		params.a("deviceName", deviceName);
		params.a("requestIp", ip);
		params.a("appId", "YOUR_APP_ID");
		HttpClient.uploadDeviceInfo(params);
	}

	private void goToMain() {
		Intent intent = new Intent();
		intent.setClass(YdLoginActivity.this, MainActivity.class);
		// NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task, and
		// AppManager.finishAll runs before startActivity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("fragment", fragmentIndex);
		AppManager.getInstance().finishAll();
		startActivity(intent);
	}

	private void bindTextWatchers() {
		accountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					// The clear icon is shown only while the account field has text.
					closeImg.setVisibility(View.GONE);
				} else {
					closeImg.setVisibility(View.VISIBLE);
				}

				String result = s.toString();
				// The phone error is hidden only for a non-empty value that
				// PhoneUtils.isValidPhone accepts, so an empty account shows the error too.
				phoneErrTV.setVisibility(!TextUtils.isEmpty(result) && PhoneUtils.isValidPhone(result) ?
						View.INVISIBLE : View.VISIBLE);
				updateLoginButton();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String result = s.toString();
				// Any non-empty password clears its error; length and content are not checked
				// here.
				pswdErrTV.setVisibility(TextUtils.isEmpty(result) ? View.VISIBLE : View.INVISIBLE);
				updateLoginButton();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void updateLoginButton() {
		// Any one of these five conditions disables the button, e.g. a valid phone and a filled
		// password with the agreement unchecked still give the gray disabled background.
		boolean containsBlank = phoneErrTV.getVisibility() == View.VISIBLE
				|| StringUtils.isEmpty(accountEdit.getText().toString())
				|| pswdErrTV.getVisibility() == View.VISIBLE
				|| StringUtils.isEmpty(passwordEdit.getText().toString())
				|| !dealCheckImg.isSelected();
		if (containsBlank) {
			loginBtn.setBackgroundResource(R.drawable.shape_corner_gray_bg);
			loginBtn.setEnabled(false);
		} else {
			loginBtn.setBackgroundResource(R.drawable.detection_button_selector);
			loginBtn.setEnabled(true);
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called; back clears ActivityStack and finishes, the same exit as the return
		// icon without starting the launcher.
		LogUtils.log("---onBackPressed---");
		ActivityStack.clear();
		finish();
	}

	/**
	 * 隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is examined, and the event always goes on to super, so hiding the
		// keyboard never consumes the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
		// Bounds come from getLocationInWindow plus the view size and are compared strictly, e.g.
		// an EditText at (40, 200) sized 600x100 counts a touch at x=300, y=350 as outside; no
		// focus or a non-EditText focus returns false.
		if (v != null && v instanceof EditText) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			return !(ev.getX() > left && ev.getX() < right
					&& ev.getY() > top && ev.getY() < bottom);
		}

		return false;
	}

	private void fetchPublicKeys() {
		// This activity is both the context and the KeyCallback, so the outcome arrives at
		// onSuccess or onFailure below.
		RsaKeyManager.getInstance().fetchPublicKeysWithLoading(this, this);
	}

	@Override
	public void onSuccess() {
		loadSavedAccount();
	}

	@Override
	public void onFailure() {
		// On failure the saved account is not loaded and no auto-login happens; only the network
		// dialog is shown.
		DialogUtils.showDefaultDialog("请检查网络后重试！", null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.log("-----------药店登录界面------onActivityResult---------");
		// RESULT_OK for request code 11 marks the upgrade as done; after 2000 ms checkUpgrade
		// reruns with the bean saved by saveLoginInfo and now goes to the app upgrade or to
		// MainActivity.
		if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            upgradeDone = true;
			//延时后再检查升级
			loginBtn.postDelayed(new Runnable() {
				@Override
				public void run() {
					checkUpgrade(MyApplication.getInstance().getLoginBean());
				}
			}, 2000);
		}
	}

	private void logNimAppKey() {
		try {
			ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(),
					PackageManager.GET_META_DATA);
			// The meta-data value is only logged; NameNotFoundException is printed and otherwise
			// ignored.
			String key = applicationInfo.metaData.getString("com.netease.nim.appKey");
			LogUtils.log("com.netease.nim.appKey=" + key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
