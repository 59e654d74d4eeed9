/*
 * Callback for a tap on a whole row, given holder, item and position.
 */
package com.syroto.hospital.ui.adapter.listener;

import com.syroto.hospital.ui.adapter.CommonViewHolder;

public interface OnItemClickListener<T> {
    void onItemClick(CommonViewHolder holder, T data, int position);
}
