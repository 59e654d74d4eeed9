/*
 * Shows the doctor's name, title and avatar above the reason rows and highlights the row tapped
 * last. On submit, it passes the text of that row's first child to the listener and then closes.
 * Submit stays disabled until a row is tapped, so a selection exists whenever submit is enabled.
 * Both click methods take the clicked view as their argument.
 */
package com.syroto.tyonline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syroto.hospital.helper.ImageLoader;
import com.syroto.hospital.ui.model.DoctorInfo;
import com.syroto.tyonline.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Asks why the member cancels the consult with this doctor: one of six reasons is chosen, and
 * submit hands its text to the listener. Cancel only closes the dialog.
 */
public class CancelChatDialog extends Dialog {
    CircleImageView civDocAvatar;
    TextView tvDocName;
    TextView tvDocTitle;
    Button btnSubmit;
    RelativeLayout rlReason1;
    RelativeLayout rlReason2;
    RelativeLayout rlReason3;
    RelativeLayout rlReason4;
    RelativeLayout rlReason5;
    RelativeLayout rlReason6;

    private DoctorInfo doctor;
    /**
     * The highlighted row. Only this row carries the selected color.
     */
    private View selectedReason;
    private OnSubmitListener listener;

    public CancelChatDialog(Context context, DoctorInfo doctor) {
        super(context, R.style.Dialog);
        this.doctor = doctor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancel_chat);
        // The binding runs after setContentView, and the lines below rely on it having filled the
        // view fields.
        ButterKnife.bind(this);
        tvDocName.setText(doctor.getDoctorName());
        tvDocTitle.setText(doctor.getTitleName());
        ImageLoader.load(doctor.getHeadImageUrl(), civDocAvatar, R.drawable.icon_avatar_doctor);
        // Stays disabled until onReasonClick enables it.
        btnSubmit.setEnabled(false);
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    public void onReasonClick(View view) {
        // The old highlight is cleared so that it moves. For example, tap row 2 and then row 5,
        // and row 2 returns to transparent.
        if (selectedReason != null) {
            selectedReason.setBackgroundColor(Color.TRANSPARENT);
        }
        selectedReason = view;
        view.setBackgroundColor(getContext().getResources().getColor(R.color.hospital_selected));
        btnSubmit.setEnabled(true);
    }

    public void onSubmitClick(View view) {
        // Any other view id, or a missing listener, only dismisses the dialog.
        if (view.getId() == R.id.btn_submit && listener != null) {
            // Each reason row must be a ViewGroup whose first child is the TextView holding the
            // reason text.
            TextView reasonText = (TextView) ((ViewGroup) selectedReason).getChildAt(0);
            listener.onSubmit(reasonText.getText().toString());
        }
        dismiss();
    }

    public interface OnSubmitListener {
        void onSubmit(String reason);
    }
}
