/*
 * Inflates the history layout, binds contentText with ButterKnife and writes a fixed
 * no-registration text into it. No request is made, and none of the base class's page-opening
 * methods are called.
 */
package com.syroto.tyonline.ui.fragment.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syroto.tyonline.R;
import com.syroto.tyonline.ui.fragment.appointment.AppointmentFragment;

/**
 * 挂号记录，目前只显示无记录提示
 */
public class RegisterRecordFragment extends AppointmentFragment {
  @BindView(R.id.contentText)
  public TextView contentText;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.info_history, container, false);

    // Must run before showEmptyMessage, which writes to the bound field.
    ButterKnife.bind(this, root);

    showEmptyMessage();

    return root;
  }

  /**
   * The text is set on every view creation, so it comes back after the view is recreated.
   */
  private void showEmptyMessage() {
    contentText.setText("暂无您的挂号记录");
  }
}
