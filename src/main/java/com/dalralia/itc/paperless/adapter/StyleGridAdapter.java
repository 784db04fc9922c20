/*
 * Fills a grid with one centred icon per drawable resource id. Cells are plain ImageViews created
 * in code, with full column width and a fixed height taken from a dimension resource. Positions
 * map straight onto the icon array.
 */
package com.dalralia.itc.paperless.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Meeting.itc.paperless.R;

/**
 * Icon cells of the style popups (tools, pen sizes, colours).
 */
public class StyleGridAdapter extends BaseAdapter {
    private final Context context;
    private final int[] icons;

    public StyleGridAdapter(Context context, int[] icons) {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The icon array must not be null. It fixes the cell count.
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter has one view type, so any recycled view is an
        // ImageView it built.
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(context);
            // The width fills the column, and the height is converted from the dimension resource
            // to whole pixels.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(R.dimen.style_select_grid_samll)));
            cell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        cell.setImageResource(icons[position]);
        return cell;
    }
}
