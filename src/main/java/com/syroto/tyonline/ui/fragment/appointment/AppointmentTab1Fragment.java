/*
 * Shows the first appointment grid and maps its four rows to page indices 0 to 3. Each tap goes
 * through selectTab, so the enabled check, click recording, login check and web launch all happen
 * in the base class.
 */
package com.syroto.tyonline.ui.fragment.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syroto.tyonline.R;

public class AppointmentTab1Fragment extends AppointmentFragment implements View.OnClickListener {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is inflated with attachToRoot false; the fragment manager attaches the returned
    // root.
    View root = inflater.inflate(R.layout.appointment_tab1, container, false);

    View common1View = root.findViewById(R.id.common1);
    common1View.setOnClickListener(this);

    View common2View = root.findViewById(R.id.common2);
    common2View.setOnClickListener(this);
    View common3View = root.findViewById(R.id.common3);
    common3View.setOnClickListener(this);
    View common4View = root.findViewById(R.id.common4);
    common4View.setOnClickListener(this);

    return root;
  }


  @Override
  public void onClick(View v) {
    // Row ids map to pages 0 to 3; the other tab fragments use 4 to 17, so the grids never share
    // an index. Ids not listed are ignored.
    switch (v.getId()) {
      case R.id.common1:
        selectTab(0);
        break;
      case R.id.common2:
        selectTab(1);
        break;
      case R.id.common3:
        selectTab(2);
        break;
      case R.id.common4:
        selectTab(3);
        break;
    }
  }
}
