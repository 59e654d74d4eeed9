/*
 * Binds HealthRecordFragment's total text, record list, radio group and tip layout, and clears
 * them. The constructor runs before onCreateView registers the radio listener, and unbind nulls
 * all four fields and drops the target.
 */
package com.syroto.tyonline.ui.fragment.personalcenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class HealthRecordFragment_ViewBinding implements Unbinder {
    private HealthRecordFragment target;

    public HealthRecordFragment_ViewBinding(HealthRecordFragment target, View source) {
        this.target = target;

        // Each view must exist under source with the given type; the quoted name appears in the
        // failure message.
        target.totalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'totalNum'", TextView.class);
        target.healthDataList = Utils.findRequiredViewAsType(source, R.id.health_data_list, "field 'healthDataList'", ListView.class);
        target.healthDataGroup = Utils.findRequiredViewAsType(source, R.id.health_data_group, "field 'healthDataGroup'", RadioGroup.class);
        target.healthTipLayout = Utils.findRequiredViewAsType(source, R.id.health_tip_layout, "field 'healthTipLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        HealthRecordFragment target = this.target;
        // A second unbind throws, since the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.totalNum = null;
        target.healthDataList = null;
        target.healthDataGroup = null;
        target.healthTipLayout = null;
    }
}
