package com.syroto.hospital.chat.constant;

/**
 * 问诊类型: 图文, 视频
 */
public enum InquiryTypeEnum {
    /**
     * typeVideo selects the video label in DoctorDetailActivity; any other value selects the text
     * label.
     */
    typeText,
    typeVideo
}
