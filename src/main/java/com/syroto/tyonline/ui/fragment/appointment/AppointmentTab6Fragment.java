/*
 * Shows a three-row tab whose rows open pages 13 to 15. It needs no fields: the listener is
 * attached straight on each found view, and onClick tells the rows apart by id.
 */
package com.syroto.tyonline.ui.fragment.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syroto.tyonline.R;

public class AppointmentTab6Fragment extends AppointmentFragment implements View.OnClickListener {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.appointment_tab6, container, false);

    // No cast is made here, so any view type under these ids works as long as it exists.
    root.findViewById(R.id.common1).setOnClickListener(this);
    root.findViewById(R.id.common2).setOnClickListener(this);
    root.findViewById(R.id.common3).setOnClickListener(this);

    return root;
  }

  @Override
  public void onClick(View v) {
    // common1 to common3 open pages 13, 14 and 15.
    switch (v.getId()) {
      case R.id.common1:
        selectTab(13);
        break;
      case R.id.common2:
        selectTab(14);
        break;
      case R.id.common3:
        selectTab(15);
        break;
    }
  }
}
