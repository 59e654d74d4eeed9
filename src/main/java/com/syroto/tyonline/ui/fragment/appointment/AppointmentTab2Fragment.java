/*
 * Shows the second appointment grid, with four rows that open pages 4 to 7 through selectTab.
 * onCreateView inflates the layout into rootView, and bindViews then finds the rows and registers
 * this fragment as their click listener.
 */
package com.syroto.tyonline.ui.fragment.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syroto.tyonline.R;

public class AppointmentTab2Fragment extends AppointmentFragment implements View.OnClickListener {
  /**
   * Set in onCreateView before bindViews runs; bindViews reads it, so the call order there must
   * stay.
   */
  private View rootView;
  private RelativeLayout commonLayout1;
  private RelativeLayout commonLayout2;
  private RelativeLayout commonLayout3;
  private RelativeLayout commonLayout4;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.appointment_tab2, container, false);

    bindViews();

    return rootView;
  }

  /**
   * Each row is cast to RelativeLayout, so a different view type under these ids in the layout
   * would throw ClassCastException here.
   */
  private void bindViews() {
    commonLayout1 = (RelativeLayout) rootView.findViewById(R.id.common1);
    commonLayout2 = (RelativeLayout) rootView.findViewById(R.id.common2);
    commonLayout3 = (RelativeLayout) rootView.findViewById(R.id.common3);
    commonLayout4 = (RelativeLayout) rootView.findViewById(R.id.common4);


    commonLayout1.setOnClickListener(this);
    commonLayout2.setOnClickListener(this);
    commonLayout3.setOnClickListener(this);
    commonLayout4.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // common1 to common4 open pages 4 to 7, carrying on from the first grid's 0 to 3.
    switch (v.getId()) {
      case R.id.common1:
        selectTab(4);
        break;
      case R.id.common2:
        selectTab(5);
        break;
      case R.id.common3:
        selectTab(6);
        break;
      case R.id.common4:
        selectTab(7);
        break;
    }
  }
}
