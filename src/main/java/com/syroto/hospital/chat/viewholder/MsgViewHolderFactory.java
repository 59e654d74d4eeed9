/*
 * Maps a message to its holder class; only TextMessage has one, and any other type throws.
 */
package com.syroto.hospital.chat.viewholder;

import com.syroto.hospital.chat.adapter.BaseViewHolder;
import com.syroto.hospital.chat.model.BaseMessage;
import com.syroto.hospital.chat.model.TextMessage;

/**
 * Maps a message to the holder class that shows it.
 */
public class MsgViewHolderFactory {

    /**
     * Must equal the number of holder classes getViewHolderByType can return, which is one now.
     */
    public static int getViewTypeCount() {
        return 1;
    }

    public static Class<? extends BaseViewHolder> getViewHolderByType(BaseMessage message) {
        if (message instanceof TextMessage) {
            return MsgViewHolderText.class;
        }
        throw new IllegalArgumentException("no holder for " + message.getClass().getName());
    }
}
