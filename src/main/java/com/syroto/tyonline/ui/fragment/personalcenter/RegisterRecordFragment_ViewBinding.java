/*
 * Binds and clears RegisterRecordFragment's single content text view, holding the fragment as
 * target until unbind.
 */
package com.syroto.tyonline.ui.fragment.personalcenter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class RegisterRecordFragment_ViewBinding implements Unbinder {
  private RegisterRecordFragment target;

  public RegisterRecordFragment_ViewBinding(RegisterRecordFragment target, View source) {
    this.target = target;

    // Requires a TextView under contentText in the inflated root.
    target.contentText = Utils.findRequiredViewAsType(source, R.id.contentText, "field 'contentText'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterRecordFragment target = this.target;
    // Only the first unbind succeeds; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentText = null;
  }
}
