/*
 * Builds a grid of home-page feature tiles from a string-array resource and reports a tapped tile
 * to whoever set titleCallback, passing the tile's type code and its title. The types array and
 * the title array are matched by index. A subclass swaps both fields in its constructor, before
 * onCreateView reads them, to show a different tile set.
 */
package com.dalralia.itc.paperless.fragment.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.callback.TitleCallback;

/**
 * 主页第一页: 每个功能一块; 点击交给 titleCallback (类型, 标题)
 */
public class FirstPageFragment extends Fragment {
    /**
     * Public and assigned from outside; while it is null, taps on tiles do nothing.
     */
    public TitleCallback titleCallback;
    // 与 titlesId 数组一一对应, 即 MainNewActivity.switchFragment 的类型
    int[] types = {0, 1, 15, 4, 5, 6, 3, 7, 8, 9, 12, 19, 10};
    /**
     * Holds a resource ID rather than the strings; the array is resolved in onCreateView so a
     * subclass constructor can change it first.
     */
    int titlesId = R.array.ui_first_page_titles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_page, container, false);
        // final so the anonymous click listener can capture it.
        final String[] titles = getResources().getStringArray(titlesId);
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_page_tile, titles));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (titleCallback != null) {
                    // position indexes both arrays, so types needs at least as many entries as the
                    // title array; for example, a tap on tile 3 of the first page sends type 4
                    // with the fourth title.
                    titleCallback.onTitleChanged(types[position], titles[position]);
                }
            }
        });
        return grid;
    }
}
