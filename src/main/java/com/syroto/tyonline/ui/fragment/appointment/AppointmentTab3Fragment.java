/*
 * Shows the third appointment grid, with three rows that open pages 8 to 10. onCreateView stores
 * the inflated root so that bindViews can find the rows and attach this fragment as their shared
 * click listener.
 */
package com.syroto.tyonline.ui.fragment.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syroto.tyonline.R;

public class AppointmentTab3Fragment extends AppointmentFragment implements View.OnClickListener {
  /**
   * Must be assigned before bindViews is called, since bindViews looks the rows up in it.
   */
  private View rootView;
  private RelativeLayout commonLayout1;
  private RelativeLayout commonLayout2;
  private RelativeLayout commonLayout3;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.appointment_tab3, container, false);

    bindViews();

    return rootView;
  }

  /**
   * Views under these ids must be RelativeLayouts, or the casts throw.
   */
  private void bindViews() {
    commonLayout1 = (RelativeLayout) rootView.findViewById(R.id.common1);
    commonLayout2 = (RelativeLayout) rootView.findViewById(R.id.common2);
    commonLayout3 = (RelativeLayout) rootView.findViewById(R.id.common3);


    commonLayout1.setOnClickListener(this);
    commonLayout2.setOnClickListener(this);
    commonLayout3.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Three rows map to pages 8, 9 and 10; ids not listed do nothing.
    switch (v.getId()) {
      case R.id.common1:
        selectTab(8);
        break;
      case R.id.common2:
        selectTab(9);
        break;
      case R.id.common3:
        selectTab(10);
        break;
    }
  }
}
