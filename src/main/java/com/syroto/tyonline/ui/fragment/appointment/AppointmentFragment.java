/*
 * Base fragment that turns a numeric page index into an in-app web page. openTab first asks
 * AppStatsUtils whether the page is enabled and records the click, then requires a current user,
 * looks up that page's ConfigBean and hands its tab URL to openWebPage. openTabWithoutCheck runs
 * the same steps without the user check. selectTab is the shortcut the tab fragments call, and it
 * always asks for a back button.
 */
package com.syroto.tyonline.ui.fragment.appointment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.data.ConfigBean;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.web.WebActivity;
import com.syroto.tyonline.utils.AppStatsUtils;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.LogUtils;

public class AppointmentFragment extends Fragment {
  /**
   * Builds an intent for WebActivity with the URL and back-button flag as extras. The context
   * argument is only used to build the intent. The launch goes through the hosting activity, so
   * the result for request code 11 arrives in that activity's onActivityResult and not in this
   * fragment's.
   */
  public void openWebPage(Context context, String url, boolean showBack) {
      Intent intent = new Intent(context, WebActivity.class);
      intent.putExtra("url", url);
      intent.putExtra("show_back_btn", showBack);
      getActivity().startActivityForResult(intent, 11);
  }

  /**
   * Always passes showBack = true, so pages opened from the tab grids get a back button.
   */
  protected void selectTab(int page) {
      openTab(page, true);
  }

  /**
   * Order matters: the feature check and the click record run before the login check, so a click
   * while logged out is still counted.
   */
  protected void openTab(int page, boolean showBack) {
      LogUtils.log("index = " + page);
      if (!AppStatsUtils.isFeatureEnabled(page))
          return;

      AppStatsUtils.recordClick(page);

      // With no current user, no config lookup or page launch happens; the host is cast to
      // MainActivity, so this path requires that activity as host.
      if (MyApplication.getInstance().getCurrentUser() != null) {
          ConfigBean configBean = MyApplication.getInstance().getConfigBean(page);
          if (configBean != null) {
              openWebPage(getActivity(), configBean.getTabUrl(), showBack);
          } else {
              // Shown when no config exists for this index, for example before configs are loaded
              // or for an index with no entry.
              DialogUtils.showDefaultDialog("无当前配置", null);
          }
      } else {
        ((MainActivity)getActivity()).goToVipLogin();
      }
  }

  /**
   * Same flow as openTab but without the current-user check, for pages that may open while logged
   * out.
   */
  protected void openTabWithoutCheck(int page, boolean showBack) {
      LogUtils.log("index = " + page);
      if (!AppStatsUtils.isFeatureEnabled(page))
          return;

      AppStatsUtils.recordClick(page);

      ConfigBean configBean = MyApplication.getInstance().getConfigBean(page);
      if (configBean != null) {
          openWebPage(getActivity(), configBean.getTabUrl(), showBack);
      } else {
          DialogUtils.showDefaultDialog("无当前配置", null);
      }
  }
}
