/*
 * Dialog fragment that shows a date picker with confirm and cancel buttons and reports the chosen
 * date through a registered listener. ButterKnife binds the views and the click handler when the
 * view is created. A confirmed date is turned into a Calendar, the listener receives it, and then
 * the dialog closes. Cancel only closes the dialog.
 */
package com.syroto.tyonline.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syroto.tyonline.R;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment {

    @BindView(R.id.dp_select_date)
    DatePicker datePicker;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    private OnDateSelectedListener dateListener;

    /**
     * -1 means no upper limit; only some other value is applied to the picker in onCreateView.
     */
    private long maxDate = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pick_date, container);

        ButterKnife.bind(this, view);

        if (maxDate != -1) datePicker.setMaxDate(maxDate);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Turns off the window title. The request has to come before any content is added, and
        // onCreateDialog runs before the view is attached.
        if (window != null) window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @OnClick({R.id.btn_confirm, R.id.btn_cancel})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            // This case has no break, so after notifying the listener it falls through to cancel
            // and dismisses the dialog as well.
            case R.id.btn_confirm:
                // notify the result to callback
                if (dateListener != null) {
                    Calendar calendar = Calendar.getInstance();
                    // DatePicker months are zero-based, matching Calendar, so 5 March arrives as
                    // month 2 and needs no conversion. The time of day stays at the current
                    // moment.
                    calendar.set(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth());
                    dateListener.onDateSelected(calendar);
                }
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateListener = listener;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }


}
