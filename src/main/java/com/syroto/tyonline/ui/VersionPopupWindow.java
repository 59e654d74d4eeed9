/*
 * Full-screen popup menu for account and version actions. The constructor inflates the layout and
 * copies upgrade and launcher version data from MyApplication through loadVersionInfo. It then
 * wires every item and the root layout to onClick and sets which launcher items are visible. Later
 * decisions read these copied fields, except the about item, which first rechecks the
 * application's upgrade version. Tapping the root layout dismisses the popup. The items dismiss it
 * before acting, except the about item when no upgrade data exists.
 */
package com.syroto.tyonline.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.syroto.hospital.account.AccountManager;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.DeviceInfo;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.bean.VersionBean;
import com.syroto.tyonline.utils.AppStatsUtils;
import com.syroto.tyonline.utils.AppUpdater;
import com.syroto.tyonline.utils.AppUtils;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.LogUtils;
import com.syroto.tyonline.utils.PhoneUtils;
import com.syroto.tyonline.utils.SpUtils;

public class VersionPopupWindow extends PopupWindow implements View.OnClickListener {
	private LinearLayout modifiedItem;// 修改密码
	private LinearLayout switchAccountItem;// 切换账号

	private LinearLayout setItem;// 系统设置
	private LinearLayout aboutItem;// 版本信息
	private LinearLayout launcherItem;// 系统升级
	private LinearLayout exitItem;// 退出登录

	private RelativeLayout rootLayout;

	private View contentView;
	private Context context;

	private VersionBean launcherVersion;
	private VersionBean upgradeVersion;

	private String versionName;
	private String versionUrl;
	private String updFlag;
	private int versionCompareNo;

	public VersionPopupWindow(Context mContext) {
		super(mContext);
		this.context = mContext;
		contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_ydchoice, null);
		// Must run before refreshUpdateItems below, because item visibility depends on
		// launcherVersion. If either version bean is missing, the fields stay null or 0 and both
		// launcher items end up hidden.
		loadVersionInfo();

		rootLayout = (RelativeLayout) contentView.findViewById(R.id.flout);
		modifiedItem = (LinearLayout) contentView.findViewById(R.id.ll_modifiedText);
		switchAccountItem = (LinearLayout) contentView.findViewById(R.id.ll_swichAccountText);
		
		aboutItem = (LinearLayout) contentView.findViewById(R.id.ll_aboutText);
		launcherItem = (LinearLayout) contentView.findViewById(R.id.ll_launcherText);
		setItem = (LinearLayout) contentView.findViewById(R.id.ll_setText);
		exitItem = (LinearLayout) contentView.findViewById(R.id.ll_exitText);

		modifiedItem.setOnClickListener(this);
		switchAccountItem.setOnClickListener(this);
		
		aboutItem.setOnClickListener(this);
		launcherItem.setOnClickListener(this);
		setItem.setOnClickListener(this);
		exitItem.setOnClickListener(this);
		rootLayout.setOnClickListener(this);

		refreshUpdateItems();

		// 设置弹出窗体的View
		setContentView(contentView);
		// 设置弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可获取焦点
		setFocusable(true);
		setBackgroundDrawable(null);
	}

	// 刷新Launcher相关的显示状况（是否需要显示，是否展示安装Launcher）
	private boolean refreshLauncherItems() {
		boolean hasLauncherApp = false;

		// 如果已安装Launcher，显示设置按钮，否则只显示Launcher安装按钮
		if (AppUtils.isAppInstalled(context, "com.sirui.srlauncher")) {
			hasLauncherApp = true;
			setItem.setVisibility(View.VISIBLE);
			launcherItem.setVisibility(View.GONE);
		} else {
			setItem.setVisibility(View.GONE);
			launcherItem.setVisibility(View.VISIBLE);
		}

		return hasLauncherApp;
	}

	/**
	 * Launcher items can appear only when launcher data exists, the device is a special device and
	 * the launcher flag is "1". Every other case hides both; for example, a null launcherVersion
	 * on a special device hides both.
	 */
	private void refreshUpdateItems() {
		if (launcherVersion != null && DeviceInfo.getInstance().isSpecialDevice()) {
			if ("1".equals(launcherVersion.getUpdFlag())) {
				refreshLauncherItems();
			} else {
				launcherItem.setVisibility(View.GONE);
				setItem.setVisibility(View.GONE);
			}
		} else {
			launcherItem.setVisibility(View.GONE);
			setItem.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.flout:
				dismiss();
				break;

			case R.id.ll_modifiedText: {
				dismiss();
				Intent intent = new Intent();
				intent.setClass(context, YdModifyActivity.class);
				context.startActivity(intent);
				break;
			}
			
			case R.id.ll_swichAccountText: {
				dismiss();
				Intent intent = new Intent();
				intent.setClass(context, YdSwitchActivity.class);
				context.startActivity(intent);
				break;
			}

			case R.id.ll_exitText: {
				dismiss();
				Intent intent = new Intent();
				intent.setClass(context, YdExitActivity.class);
				context.startActivity(intent);
				break;
			}

			case R.id.ll_aboutText: {
				VersionBean versionBean = MyApplication.getInstance().getUpgradeVersion();

				// This path returns without dismissing, so the popup stays open behind the dialog.
				if (versionBean == null) {
					DialogUtils.showDefaultDialog("未获取到升级版本信息", null);
					return;
				}

				dismiss();

				int versionCode = AppStatsUtils.getVersionCode(context);
				String versionName = AppStatsUtils.getVersionName(context);
				String innerVer = DeviceInfo.getInstance().getInnerVersion();

				// The update dialog appears only when updFlag is "1" and the compare number
				// exceeds the installed version code. For example, compare number 236 against code
				// 235 offers the download, while 235 against 235 shows the plain dialog. A
				// non-numeric compare string leaves versionCompareNo at 0, so no positive version
				// code takes this branch.
				if ("1".equals(updFlag) && versionCompareNo > versionCode) {
					DialogUtils.showVersionDialog(true, context, versionName, innerVer, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A logged-in account is first logged out with the stored mobile and
							// password hash. The APK download starts only if logout reports code
							// 0; any other code leaves it unstarted.
							if (AccountManager.getInstance().isLoggedIn()) {
								String mobile = SpUtils.getString("mobile", "");
								String pwd = SpUtils.getString("password", "");
								AccountManager.getInstance().logout(mobile, pwd, new AccountManager.LogoutCallback() {
									@Override
									public void onResult(int code) {
										if (code == 0) {
											new AppUpdater(context).downloadApk(versionUrl, "", false);
										}
									}
								});
							} else {
								new AppUpdater(context).downloadApk(versionUrl, "", false);
							}
						}
					});
				} else {
					DialogUtils.showVersionDialog(false, context, versionName, innerVer, null);
				}

				break;
			}

			case R.id.ll_setText: {
				dismiss();
				openLauncher();
				break;
			}

			case R.id.ll_launcherText: {
				dismiss();
				AppUpdater updater = new AppUpdater(context);
				// This item is visible only when launcherVersion was non-null at construction, per
				// refreshUpdateItems. The dialog is given "0.0" as the current version before the
				// download starts under the name launcher.apk.
				updater.showUpdateDialog(launcherVersion.getVersionUrl(), "0.0", launcherVersion.getVersion());
				LogUtils.log("Launcher下载地址:" + launcherVersion.getVersionUrl());
				updater.downloadApk(launcherVersion.getVersionUrl(), "launcher.apk", false);
				break;
			}
		}
	}

	private void openLauncher() {
		// Null when the package is not installed or has no launch activity; then only a log line
		// results.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.sirui.srlauncher");

		if (launchIntent != null) {
			context.startActivity(launchIntent);
		} else {
			LogUtils.log("---Launcher未安装---");
		}
	}

	/**
	 * Assigns fields only when both the upgrade and launcher beans exist; otherwise nothing
	 * changes. versionCompareNo is parsed only if PhoneUtils.isNumber accepts the string,
	 * otherwise it keeps its earlier value (0 at first). Calling this again re-reads the data but
	 * does not refresh item visibility.
	 */
	public void loadVersionInfo() {
		if (MyApplication.getInstance().getUpgradeVersion() != null && MyApplication.getInstance().getVersionBean() != null) {
			launcherVersion = MyApplication.getInstance().getVersionBean();

			upgradeVersion = MyApplication.getInstance().getUpgradeVersion();

			versionName = upgradeVersion.getVersion();
			versionUrl = upgradeVersion.getVersionUrl();
			updFlag = upgradeVersion.getUpdFlag();

			String versionCompareNoStr = upgradeVersion.getVersionCompareNo();

			if (PhoneUtils.isNumber(versionCompareNoStr)) {
				versionCompareNo = Integer.parseInt(versionCompareNoStr);
			}
		}
	}
}
