/*
 * Builds a chat text-input bar and adds it to a container, then routes text to
 * ChatManager.messageSender. A TextWatcher enables the send button only when there is text and
 * trims input to a byte limit. A key listener turns Enter into send, or into a newline while the
 * right Shift key is held or was released within 500 ms. The shiftPressed field is shared between
 * the key listener and a delayed reset runnable.
 */
package com.syroto.hospital.chat.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.syroto.hospital.chat.manager.ChatManager;
import com.syroto.hospital.text.StringUtils;
import com.syroto.tyonline.R;

public class InputPanel {
    private ChatManager chatManager;
    private ViewGroup container;
    private View panelView;
    private EditText editText;
    private Button sendButton;
    /**
     * Set on right-Shift down and cleared 500 ms after right-Shift up, all on the EditText's
     * thread.
     */
    private boolean shiftPressed;

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.sendMessageBtn) {
                sendMessage();
            }
        }
    };

    public InputPanel(ChatManager chatManager, ViewGroup container) {
        super();
        this.chatManager = chatManager;
        this.container = container;

        initViews();
    }

    private void initViews() {
        // The layout is inflated without a parent and then attached with container.addView at the
        // end of initViews.
        panelView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_input_panel, null);
        editText = (EditText) panelView.findViewById(R.id.sendMessageEdit);
        sendButton = (Button) panelView.findViewById(R.id.sendMessageBtn);
        sendButton.setOnClickListener(sendClickListener);

        editText.addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int position = editText.getSelectionEnd();
                if (TextUtils.isEmpty(s.toString())) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }

                // The listener is detached while deleting, because s.delete would fire this
                // watcher again from inside itself.
                editText.removeTextChangedListener(this);
                // Removes the characters just before the cursor one at a time until the byte count
                // is at most 5000. If each char counts one byte, 5002 bytes with the cursor at 100
                // deletes indexes 99 and 98 and leaves the cursor at 98. At cursor 0 it stops,
                // even if the text is still over the limit.
                while (StringUtils.getByteCount(s.toString()) > 5000) {
                    if (position > 0) {
                        s.delete(position - 1, position);
                        position--;
                    } else {
                        break;
                    }
                }
                editText.setSelection(position);
                editText.addTextChangedListener(this);
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (KeyEvent.KEYCODE_SHIFT_RIGHT == event.getKeyCode()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        shiftPressed = true;
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Clearing the flag after a delay still treats an Enter that arrives
                        // shortly after Shift is released as Shift+Enter.
                        editText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                shiftPressed = false;
                            }
                        }, 500);
                    }
                } else if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (shiftPressed) {
                            insertNewline();
                        } else {
                            sendMessage();
                        }
                    }
                    result = true;
                }
                return result;
            }
        });

        // Starts disabled because the field starts empty. After that, the TextWatcher keeps the
        // button's state in step with the text.
        sendButton.setEnabled(false);
        container.addView(panelView);
    }

    private void sendMessage() {
        String text = editText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            chatManager.messageSender.sendText(text);
            // Clearing the field fires the TextWatcher, which disables the send button again.
            editText.setText("");
        }
    }

    public void setInputEnabled(boolean enabled) {
        // The text is cleared before the field is disabled. Its watcher then turns the send button
        // off.
        if (!enabled) {
            editText.setText("");
        }
        editText.setEnabled(enabled);
    }

    private void insertNewline() {
        if (editText.isEnabled()) {
            editText.append("\n");
        }
    }

}
