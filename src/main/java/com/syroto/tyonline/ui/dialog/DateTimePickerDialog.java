/*
 * Shows a date picker and a 24-hour time picker together, and on confirm passes the chosen moment
 * to a callback as a Calendar. The constructor stores the listener and builds the views at once,
 * so setMaxDate and setTimePickerVisibility act directly on pickers that already exist. Either
 * button closes the dialog, but only confirm with a listener set delivers a result.
 */
package com.syroto.tyonline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.syroto.tyonline.R;

import java.util.Calendar;

public class DateTimePickerDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button confirmButton;
    private Button cancelButton;

    private OnDateTimeSetListener listener;

    /**
     * Upper bound for selectable dates in epoch milliseconds; -1 means no limit is applied.
     */
    private long maxDate = -1;

    public DateTimePickerDialog(Context context, OnDateTimeSetListener listener) {
        super(context);
        this.context = context;
        setListener(listener);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pick_date, null);
        // The title bar is removed before setContentView because a window feature must be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        datePicker = (DatePicker) view.findViewById(R.id.dp_select_date);
        timePicker = (TimePicker) view.findViewById(R.id.dp_select_time);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        timePicker.setIs24HourView(true);
        if (maxDate != -1) {
            datePicker.setMaxDate(maxDate);
        }
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the bound and applies it straight to the date picker; passing -1 records no limit but
     * leaves any limit already set on the picker in place.
     */
    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
        // 视图已在构造时创建，需在此处应用
        if (datePicker != null && maxDate != -1) {
            datePicker.setMaxDate(maxDate);
        }
    }

    /**
     * 隐藏或显示时间选择器
     */
    public void setTimePickerVisibility(int visibility) {
        if (timePicker != null) {
            timePicker.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (listener != null) {
                    // Starts from the current time, so seconds and milliseconds keep their present
                    // values and only year through minute are replaced. DatePicker months are
                    // zero-based like Calendar, so March arrives as 2 and is passed on unchanged.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                    listener.onDateTimeSet(calendar);
                }
                // Dismisses even when no listener is set, so confirm then behaves like cancel.
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnDateTimeSetListener {
        void onDateTimeSet(Calendar calendar);
    }
}
