/*
 * Shows vote options read-only, with each row giving the option name and its vote count. It reuses
 * the choice row layout but hides the checkbox. A null option list gives no rows.
 */
package com.dalralia.itc.paperless.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.model.TouPiaoListInfo;

import java.util.List;

/**
 * 投票选项及票数 (read-only options with their counts, LookVoteResultActivity).
 */
public class VoteOptionAdapter extends BaseAdapter {
    private Context context;
    private List<TouPiaoListInfo.LstVoteBean.LstOptionBean> options;

    public VoteOptionAdapter(Context context, List<TouPiaoListInfo.LstVoteBean.LstOptionBean> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vote_option, parent, false);
            // Hidden only when the row is first inflated. Recycled rows come from this adapter, so
            // they are already hidden.
            convertView.findViewById(R.id.cb_comment).setVisibility(View.GONE);
        }
        TouPiaoListInfo.LstVoteBean.LstOptionBean option = options.get(position);
        ((TextView) convertView.findViewById(R.id.tv_vote_comment)).setText(option.getStrOptionName() + "    " + option.getiNum() + "票");
        return convertView;
    }
}
