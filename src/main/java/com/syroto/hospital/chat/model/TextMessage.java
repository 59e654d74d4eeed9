package com.syroto.hospital.chat.model;

import org.json.JSONObject;

/**
 * A text message. Built from one entry of an inquiry's imList
 * ({"content", "fromDoctor", "time"}), or from text the member sends now.
 */
public class TextMessage extends BaseMessage {
    private String content;

    /**
     * Missing keys take org.json's opt defaults; a missing fromDoctor counts as the member's
     * message.
     */
    public TextMessage(JSONObject json) {
        content = json.optString("content");
        fromDoctor = json.optBoolean("fromDoctor");
        time = json.optLong("time");
    }

    /**
     * The time is the device clock at creation; fromDoctor stays false, so the message shows on
     * the member side.
     */
    public TextMessage(String content) {
        this.content = content;
        this.time = System.currentTimeMillis();
    }

    public String getContent() {
        return content;
    }
}
