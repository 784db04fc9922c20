/*
 * Backs a dropdown of saved strings (the login history) where every row shows one string and a
 * delete button. The adapter works on the very list it is given: deleting a row removes that entry
 * from the list, refreshes the dropdown, then tells itemSelectListener which position went and how
 * many entries are left.
 */
package com.dalralia.itc.paperless.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.listener.ItemSelectListener;

import java.util.List;

/**
 * 登录页历史记录下拉列表: 每行一条记录和删除按钮
 */
public class DropdownAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Stored by reference, not copied, so a delete here also changes the caller's list.
     */
    private final List<String> list;
    public ItemSelectListener itemSelectListener;

    public DropdownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dropdown, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_dropdown_text)).setText(list.get(position));
        // Set again on every bind, so a recycled row deletes the entry it now shows. With one
        // entry left, a delete reports (0, 0).
        convertView.findViewById(R.id.item_dropdown_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除后由监听保存剩下的记录, 剩 0 条时关闭下拉框
                list.remove(position);
                notifyDataSetChanged();
                if (itemSelectListener != null) {
                    itemSelectListener.onItemClick(position, list.size());
                }
            }
        });
        return convertView;
    }
}
