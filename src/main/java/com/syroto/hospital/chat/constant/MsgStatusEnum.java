/*
 * Sending state of a message; text rows label only sending and fail.
 */
package com.syroto.hospital.chat.constant;

/**
 * 消息的发送状态
 */
public enum MsgStatusEnum {
    sending,
    success,
    fail
}
