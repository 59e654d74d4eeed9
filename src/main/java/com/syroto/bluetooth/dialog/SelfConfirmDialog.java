/*
 * Yes/no dialog: either button reports to OnConfirmListener, through onConfirmed or onCancelled,
 * and then closes the dialog. Back and outside touches also close it, but without calling the
 * listener, so callers get no callback in that case.
 */
package com.syroto.bluetooth.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syroto.tyonline.R;

public class SelfConfirmDialog extends BaseDialog implements View.OnClickListener {
    private OnConfirmListener listener;
    private TextView yesButton;
    private TextView noButton;

    public SelfConfirmDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.account_config);
        initViews();
    }

    private void initViews() {
        setCancelable(true);//设置dialog是不是可以关闭（按返回键时是不是可以关闭dialog）
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = 625;
        layoutParams.height = 356;
        window.setAttributes(layoutParams);
        // An outside touch closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        yesButton = (TextView) findViewById(R.id.is_myself);
        noButton = (TextView) findViewById(R.id.no_myself);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.is_myself:
                // The listener has no null check, so it must be set before either button is
                // tapped.
                listener.onConfirmed();
                break;
            case R.id.no_myself:
                listener.onCancelled();
                break;
        }
        // Runs after either button, so the dialog closes whichever answer is given.
        dismiss();
    }

    public interface OnConfirmListener{
        void onConfirmed();
        void onCancelled();
    }
}
