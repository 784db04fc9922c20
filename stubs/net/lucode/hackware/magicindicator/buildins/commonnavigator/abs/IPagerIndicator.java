// Stands in for the MagicIndicator library's tab indicator (…commonnavigator.abs.IPagerIndicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** The pager is at position + positionOffset; titles are the tab views in order. */
    void onPageScrolled(int position, float positionOffset, List<View> titles);
}
