/*
 * Inflates the diagnosis layout and fills in the diagnosis and advice from the arguments. It also
 * fills in the patient's name, gender and age from the application's current user. If there are no
 * arguments or no user, the texts inflated from the layout stay as they are. The dialog window is
 * created without a title bar.
 */
package com.syroto.tyonline.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.data.User;

/**
 * The doctor's diagnosis and advice (arguments "firstDiagnosis" and "advice") for the logged-in
 * member; the close icon dismisses it.
 */
public class DiagnoseResultDialogFragment extends DialogFragment {
    TextView tvFirstDiagnoseContent;
    TextView tvAdviceContent;
    RecyclerView rvPrescribe;
    TextView tvPatientName;
    TextView tvPatientGender;
    TextView tvPatientAge;
    LinearLayout llChecking;
    TextView tvChecking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_diagnose_result, container, false);
        ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            tvFirstDiagnoseContent.setText(arguments.getString("firstDiagnosis"));
            tvAdviceContent.setText(arguments.getString("advice"));
        }
        User user = MyApplication.getInstance().getCurrentUser();
        if (user != null) {
            tvPatientName.setText(user.getRealName());
            // A sex value of "1" shows 男. Any other value, including null, shows 女.
            tvPatientGender.setText("1".equals(user.getSex()) ? "男" : "女");
            tvPatientAge.setText(user.getAge());
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // The title feature has to be requested before content is added. onCreateDialog runs
        // before the fragment sets its view as the dialog's content.
        if (window != null) window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Only dismisses the dialog.
     */
    public void backToAskRecord() {
        dismiss();
    }
}
