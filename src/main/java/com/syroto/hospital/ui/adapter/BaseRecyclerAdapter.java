package com.syroto.hospital.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the data rows and, after them, any non-item rows (footers) given as views; subclasses
 * create and bind the data rows. A footer's view type is its key in footerViews.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer view types are 200000, 200001, ... in the order added. A data-row type equal to one
     * of them would be taken for a footer by isItemViewType.
     */
    private static final int FOOTER_TYPE_BASE = 200000;

    protected Context context;
    protected List<T> dataList;
    private SparseArray<View> footerViews = new SparseArray<>();

    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this.context = context;
        // A null list becomes an empty one, so dataList is never null. A given list is kept, not
        // copied, so setData and addData change the caller's list too.
        this.dataList = dataList != null ? dataList : new ArrayList<T>();
    }

    public void addFooterView(View view) {
        // The key is the base plus the current count. Keys therefore rise with each call, and
        // keyAt(i) is the i-th footer added.
        footerViews.put(FOOTER_TYPE_BASE + footerViews.size(), view);
    }

    public void setData(List<T> data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Gives the holder of a non-item row; data rows are created by the subclass.
     */
    public CommonViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return CommonViewHolder.fromView(footerViews.get(viewType));
    }

    protected boolean isItemViewType(int viewType) {
        return footerViews.indexOfKey(viewType) < 0;
    }

    @Override
    public int getItemCount() {
        return dataList.size() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < dataList.size()) {
            return getItemViewType(position, dataList.get(position));
        }
        // Positions after the data rows index the footers. With 10 data rows, position 11 gives
        // keyAt(1), type 200001.
        return footerViews.keyAt(position - dataList.size());
    }

    protected abstract int getItemViewType(int position, T item);
}
