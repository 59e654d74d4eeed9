/*
 * Static helpers for finding the largest int and inflating a layout without a parent.
 */
package com.syroto.hospital.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewUtils {

    /**
     * Needs at least one element; an empty array throws.
     */
    public static int maxOf(int[] values) {
        int max = values[0];
        for (int i : values) {
            max = i > max ? i : max;
        }
        return max;
    }

    public static View inflate(Context context, int resource) {
        return resource > 0 ? LayoutInflater.from(context).inflate(resource, null) : null;
    }

}
