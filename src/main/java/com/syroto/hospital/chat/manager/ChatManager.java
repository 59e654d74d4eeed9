/*
 * Sends a member's text for one order. MessageSender.sendText builds a message stamped with the
 * current time, hands it to the panel with status sending and posts orderNo and content. It then
 * sets that same object to success or fail and asks the panel to refresh.
 */
package com.syroto.hospital.chat.manager;

import com.syroto.hospital.chat.constant.MsgStatusEnum;
import com.syroto.hospital.chat.model.BaseMessage;
import com.syroto.hospital.chat.model.TextMessage;
import com.syroto.hospital.chat.view.MessageListPanel;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.utils.JsonUtils;

import java.util.Collections;

import okhttp3.Response;

/**
 * Chat of one inquiry: messages the member sends are shown at once as sending, posted to the
 * server with the inquiry's order number, and then marked sent or failed.
 */
public class ChatManager {
    private static final String SEND_URL = "https://api.hospital.example:8081/app/inner/v1/inquiry/sendMessage";

    public final MessageSender messageSender = new MessageSender();
    private MessageListPanel listPanel;
    private String orderNo;

    public ChatManager(MessageListPanel listPanel, String orderNo) {
        this.listPanel = listPanel;
        this.orderNo = orderNo;
    }

    /**
     * An inner class, so it uses this manager's panel and order number.
     */
    public class MessageSender {
        public void sendText(String text) {
            final TextMessage message = new TextMessage(text);
            message.setStatus(MsgStatusEnum.sending);
            // The status is set first, so the panel receives the message already marked as
            // sending.
            listPanel.setMessages(Collections.<BaseMessage>singletonList(message), false);
            HttpClient.newRequest(SEND_URL)
                    .addParam("orderNo", orderNo)
                    .addParam("content", text)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // A reply counts as sent only when JsonUtils.parseJson returns
                            // non-null; the status changes on the object the panel already holds,
                            // so refresh redraws it in place.
                            message.setStatus(JsonUtils.parseJson(response) != null ? MsgStatusEnum.success : MsgStatusEnum.fail);
                            listPanel.refresh();
                        }

                        @Override
                        public void onError(Response response, Exception e) {
                            message.setStatus(MsgStatusEnum.fail);
                            listPanel.refresh();
                        }
                    });
        }
    }
}
