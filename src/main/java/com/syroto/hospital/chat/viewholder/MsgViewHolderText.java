/*
 * Shows one text message row. createView looks up the four views once per inflated row, and
 * refresh sets each of them from the message, since a recycled row still holds the previous
 * message's state.
 */
package com.syroto.hospital.chat.viewholder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroto.hospital.chat.adapter.BaseViewHolder;
import com.syroto.hospital.chat.constant.MsgStatusEnum;
import com.syroto.hospital.chat.model.BaseMessage;
import com.syroto.hospital.chat.model.TextMessage;
import com.syroto.tyonline.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A text message: the doctor's on the left, the member's on the right, with its time above when
 * the adapter shows it and the sending state beside the member's own.
 */
public class MsgViewHolderText extends BaseViewHolder {
    private TextView timeText;
    private LinearLayout rowLayout;
    private TextView statusText;
    private TextView contentText;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_chat_text, parent, false);
        timeText = (TextView) view.findViewById(R.id.tv_chat_time);
        rowLayout = (LinearLayout) view.findViewById(R.id.ll_chat_row);
        statusText = (TextView) view.findViewById(R.id.tv_chat_status);
        contentText = (TextView) view.findViewById(R.id.tv_chat_content);
        return view;
    }

    @Override
    public void refresh(BaseMessage message) {
        // Throws ClassCastException for any other message type; the factory routes only
        // TextMessage here.
        TextMessage textMessage = (TextMessage) message;
        if (adapter.needShowTime(message)) {
            // Formatted as year-month-day hour:minute in the default time zone and locale, with a
            // new formatter on each call.
            timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.getTime())));
            timeText.setVisibility(View.VISIBLE);
        } else {
            timeText.setVisibility(View.GONE);
        }
        // START places the doctor's row on the left in left-to-right layouts and mirrors it in
        // right-to-left ones.
        rowLayout.setGravity(message.isFromDoctor() ? Gravity.START : Gravity.END);
        contentText.setBackgroundColor(contentText.getResources().getColor(
                message.isFromDoctor() ? R.color.chat_doctor_bubble : R.color.chat_member_bubble));
        contentText.setText(textMessage.getContent());
        // Messages built from JSON never get a status, so it is null and falls to the hidden
        // branch, as success does.
        if (message.getStatus() == MsgStatusEnum.sending) {
            statusText.setText(R.string.chat_msg_sending);
            statusText.setVisibility(View.VISIBLE);
        } else if (message.getStatus() == MsgStatusEnum.fail) {
            statusText.setText(R.string.chat_msg_failed);
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
    }
}
