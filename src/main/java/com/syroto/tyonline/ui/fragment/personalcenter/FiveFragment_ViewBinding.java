/*
 * Binds FiveFragment's list and total views and clears them again. The constructor takes the views
 * from the inflated root, and unbind nulls both fields and drops the target.
 */
package com.syroto.tyonline.ui.fragment.personalcenter;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class FiveFragment_ViewBinding implements Unbinder {
    private FiveFragment target;

    public FiveFragment_ViewBinding(FiveFragment target, View source) {
        this.target = target;

        // Each lookup requires a view with that id and type under source; the quoted field name is
        // used in the failure message.
        target.healthDataList = Utils.findRequiredViewAsType(source, R.id.health_data_list, "field 'healthDataList'", ListView.class);
        target.totalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'totalNum'", TextView.class);
    }

    @Override
    public void unbind() {
        FiveFragment target = this.target;
        // unbind may run only once per binding; a second call throws because the target has
        // already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.healthDataList = null;
        target.totalNum = null;
    }
}
