package com.syroto.tyonline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syroto.tyonline.R;

/**
 * Member login by SMS code: a prompt, the code input, and the send-code and confirm buttons,
 * whose actions the opener sets; the close icon dismisses it.
 */
public class LoginDialog extends Dialog {
    TextView tvDialogContent;
    EditText etDialogInput;
    Button btnSendCode;
    Button btnConfirm;

    public LoginDialog(Context context) {
        super(context, R.style.Dialog);
    }

    /**
     * The views exist only after the dialog is first shown, because the layout is set here. The
     * opener must not touch them before show().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        ButterKnife.bind(this);
    }

    /**
     * Only closes the dialog.
     */
    public void onViewClicked() {
        dismiss();
    }
}
