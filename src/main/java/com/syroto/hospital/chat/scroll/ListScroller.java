/*
 * Provides static helpers for a ListView: reading the tag of an on-screen row by its position, and
 * jumping to a row or to the end. Both scroll methods end in one private method that posts
 * setSelectionFromTop to the list's message queue and can run an optional callback after it.
 */
package com.syroto.hospital.chat.scroll;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.ListView;

public class ListScroller {
    
    public interface ScrollCallback {
        public void onScrollComplete();
    }
    
    /**
     * Returns null for rows that are off screen. Example: with one header, first visible 3 and
     * last visible 8 become 2 and 7, and position 5 maps to child index 3.
     */
    public static Object getItemTag(ListView listView, int position) {
        int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int lastVisiblePosition = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
        if (position >= first && position <= lastVisiblePosition) {
            View conView = listView.getChildAt(position - first);
            return conView.getTag();
        }
        return null;
    }
    
    public static void scrollToBottom(ListView listView) {
        // Uses the adapter count minus one as the target row with zero offset. An empty adapter
        // gives position -1.
        scrollToOffset(listView, listView.getAdapter().getCount() - 1, 0); // 滚到最后
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void scrollToOffset(final ListView listView, final int position, final int offset) {
        scrollToOffset(listView, position, offset, null);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void scrollToOffset(final ListView listView, final int position, final int offset,
                                       final ScrollCallback callback) {
        // Posting delays the jump until the queued work already waiting on the view has run, so a
        // jump right after a data change is not applied first. The callback then fires in the same
        // runnable, after the selection is set.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelectionFromTop(position, offset);
                if (callback != null) {
                    callback.onScrollComplete();
                }
            }
        });
    }

}
