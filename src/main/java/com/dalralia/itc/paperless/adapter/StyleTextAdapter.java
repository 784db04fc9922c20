/*
 * Makes centred text-view rows that each show a font size number drawn at that size. Rows are
 * built in code and reused, and getItem returns the size as an Integer.
 */
package com.dalralia.itc.paperless.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Font size rows of the record editor's size popup, each shown in its own size.
 */
public class StyleTextAdapter extends BaseAdapter {
    private final Context context;
    private final int[] sizes;

    public StyleTextAdapter(Context context, int[] sizes) {
        this.context = context;
        this.sizes = sizes;
    }

    @Override
    public int getCount() {
        return sizes.length;
    }

    @Override
    public Object getItem(int position) {
        return sizes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setPadding(10, 10, 10, 10);
        }
        row.setText(String.valueOf(sizes[position]));
        // TextView.setTextSize(float) uses sp, so a row for 24 shows "24" at 24sp.
        row.setTextSize(sizes[position]);
        return row;
    }
}
