/*
 * Shows a one-row tab whose click opens page 12 through selectTab and the base-class checks.
 */
package com.syroto.tyonline.ui.fragment.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syroto.tyonline.R;

public class AppointmentTab5Fragment extends AppointmentFragment {
  private RelativeLayout commonLayout;
  /**
   * Page index read at click time by the anonymous listener below.
   */
  private int tabIndex = 12;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.appointment_tab5, container, false);

    commonLayout = (RelativeLayout) root.findViewById(R.id.common1);

    commonLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectTab(tabIndex);
      }
    });

    return root;
  }
}
