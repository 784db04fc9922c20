/*
 * Lists vote options as rows with a name and a checkbox, coloured by whether the row counts as
 * checked. The state lives in public fields that outside code sets before notifying the adapter:
 * checkStates, multiSelect and selectedPosition. getView combines them. In single-choice mode, a
 * row is checked only if its state is true and it is the selected position.
 */
package com.dalralia.itc.paperless.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.model.TouPiaoListInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 投票选项 (options to choose from). StartVoteNewActivity toggles checkStates; a row shows
 * checked when its state is set and, in single choice, it is the selected position.
 */
public class VoteChoiceAdapter extends BaseAdapter {
    private Context context;
    public List<TouPiaoListInfo.LstVoteBean.LstOptionBean> options;
    /** position -> checked, false for every position at start */
    public HashMap<Integer, Boolean> checkStates = new HashMap<>();
    public boolean multiSelect;
    /**
     * -1 means nothing is picked. It only matters when multiSelect is false.
     */
    public int selectedPosition = -1;

    public VoteChoiceAdapter(Context context, List<TouPiaoListInfo.LstVoteBean.LstOptionBean> options) {
        this.context = context;
        this.options = options;
        // The options list must be non-null here, since its size is read right away.
        for (int i = 0; i < options.size(); i++) {
            checkStates.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return options.size();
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
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_vote_comment);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_comment);
        name.setText(options.get(position).getStrOptionName());
        // A missing entry counts as unchecked instead of failing on unboxing.
        Boolean state = checkStates.get(position);
        // For example, with multiSelect false, selectedPosition 2 and states {0: true, 2: true},
        // only row 2 is checked. With multiSelect true, both rows 0 and 2 are checked.
        boolean checked = state != null && state && (multiSelect || position == selectedPosition);
        checkBox.setChecked(checked);
        // The background and text colour are both set on every bind, so a reused row never keeps
        // another option's look.
        convertView.findViewById(R.id.rl_vote_comment).setBackgroundColor(ContextCompat.getColor(context,
                checked ? R.color.color_blue_light : R.color.color_d2d2d2));
        name.setTextColor(ContextCompat.getColor(context, checked ? R.color.white : R.color.user_info_back));
        return convertView;
    }
}
