/*
 * Shows each slogan's picture, loaded with Glide from its URL, on a background that marks the
 * picked slogan. updateData swaps in a whole new list and redraws. The highlight is read from each
 * item's isSelectItem flag during getView, so the pick is changed by updating those flags and
 * calling updateData.
 */
package com.dalralia.itc.paperless.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Meeting.itc.paperless.R;
import com.bumptech.glide.Glide;
import com.dalralia.itc.paperless.model.MeetingSloganInfo;

import java.util.List;

/**
 * 标语列表: one picture per slogan, the picked one highlighted.
 */
public class SloganAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced as a whole by updateData and never edited here. Null means no rows.
     */
    private List<MeetingSloganInfo.LstSloganBean> slogans;

    public SloganAdapter(Context context, List<MeetingSloganInfo.LstSloganBean> slogans) {
        this.context = context;
        this.slogans = slogans;
    }

    /** New list (fromServer: a fresh reply, otherwise a changed pick). */
    public void updateData(List<MeetingSloganInfo.LstSloganBean> slogans, boolean fromServer) {
        // Only the reference changes. Items keep their own selection flags.
        this.slogans = slogans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return slogans == null ? 0 : slogans.size();
    }

    @Override
    public Object getItem(int position) {
        return slogans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_slogan, parent, false);
        }
        MeetingSloganInfo.LstSloganBean slogan = slogans.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_slogan_item);
        // Loading into a reused row's ImageView replaces the request Glide had for that view, so a
        // scrolled row does not show the old picture.
        Glide.with(context).load(slogan.getStrUrl()).into(image);
        // Every row is recoloured on every bind, so a reused row never keeps the previous slogan's
        // highlight.
        convertView.setBackgroundColor(ContextCompat.getColor(context,
                slogan.isSelectItem() ? R.color.color_blue_light : R.color.color_d2d2d2));
        return convertView;
    }
}
