/*
 * Dialog for entering a blood-pressure reading by hand. It has systolic, diastolic and heart-rate
 * fields plus a measurement time that starts at now and can be changed with a date-time picker.
 * One shared watcher revalidates all three fields after any edit, shows range errors, and enables
 * Save only when every field has held a value and no error is visible. Save posts the reading with
 * the user's token, patient and store ids and this device's Bluetooth address and serial number,
 * marks its source as manual with "0", and after a successful reply notifies OnRecordSavedListener
 * and closes.
 */
package com.syroto.bluetooth.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syroto.bluetooth.bean.DetectionResultBean;
import com.syroto.hospital.text.StringUtils;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.DeviceInfo;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.RequestHandle;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.ui.dialog.DateTimePickerDialog;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ManualInputDialog extends BaseDialog {

    private EditText systolicInput;
    private EditText diastolicInput;
    private EditText heartRateInput;
    private TextView timeText;
    private Button saveButton;
    private DetectionResultBean result;
    private OnRecordSavedListener listener;

    private TextView systolicError;
    private TextView diastolicError;
    private TextView heartRateError;
    /**
     * Each flag becomes true once its field has held a non-zero value and is never reset. Clearing
     * a field later reads as 0 and shows a range error instead of counting as untouched.
     */
    private boolean hasSystolic;
    private boolean hasDiastolic;
    private boolean hasHeartRate;
    /**
     * Shared by all three inputs; after any change every field is revalidated, whichever one was
     * edited.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            validateInput();//校验输入的数值
        }
    };
    private Context context;

    public ManualInputDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.manual_input);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Unlike the base-info dialog, this one can be closed with back.
        setCancelable(true);//设置dialog是不是可以关闭（按返回键时是不是可以关闭dialog）
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = 850;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        bindViews();
        systolicInput.setInputType(InputType.TYPE_CLASS_PHONE);
        diastolicInput.setInputType(InputType.TYPE_CLASS_PHONE);
        heartRateInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The default time has two spaces between date and time and zero-padded fields, while a
        // picked time uses one space and no padding, so minute 5 becomes ":5".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        Date date = new Date(System.currentTimeMillis());
        String time = simpleDateFormat.format(date);
        timeText.setText(time);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRecord();
            }
        });
        // Stays disabled until validateInput finds all three values present and in range.
        saveButton.setEnabled(false);
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTimePickerDialog dialog = new DateTimePickerDialog(context,
                        new DateTimePickerDialog.OnDateTimeSetListener() {
                            @Override
                            public void onDateTimeSet(Calendar calendar) {
                                int year = calendar.get(Calendar.YEAR);
                                int month = calendar.get(Calendar.MONTH);
                                int date = calendar.get(Calendar.DAY_OF_MONTH);
                                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                                int min = calendar.get(Calendar.MINUTE);//minute
                                String text = year + "-" + (month+1) + "-" + date + " " + hour + ":" + min;
                                timeText.setText(text);
                            }
                        });
                // Caps the picker at the present, so a reading cannot be dated in the future.
                dialog.setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });
    }
    // 校验
    private void validateInput() {
        String strSystolic = StringUtils.removeLineBreaks(systolicInput.getText().toString());
        String strDiastolic = StringUtils.removeLineBreaks(diastolicInput.getText().toString());
        String strHeartRate = StringUtils.removeLineBreaks(heartRateInput.getText().toString());

        // Empty text counts as 0; anything but one to nine digits, such as a symbol from the phone
        // keypad or an overlong number, counts as -1 and fails the range check.
        int systolic = TextUtils.isEmpty(strSystolic) ? 0 : strSystolic.matches("\\d{1,9}") ? Integer.parseInt(strSystolic) : -1;
        int diastolic = TextUtils.isEmpty(strDiastolic) ? 0 : strDiastolic.matches("\\d{1,9}") ? Integer.parseInt(strDiastolic) : -1;
        int heartRate = TextUtils.isEmpty(strHeartRate) ? 0 : strHeartRate.matches("\\d{1,9}") ? Integer.parseInt(strHeartRate) : -1;
        // Typing "0" sets no flag, so that field shows no error and Save stays disabled.
        if (systolic != 0) hasSystolic = true;
        if (diastolic != 0) hasDiastolic = true;
        if (heartRate != 0) hasHeartRate = true;

        // Any value outside 30 to 300 fails, including -1 for text that is not a number.
        if (hasSystolic && (systolic < 30 || systolic > 300)) {
            systolicError.setText(R.string.systolic_pressure_high_err);
            systolicError.setVisibility(View.VISIBLE);
        } else {
            systolicError.setVisibility(View.GONE);
        }
        // 校验舒张压
        if (hasDiastolic && (diastolic < 30 || diastolic > 300 || systolic < diastolic)) {
            diastolicError.setText(systolic < diastolic ? R.string.diastolic_pressure_low_err_2
                    : R.string.diastolic_pressure_low_err);
            diastolicError.setVisibility(View.VISIBLE);
        } else {
            diastolicError.setVisibility(View.GONE);
        }

        // Heart rate uses the same 30 to 300 range as the pressures.
        if (hasHeartRate && (heartRate < 30 || heartRate > 300)) {
            heartRateError.setText(R.string.heart_rate_err);
            heartRateError.setVisibility(View.VISIBLE);
        } else {
            heartRateError.setVisibility(View.GONE);
        }
        // 更新按钮
        boolean saveButtonEnabled = hasHeartRate && hasSystolic && hasDiastolic
                && heartRateError.getVisibility() != View.VISIBLE
                && systolicError.getVisibility() != View.VISIBLE
                && diastolicError.getVisibility() != View.VISIBLE;
        updateSaveButton(saveButtonEnabled);
    }

    private void updateSaveButton(boolean saveButtonEnabled) {
        saveButton.setBackgroundResource(saveButtonEnabled ?
                R.drawable.detection_button_selector :
                R.drawable.shape_corner_gray_bg);
        saveButton.setEnabled(saveButtonEnabled);
    }

    private void bindViews() {
        systolicInput = (EditText) findViewById(R.id.systolic_pressure_high);
        diastolicInput = (EditText) findViewById(R.id.diastolic_pressure_low);
        heartRateInput = (EditText) findViewById(R.id.heart_rate);
        timeText = (TextView) findViewById(R.id.manual_time);
        saveButton = (Button) findViewById(R.id.manual_input_save);
        systolicError = (TextView) findViewById(R.id.systolic_pressure_high_error);
        diastolicError = (TextView) findViewById(R.id.diastolic_pressure_low_error);
        heartRateError = (TextView) findViewById(R.id.heart_rate_err);

        systolicInput.addTextChangedListener(watcher);
        diastolicInput.addTextChangedListener(watcher);
        heartRateInput.addTextChangedListener(watcher);

    }

    /**
     * Sends the text as typed, relying on Save being enabled only after validateInput passed.
     */
    private void submitRecord() {
        String systolicP = StringUtils.removeLineBreaks(systolicInput.getText().toString());
        String diastolicP = StringUtils.removeLineBreaks(diastolicInput.getText().toString());
        String heartRate = StringUtils.removeLineBreaks(heartRateInput.getText().toString());
        String dataSource = "0";
        // The shown time is sent as typed, in whichever of the two formats it currently holds.
        String createDate = StringUtils.removeLineBreaks(timeText.getText().toString());
        String bluetoothAddress = DeviceInfo.getInstance().getBluetoothAddress();
        String deviceId = DeviceInfo.getInstance().getSerialNumber();
        RequestHandle requestHandle = HttpClient.newRequest("https://api.service.example:8081/app/inner/v1/chronic/insertBloodRecord");
        // Requires a current user and a login bean; a null from either getter fails here.
        requestHandle.addParam("token", MyApplication.getInstance().getCurrentUser().getToken());
        requestHandle.addParam("userId", MyApplication.getInstance().getCurrentUser().getPatientId());
        requestHandle.addParam("storeId", MyApplication.getInstance().getLoginBean().getStoreId());
        requestHandle.addParam("channelId", "3");
        requestHandle.addParam("systolicPressure", systolicP);
        requestHandle.addParam("diastolicPressure", diastolicP);
        requestHandle.addParam("heartRate", heartRate);
        requestHandle.addParam("dataSource", dataSource);
        requestHandle.addParam("bluetoothAddress", bluetoothAddress);
        requestHandle.addParam("deviceId", deviceId);
        // Device type and name are sent as empty strings for manual entries.
        requestHandle.addParam("deviceType", "");
        requestHandle.addParam("deviceName", "");
        requestHandle.addParam("createDate", createDate);
        // Only success is handled here; a failed request goes to StringCallback's own onError, and
        // the dialog stays open.
        requestHandle.execute(new StringCallback() {
            @Override
            public void onSuccess(String response) {
                // Only a saved record closes the dialog; otherwise it stays open with the entered
                // values.
                if (!TextUtils.isEmpty(response)) {
                    // A reply Gson cannot map is caught and logged, so the dialog stays open.
                    try {
                        Gson gson = new Gson();
                        result = JsonUtils.parseJson(response) == null ? null : gson.fromJson(response, DetectionResultBean.class);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // JsonUtils.parseJson shows the server's error for any errCode but "000000"
                    // and gives null, as for a body that does not parse.
                    if (result != null && result.getErrCode().equals("000000")) {
                        DialogUtils.showDefaultDialog("录入成功", null);
                        // 仅在成功时通知
                        if (listener != null) {
                            listener.onRecordAdded();
                        }
                        dismiss();
                    }
                }
            }
        });
    }

    public void setListener(OnRecordSavedListener listener) {
        this.listener = listener;
    }

    public interface OnRecordSavedListener {
        void onRecordAdded();
    }
}
