// Stands in for the MagicIndicator library's pager binding (net.lucode.hackware.magicindicator.ViewPagerHelper).
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {
    /** Forwards the pager's scroll and selection to the indicator. */
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            // Scroll state changes stop here, while the library's helper passes them on to the
            // indicator.
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
