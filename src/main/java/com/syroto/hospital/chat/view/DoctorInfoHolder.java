/*
 * Binds one doctor's profile data to views found under a given root view. The constructor looks up
 * the views first and then fills them, since filling reads the view fields that the lookup sets.
 * The consult count is shown inside a formatted string, with the number passed to SpanUtil as the
 * part to color.
 */
package com.syroto.hospital.chat.view;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.syroto.hospital.helper.ImageLoader;
import com.syroto.hospital.helper.SpanUtil;
import com.syroto.hospital.ui.model.DoctorInfo;
import com.syroto.tyonline.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DoctorInfoHolder {
    private View rootView;
    private CircleImageView avatarImage;
    private TextView nameText, positionText, departmentText, hospitalText, consultCountText, lineUpText;
    private DoctorInfo doctorInfo;

    public DoctorInfoHolder(View rootView, DoctorInfo doctorInfo) {
        this.rootView = rootView;
        this.doctorInfo = doctorInfo;
        findViews();
        fillData();
    }

    private void findViews() {
        nameText = (TextView) rootView.findViewById(R.id.doctorNameText);
        positionText = (TextView) rootView.findViewById(R.id.doctorPositionText);
        departmentText = (TextView) rootView.findViewById(R.id.departmentText);
        hospitalText = (TextView) rootView.findViewById(R.id.hospitalText);
        consultCountText = (TextView) rootView.findViewById(R.id.doctorConsultCountText);
        lineUpText = (TextView) rootView.findViewById(R.id.doctorLineUpText);
        avatarImage = (CircleImageView) rootView.findViewById(R.id.avatarImg);
    }

    private void fillData() {
        nameText.setText(doctorInfo.getDoctorName());
        positionText.setText(doctorInfo.getTitleName());
        departmentText.setText(doctorInfo.getDeptName());
        hospitalText.setText(doctorInfo.getHospitalName());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(rootView.getContext().getResources().getColor(R.color.color_f60));
        // An empty or null count is written back into the DoctorInfo model as "0". This changes
        // the shared object, not just what is displayed.
        if (TextUtils.isEmpty(doctorInfo.getHistoryInquirySum())) {
            doctorInfo.setHistoryInquirySum("0");
        }
        // The count is inserted into the doctor_consult_count format string. The same count string
        // is then passed to SpanUtil.highlightText with the color span as the text to mark.
        SpannableString ss = SpanUtil.highlightText(String.format(rootView.getContext().getString(R.string.doctor_consult_count), doctorInfo.getHistoryInquirySum()), doctorInfo.getHistoryInquirySum(), colorSpan);
        consultCountText.setText(ss);
        // The drawable resource passed as the third argument is the default avatar given to
        // ImageLoader.
        ImageLoader.load(doctorInfo.getHeadImageUrl(), avatarImage, R.drawable.icon_avatar_doctor);
    }
}
