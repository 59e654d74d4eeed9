/*
 * Base for the app's activities. Each instance adds itself to ActivityStack on create. On destroy
 * it calls HttpClient.cancel with itself and then leaves the stack. While MyApplication holds no
 * login bean, any subclass other than the login, web-check and upgrade screens finishes itself at
 * once. Subclasses also get helpers to return to MainActivity and to swap fragments into a
 * container.
 */
package com.syroto.tyonline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.ui.web.WebCheckActivity;
import com.syroto.tyonline.utils.ActivityStack;
import com.syroto.tyonline.utils.LogUtils;

public abstract class BaseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityStack.add(this);
		
		// The check runs after ActivityStack.add. A screen finished here still passes through
		// onDestroy and is taken off the stack again.
		if (MyApplication.getInstance().getLoginBean() == null 
				&& !(this instanceof YdLoginActivity)
				&& !(this instanceof WebCheckActivity)
				&& !(this instanceof UpgradeActivity)) {
			finish();
			LogUtils.debug("药店登陆异常，结束登陆区内 Activity：" + toString());
		}
	}

	@Override
	protected void onDestroy() {
		HttpClient.cancel(this);
		ActivityStack.remove(this);
		super.onDestroy();
	}

	protected void startMainActivity() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("MAIN_SHOW_SPECIFIC_TAB_KEY", 0);
		// CLEAR_TOP closes any activities above an existing MainActivity in the task. finish()
		// then closes this screen too.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public Fragment replaceFragment(int frameId, Fragment fragment) {
		return replaceFragment(frameId, fragment, false);
	}

	protected Fragment replaceFragment(int frameId, Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(frameId, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		try {
			transaction.commit();
		} catch (Exception e) {
		}
		return fragment;
	}

}
