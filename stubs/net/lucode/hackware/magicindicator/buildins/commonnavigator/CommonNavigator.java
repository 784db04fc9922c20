// Stands in for the MagicIndicator library's tab bar (…buildins.commonnavigator.CommonNavigator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/** A row of title views (equal widths in adjust mode) with the indicator drawn over it. */
public class CommonNavigator extends FrameLayout {
    private boolean adjustMode;
    private IPagerIndicator indicator;
    private final List<View> titles = new ArrayList<>();
    private int position;
    private float positionOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        removeAllViews();
        titles.clear();
        // A plain row that never scrolls, so titles wider than the view are cut off, while the
        // library's navigator puts the titles in a horizontal scroll view when adjust mode is off.
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            row.addView(title, adjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            titles.add(title);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(0);
        onPageScrolled(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // the titles' places are known only after layout
        onPageScrolled(position, positionOffset);
    }

    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, titles);
        }
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) {
                ((IPagerTitleView) titles.get(i)).onSelected(i);
            } else {
                ((IPagerTitleView) titles.get(i)).onDeselected(i);
            }
        }
    }
}
