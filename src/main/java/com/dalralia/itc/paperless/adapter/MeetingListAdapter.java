/*
 * Shows meetings in a RecyclerView, one row each with the name and "start - end" time. The row's
 * background comes from the meeting's own selection flag. A tap reports the row through
 * itemSelectListener.
 */
package com.dalralia.itc.paperless.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.listener.ItemSelectListener;
import com.dalralia.itc.paperless.model.MeetingListInfo;

import java.util.List;

/**
 * 会议列表: 每行会议名称和起止时间; 点击报告 (位置, data 中的下标)
 */
public class MeetingListAdapter extends RecyclerView.Adapter<MeetingListAdapter.Holder> {
    private final Context context;
    /**
     * Public and assigned from outside. While it is null the list is empty.
     */
    public List<MeetingListInfo.lstMeeting> data;
    public ItemSelectListener itemSelectListener;

    public MeetingListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_meeting_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MeetingListInfo.lstMeeting meeting = data.get(position);
        holder.name.setText(meeting.getStrMeetingName());
        holder.time.setText(meeting.getStrStartTime() + " - " + meeting.getStrEndTime());
        // Selection lives in each item's isSelectCurItem flag. After changing flags, the caller
        // must notify the adapter for the colours to update.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                meeting.isSelectCurItem() ? R.color.ui_item_selected : R.color.ui_item_bg));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectListener != null) {
                    // Read at click time rather than captured at bind, so the index stays right
                    // after rows move. It can be RecyclerView.NO_POSITION (-1) while a change is
                    // pending.
                    int index = holder.getAdapterPosition();
                    // The same index is passed twice because row i is always data.get(i).
                    itemSelectListener.onItemClick(index, index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Looks the two text views up once per row view instead of on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.item_meeting_name);
            time = (TextView) view.findViewById(R.id.item_meeting_time);
        }
    }
}
