/*
 * Adapts a list of items into RecyclerView rows that all use one subclass-supplied layout, and
 * routes taps on a row or on registered child views to listeners. Row types this class recognises
 * get a CommonViewHolder built from getLayoutId and are filled by the subclass's bindItemView.
 * Other types go to the base adapter for creation and are not bound here. Child listeners must be
 * registered before rows are bound, since they are attached during binding.
 */
package com.syroto.hospital.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syroto.hospital.ui.adapter.listener.OnChildClickListener;
import com.syroto.hospital.ui.adapter.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class ClickableListAdapter<T> extends BaseRecyclerAdapter<T> {
    /**
     * Parallel to childClickListeners: the id at index i belongs to the listener at index i, which
     * bindItem relies on.
     */
    private ArrayList<Integer> childViewIds = new ArrayList<>();
    private ArrayList<OnChildClickListener<T>> childClickListeners = new ArrayList<>();
    private OnItemClickListener<T> itemClickListener;

    public ClickableListAdapter(Context context, List<T> dataList) {
        super(context, dataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public CommonViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if (isItemViewType(viewType)) {
            return CommonViewHolder.create(context, getLayoutId(), parent);
        }

        return super.onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isItemViewType(holder.getItemViewType())) {
            bindItem(holder, position);
        }
    }

    /**
     * Clicks look up itemClickListener when they happen, so a listener set after binding still
     * fires. The item passed is read from dataList at the bound position.
     */
    private void bindItem(final RecyclerView.ViewHolder holder, final int position) {
        final CommonViewHolder itemHolder = (CommonViewHolder) holder;
        bindItemView(itemHolder, dataList.get(position), position);
        itemHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(itemHolder, dataList.get(position), position);
                }
            }
        });
        // Attach the registered child listeners to the views present in this item
        for (int i = 0; i < childViewIds.size(); i++) {
            View child = itemHolder.getItemView().findViewById(childViewIds.get(i));
            if (child != null) {
                final int index = i;
                // A View keeps one click listener, so if the same id is registered twice, the
                // later registration replaces the earlier one on each row.
                itemHolder.getItemView().findViewById(childViewIds.get(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        childClickListeners.get(index).onChildClick(itemHolder, dataList.get(position), position);
                    }
                });
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Registers a listener for the child view with this id; it is attached to rows bound from now on.
     */
    public void addOnChildClickListener(int viewId, OnChildClickListener<T> listener) {
        childViewIds.add(viewId);
        childClickListeners.add(listener);
    }

    @Override
    protected int getItemViewType(int position, T item) {
        // Every item reports the same fixed type, so all items share one layout.
        return 100001;

    }

    protected abstract int getLayoutId();

    protected abstract void bindItemView(CommonViewHolder holder, T data, int position);
}
