/*
 * Callback for a tap on a child view, given holder, item and position.
 */
package com.syroto.hospital.ui.adapter.listener;

import com.syroto.hospital.ui.adapter.CommonViewHolder;

public interface OnChildClickListener<T> {
    void onChildClick(CommonViewHolder holder, T data, int position);
}
