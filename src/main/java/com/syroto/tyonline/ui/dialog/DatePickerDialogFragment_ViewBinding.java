/*
 * Binds the date-picker fragment's picker and two buttons to its fields and sends both button
 * clicks to its single onBtnClick handler, which tells them apart by view id. Required lookups
 * make a layout without these ids fail during binding. unbind() nulls the fields, removes both
 * listeners, and throws if it is called a second time.
 */
package com.syroto.tyonline.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class DatePickerDialogFragment_ViewBinding implements Unbinder {
  private DatePickerDialogFragment target;

  private View btnConfirmView;
  private View btnCancelView;

  /**
   * Both buttons are kept as plain View references next to the typed fields so their listeners can
   * be removed in unbind().
   */
  public DatePickerDialogFragment_ViewBinding(final DatePickerDialogFragment target, View source) {
    this.target = target;

    View view;
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.dp_select_date, "field 'datePicker'", DatePicker.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onBtnClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onBtnClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DatePickerDialogFragment target = this.target;
    // A cleared target marks the bindings as already released, so a repeated call throws instead
    // of touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.datePicker = null;
    target.btnConfirm = null;
    target.btnCancel = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
