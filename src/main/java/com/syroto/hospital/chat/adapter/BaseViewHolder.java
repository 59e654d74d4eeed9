package com.syroto.hospital.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syroto.hospital.chat.model.BaseMessage;

/**
 * Holder of one message row. Subclasses need a public no-argument constructor: the adapter
 * creates them from their class.
 */
public abstract class BaseViewHolder {
    /**
     * Set by the adapter right after the holder is created and before createView, so refresh can
     * call needShowTime.
     */
    protected MessageAdapter adapter;

    public abstract View createView(LayoutInflater inflater, ViewGroup parent);

    public abstract void refresh(BaseMessage message);
}
