/*
 * Form dialog for the current user's name, age, sex, height and weight, prefilled from the user
 * held by MyApplication. Text watchers on name and age show or hide error labels and then
 * recompute whether Save is enabled. submit writes the fields into the current User object and
 * posts it as JSON; a parsed reply or an error is passed to the OnSaveListener, which then closes
 * the dialog. Back and outside touches are disabled, so within this class the dialog closes only
 * through notifySaved.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syroto.bluetooth.bean.MemberBean;
import com.syroto.hospital.text.StringUtils;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.data.User;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.RequestHandle;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.ui.dialog.DateTimePickerDialog;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.JsonUtils;
import com.syroto.tyonline.utils.ViewUtils;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

import okhttp3.Response;

public class BaseInfoDialog extends BaseDialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private EditText nameInput;
    private EditText birthInput;
    private RadioGroup sexGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private EditText heightInput;
    private EditText weightInput;
    private Button saveButton;

    private OnSaveListener listener;
    /**
     * Holds the last parsed reply; it stays null when parsing gives null.
     */
    private MemberBean memberResponse;
    private TextView nameError;
    private TextView birthError;
    private Context context;

    public BaseInfoDialog(Context context) {
        // The layout must be set before initViews, because every findViewById there depends on it.
        super(context, R.style.Dialog);
        setContentView(R.layout.base_info_dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setCancelable(false);//设置dialog是不是可以关闭（按返回键时是不是可以关闭dialog）
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A fixed window size in pixels, not density-scaled units.
        layoutParams.width = 760;
        layoutParams.height = 650;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);

        nameInput = (EditText) findViewById(R.id.base_info_name);
        nameError = (TextView) findViewById(R.id.base_info_name_error);
        birthInput = (EditText) findViewById(R.id.base_info_birth);
        birthError = (TextView) findViewById(R.id.base_info_birth_error);
        sexGroup = (RadioGroup) findViewById(R.id.base_info_sex_group);
        maleButton = (RadioButton) findViewById(R.id.base_info_sex_male);
        femaleButton = (RadioButton) findViewById(R.id.base_info_sex_female);
        heightInput = (EditText) findViewById(R.id.base_info_height);
        weightInput = (EditText) findViewById(R.id.base_info_weight);
        saveButton = (Button) findViewById(R.id.base_info_save);

        // The phone keypad lets digits and symbols through, and height and weight get no
        // validation of their own.
        heightInput.setInputType(InputType.TYPE_CLASS_PHONE);
        weightInput.setInputType(InputType.TYPE_CLASS_PHONE);
        sexGroup.setOnCheckedChangeListener(this);
        saveButton.setOnClickListener(this);
        // Starts disabled; only updateSaveButton, run from the text watchers, can enable it.
        saveButton.setEnabled(false);

        // Bound before the prefill below, so each setText runs the validation and can enable Save
        // for stored values that are valid.
        bindTextWatchers();
        User user = MyApplication.getInstance().getCurrentUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getRealName())) {
                nameInput.setText(user.getRealName());
            }
            if (!TextUtils.isEmpty(user.getAge())) {
                birthInput.setText(user.getAge());
            }
            if (!TextUtils.isEmpty(user.getSex())) {
                // "1" checks male and any other non-empty value checks female; an empty sex leaves
                // neither checked, and submit then sends "1".
                if (user.getSex().equals("1")) {
                    maleButton.setChecked(true);
                } else {
                    femaleButton.setChecked(true);
                }

            }
            if (!TextUtils.isEmpty(user.getHeight())) {
                heightInput.setText(user.getHeight());
            }
            if (!TextUtils.isEmpty(user.getWeight())) {
                weightInput.setText(user.getWeight());
            }
            // Focus is moved only when there is a current user to prefill from.
            ViewUtils.focus(nameInput);
        }
    }

    private void bindTextWatchers() {
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                // An empty name always shows the error.
                if (TextUtils.isEmpty(name)) {
                    nameError.setVisibility(View.VISIBLE);
                } else {
                    // Needs two or more characters from ASCII letters, dot, middle dot and Han
                    // characters: "Li" passes, while "A" and "Li3" fail.
                    boolean match = Pattern.matches("[a-zA-Z.·\\p{sc=Han}]{2,}", name);
                    nameError.setVisibility(match ? View.GONE : View.VISIBLE);
                }
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        birthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 一到二位的年龄
                String age = s.toString();
                // Accepts 1 to 99 with no leading zero: "7" and "45" pass, while "0", "07", "100"
                // and empty text fail and show the error.
                boolean matches = Pattern.matches("^[1-9][0-9]?$", age);
                birthError.setVisibility(matches ? View.GONE : View.VISIBLE);
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void updateSaveButton() {
        // Relies on error visibility as the validity state; a field never edited is empty with its
        // error still hidden, so both fields must also hold text.
        boolean isEnable = birthError.getVisibility() != View.VISIBLE && birthInput.length() > 0
                && nameError.getVisibility() != View.VISIBLE && nameInput.length() > 0;
        // The same test drives both the look and the enabled state, so they cannot disagree.
        saveButton.setBackgroundResource(isEnable ?
                R.drawable.detection_button_selector :
                R.drawable.shape_corner_gray_bg);
        saveButton.setEnabled(isEnable);
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_info_birth:
                DateTimePickerDialog dialog = new DateTimePickerDialog(context, new DateTimePickerDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(Calendar calendar) {
                        int year = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH starts at 0, hence the + 1 when formatting.
                        int month = calendar.get(Calendar.MONTH);
                        int date = calendar.get(Calendar.DAY_OF_MONTH);
                        String text = MessageFormat.format("{0}-{1}-{2}", year, month + 1, date);
                        birthInput.setText(text);
                    }
                });
                // The time picker is hidden, so only a date is picked.
                dialog.setTimePickerVisibility(View.GONE);
                // Caps the picker at the present, so no future date can be chosen.
                dialog.setMaxDate(System.currentTimeMillis());
                dialog.show();
                break;
            case R.id.base_info_save:
                submit();
                break;
        }
    }

    private void submit() {
        // Requires a current user; its fields are changed in place before the request is sent, so
        // the app's user keeps the edits even if saving fails.
        User user = MyApplication.getInstance().getCurrentUser();
        String name = StringUtils.removeLineBreaks(nameInput.getText().toString());
        String age = birthInput.getText().toString();
        // Sex depends only on the female button, so with neither button checked it is "1".
        String sex = femaleButton.isChecked() ? "0" : "1";
        String height = StringUtils.removeLineBreaks(heightInput.getText().toString());
        String weight = StringUtils.removeLineBreaks(weightInput.getText().toString());
        user.setRealName(name);
        user.setAge(age);
        user.setSex(sex);
        user.setHeight(height);
        user.setWeight(weight);

        RequestHandle requestHandle = HttpClient.newRequest("https://api.service.example:8081/app/openService/updateUserInfo");
        requestHandle.addParam("userInfo", JsonUtils.toJson(user));
        requestHandle.execute(new StringCallback() {
            @Override
            public void onSuccess(String response) {
                // When JsonUtils.parseJson gives null, neither the listener nor dismiss runs, so
                // the dialog stays open.
                memberResponse = JsonUtils.parseJson(response) == null ? null : new Gson().fromJson(response, MemberBean.class);
                if (memberResponse != null) {
                    MemberBean.Member member = memberResponse.getData();
                    // member is whatever getData returns, which may be null if the reply carries
                    // no data.
                    notifySaved(member);
                    DialogUtils.showDefaultDialog("保存信息成功", null);
                }
            }

            @Override
            public void onError(Response response, Exception e) {
                // On failure the listener gets null and the dialog still closes.
                super.onError(response, e);
                DialogUtils.showDefaultDialog("保存信息失败", null);
                notifySaved(null);
            }
        });
    }

    private void notifySaved(MemberBean.Member response) {
        // The listener must be set before Save is pressed; it runs before dismiss, while the
        // dialog is still showing.
        listener.onSaved(response);
        dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
    }

    public interface OnSaveListener {
        void onSaved(MemberBean.Member member);
    }
}
