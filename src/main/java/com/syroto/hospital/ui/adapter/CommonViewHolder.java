/*
 * Wraps an inflated row view and memoises child lookups by id, so repeated binding avoids
 * searching the view tree again. Instances come only from create or fromView.
 */
package com.syroto.hospital.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> viewCache;
    private View rootView;

    private CommonViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        viewCache = new SparseArray<>();
    }

    public static CommonViewHolder create(Context context, int layoutId, ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the row take its layout params without
        // being added to the parent.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder(itemView);
    }

    public static CommonViewHolder fromView(View itemView) {
        return new CommonViewHolder(itemView);
    }

    /**
     * An id not found in the row caches null and is searched again on the next call. A view of the
     * wrong type fails with ClassCastException in the caller.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int resId) {
        View childView = viewCache.get(resId);
        if (childView == null) {
            childView = rootView.findViewById(resId);
            viewCache.put(resId, childView);
        }
        return (T) childView;
    }

    public View getItemView() {
        return rootView;
    }

    public void setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
