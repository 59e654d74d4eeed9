/*
 * Shows the signed-in user's name, phone, age and sex, and lets the user edit name, age and sex
 * behind one button that switches between modify and submit. onResume reloads the shared current
 * user and resets the form to read-only. A first click enters edit mode, where text watchers and
 * validateInputs set the error labels and the button state. A second click sends a JSON copy of
 * the user, holding the edited fields, to the server. The isEditing flag is read by the watchers,
 * the click handler and showUserInfo, so validation runs only while editing.
 */
package com.syroto.tyonline.ui.fragment.personalcenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.syroto.hospital.text.StringUtils;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.http.ActivityCallback;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.data.User;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.fragment.appointment.AppointmentFragment;
import com.syroto.tyonline.utils.JsonUtils;
import com.syroto.tyonline.utils.KeyboardUtils;
import com.syroto.tyonline.utils.LogUtils;
import com.syroto.tyonline.utils.ViewUtils;

import java.util.regex.Pattern;

public class UserInfoFragment extends AppointmentFragment {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_age)
    EditText etAge;
    @BindView(R.id.tv_age_unit)
    TextView tvAgeUnit;
    @BindView(R.id.tv_user_gender)
    TextView tvUserGender;
    @BindView(R.id.tv_phone_content)
    TextView tvPhoneContent;
    @BindView(R.id.btn_modify_commit)
    Button modifiedText;
    @BindView(R.id.rg_gender)
    RadioGroup rgGender;
    @BindView(R.id.rb_male)
    RadioButton rbMale;
    @BindView(R.id.rb_female)
    RadioButton rbFemale;
    @BindView(R.id.tv_name_error)
    TextView nameErrTV;
    @BindView(R.id.tv_age_error)
    TextView ageErrTV;

    /**
     * Snapshot of the application-wide user, taken on each onResume; it is also the source that is
     * copied when the form is submitted.
     */
    private User currentUser;
    /**
     * True from the first button click until a successful update. The text watchers read it to
     * decide whether to validate, and showUserInfo reads it to choose the button text.
     */
    boolean isEditing = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Pans the window instead of resizing it when the keyboard opens, so the focused field
        // stays visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 使用 ButterKnife 视图绑定
        View view = inflater.inflate(R.layout.info_people, container, false);
        ButterKnife.bind(this, view);
        // 设置输入框监听
        addTextWatchers();
        return view;
    }

    //  设置输入框监听器
    private void addTextWatchers() {
        // The watchers revalidate on each change only in edit mode, so the setText calls made
        // while showing user info outside edit mode leave the error labels hidden.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isEditing) {
                    updateNameError(s.toString());
                    updateSubmitButton();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        etAge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isEditing) {
                    updateAgeError(s.toString());
                    updateSubmitButton();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    //  更新姓名错误提示状态
    private void updateNameError(String inputName) {
        // Accepts two or more characters drawn from Latin letters, '.', '·' and Han characters.
        // For example, "Li" passes, while "A" or "Ann1" shows the error.
        boolean isNameValid = !TextUtils.isEmpty(inputName) && Pattern.matches("[a-zA-Z.·\\p{sc=Han}]{2,}", inputName);
        nameErrTV.setVisibility(isNameValid ? View.INVISIBLE : View.VISIBLE);
    }

    // 更新年龄错误提示状态
    private void updateAgeError(String inputAge) {
        // Accepts whole numbers from 1 to 99 with no leading zero: "7" and "42" pass, while "0",
        // "07", "100" and empty text fail.
        boolean isAgeValid = Pattern.matches("^[1-9][0-9]?$", inputAge);
        ageErrTV.setVisibility(isAgeValid ? View.INVISIBLE : View.VISIBLE);
    }

    // 更新提交按钮状态
    private void updateSubmitButton() {
        // Validity is read from the error labels' visibility, so updateNameError and
        // updateAgeError must run first for this state to be current.
        boolean hasErrors = ageErrTV.getVisibility() == View.VISIBLE || nameErrTV.getVisibility() == View.VISIBLE;
        if (hasErrors) {
            modifiedText.setBackgroundResource(R.drawable.shape_corner_gray_bg);
            modifiedText.setEnabled(false);
        } else {
            modifiedText.setBackgroundResource(R.drawable.detection_button_selector);
            modifiedText.setEnabled(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes made elsewhere in the app show up here.
        currentUser = MyApplication.getInstance().getCurrentUser();
        // With no signed-in user the home tab is shown. The calls that follow accept a null user
        // and only reset the button and the error labels.
        if (currentUser == null) {
            ((MainActivity) getActivity()).showTab(0); // 跳转到主页
        }
        setEditable(false, currentUser);
        // Each resume starts read-only, and exitEditMode clears isEditing before showUserInfo
        // fills the fields, which keeps the watchers quiet.
        exitEditMode();
        showUserInfo(currentUser);
    }

    //提交和修改的点击协议

    @OnClick(R.id.btn_modify_commit)
    public void onModifiedClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_modify_commit:
                if (!isEditing) {
                    // 进入编辑模式
                    setEditable(true, currentUser);
                    enterEditMode();
                    // Runs after enterEditMode has disabled the button, so the button is enabled
                    // at once when the stored name and age already pass.
                    validateInputs();
                    KeyboardUtils.showSoftInput(getActivity(), etName);
                    ViewUtils.focus(etName);
                } else {
                    // 提交数据
                    // A copy is filled and sent, so the shared current user changes only with the
                    // server's answer.
                    User user = fillUserFromInputs(new Gson().fromJson(JsonUtils.toJson(currentUser), User.class));
                    // The request goes out only for a non-null copy; edit mode stays on until the
                    // server answers.
                    if (user != null) {
                        submitUserInfo(user);
                    }
                }
                break;
        }
    }

    //  检查所有输入
    private void validateInputs() {
        String name = etName.getText().toString();
        String age = etAge.getText().toString();
        updateNameError(name);
        updateAgeError(age);
        updateSubmitButton();
    }
    //  进入编辑模式
    private void enterEditMode() {
        isEditing = true;
        modifiedText.setText(R.string.submit);
        modifiedText.setEnabled(false); // 初始禁用提交
        modifiedText.setBackgroundResource(R.drawable.shape_corner_gray_bg); // 禁用样式
    }
    // 退出编辑模式
    private void exitEditMode() {
        isEditing = false;
        modifiedText.setText(R.string.modify);
        modifiedText.setEnabled(true);
        modifiedText.setBackgroundResource(R.drawable.detection_button_selector); // 恢复样式
        // Hides both error labels so that updateSubmitButton does not read stale errors left from
        // an earlier edit.
        nameErrTV.setVisibility(View.INVISIBLE);
        ageErrTV.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.rb_female, R.id.rb_male})
    public void onGenderClick(View view) {
        // Copies the chosen radio button into the read-only label so the label matches when edit
        // mode ends; an unchecked button leaves the label unchanged.
        boolean checked = ((RadioButton) view).isChecked(); //判断是否选中该性别
        switch (view.getId()) {
            case R.id.rb_female:
                if (checked)
                    tvUserGender.setText(R.string.female);
                break;
            case R.id.rb_male:
                if (checked)
                    tvUserGender.setText(R.string.male);
                break;
            default:
                break;
        }
    }

    // 初始化个人信息显示，同时修改按钮文本“修改/提交”

    private void showUserInfo(User currentUser) {
        LogUtils.log("----initInfoDisplay----");
        if (null != currentUser) {
            etName.setText(currentUser.getRealName());
            tvPhoneContent.setText(currentUser.getPatientMobile());
            etAge.setText(currentUser.getAge());

            // Sex "0" maps to female and any other value maps to male, matching the codes written
            // by fillUserFromInputs.
            if (currentUser.getSex().equals("0")) {
                tvUserGender.setText(R.string.female);
                rbFemale.setChecked(true);
            } else {
                tvUserGender.setText(R.string.male);
                rbMale.setChecked(true);
            }
        } else {
            LogUtils.log("----loginUser = null ----");
        }
        //根据编辑状态显示按钮文本
        int modify = isEditing ? R.string.submit : R.string.modify;
        // The button text follows isEditing, so after a successful submit it still reads submit
        // until exitEditMode runs.
        modifiedText.setText(modify);

    }

    // 根据是否可编辑，显示/隐藏性别选项，设置控件可编辑性
    private void setEditable(boolean isEditable, User currentUser) {

        // With no user nothing changes, and the fields keep whatever enabled state they already
        // had.
        if (currentUser != null) {
            if (isEditable) {
                etName.requestFocus();
                rgGender.setVisibility(View.VISIBLE);
                tvUserGender.setVisibility(View.GONE);
                tvAgeUnit.setVisibility(View.VISIBLE);
            } else {
                rgGender.setVisibility(View.GONE);
                tvUserGender.setVisibility(View.VISIBLE);
                tvAgeUnit.setVisibility(View.GONE);
                // Leaving edit mode refills name and phone from the given user, which discards
                // unsaved text in those fields; age is refilled only by showUserInfo.
                etName.setText(currentUser.getRealName());
                tvPhoneContent.setText(currentUser.getPatientMobile());
            }
            etName.setEnabled(isEditable);
            etAge.setEnabled(isEditable);
        }

    }

    // 构建个人信息实体，提交到服务器
    private void submitUserInfo(User user) {
        user.setPatientMobile(user.getPatientMobile());
        String userInfo = JsonUtils.toJson(user);
        // The reply is parsed as the updated user; a null parse result leaves the form in edit
        // mode.
        HttpClient.newRequest("https://api.health-portal.example:8081/app/openService/updateUserInfo")
                .addParam("userInfo", userInfo)
                .execute(new ActivityCallback(getActivity()) {

                    @Override
                    public void onSuccess(String content) {
                        User revisedUser = JsonUtils.fromJson(content, User.class);
                        if (revisedUser != null) {
                            showUserInfo(revisedUser);
                            // Only age, birthday, the getCartNo value, real name and sex are
                            // copied into the shared user; its other fields keep their local
                            // values.
                            MyApplication.getInstance().getCurrentUser().setAge(revisedUser.getAge());
                            MyApplication.getInstance().getCurrentUser().setBirthday(revisedUser.getBirthday());
                            MyApplication.getInstance().getCurrentUser().setCartNo(revisedUser.getCartNo());
                            MyApplication.getInstance().getCurrentUser().setRealName(revisedUser.getRealName());
                            MyApplication.getInstance().getCurrentUser().setSex(revisedUser.getSex());
                            // Uses the submitted copy, whose name holds the trimmed edited text,
                            // to refill name and phone before returning to read-only.
                            setEditable(false, user);
                            exitEditMode();
                        }
                    }
                });
    }

    private User fillUserFromInputs(User user) {
        // 从输入框中提取文本，并格式化
        user.setRealName(StringUtils.removeLineBreaks(etName.getText().toString().trim()));
        // Sex is written as "1" for male and "0" for female. If neither button is checked, the
        // copied value stays as it was.
        if (rbMale.isChecked()) {
            user.setSex("1");
        } else if (rbFemale.isChecked()) {
            user.setSex("0");
        }
        user.setAge(StringUtils.removeLineBreaks(etAge.getText().toString().trim()));
        return user;
    }
}
