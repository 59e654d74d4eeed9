/*
 * Holds the chat message list: a ListView backed by a MessageAdapter over a local message list.
 * This class also acts as the adapter's ViewTypeProvider, picking a view-holder class per message.
 * The constructor chain creates the Handler and then the list. Data updates refresh the adapter
 * and scroll to the last row, either posted at once or after a 200 ms delay.
 */
package com.syroto.hospital.chat.view;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.syroto.hospital.chat.adapter.BaseViewHolder;
import com.syroto.hospital.chat.adapter.MessageAdapter;
import com.syroto.hospital.chat.adapter.ViewTypeProvider;
import com.syroto.hospital.chat.model.BaseMessage;
import com.syroto.hospital.chat.scroll.ListScroller;
import com.syroto.hospital.chat.viewholder.MsgViewHolderFactory;
import com.syroto.tyonline.R;

import java.util.ArrayList;
import java.util.List;

public class MessageListPanel implements ViewTypeProvider {
    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper. The panel
     * must be built on a thread that has a Looper.
     */
    protected Handler handler;
    View rootView;

    protected ListView listView;
    protected List<BaseMessage> messages;
    protected MessageAdapter adapter;

    public MessageListPanel(View rootView) {
        this.rootView = rootView;
        initHandler();
    }

    private void initHandler() {
        this.handler = new Handler();
        initList();
    }

    private void initList() {
        messages = new ArrayList<BaseMessage>();
        // The panel's message list and this provider are given to the adapter. getViewHolderType
        // reads that same list by position.
        adapter = new MessageAdapter(rootView.getContext(), messages, this);
        listView = (ListView) rootView.findViewById(R.id.messageListView);
        listView.requestDisallowInterceptTouchEvent(true);
        listView.setAdapter(adapter);
    }

    public void addHeader(View view) {
        listView.addHeaderView(view);
    }

    public void removeHeader(View view) {
        listView.removeHeaderView(view);
    }

    public void addFooter(View view) {
        listView.addFooterView(view);
        // Delayed so the footer is laid out before the list jumps to its end.
        scrollToBottomDelayed();
    }

    /**
     * When clearOld is false, the new messages are appended to the existing ones. The list then
     * refreshes and posts a jump to the last row.
     */
    public void setMessages(List<BaseMessage> list, boolean clearOld) {
        if (clearOld) {
            messages.clear();
        }
        messages.addAll(list);
        adapter.updateItems(list, false, true);
        refresh();
        ListScroller.scrollToBottom(listView);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void scrollToBottomDelayed() {
        // Waits 200 ms on the panel's Handler, then posts the actual scroll through ListScroller.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ListScroller.scrollToBottom(listView);
            }
        }, 200);
    }

    @Override
    public int getViewTypeCount() {
        return MsgViewHolderFactory.getViewTypeCount();
    }

    @Override
    public Class<? extends BaseViewHolder> getViewHolderType(int position) {
        // position is used as an index into messages, so it must be a valid message position.
        return MsgViewHolderFactory.getViewHolderByType(messages.get(position));
    }
}
