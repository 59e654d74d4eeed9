/*
 * Connects the fragment's back button to backToAskRecord through a debouncing listener and undoes
 * that link on unbind.
 */
package com.syroto.hospital.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class ChatRecordFragment_ViewBinding implements Unbinder {
    private ChatRecordFragment fragment;
    private View backView;

    public ChatRecordFragment_ViewBinding(final ChatRecordFragment fragment, View sourceView) {
        this.fragment = fragment;
        // findRequiredView fails at binding time if the layout lacks the back button.
        View view = Utils.findRequiredView(sourceView, R.id.tv_detail_title_back, "method 'backToAskRecord'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.backToAskRecord();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws; the first drops the fragment reference, then clears the button's
        // listener and reference.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else fragment = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
