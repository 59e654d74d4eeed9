package com.syroto.hospital.chat.adapter;

/**
 * Tells the message adapter how many holder types there are and which one a position uses.
 */
public interface ViewTypeProvider {
    /**
     * Must be at least the number of distinct holder classes returned below.
     */
    int getViewTypeCount();

    Class<? extends BaseViewHolder> getViewHolderType(int position);
}
