/*
 * Adapts a message list for a ListView. It keeps the list reference rather than a copy, the
 * provider names each row's holder class, and getView creates or reuses a holder and lets it
 * refresh the row. updateItems separately maintains the set of messages whose time is shown, which
 * holders query through needShowTime.
 */
package com.syroto.hospital.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syroto.hospital.chat.model.BaseMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List adapter over the panel's message list; the provider picks each row's holder class.
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * Five minutes in milliseconds, 300000.
     */
    private static final long TIME_GAP = 5 * 60 * 1000;

    private Context context;
    private List<BaseMessage> items;
    private ViewTypeProvider viewTypeProvider;
    private List<Class<? extends BaseViewHolder>> holderTypes = new ArrayList<>();
    /**
     * Matched by equals, which BaseMessage and TextMessage leave as identity, so a new object with
     * equal fields is a separate entry.
     */
    private Set<BaseMessage> timeShownItems = new HashSet<>();
    private long lastShownTime;

    public MessageAdapter(Context context, List<BaseMessage> items, ViewTypeProvider viewTypeProvider) {
        this.context = context;
        this.items = items;
        this.viewTypeProvider = viewTypeProvider;
    }

    /**
     * Marks which of the given messages show their time: one sent five minutes or more after the
     * last time shown. fromStart restarts from no time shown; notify refreshes the list.
     */
    public void updateItems(List<BaseMessage> messages, boolean fromStart, boolean notify) {
        if (fromStart) {
            timeShownItems.clear();
            lastShownTime = 0;
        }
        for (BaseMessage message : messages) {
            // The gap is measured from the last shown time, not from the previous message: for
            // messages 0, 3 and 6 minutes after a shown one, only the 6-minute one shows its time.
            if (message.getTime() - lastShownTime >= TIME_GAP) {
                timeShownItems.add(message);
                lastShownTime = message.getTime();
            }
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public boolean needShowTime(BaseMessage message) {
        return timeShownItems.contains(message);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeProvider.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends BaseViewHolder> type = viewTypeProvider.getViewHolderType(position);
        // Indexes follow the order in which classes are first seen; ListView needs each index
        // below getViewTypeCount, so the provider's count must cover every class it returns.
        if (!holderTypes.contains(type)) {
            holderTypes.add(type);
        }
        return holderTypes.indexOf(type);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            try {
                // Needs a public no-argument constructor; any reflection failure is rethrown
                // unchecked.
                holder = viewTypeProvider.getViewHolderType(position).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Set before createView and refresh, so the holder can call back into this adapter, as
            // needShowTime does.
            holder.adapter = this;
            convertView = holder.createView(LayoutInflater.from(context), parent);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        holder.refresh(items.get(position));
        return convertView;
    }
}
