/*
 * Single-method callback that receives a boolean checked state.
 */
package com.syroto.hospital.ui.adapter.listener;

public interface OnToggleListener {
    void onToggle(boolean checked);
}
