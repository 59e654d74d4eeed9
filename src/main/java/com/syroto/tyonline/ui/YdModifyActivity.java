/*
 * Lets a logged-in user change the password: three fields are read, each hashed the same way as at
 * login, and posted together with the customer id and token from MyApplication's login bean. When
 * the response parses, it clears the saved password digest, closes tracked activities and opens
 * YdLoginActivity again, so the next sign-in needs the new password typed in.
 */
package com.syroto.tyonline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syroto.tyonline.R;
import com.syroto.tyonline.app.AppManager;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.http.ActivityCallback;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.JsonUtils;
import com.syroto.tyonline.utils.RsaUtils;
import com.syroto.tyonline.utils.SpUtils;

public class YdModifyActivity extends BaseActivity {

	private Button modifyBtn;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yd_modify);

		modifyBtn = findViewById(R.id.modify_btn);
		oldPasswordEdit = findViewById(R.id.password0);
		newPasswordEdit = findViewById(R.id.password1);
		confirmPasswordEdit = findViewById(R.id.password2);

		findViewById(R.id.returnText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		modifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPasswordChange();
			}
		});
	}

	private void submitPasswordChange() {
		String oldPassword = oldPasswordEdit.getText().toString();
		String newPassword = newPasswordEdit.getText().toString();
		String confirmPassword = confirmPasswordEdit.getText().toString();
		// Any empty field stops here with a dialog; the new and confirmation values are not
		// compared in this method, both are sent.
		if (TextUtils.isEmpty(oldPassword)
				|| TextUtils.isEmpty(newPassword)
				|| TextUtils.isEmpty(confirmPassword)) {
			DialogUtils.showDefaultDialog("密码不能为空", null);
		} else {
			// Without a login bean there is no user id or token to send, so no request is made.
			if (MyApplication.getInstance().getLoginBean() == null) {
				DialogUtils.showDefaultDialog("药店信息为空", null);
				return;
			}
			// Each value is hashed as password&mobile using the mobile saved at login, matching
			// doLogin, e.g. old123 for 13800000000 becomes the digest of old123&13800000000.
			HttpClient.newRequest("https://app.example:8081/app/innerService/userService/setPassword")
					.addParam("oldPwd", RsaUtils.sha512(oldPassword + "&" + SpUtils.getString("mobile")))
					.addParam("newPwd", RsaUtils.sha512(newPassword + "&" + SpUtils.getString("mobile")))
					.addParam("confirmPwd", RsaUtils.sha512(confirmPassword + "&" + SpUtils.getString("mobile")))
					.addParam("userId", MyApplication.getInstance().getLoginBean().getCustomerId())
					.addParam("storeToken", MyApplication.getInstance().getLoginBean().getToken())
					.execute(new ActivityCallback(this) {
						@Override
						public void onSuccess(String s) {
							// A null parse result is treated as failure, and nothing further
							// happens.
							if (null != JsonUtils.parseJson(s)) {
								DialogUtils.showDefaultDialog("密码修改成功", null);
								AppManager.getInstance().finishAll();
								// Blanking the saved digest keeps YdLoginActivity from
								// auto-logging in with the old one.
								SpUtils.put("password", "");
								Intent intent = new Intent();
								intent.setClass(YdModifyActivity.this, YdLoginActivity.class);
								YdModifyActivity.this.startActivity(intent);
								YdModifyActivity.this.finish();
							}
						}
					});
		}
	}
}
