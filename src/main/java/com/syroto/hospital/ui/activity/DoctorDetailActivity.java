/*
 * Shows a doctor's details next to the consult form and fills the form from the current user.
 * start packs the doctor and inquiry type into the intent, and onCreate reads them back. It then
 * labels the inquiry type, marks the second step, fills the doctor card and, when a user is logged
 * in, fills the member fields. onViewClicked sends a broadcast and closes the screen.
 */
package com.syroto.hospital.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.syroto.hospital.chat.constant.InquiryTypeEnum;
import com.syroto.hospital.helper.ImageLoader;
import com.syroto.hospital.ui.model.DoctorInfo;
import com.syroto.hospital.widgets.REditText;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.data.User;
import com.syroto.tyonline.ui.BaseActivity;

/**
 * The chosen doctor's card beside the consult form; the form starts filled from the member when
 * one is logged in.
 */
public class DoctorDetailActivity extends BaseActivity {
    private static final String EXTRA_DOCTOR = "doctor";
    private static final String EXTRA_TYPE = "type";

    TextView tvStartConsultName;
    TextView tvStartConsultGender;
    TextView tvStartConsultAge;
    EditText etStartConsultPhoneContent;
    EditText etStartConsultNameContent;
    Button btnMale;
    Button btnFemale;
    EditText etStartConsultAgeContent;
    LinearLayout llStartConsultWarningAlert;
    TextView tvStartConsultWarningPhone;
    TextView tvStartConsultWarningName;
    TextView tvStartConsultWarningAge;
    LinearLayout llStartConsultLoginSwitch;
    LinearLayout llStartConsultSavePatientInfo;
    TextView tvStartConsultSavePatientInfo;
    FlexboxLayout flowLayout;
    REditText etStartConsultDescriptionContent;
    TextView doctorNameText;
    TextView doctorTitle;
    TextView doctorGoodAt;
    TextView doctorDescription;
    TextView tvHospitalName;
    TextView tvDepartmentName;
    TextView tvConsultCount;
    TextView tvDoctorLineUpCount;
    ImageView ivDocAvatar;
    NestedScrollView svDoctorDetailContent;
    TextView tvStartConsultDescription;
    ImageView ivCheckBox;
    TextView tvMedicineAgreement;
    RelativeLayout layoutDoctorDetailLeft;
    RelativeLayout layoutDoctorDetailRight;
    View stepLine2;
    View stepCircle2Text;
    TextView stepName1Text;

    /**
     * Both extras are read back with getSerializableExtra, so DoctorInfo must travel as
     * Serializable; the enum already is.
     */
    public static void start(Context context, DoctorInfo doctor, InquiryTypeEnum type) {
        Intent intent = new Intent(context, DoctorDetailActivity.class);
        intent.putExtra(EXTRA_DOCTOR, doctor);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);
        // Runs after setContentView, so the inflated layout exists to bind against.
        ButterKnife.bind(this);

        InquiryTypeEnum type = (InquiryTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);
        TextView typeText = (TextView) findViewById(R.id.tv_consult_type);
        // A missing type falls to the text label, as typeText does; only typeVideo shows the video
        // label.
        typeText.setText(type == InquiryTypeEnum.typeVideo ? R.string.inquiry_type_video : R.string.inquiry_type_text);
        // Sets the selected state on step two's line and circle; their drawables decide how that
        // looks.
        stepLine2.setSelected(true);
        stepCircle2Text.setSelected(true);

        // A doctor extra is required, because fillDoctor reads its fields without a null check.
        fillDoctor((DoctorInfo) getIntent().getSerializableExtra(EXTRA_DOCTOR));
        // With no current user, fillMember returns at once and the login switch stays visible.
        fillMember(MyApplication.getInstance().getCurrentUser());
    }

    private void fillDoctor(DoctorInfo doctor) {
        doctorNameText.setText(doctor.getDoctorName());
        doctorTitle.setText(doctor.getTitleName());
        tvDepartmentName.setText(doctor.getDeptName());
        tvHospitalName.setText(doctor.getHospitalName());
        doctorGoodAt.setText(getString(R.string.doctor_introduce, doctor.getPersonalGood()));
        doctorDescription.setText(doctor.getIntroduction());
        tvConsultCount.setText(String.format(getString(R.string.doctor_consult_count), doctor.getHistoryInquirySum()));
        String lineUpCount = doctor.getCurrentLineText();
        // Null, empty or "0" means no queue and shows the ready text; a value such as "3" is
        // formatted into doctor_status.
        if (lineUpCount == null || lineUpCount.isEmpty() || "0".equals(lineUpCount)) {
            tvDoctorLineUpCount.setText(R.string.doctor_ready_for_consult);
        } else {
            tvDoctorLineUpCount.setText(String.format(getString(R.string.doctor_status), lineUpCount));
        }
        // The placeholder avatar stays when the head image address is empty.
        ImageLoader.load(doctor.getHeadImageUrl(), ivDocAvatar, R.drawable.icon_avatar_doctor);
    }

    private void fillMember(User user) {
        if (user == null) {
            return;
        }
        llStartConsultLoginSwitch.setVisibility(View.GONE);
        etStartConsultNameContent.setText(user.getRealName());
        etStartConsultPhoneContent.setText(user.getPatientMobile());
        etStartConsultAgeContent.setText(user.getAge());
        // Sex "1" selects male and "0" selects female; any other value, or null, leaves both
        // unselected.
        btnMale.setSelected("1".equals(user.getSex()));
        btnFemale.setSelected("0".equals(user.getSex()));
    }

    public void onViewClicked() {
        // 进入个人中心
        sendBroadcast(new Intent("action.to.personal.page"));
        // Finishing after the broadcast takes this screen off the back stack.
        finish();
    }
}
