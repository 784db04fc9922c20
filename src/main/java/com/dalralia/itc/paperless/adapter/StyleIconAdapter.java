/*
 * Makes list rows of text views, each showing an icon on the left of its name. The icon and name
 * arrays are parallel: the row count comes from icons, and getItem returns the name.
 */
package com.dalralia.itc.paperless.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of an icon and its name (the record editor's alignment popup).
 */
public class StyleIconAdapter extends BaseAdapter {
    private final Context context;
    private final int[] icons;
    private final String[] names;

    public StyleIconAdapter(Context context, int[] icons, String[] names) {
        this.context = context;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        // The names array must be at least as long as icons, or getView fails at the missing
        // index.
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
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
            row.setGravity(Gravity.CENTER_VERTICAL);
            // These numbers are raw pixels, not dp, so the row spacing varies with screen density.
            row.setPadding(20, 16, 20, 16);
            row.setCompoundDrawablePadding(20);
        }
        row.setText(names[position]);
        // Zero for the other three sides means no drawable there. The icon keeps its own size.
        row.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
        return row;
    }
}
