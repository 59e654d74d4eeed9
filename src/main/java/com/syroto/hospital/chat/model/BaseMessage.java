package com.syroto.hospital.chat.model;

import com.syroto.hospital.chat.constant.MsgStatusEnum;

/**
 * One message of an inquiry: who sent it, when, and its sending state.
 */
public abstract class BaseMessage {
    protected boolean fromDoctor;
    protected long time;//发送时间, 毫秒
    /**
     * Null for messages built from the server's imList; the text holder then shows no state label.
     */
    private MsgStatusEnum status;

    public boolean isFromDoctor() {
        return fromDoctor;
    }

    public long getTime() {
        return time;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }
}
